/*
 * Value type describing a template category: an id, a name, a list of ResourceItem templates, and
 * the fit width and height of its items, with no setters and value-based equals, hashCode and
 * toString. It is Parcelable, and writeToParcel and TemplateCategoryCreator.parseFromParcel must
 * use the same field order. Templates travel as Serializable objects behind a null flag and a
 * count.
 */
package com.belsaren.picku.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import renmera.ResourceItem;

public final class TemplateCategory implements Parcelable {

  /**
   * categoryName must be non-null. templates may be null and is stored as given.
   */
  public TemplateCategory(long categoryId, String categoryName,
      List<? extends ResourceItem> templates, int itemFitWidth, int itemFitHeight) {
    Intrinsics.checkNotNullParameter(categoryName, "categoryName");
    this.categoryId = categoryId;
    this.categoryName = categoryName;
    this.templates = templates;
    this.itemFitWidth = itemFitWidth;
    this.itemFitHeight = itemFitHeight;
  }

  // Replaces the arguments flagged in mask with their default values.
  public TemplateCategory(long categoryId, String name, List templates, int width, int height,
      int mask, DefaultConstructorMarker marker) {
    // Bit 4 (templates) is never consulted, so templates passes through unchanged. For example,
    // mask 3 gives id 0 and an empty name, while width and height keep their arguments.
    this((mask & 1) != 0 ? 0 : categoryId, (mask & 2) != 0 ? "" : name,
        templates, (mask & 8) != 0 ? 0 : width, (mask & 16) != 0 ? 0 : height);
  }

  private long categoryId;

  public final long getCategoryId() {
    return categoryId;
  }


  private String categoryName;

  public final String getCategoryName() {
    return categoryName;
  }


  private List<? extends ResourceItem> templates;

  public final List<ResourceItem> getTemplates() {
    // The cast checks nothing at runtime; a list rebuilt from a parcel holds whatever
    // readSerializable returned.
    return (List<ResourceItem>) templates;
  }


  private int itemFitWidth;

  public final int getItemFitWidth() {
    return itemFitWidth;
  }


  private int itemFitHeight;

  public final int getItemFitHeight() {
    return itemFitHeight;
  }


  public static final Creator<TemplateCategory> CREATOR = (Creator<TemplateCategory>) new TemplateCategoryCreator();

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TemplateCategory)) {
      return false;
    }
    TemplateCategory templateCategory = (TemplateCategory) obj;
    if (categoryId != templateCategory.categoryId) {
      return false;
    }
    if (!Intrinsics.areEqual(categoryName, templateCategory.categoryName)) {
      return false;
    }
    if (!Intrinsics.areEqual(templates, templateCategory.templates)) {
      return false;
    }
    if (itemFitWidth != templateCategory.itemFitWidth) {
      return false;
    }
    if (itemFitHeight != templateCategory.itemFitHeight) {
      return false;
    }
    return true;
  }


  @Override
  public int hashCode() {
    // Combines the same five fields that equals compares, with multiplier 31, so equal objects
    // hash alike. A null templates list contributes 0, and categoryName is relied on to be
    // non-null.
    int result = Long.hashCode(categoryId);
    result = result * 31 + categoryName.hashCode();
    List<? extends ResourceItem> list = templates;
    result = result * 31 + (list == null ? 0 : list.hashCode());
    result = result * 31 + itemFitWidth;
    result = result * 31 + itemFitHeight;
    return result;
  }


  @Override
  public String toString() {
    return new StringBuilder()
        .append("TemplateCategory(categoryId=")
        .append(categoryId)
        .append(", categoryName=")
        .append(categoryName)
        .append(", templates=")
        .append(templates)
        .append(", itemFitWidth=")
        .append(itemFitWidth)
        .append(", itemFitHeight=")
        .append(itemFitHeight)
        .append(')')
        .toString();
  }


  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // Layout: long id, string name, an int flag of 0 or 1, then, when the flag is 1, an int count
    // followed by each item as Serializable, and finally width and height. Example: two templates
    // write flag 1, count 2 and two serialized items.
    out.writeLong(categoryId);
    out.writeString(categoryName);
    List<? extends ResourceItem> list = templates;
    if (list == null) {
      out.writeInt(0);
    } else {
      out.writeInt(1);
      out.writeInt(list.size());
      for (Object item : list) {
        // Every item must implement Serializable; otherwise the cast throws ClassCastException and
        // the write fails.
        out.writeSerializable((Serializable) item);
      }
    }
    out.writeInt(itemFitWidth);
    out.writeInt(itemFitHeight);
  }

  public static final class TemplateCategoryCreator implements Creator {
    public final TemplateCategory parseFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      long templateCategory = parcel.readLong();
      // A null string read here fails the constructor's null check on categoryName.
      String string = parcel.readString();
      Object object = null;
      // Flag 0 means the list was null when written, so templates stays null rather than becoming
      // an empty list.
      if (parcel.readInt() != 0) {
        int i = parcel.readInt();
        ArrayList<Serializable> arrayList = new ArrayList<>(i);
        // The loop runs exactly the written count of times; a count of 0 produces an empty list.
        for (int j = 0; j != i; j++) {
          Serializable value = parcel.readSerializable();
          arrayList.add(value);
        }
        object = arrayList;
      }
      List list = (List) object;
      int readInt = parcel.readInt();
      int readInt2 = parcel.readInt();
      return new TemplateCategory(
          templateCategory,
          string,
          list, readInt, readInt2);
    }

    public final TemplateCategory[] newTemplateCategoryArray(int size) {
      return new TemplateCategory[size];
    }

    @Override
    public Object createFromParcel(Parcel p0) {
      return this.parseFromParcel(p0);
    }

    @Override
    public Object[] newArray(int p0) {
      return newTemplateCategoryArray(p0);
    }
  }
}
