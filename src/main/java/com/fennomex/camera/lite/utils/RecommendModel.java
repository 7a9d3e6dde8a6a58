/*
 * Parcelable model for one exit recommendation, with six nullable strings: id, deep link, title,
 * image URL, percent and button text. The write order in writeToParcel matches the read order in
 * the Parcel constructor, and the nested Creator uses that constructor to rebuild instances when
 * Android unparcels them. Equality and hashing cover all six fields and allow null.
 */
package com.fennomex.camera.lite.utils;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Exit recommend model
 */

public final class RecommendModel implements Parcelable {
    /**
     * The DefaultConstructorMarker overload makes the nested Creator constructible from here, and
     * the argument is ignored.
     */
    public static final Creator CREATOR = new Creator(null);

    private String id;

    private String deepLink;

    private String title;

    private final String imgUrl;

    private final String percent;

    private String buttonContent;

    public final String getId() {
        return id;
    }

    public final String getDeepLink() {
        return deepLink;
    }

    public final String getTitle() {
        return title;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final String getPercent() {
        return percent;
    }

    public final String getButtonContent() {
        return buttonContent;
    }

    public RecommendModel(String id, String deeplink, String title, String imgUrl, String percent, String buttonContent) {
        this.id = id;
        this.deepLink = deeplink;
        this.title = title;

        this.imgUrl = imgUrl;
        this.percent = percent;
        this.buttonContent = buttonContent;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them: id, deepLink, title,
     * imgUrl, percent, buttonContent. Changing one side without the other shifts every field.
     */
    public RecommendModel(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public String toString() {
        return "id = " + this.id + ",deepLink = " + this.deepLink + ",title = " + this.title + ",id = " + this.id + ",imgUrl = " + this.imgUrl + ",percent = " + this.percent + ",buttonContent = " + this.buttonContent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.deepLink);
        parcel.writeString(this.title);

        parcel.writeString(this.imgUrl);
        parcel.writeString(this.percent);
        parcel.writeString(this.buttonContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares all six fields with null-safe equality, so two models that both have a null title
     * still match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (!(obj instanceof RecommendModel)) {
                return false;
            } else {
                RecommendModel other = (RecommendModel) obj;
                if (!Intrinsics.areEqual(this.id, other.id)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.deepLink, other.deepLink)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.title, other.title)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.imgUrl, other.imgUrl)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.percent, other.percent)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.buttonContent, other.buttonContent)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * A null field counts as 0, so a model with all fields null hashes to 0. With only id set to
     * hash h the result is h*31^5, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        String value = this.id;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.deepLink;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.title;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;


        value = this.imgUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.percent;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.buttonContent;
        int hash = result + (value != null ? value.hashCode() : 0);
        return hash;
    }

    /**
     * Android calls createFromParcel and newArray through the Parcelable contract, and these
     * delegate to the typed createModel and newModelArray.
     */
    public static final class Creator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel source) {
            return this.createModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newModelArray(size);
        }

        public RecommendModel createModel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new RecommendModel(parcel);
        }

        public RecommendModel[] newModelArray(int size) {
            return new RecommendModel[size];
        }

        private Creator() {
        }

        /**
         * Public entry that forwards to the private no-argument constructor and ignores its
         * marker.
         */
        public Creator(DefaultConstructorMarker marker) {
            this();
        }
    }
}
