/*
 * Carries a label and a count across an Android Parcel. The Parcel constructor must read fields in
 * the order writeToParcel writes them, label first and then count. CREATOR is how Android rebuilds
 * instances and arrays from a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelItem implements Parcelable {

    public String label = null;
    public int count = 0;

    /** Crea una instancia desde un Parcel
     */
    public ParcelItem(Parcel in) {
        // Reads the order writeToParcel writes, string first, so swapping either side puts a wrong
        // value in each field.
        label = in.readString();
        count = in.readInt();
    }

    /** Nueva instancia con todo perparado
     *
     * @param label el título
     * @param count contador
     */
    public ParcelItem(int count, String label) {
        this.label = label;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(count);
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<ParcelItem> CREATOR = new Parcelable.Creator<ParcelItem>() {
        public ParcelItem createFromParcel(Parcel in) {
            return new ParcelItem(in);
        }

        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };
}
