/*
 * Implements androidx VersionedParcel over an Android Parcel, storing each field as a block: an
 * int block length, an int key, then the field's value. When writing, setOutputField runs before
 * each field; it closes the previous block by patching its length and opens a new one. closeField
 * must also run after the last field, or that block's length stays 0. When reading, readField hops
 * from block to block by their lengths and leaves the parcel positioned at the wanted value. Plain
 * values pass straight through, and a -1 length marks a null byte array.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public final class ParcelStore extends VersionedParcel {
    /**
     * Records the block start position for each written key, read back by closeField to patch the
     * length.
     */
    public final SparseIntArray offsets;
    /**
     * Key of the block being written, or -1 before the first setOutputField.
     */
    public int openKey;
    public final Parcel parcel;
    public final int dataEnd;
    public final int dataStart;
    /**
     * Position of the next block header to examine when reading.
     */
    public int dataPosition;
    /**
     * Key from the last block header read, or -1 before any header has been read.
     */
    public int readKey;
    public final String prefix;

    public ParcelStore(Parcel parcel) {
        // Covers the parcel from its current position up to dataSize, with fresh, empty method
        // caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelStore(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readMethodMap, ArrayMap<String, Method> writeMethodMap, ArrayMap<String, Class> parcelableCreatorMap) {
        super(readMethodMap, writeMethodMap, parcelableCreatorMap);
        this.openKey = -1;
        this.offsets = new SparseIntArray();
        this.readKey = -1;
        this.parcel = parcel;
        this.dataStart = start;
        this.dataEnd = end;
        this.dataPosition = this.dataStart;
        this.prefix = prefix;
    }

    @Override
    public final ParcelStore createSubParcel() {
        final Parcel parcel = this.parcel;
        int position = this.dataPosition;
        // The child starts at the parcel's current position. It ends at dataEnd if no block has
        // been read yet, otherwise at dataPosition, the end of the block just read. It shares this
        // reader's caches and indents its prefix by two more spaces.
        return new ParcelStore(parcel, parcel.dataPosition(), position == this.dataStart ? this.dataEnd : position, new StringBuilder().append(this.prefix).append("  ").toString(), this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public final boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        int length = this.parcel.readInt();
        // -1 is the length writeByteArray stores for null.
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            // Parcel.readByteArray fills the array only when its length matches the length the
            // parcel recorded.
            this.parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }


    @Override
    public final boolean readField(int key) {
        while(true) {
            // At the end of the range, only a match with the last header read counts as found.
            if (this.dataPosition >= this.dataEnd) {
                boolean found;
                if (this.readKey != key) {
                    found = false;
                } else {
                    found = true;
                }

                return found;
            }

            int currentKey = this.readKey;
            if (currentKey == key) {
                return true;
            }

            // Keys are compared as decimal strings, and once the last key read sorts after the
            // wanted one, the field is taken as absent. The starting -1 sorts before any
            // non-negative key, because '-' precedes the digits.
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }

            // Reads the next block's length and key and moves dataPosition to the block after it.
            // The parcel is left just past the key, so a match on the next pass returns with the
            // value ready to read.
            this.parcel.setDataPosition(this.dataPosition);
            int blockLength = this.parcel.readInt();
            this.readKey = this.parcel.readInt();
            this.dataPosition += blockLength;
        }
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        // Parcelables are read with this class's class loader, as readBundle does for bundles.
        return this.parcel.readParcelable(ParcelStore.class.getClassLoader());
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    @Override
    public final void setOutputField(int key) {
        // Closing first lets the previous block's length cover everything written up to this
        // point.
        this.closeField();
        this.openKey = key;
        this.offsets.put(key, this.parcel.dataPosition());
        // This 0 is a placeholder length that closeField overwrites once the block's size is
        // known.
        this.writeInt(0);
        this.writeInt(key);
    }

    @Override
    public final void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    /** Writes the length of the currently open block at its start. */
    @Override
    public final void closeField() {
        if (this.openKey >= 0) {
            int blockStart = this.offsets.get(this.openKey);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(blockStart);
            // The length includes the block's 8-byte header. For example, a block at 100 holding
            // one int ends at 112, so 12 is written.
            this.parcel.writeInt(position - blockStart);
            // Restores the write position so later fields follow this block.
            this.parcel.setDataPosition(position);
        }
    }

    @Override
    public final void writeByteArray(byte[] value) {
        if (value != null) {
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value);
        } else {
            // Null is stored as length -1 with no bytes, and readByteArray turns it back into
            // null.
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public final void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public final void writeParcelable(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public final void writeString(String value) {
        this.parcel.writeString(value);
    }

    // The remaining VersionedParcel reads and writes go straight to the parcel.
    @Override
    public final void writeByteArray(byte[] value, int offset, int length) {
        if (value != null) {
            // Only the slice length is recorded, so the slice reads back as an array of that
            // length.
            this.parcel.writeInt(length);
            this.parcel.writeByteArray(value, offset, length);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public final void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public final void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public final void writeStrongBinder(IBinder value) {
        this.parcel.writeStrongBinder(value);
    }

    @Override
    public final void writeStrongInterface(IInterface value) {
        this.parcel.writeStrongInterface(value);
    }

    @Override
    public final void writeBundle(Bundle value) {
        this.parcel.writeBundle(value);
    }

    @Override
    public final long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public final float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public final double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public final IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public final Bundle readBundle() {
        return this.parcel.readBundle(ParcelStore.class.getClassLoader());
    }
}
