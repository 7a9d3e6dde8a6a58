/*
 * Holds one secondary notification rule built by NotifyRuleLoader: day, period, time, network and
 * trigger conditions, plus link, picture and notification texts. As a Parcelable, it must be
 * written by writeToParcel and read by CREATOR in the same field order, with the same null
 * markers. equals, hashCode and toString cover every field.
 */
package com.fennomex.camera.lite.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SecondaryRule implements Parcelable {
    private final int type; // 1-operate 2-picture
    private final List<Integer> day;
    private final List<List<String>> period;
    /**
     * Unlike the other fields, time is not final, although this class has no setter for it.
     */
    private List<String> time;
    private final List<Integer> network;
    private final List<Integer> trigger;
    private final String link;
    private final String pic;
    private final List<Notify> notifies;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other misaligns every later read.
     */
    public static final Creator<SecondaryRule> CREATOR = new Creator<SecondaryRule>() {
        @Override
        public SecondaryRule createFromParcel(Parcel in) {
            int type = in.readInt();
            // A 0 marker restores a null list. Any other marker is followed by a size and that
            // many ints; for example, the markers 1, 2, then 3 and 5 rebuild [3, 5].
            int notnullDay = in.readInt();
            List<Integer> day;
            if (notnullDay == 0) {
                day = null;
            } else {
                day = new ArrayList<Integer>();
                int _Size = in.readInt();
                for (int i = 0; i != _Size; ++i) {
                    day.add(in.readInt());
                }
            }
            List<List<String>> period = null;
            if (in.readInt() != 0) {
                period = new ArrayList<List<String>>();
                int periodSize = in.readInt();
                for (int i = 0; i != periodSize; ++i) {
                    // Each inner list uses Parcel's own string-list format, which records its own
                    // null state.
                    period.add(in.createStringArrayList());
                }
            }
            // time has no separate marker, because writeStringList and createStringArrayList
            // encode null themselves.
            List<String> time = in.createStringArrayList();
            List<Integer> network = null;
            if (in.readInt() != 0) {
                network = new ArrayList<Integer>();
                int _Size = in.readInt();
                for (int i = 0; i != _Size; ++i) {
                    network.add(in.readInt());
                }
            }
            List<Integer> trigger = null;
            if (in.readInt() != 0) {
                trigger = new ArrayList<Integer>();
                int _Size = in.readInt();
                for (int i = 0; i != _Size; ++i) {
                    trigger.add(in.readInt());
                }
            }
            // link and pic may be null, and writeString and readString carry that through.
            String link = in.readString();
            String pic = in.readString();
            List<Notify> notifies = null;
            if (in.readInt() != 0) {
                notifies = new ArrayList<Notify>();
                int _Size = in.readInt();
                for (int i = 0; i != _Size; ++i) {
                    // Each Notify is rebuilt by Notify.CREATOR, mirroring the per-item
                    // writeToParcel calls on the write side.
                    notifies.add(Notify.CREATOR.createFromParcel(in));
                }
            }
            return new SecondaryRule(type, day, period, time, network, trigger, link, pic, notifies);
        }

        @Override
        public SecondaryRule[] newArray(int size) {
            return new SecondaryRule[size];
        }
    };

    /**
     * Stores the given list references as they are. period accepts any list of string lists and is
     * cast unchecked to the field type.
     */
    public SecondaryRule(int type, List<Integer> day, List<? extends List<String>> period, List<String> time, List<Integer> network, List<Integer> trigger, String link, String pic, List<Notify> notifies) {
        this.type = type;
        this.day = day;
        this.period = (List<List<String>>) period;
        this.time = time;
        this.network = network;
        this.trigger = trigger;
        this.link = link;
        this.pic = pic;
        this.notifies = notifies;
    }

    public final int getType() {
        return this.type;
    }

    public final List<Integer> getDay() {
        return this.day;
    }

    public final List<List<String>> getPeriod() {
        return this.period;
    }

    public final List<String> getTime() {
        return this.time;
    }

    public final List<Integer> getNetwork() {
        return this.network;
    }

    public final List<Integer> getTrigger() {
        return this.trigger;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getPic() {
        return this.pic;
    }

    public final List<Notify> getNotifies() {
        return this.notifies;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SecondaryRule)) return false;
        SecondaryRule o = (SecondaryRule) other;
        if (type != o.type) return false;
        // Intrinsics.areEqual handles null, so two rules whose fields are null in the same places
        // compare equal. List equality compares elements in order.
        if (!Intrinsics.areEqual(day, o.day)) return false;
        if (!Intrinsics.areEqual(period, o.period)) return false;
        if (!Intrinsics.areEqual(time, o.time)) return false;
        if (!Intrinsics.areEqual(network, o.network)) return false;
        if (!Intrinsics.areEqual(trigger, o.trigger)) return false;
        if (!Intrinsics.areEqual(link, o.link)) return false;
        if (!Intrinsics.areEqual(pic, o.pic)) return false;
        if (!Intrinsics.areEqual(notifies, o.notifies)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines each field with the multiplier 31, counting null as 0, so equal rules give
        // equal hashes. Overflow wraps as in ordinary int arithmetic.
        int hash = type;
        hash = 31 * hash + (day == null ? 0 : day.hashCode());
        hash = 31 * hash + (period == null ? 0 : period.hashCode());
        hash = 31 * hash + (time == null ? 0 : time.hashCode());
        hash = 31 * hash + (network == null ? 0 : network.hashCode());
        hash = 31 * hash + (trigger == null ? 0 : trigger.hashCode());
        hash = 31 * hash + (link == null ? 0 : link.hashCode());
        hash = 31 * hash + (pic == null ? 0 : pic.hashCode());
        hash = 31 * hash + (notifies == null ? 0 : notifies.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "SecondaryRule(" +
                "type=" + type +
                ", day=" + day +
                ", period=" + period +
                ", time=" + time +
                ", network=" + network +
                ", trigger=" + trigger +
                ", link=" + link +
                ", pic=" + pic +
                ", notifies=" + notifies +
                ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        // Nullable int lists are written as a 0 marker, or as 1, then the size, then the items,
        // matching the reader.
        if (day == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(day.size());
            for (int i : day) {
                out.writeInt(i);
            }
        }
        if (period == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(period.size());
            for (List<String> _item : period) {
                out.writeStringList(_item);
            }
        }
        out.writeStringList(time);
        if (network == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(network.size());
            for (int i : network) {
                out.writeInt(i);
            }
        }
        if (trigger == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(trigger.size());
            for (int i : trigger) {
                out.writeInt(i);
            }
        }
        out.writeString(link);
        out.writeString(pic);
        if (notifies == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(notifies.size());
            for (Notify _item : notifies) {
                // Notify entries are written without a per-item null marker, so every element must
                // be non-null or this call throws.
                _item.writeToParcel(out, flags);
            }
        }
    }
}
