package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;


import app.parcel.a_2;

import java.lang.reflect.Method;

public final class ParcelStore extends a_2 {
    public final SparseIntArray offsets;
    public int openKey;
    public final Parcel parcel;
    public final int dataEnd;
    public final int dataStart;
    public int dataPosition;
    public int readKey;
    public final String prefix;

    public ParcelStore(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new m.b_2<String, Method>(), new m.b_2<String, Method>(), new m.b_2<String, Class>());
    }

    public ParcelStore(Parcel parcel, int start, int end, String prefix, m.b_2<String, Method> readMethodMap, m.b_2<String, Method> writeMethodMap, m.b_2<String, Class> parcelableCreatorMap) {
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
    public final ParcelStore a() {
        final Parcel parcel = this.parcel;
        int position = this.dataPosition;
        return new ParcelStore(parcel, parcel.dataPosition(), position == this.dataStart ? this.dataEnd : position, new StringBuilder().append(this.prefix).append("  ").toString(), this.a, this.b, this.c);
    }

    @Override
    public final boolean e() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public final byte[] f() {
        int length = this.parcel.readInt();
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            this.parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public final CharSequence g() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }


    @Override
    public final boolean h(int key) {
        while(true) {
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

            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }

            this.parcel.setDataPosition(this.dataPosition);
            int blockLength = this.parcel.readInt();
            this.readKey = this.parcel.readInt();
            this.dataPosition += blockLength;
        }
    }

    @Override
    public final int i() {
        return this.parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T j() {
        return this.parcel.readParcelable(ParcelStore.class.getClassLoader());
    }

    @Override
    public final String k() {
        return this.parcel.readString();
    }

    @Override
    public final void m(int key) {
        this.patchBlockLength();
        this.openKey = key;
        this.offsets.put(key, this.parcel.dataPosition());
        this.q(0);
        this.q(key);
    }

    @Override
    public final void n(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    /** Writes the length of the currently open block at its start. */
    public final void patchBlockLength() {
        if (this.openKey >= 0) {
            int blockStart = this.offsets.get(this.openKey);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(blockStart);
            this.parcel.writeInt(position - blockStart);
            this.parcel.setDataPosition(position);
        }
    }

    @Override
    public final void o(byte[] value) {
        if (value != null) {
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public final void p(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public final void q(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public final void r(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public final void s(String value) {
        this.parcel.writeString(value);
    }
}
