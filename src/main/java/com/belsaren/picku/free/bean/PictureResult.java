/*
 * Parcelable holder for a picture path and label. Its parcel form is a single int marker, which
 * the creator reads and discards before returning a fresh instance, so path and label are null
 * after a round trip.
 */
package com.belsaren.picku.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class PictureResult implements Parcelable {
  /**
   * Android's Parcelable protocol looks up this static CREATOR field to rebuild instances from a
   * Parcel.
   */
  public static final Creator<PictureResult> CREATOR = (Creator<PictureResult>) new PictureResultCreator();

  private String path;

  public final String getPath() {
    return path;
  }

  public final void setPath(String value) {
    path = value;
  }

  private String label;

  public final String getLabel() {
    return label;
  }

  public final void setLabel(String value) {
    label = value;
  }


  @Override
  public String toString() {
    // Only the path appears in the text; the label is left out.
    return "path :" + path;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    out.writeInt(1);
  }

  public static final class PictureResultCreator implements Creator {
    public final PictureResult parseFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      parcel.readInt();
      return new PictureResult();
    }

    public final PictureResult[] newPictureResultArray(int size) {
      return new PictureResult[size];
    }

    @Override
    public Object createFromParcel(Parcel p0) {
      return this.parseFromParcel(p0);
    }

    @Override
    public Object[] newArray(int p0) {
      return newPictureResultArray(p0);
    }
  }
}
