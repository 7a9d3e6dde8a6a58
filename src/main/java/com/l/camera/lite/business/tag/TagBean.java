/*
 * An immutable tag made of an id, a name and a mission flag that can be passed through an Android
 * Parcel. writeToParcel and the Parcel constructor must keep the same order: an int id, a string
 * name, then an int flag.
 */
package com.l.camera.lite.business.tag;

import android.os.Parcel;
import android.os.Parcelable;

public final class TagBean implements Parcelable {
    private final int id;
    private final String name;
    private final boolean isMission;

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public TagBean(int id, String name, boolean isMission) {
        this.id = id;
        this.name = name;
        this.isMission = isMission;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isMission() {
        return this.isMission;
    }

    public TagBean(Parcel parcel) {
        // Reads the fields in the order they were written. A null name becomes an empty string,
        // and any nonzero int becomes true.
        this(parcel.readInt(), orEmpty(parcel.readString()), parcel.readInt() != 0);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        // The boolean is stored as 1 or 0, since it is written with writeInt.
        parcel.writeInt(this.isMission ? 1 : 0);
    }

    @Override
    public String toString() {
        return "TagBean(id=" + this.id + ", name=" + this.name + ", isMisson=" + this.isMission + ')';
    }

    public static final class ParcelCreator implements Parcelable.Creator<TagBean> {
        /**
         * The private constructor leaves CREATOR as the only instance.
         */
        private ParcelCreator() {
        }

        @Override
        public TagBean createFromParcel(Parcel in) {
            return new TagBean(in);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    }
}
