/*
 * Carries the Ks SDK start settings between components as an immutable Parcelable value. Instances
 * are built directly or rebuilt from a parcel through CREATOR. Both paths go through the public
 * constructor, so every instance has a non-null appId. equals and hashCode cover all six fields,
 * so a copy that has made a parcel round trip matches the original.
 */
package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The host's settings for Ks short-video pages: what the Ks SDK is started with (app id, app name,
 * keys, whether it may show download notifications, debug mode).
 */
public final class KsVideoSourceData implements Parcelable {

    private final String appId;
    private final String appName;
    private final String appKey;
    private final String appWebKey;
    private final boolean showNotification;
    private final boolean debug;

    public KsVideoSourceData(String appId, String appName, String appKey, String appWebKey,
                             boolean showNotification, boolean debug) {
        // Only appId is checked; the name and both keys may be null. A parcel whose first string
        // is null makes createFromParcel throw here as well.
        if (appId == null) {
            throw new IllegalArgumentException("appId is required.");
        }
        this.appId = appId;
        this.appName = appName;
        this.appKey = appKey;
        this.appWebKey = appWebKey;
        this.showNotification = showNotification;
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppWebKey() {
        return appWebKey;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isDebug() {
        return debug;
    }

    private KsVideoSourceData(Parcel parcel) {
        // Java evaluates arguments left to right, so the four strings and then the two ints are
        // read in the order writeToParcel writes them. A written 1 reads back as true and a 0 as
        // false.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt() != 0, parcel.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the parcel constructor reads.
        parcel.writeString(appId);
        parcel.writeString(appName);
        parcel.writeString(appKey);
        parcel.writeString(appWebKey);
        // Each boolean travels as an int because this pair of methods uses writeInt and readInt,
        // so true is written as 1.
        parcel.writeInt(showNotification ? 1 : 0);
        parcel.writeInt(debug ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The six fields are joined with "&", so with a null name the result starts
        // "KsVideoSourceData(appId=a&appName=null&".
        return "KsVideoSourceData(" + String.join("&",
                "appId=" + appId,
                "appName=" + appName,
                "appKey=" + appKey,
                "appWebKey=" + appWebKey,
                "showNotification=" + showNotification,
                "debug=" + debug) + ")";
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types, so equals(null) returns false. The
        // class is final, so no subclass can make equals asymmetric.
        if (!(o instanceof KsVideoSourceData)) return false;
        KsVideoSourceData other = (KsVideoSourceData) o;
        return Objects.equals(appId, other.appId)
                && Objects.equals(appName, other.appName)
                && Objects.equals(appKey, other.appKey)
                && Objects.equals(appWebKey, other.appWebKey)
                && showNotification == other.showNotification
                && debug == other.debug;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects always have equal
        // hashes.
        return Objects.hash(appId, appName, appKey, appWebKey, showNotification, debug);
    }

    public static final Creator<KsVideoSourceData> CREATOR = new Creator<KsVideoSourceData>() {
        @Override
        public KsVideoSourceData createFromParcel(Parcel source) {
            return new KsVideoSourceData(source);
        }

        @Override
        public KsVideoSourceData[] newArray(int size) {
            return new KsVideoSourceData[size];
        }
    };
}
