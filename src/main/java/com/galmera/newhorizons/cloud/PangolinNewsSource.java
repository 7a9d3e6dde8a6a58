/*
 * Describes a DP news source as an immutable value that can cross component boundaries in a
 * Parcel. The constructor passes fixed values to the base class, then requires the eight ad and
 * position ids to be non-null. The content app id, partner and secure key may stay null.
 * writeToParcel and ParcelCreator move the eleven strings in one fixed order, and the creator
 * rebuilds through the same constructor, so the null checks also apply to data read from a parcel.
 */
package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * A news feed from the DP info flow SDK (source type 3, shown as a news tab). Holds the ad code
 * ids of the news list, article and video slots, the position id used in reports, and the DP
 * content app id, partner and secure key the SDK is started with.
 */
public final class PangolinNewsSource extends Source implements Parcelable {

  /**
   * The Creator is raw, so createFromParcel returns Object and callers must cast the result to
   * PangolinNewsSource.
   */
  public static final Parcelable.Creator CREATOR = new ParcelCreator();

  private final String adNewsListCodeId;

  private final String adNewsFirstCodeId;

  private final String adNewsSecondCodeId;

  private final String adVideoFirstCodeId;

  private final String adVideoSecondCodeId;

  private final String adRelatedCodeId;

  private final String adNewsDrawCodeId;

  private final String posId;

  private final String contentAppId;

  private final String partner;

  private final String secureKey;

  public final String getAdNewsListCodeId() {
    return this.adNewsListCodeId;
  }

  public final String getAdNewsFirstCodeId() {
    return this.adNewsFirstCodeId;
  }

  public final String getAdNewsSecondCodeId() {
    return this.adNewsSecondCodeId;
  }

  public final String getAdVideoFirstCodeId() {
    return this.adVideoFirstCodeId;
  }

  public final String getAdVideoSecondCodeId() {
    return this.adVideoSecondCodeId;
  }

  public final String getAdRelatedCodeId() {
    return this.adRelatedCodeId;
  }

  public final String getAdNewsDrawCodeId() {
    return this.adNewsDrawCodeId;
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

  public PangolinNewsSource(String adNewsListCodeId, String adNewsFirstCodeId, String adNewsSecondCodeId,
      String adVideoFirstCodeId, String adVideoSecondCodeId, String adRelatedCodeId, String adNewsDrawCodeId,
      String posId, String contentAppId, String partner, String secureKey) {
    // The base class receives 3 and 2 for every instance; no constructor argument changes them.
    super(3, 2);
    // Each check throws if its argument is null, before any field is assigned, so no half-built
    // instance escapes.
    Intrinsics.checkParameterIsNotNull(adNewsListCodeId, "adNewsListCodeId");
    Intrinsics.checkParameterIsNotNull(adNewsFirstCodeId, "adNewsFirstCodeId");
    Intrinsics.checkParameterIsNotNull(adNewsSecondCodeId, "adNewsSecondCodeId");
    Intrinsics.checkParameterIsNotNull(adVideoFirstCodeId, "adVideoFirstCodeId");
    Intrinsics.checkParameterIsNotNull(adVideoSecondCodeId, "adVideoSecondCodeId");
    Intrinsics.checkParameterIsNotNull(adRelatedCodeId, "adRelatedCodeId");
    Intrinsics.checkParameterIsNotNull(adNewsDrawCodeId, "adNewsDrawCodeId");
    Intrinsics.checkParameterIsNotNull(posId, "posId");
    this.adNewsListCodeId = adNewsListCodeId;
    this.adNewsFirstCodeId = adNewsFirstCodeId;
    this.adNewsSecondCodeId = adNewsSecondCodeId;
    this.adVideoFirstCodeId = adVideoFirstCodeId;
    this.adVideoSecondCodeId = adVideoSecondCodeId;
    this.adRelatedCodeId = adRelatedCodeId;
    this.adNewsDrawCodeId = adNewsDrawCodeId;
    this.posId = posId;
    // These last three fields are not null-checked, so they may be null.
    this.contentAppId = contentAppId;
    this.partner = partner;
    this.secureKey = secureKey;
  }

  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // Order matters because the creator reads the eleven strings by position. Reordering or adding
    // a field here needs the same change in createFromParcel.
    parcel.writeString(this.adNewsListCodeId);
    parcel.writeString(this.adNewsFirstCodeId);
    parcel.writeString(this.adNewsSecondCodeId);
    parcel.writeString(this.adVideoFirstCodeId);
    parcel.writeString(this.adVideoSecondCodeId);
    parcel.writeString(this.adRelatedCodeId);
    parcel.writeString(this.adNewsDrawCodeId);
    parcel.writeString(this.posId);
    parcel.writeString(this.contentAppId);
    parcel.writeString(this.partner);
    parcel.writeString(this.secureKey);
  }

  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      // Reads the strings in the order writeToParcel writes them. A null in any of the first eight
      // positions makes the constructor's checks throw, while nulls in the last three are kept.
      return new PangolinNewsSource(parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
          parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public final Object[] newArray(int paramInt) {
      // Returns a typed array of the requested size for Parcel's array reads; its elements start
      // as null.
      return new PangolinNewsSource[paramInt];
    }
  }
}
