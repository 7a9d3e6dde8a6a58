/*
 * Holds the four identifiers of a source built by ContentLoader from a source object with "type":
 * 2, and carries them across Parcel boundaries. Writing and reading share one field order.
 */
package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class BaiduVideoSource extends Source implements Parcelable {

  public static final Companion Companion = new Companion();

  public static final Parcelable.Creator CREATOR = new ParcelCreator();
  
  private final String subChannelId;
  
  private final String posId;
  
  private final String placementId;
  
  private final String appsId;
  
  public final String getSubChannelId() {
    return this.subChannelId;
  }
  
  public final String getPosId() {
    return this.posId;
  }
  
  public final String getPlacementId() {
    return this.placementId;
  }
  
  public final String getAppsId() {
    return this.appsId;
  }
  
  public BaiduVideoSource(String subChannelId, String posId, String placementId, String appsId) {
    // Fixes type 2 and content type 1. ContentLoader.parseContent accepts this source only inside
    // a content entry whose type is 1.
    super(2, 1);
    Intrinsics.checkParameterIsNotNull(subChannelId, "subChannelId");
    Intrinsics.checkParameterIsNotNull(posId, "posId");
    Intrinsics.checkParameterIsNotNull(placementId, "placementId");
    this.subChannelId = subChannelId;
    this.posId = posId;
    this.placementId = placementId;
    // appsId is not null-checked and may stay null.
    this.appsId = appsId;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // The write order must match the read order in ParcelCreator, with subChannelId first and
    // appsId last.
    parcel.writeString(this.subChannelId);
    parcel.writeString(this.posId);
    parcel.writeString(this.placementId);
    parcel.writeString(this.appsId);
  }
  
  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      // A null from readString for any of the first three fields fails the constructor's null
      // check.
      return new BaiduVideoSource(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }
    
    @Override
    public final Object[] newArray(int paramInt) {
      return new BaiduVideoSource[paramInt];
    }
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
