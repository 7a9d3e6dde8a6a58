/*
 * Wraps the ad SDK app id for DP short-video pages in an immutable Parcelable. Parcel data is
 * rebuilt through the checked constructor, so a null id read back from a parcel throws
 * IllegalArgumentException rather than producing an instance.
 */
package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The host's settings for DP short-video pages: the ad SDK app id the draw widget's ads are started with.
 */
public final class PangolinVideoSourceData implements Parcelable {

    private final String appId;

    public PangolinVideoSourceData(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("appId is required.");
        }
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    private PangolinVideoSourceData(Parcel parcel) {
        // Reads the single string written by writeToParcel; a null value reaches the appId check.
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
        return "PangolinVideoSourceData(appId=" + appId + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PangolinVideoSourceData)) return false;
        // Compares only the app id; a null or differently typed argument gives false.
        return Objects.equals(appId, ((PangolinVideoSourceData) o).appId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal instances hash alike.
        return Objects.hashCode(appId);
    }

    public static final Creator<PangolinVideoSourceData> CREATOR = new Creator<PangolinVideoSourceData>() {
        @Override
        public PangolinVideoSourceData createFromParcel(Parcel source) {
            return new PangolinVideoSourceData(source);
        }

        @Override
        public PangolinVideoSourceData[] newArray(int size) {
            return new PangolinVideoSourceData[size];
        }
    };
}
