/*
 * Immutable notification configuration, an enable switch, an optional GlobalRule and two optional
 * SecondaryRule lists, that can be sent through an Android Parcel. writeToParcel writes the fields
 * in a fixed order and CREATOR reads them back in that same order. The nested GlobalRule and rule
 * lists are written inline after presence flags. equals and hashCode compare all four fields.
 */
package com.fennomex.camera.lite.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NewPhotoConfig implements Parcelable {

  private final boolean enable;
  private final GlobalRule global;
  private final List<SecondaryRule> picture;
  private final List<SecondaryRule> operate;

  public NewPhotoConfig(boolean enable, GlobalRule global,
      List<SecondaryRule> picture,
      List<SecondaryRule> operate) {
    this.enable = enable;
    this.global = global;
    this.picture = picture;
    this.operate = operate;
  }

  public static final Parcelable.Creator<NewPhotoConfig> CREATOR = new Parcelable.Creator<NewPhotoConfig>() {
    @Override
    public NewPhotoConfig createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The flag is written as 1 or 0, and on reading any non-zero int counts as true.
        boolean defaultEnable = parcel.readInt() != 0;
        // A 0 flag means there is no GlobalRule. Otherwise the GlobalRule's fields follow directly
        // and are read at this point in the stream.
        GlobalRule defaultGlobal = parcel.readInt() == 0 ? null : GlobalRule.CREATOR.createFromParcel(parcel);
        // The raw List cast only satisfies generics. The list holds SecondaryRule elements read by
        // their own creator.
        List<SecondaryRule> defaultPicture = parcel.readInt() == 0 ? null : (List)(new ArrayList());
        if (defaultPicture != null) {
          int _len = parcel.readInt();

          for(int i = 0; i != _len; ++i) {
            defaultPicture.add(SecondaryRule.CREATOR.createFromParcel(parcel));
          }
        }

        // The operate list follows the picture list in the stream, so the two cannot be swapped on
        // one side only.
        List<SecondaryRule> defaultOperate = parcel.readInt() == 0 ? null : new ArrayList();
        if (defaultOperate != null) {
          int _len = parcel.readInt();

          for(int i = 0; i != _len; ++i) {
            defaultOperate.add(SecondaryRule.CREATOR.createFromParcel(parcel));
          }
        }

        return new NewPhotoConfig(defaultEnable, defaultGlobal, defaultPicture,
          defaultOperate);
      }

    @Override
    public NewPhotoConfig[] newArray(int size) {
        return new NewPhotoConfig[size];
      }
  };

  public final boolean getEnable() {
    return this.enable;
  }

  public final GlobalRule getGlobal() {
    return this.global;
  }

  public final List<SecondaryRule> getPicture() {
    return this.picture;
  }

  public final List<SecondaryRule> getOperate() {
    return this.operate;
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
    if (!(other instanceof NewPhotoConfig)) {
      return false;
    }
    NewPhotoConfig config = (NewPhotoConfig) other;
    if (this.enable != config.enable) {
      return false;
    }
    if (!Intrinsics.areEqual(this.global, config.global)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.picture, config.picture)) {
      return false;
    }
    return Intrinsics.areEqual(this.operate, config.operate);
  }

  @Override
  public int hashCode() {
    // The enable term is 1 or 0, and each later field is added and then multiplied by 31. For
    // example, enable true with all other fields null gives ((1*31+0)*31+0)*31+0 = 29791.
    int result = this.enable ? 1 : 0;
    int isEnable = result;
    if (isEnable != 0) {
      isEnable = 1;
    }

    result = isEnable * 31;
    GlobalRule globalNative = this.global;
    int globalResult = globalNative == null ? 0 : globalNative.hashCode();

    result = (result + globalResult) * 31;
    List<SecondaryRule> pictureNative = this.picture;
    int pictureResult = pictureNative == null ? 0 : pictureNative.hashCode();

    result = (result + pictureResult) * 31;
    List<SecondaryRule> operateNative = this.operate;
    result += operateNative == null ? 0 : operateNative.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "NewPhotoConfig(enable=" + this.enable + ", global="
        + this.global + ", picture=" + this.picture + ", operate=" + this.operate + ")";
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // Stream layout: enable int, GlobalRule flag and fields, picture flag, length and rules, then
    // operate flag, length and rules.
    out.writeInt(this.enable ? 1 : 0);
    GlobalRule global = this.global;
    if (global == null) {
      out.writeInt(0);
    } else {
      out.writeInt(1);
      global.writeToParcel(out, flags);
    }

    List<SecondaryRule> rules = this.picture;
    if (rules == null) {
      out.writeInt(0);
    } else {
      out.writeInt(1);
      out.writeInt(rules.size());

      for (SecondaryRule el : rules) {
        el.writeToParcel(out, flags);
      }
    }

    // Reuses the same local for the operate list. A null list is still written as a single 0 flag.
    rules = this.operate;
    if (rules == null) {
      out.writeInt(0);
    } else {
      out.writeInt(1);
      out.writeInt(rules.size());

      for (SecondaryRule el : rules) {
        el.writeToParcel(out, flags);
      }
    }

  }

  }
