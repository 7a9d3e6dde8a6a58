/*
 * Holds the five identifiers of a source built by ContentLoader from a source object with "type":
 * 1, and carries them across Parcel boundaries. writeToParcel and ParcelCreator use one fixed
 * field order, so they must change together.
 */
package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class BaiduNewsSource extends Source implements Parcelable {

  public static final Companion Companion = new Companion();

  public static final Parcelable.Creator CREATOR = new ParcelCreator();
  
  private final String subChannelId;
  
  private final String channelId;
  
  private final String posId;
  
  private final String placementId;
  
  private final String appsId;
  
  public final String getSubChannelId() {
    return this.subChannelId;
  }
  
  public final String getChannelId() {
    return this.channelId;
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
  
  public BaiduNewsSource(String subChannelId, String channelId, String posId, String placementId, String appsId) {
    // Fixes type 1 and content type 2. ContentLoader.parseContent accepts this source only inside
    // a content entry whose own type is 2.
    super(1, 2);
    Intrinsics.checkParameterIsNotNull(subChannelId, "subChannelId");
    Intrinsics.checkParameterIsNotNull(channelId, "channelId");
    Intrinsics.checkParameterIsNotNull(posId, "posId");
    Intrinsics.checkParameterIsNotNull(placementId, "placementId");
    this.subChannelId = subChannelId;
    this.channelId = channelId;
    this.posId = posId;
    this.placementId = placementId;
    // appsId is the one field with no null check, so it may be null here and after unparceling.
    this.appsId = appsId;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // Only the five strings are written, not the inherited type and content type. Reading back
    // calls this constructor, which sets those two again.
    parcel.writeString(this.subChannelId);
    parcel.writeString(this.channelId);
    parcel.writeString(this.posId);
    parcel.writeString(this.placementId);
    parcel.writeString(this.appsId);
  }
  
  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      // Reads the strings in write order. A null for any of the first four fails the constructor's
      // null check.
      return new BaiduNewsSource(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }
    
    @Override
    public final Object[] newArray(int paramInt) {
      return new BaiduNewsSource[paramInt];
    }
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
