/*
 * Base for content sources, storing a source type and the content type it supplies.
 * ContentLoader.parseContent compares the content type with a content entry's type, and each
 * subclass fixes both through this constructor.
 */
package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class Source implements Parcelable {

  /**
   * Builds a plain Source, not a subclass. The subclasses here declare their own CREATOR fields.
   */
  public static final Parcelable.Creator CREATOR = new ParcelCreator();
  
  private final int type;
  
  private final int contentType;
  
  public final int getType() {
    return this.type;
  }
  
  public final int getContentType() {
    return this.contentType;
  }
  
  public Source(int type, int contentType) {
    this.type = type;
    this.contentType = contentType;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // Writes type then contentType, and ParcelCreator reads them in that order. The subclasses
    // shown override this method without writing these two ints.
    parcel.writeInt(this.type);
    parcel.writeInt(this.contentType);
  }
  
  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      return new Source(parcel.readInt(), parcel.readInt());
    }
    
    @Override
    public final Object[] newArray(int paramInt) {
      return new Source[paramInt];
    }
  }
}
