package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * A short-video draw feed from the DP info flow SDK (source type 4, shown as a video page). Holds
 * the draw and native ad code ids, the position id used in reports, and the DP content app id,
 * partner and secure key the SDK is started with.
 */
public final class PangolinVideoSource extends Source implements Parcelable {

  public static final Parcelable.Creator CREATOR = new ParcelCreator();

  private final String adCodeId;

  private final String nativeAdCodeId;

  private final String posId;

  private final String contentAppId;

  private final String partner;

  private final String secureKey;

  public final String getAdCodeId() {
    return this.adCodeId;
  }

  public final String getNativeAdCodeId() {
    return this.nativeAdCodeId;
  }

  public final String getPosId() {
    return this.posId;
  }

  /** The DP content app id ("appId" in the config). */
  public final String getContentAppId() {
    return this.contentAppId;
  }

  public final String getPartner() {
    return this.partner;
  }

  public final String getSecureKey() {
    return this.secureKey;
  }

  public PangolinVideoSource(String adCodeId, String nativeAdCodeId, String posId, String contentAppId,
      String partner, String secureKey) {
    super(4, 1);
    Intrinsics.checkParameterIsNotNull(adCodeId, "adCodeId");
    Intrinsics.checkParameterIsNotNull(nativeAdCodeId, "nativeAdCodeId");
    Intrinsics.checkParameterIsNotNull(posId, "posId");
    this.adCodeId = adCodeId;
    this.nativeAdCodeId = nativeAdCodeId;
    this.posId = posId;
    this.contentAppId = contentAppId;
    this.partner = partner;
    this.secureKey = secureKey;
  }

  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeString(this.adCodeId);
    parcel.writeString(this.nativeAdCodeId);
    parcel.writeString(this.posId);
    parcel.writeString(this.contentAppId);
    parcel.writeString(this.partner);
    parcel.writeString(this.secureKey);
  }

  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      return new PangolinVideoSource(parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public final Object[] newArray(int paramInt) {
      return new PangolinVideoSource[paramInt];
    }
  }
}
