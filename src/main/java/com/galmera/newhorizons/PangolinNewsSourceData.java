/*
 * Holds the single ad SDK app id for DP news tabs as an immutable Parcelable. CREATOR rebuilds it
 * through the public constructor, so a parcel carrying a null id fails with
 * IllegalArgumentException instead of producing an instance without one.
 */
package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The host's settings for DP news tabs: the ad SDK app id the news widget's ads are started with.
 */
public final class PangolinNewsSourceData implements Parcelable {

    private final String appId;

    public PangolinNewsSourceData(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("appId is required.");
        }
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    private PangolinNewsSourceData(Parcel parcel) {
        // Reads the one string that writeToParcel writes; a null read falls through to the appId
        // check.
        this(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PangolinNewsSourceData(appId=" + appId + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PangolinNewsSourceData)) return false;
        // Two instances are equal exactly when their app ids are equal; null and other types are
        // rejected.
        return Objects.equals(appId, ((PangolinNewsSourceData) o).appId);
    }

    @Override
    public int hashCode() {
        // Hashes the one field that equals compares, keeping the two consistent.
        return Objects.hashCode(appId);
    }

    public static final Creator<PangolinNewsSourceData> CREATOR = new Creator<PangolinNewsSourceData>() {
        @Override
        public PangolinNewsSourceData createFromParcel(Parcel source) {
            return new PangolinNewsSourceData(source);
        }

        @Override
        public PangolinNewsSourceData[] newArray(int size) {
            return new PangolinNewsSourceData[size];
        }
    };
}
