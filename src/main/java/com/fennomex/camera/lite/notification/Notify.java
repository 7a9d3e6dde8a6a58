/*
 * Holds a title and description pair that can be parceled, with field-wise equality, a 31-based
 * hash and a readable toString. The two strings are written and read in the same order, title
 * first. Either string may be null.
 */
package com.fennomex.camera.lite.notification;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Notify implements Parcelable {

  private final String title;

  private final String description;

  public Notify(String title, String description) {
    this.title = title;
    this.description = description;
  }

  public static final Parcelable.Creator<Notify> CREATOR = new Parcelable.Creator<Notify>() {
    @Override
    public Notify createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Parcel.readString returns null where writeToParcel wrote null, so null fields survive
        // the round trip.
        String defaultTitle = parcel.readString();
        String defaultDescription = parcel.readString();
        return new Notify(defaultTitle, defaultDescription);
      }

    @Override
    public Notify[] newArray(int size) {
        return new Notify[size];
      }
  };

  public final String getTitle() {
    return this.title;
  }

  public final String getDescription() {
    return this.description;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Notify)) {
      return false;
    }
    Notify notify = (Notify) other;
    if (!Intrinsics.areEqual(this.title, notify.title)) {
      return false;
    }
    return Intrinsics.areEqual(this.description, notify.description);
  }

  @Override
  public int hashCode() {
    String titleNative = this.title;
    // For example, a null title and a null description give 0*31+0 = 0. A null in either field
    // only contributes 0.
    int result = titleNative == null ? 0 : titleNative.hashCode();

    String descNative = this.description;
    result = result * 31 + (descNative == null ? 0 : descNative.hashCode());

    return result;
  }

  @Override
  public String toString() {
    // The description is printed under the label "desc".
    return "Notify(title=" + this.title + ", desc=" + this.description + ")";
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // The title must come first, to match the read order in CREATOR.
    out.writeString(this.title);
    out.writeString(this.description);
  }

  }
