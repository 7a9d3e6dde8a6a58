package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The host's settings for Baidu video pages: the ad SDK app id (used when a source names none) and the user id sent with each content request.
 */
public final class BaiduVideoSourceData implements Parcelable {

    private final String appId;
    private final String customUserId;

    public BaiduVideoSourceData(String appId, String customUserId) {
        if (appId == null) {
            throw new IllegalArgumentException("appId is required.");
        }
        this.appId = appId;
        this.customUserId = customUserId;
    }

    public String getAppId() {
        return appId;
    }

    /** The host's user id handed to the SDK with each request; may be null. */
    public String getCustomUserId() {
        return customUserId;
    }

    private BaiduVideoSourceData(Parcel parcel) {
        this(parcel.readString(), parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appId);
        parcel.writeString(customUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BaiduVideoSourceData(appId=" + appId + "&customUserId=" + customUserId + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaiduVideoSourceData)) return false;
        return Objects.equals(appId, ((BaiduVideoSourceData) o).appId)
                && Objects.equals(customUserId, ((BaiduVideoSourceData) o).customUserId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, customUserId);
    }

    public static final Creator<BaiduVideoSourceData> CREATOR = new Creator<BaiduVideoSourceData>() {
        @Override
        public BaiduVideoSourceData createFromParcel(Parcel source) {
            return new BaiduVideoSourceData(source);
        }

        @Override
        public BaiduVideoSourceData[] newArray(int size) {
            return new BaiduVideoSourceData[size];
        }
    };
}
