/*
 * Immutable rule values, active, continued, topLimit, interval and a list of Notify entries, that
 * can be sent through an Android Parcel. writeToParcel and CREATOR must keep the same field order,
 * and each list is written as a presence flag, a length and its elements. The constructor stores
 * the given lists as they are, without copying. equals and hashCode compare every field and treat
 * a null list as its own value.
 */
package com.fennomex.camera.lite.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalRule implements Parcelable {

  private final List<Integer> active;
  private final int continued;
  private final int topLimit;
  private final int interval;
  private final List<Notify> notifies;

  public GlobalRule(List<Integer> active, int continued, int topLimit, int interval,
      List<Notify> notifies) {
    this.active = active;
    this.continued = continued;
    this.topLimit = topLimit;
    this.interval = interval;
    this.notifies = notifies;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
   * made on the other too, or later fields are read from the wrong offsets.
   */
  public static final Parcelable.Creator<GlobalRule> CREATOR = new Parcelable.Creator<GlobalRule>() {
    @Override
    public GlobalRule createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // A flag of 0 restores a null list, which is different from an empty list written as flag
        // 1 and length 0.
        List<Integer> active = parcel.readInt() == 0 ? null : new ArrayList<Integer>();
        if (active != null) {
          int _len = parcel.readInt();

          for(int i = 0; i != _len; ++i) {
            active.add(Integer.valueOf(parcel.readInt()));
          }
        }

        int continued = parcel.readInt();
        int topLimit = parcel.readInt();
        int interval = parcel.readInt();
        List<Notify> notifies = parcel.readInt() == 0 ? null : new ArrayList<Notify>();
        if (notifies != null) {
          int _len = parcel.readInt();

          for(int i = 0; i != _len; ++i) {
            // Each Notify is read inline by its own creator, which consumes its two strings before
            // the next element starts.
            notifies.add(Notify.CREATOR.createFromParcel(parcel));
          }
        }

        return new GlobalRule(active, continued, topLimit, interval, notifies);
      }

    @Override
    public GlobalRule[] newArray(int size) {
        return new GlobalRule[size];
      }
  };

  public final List<Integer> getActive() {
    return this.active;
  }

  public final int getContinued() {
    return this.continued;
  }

  public final int getTopLimit() {
    return this.topLimit;
  }

  public final int getInterval() {
    return this.interval;
  }

  public final List<Notify> getNotifies() {
    return this.notifies;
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
    if (!(other instanceof GlobalRule)) {
      return false;
    }
    GlobalRule rule = (GlobalRule) other;
    if (!Intrinsics.areEqual(this.active, rule.active)) {
      return false;
    }
    if (this.continued != rule.continued) {
      return false;
    }
    if (this.topLimit != rule.topLimit) {
      return false;
    }
    if (this.interval != rule.interval) {
      return false;
    }
    return Intrinsics.areEqual(this.notifies, rule.notifies);
  }

  @Override
  public int hashCode() {
    List<Integer> activeNative = this.active;
    // Combines the fields as 31-based polynomial terms. For example, active null, continued 1,
    // topLimit 2, interval 3 and notifies null give ((0*31+1)*31+2)*31+3 = 1026, then 1026*31 =
    // 31806.
    int result = activeNative == null ? 0 : activeNative.hashCode();
    result = result * 31 + this.continued;
    result = result * 31 + this.topLimit;
    result = result * 31 + this.interval;
    List<Notify> allNotifies = this.notifies;
    result = result * 31 + (allNotifies == null ? 0 : allNotifies.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "GlobalRule(active=" + this.active + ", continued="
        + this.continued + ", topLimit=" + this.topLimit + ", interval=" + this.interval
        + ", notifies=" + this.notifies + ")";
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // For example, active [3, 5] is written as 1, 2, 3, 5, and null is written as a single 0.
    List<Integer> active = this.active;
    if (active == null) {
      out.writeInt(0);
    } else {
      out.writeInt(1);
      out.writeInt(active.size());

      for (Integer el : active) {
        // Unboxing means a null element in active throws NullPointerException here.
        out.writeInt(el.intValue());
      }
    }

    out.writeInt(this.continued);
    out.writeInt(this.topLimit);
    out.writeInt(this.interval);
    List<Notify> notifies = this.notifies;
    if (notifies == null) {
      out.writeInt(0);
    } else {
      out.writeInt(1);
      out.writeInt(notifies.size());

      for (Notify el : notifies) {
        // Notify elements are written inline with no per-element flag, so a null element would
        // throw here.
        el.writeToParcel(out, flags);
      }
    }

  }

  }
