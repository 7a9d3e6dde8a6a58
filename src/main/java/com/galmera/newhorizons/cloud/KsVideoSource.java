/*
 * Holds the single posId of a source built by ContentLoader from a source object with "type": 5,
 * and carries it across Parcel boundaries.
 */
package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KsVideoSource extends Source implements Parcelable {

  public static final Companion Companion = new Companion();

  public static final Parcelable.Creator CREATOR = new ParcelCreator();
  
  private final String posId;
  
  public final String getPosId() {
    return this.posId;
  }
  
  public KsVideoSource(String posId) {
    // Fixes type 5 and content type 1, so parseContent accepts this source only in content entries
    // of type 1.
    super(5, 1);
    Intrinsics.checkParameterIsNotNull(posId, "posId");
    this.posId = posId;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // Only posId is written. The type and content type are restored by the constructor on reading.
    parcel.writeString(this.posId);
  }
  
  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      // A null posId read from the parcel fails the constructor's null check.
      return new KsVideoSource(parcel.readString());
    }
    
    @Override
    public final Object[] newArray(int paramInt) {
      return new KsVideoSource[paramInt];
    }
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
