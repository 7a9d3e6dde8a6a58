package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The host's settings for Baidu news pages: the ad SDK app id (used when a source names none) and the user id sent with each content request.
 */
public final class BaiduNewsSourceData implements Parcelable {

    private final String appId;
    private final String customUserId;

    public BaiduNewsSourceData(String appId, String customUserId) {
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

    private BaiduNewsSourceData(Parcel parcel) {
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
        return "BaiduNewsSourceData(appId=" + appId + "&customUserId=" + customUserId + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BaiduNewsSourceData)) return false;
        return Objects.equals(appId, ((BaiduNewsSourceData) o).appId)
                && Objects.equals(customUserId, ((BaiduNewsSourceData) o).customUserId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, customUserId);
    }

    public static final Creator<BaiduNewsSourceData> CREATOR = new Creator<BaiduNewsSourceData>() {
        @Override
        public BaiduNewsSourceData createFromParcel(Parcel source) {
            return new BaiduNewsSourceData(source);
        }

        @Override
        public BaiduNewsSourceData[] newArray(int size) {
            return new BaiduNewsSourceData[size];
        }
    };
}
