/*
 * Value object pairing a content type and page title with the Source that supplies it, as built by
 * ContentLoader.parseContent. Equality, hashing, toString and parceling all cover the same three
 * fields.
 */
package com.galmera.newhorizons.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Content implements Parcelable {

  public static final Companion Companion = new Companion();

  public static final Parcelable.Creator CREATOR = new ParcelCreator();
  
  private final int type;
  
  private final String pageTitle;
  
  private final Source source;
  
  public final int getType() {
    return this.type;
  }
  
  public final String getPageTitle() {
    return this.pageTitle;
  }
  
  public final Source getSource() {
    return this.source;
  }
  
  public Content(int type, String pageTitle, Source source) {
    Intrinsics.checkParameterIsNotNull(pageTitle, "pageTitle");
    Intrinsics.checkParameterIsNotNull(source, "source");
    this.type = type;
    this.pageTitle = pageTitle;
    this.source = source;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public boolean equals(Object paramObject) {
    if (this != paramObject) {
      if (paramObject instanceof Content) {
        Content content = (Content) paramObject;
        // The type is compared by value, and the title and source with the null-safe areEqual. The
        // Source classes shown here do not override equals, so two contents match only when they
        // share the same source instance.
        if (this.type == content.type && Intrinsics.areEqual(this.pageTitle, content.pageTitle) && Intrinsics.areEqual(this.source, content.source)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier fold, giving (type*31 + titleHash)*31 + sourceHash. For
    // example, type 2 with a null title gives (62 + 0)*31 = 1922 plus the source hash.
    int typeHash = this.type * 31;
    String pageTitle = this.pageTitle;
    int partialHash = (typeHash + (pageTitle != null ? pageTitle.hashCode() : 0)) * 31;
    Source source = this.source;
    return partialHash + (source != null ? source.hashCode() : 0);
  }
  
  @Override
  public String toString() {
    return "Content(type=" + this.type + ", pageTitle=" + this.pageTitle + ", source=" + this.source + ")";
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int paramInt) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeInt(this.type);
    parcel.writeString(this.pageTitle);
    // writeParcelable stores the source's class name before its fields, so the reader can pick
    // that subclass's CREATOR.
    parcel.writeParcelable(this.source, paramInt);
  }
  
  public static final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkParameterIsNotNull(parcel, "");
      // Reads in write order, an int, a string and then a parcelable. Content's class loader
      // resolves the stored source class name.
      return new Content(parcel.readInt(), parcel.readString(), (Source)parcel.readParcelable(Content.class.getClassLoader()));
    }
    
    @Override
    public final Object[] newArray(int paramInt) {
      return new Content[paramInt];
    }
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
