/*
 * Immutable value holding a text string with its color, bold flag and size, passed between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: text, color, bold as an int, then size. The two must change together.
 * equals and hashCode cover all four fields, and copy builds a new instance with the same values.
 */
package com.belsaren.picku.free.text.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CustomTextInfo implements Parcelable {
    public static final Companion Companion;
    public static final Parcelable.Creator<CustomTextInfo> CREATOR;
    /**
     * Never null, because the public constructor checks it and the Parcel constructor substitutes
     * an empty string.
     */
    private final String text;
    private final int textColor;
    private final boolean bold;
    private final int size;

    public CustomTextInfo(String text, int textColor, boolean bold, int size) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.textColor = textColor;
        this.bold = bold;
        this.size = size;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final int getSize() {
        return this.size;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        Companion = new Companion(null);
        CREATOR = new Parcelable.Creator() {
            public CustomTextInfo createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new CustomTextInfo(source);
            }

            public CustomTextInfo[] newArray(int size) {
                return new CustomTextInfo[size];
            }
        };
    }

    public final CustomTextInfo copy() {
        return new CustomTextInfo(this.text, this.textColor, this.bold, this.size);
    }

    public CustomTextInfo(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        String readString = source.readString();
        // A null string in the parcel becomes "", which keeps text non-null so hashCode can call
        // text.hashCode() without failing.
        this.text = readString == null ? "" : readString;
        this.textColor = source.readInt();
        // Bold travels as an int, and only exactly 1 reads back as true, matching the 1 or 0
        // written by writeToParcel.
        this.bold = 1 == source.readInt();
        this.size = source.readInt();
    }

    public String toString() {
        // Only the text is printed, so instances that differ in color, bold or size print the
        // same.
        return "[" + this.text + ']';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(getText());
        dest.writeInt(getTextColor());
        dest.writeInt(isBold() ? 1 : 0);
        dest.writeInt(getSize());
    }

    public boolean equals(Object obj) {
        if (obj instanceof CustomTextInfo) {
            CustomTextInfo customTextInfo = (CustomTextInfo) obj;
            // TextUtils.equals also treats two null strings as equal.
            if (TextUtils.equals(this.text, customTextInfo.text) && this.textColor == customTextInfo.textColor && this.bold == customTextInfo.bold && this.size == customTextInfo.size) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Standard 31-multiplier combination. For text "a" (hash 97), color 0, bold false
        // (Boolean.hashCode gives 1237) and size 0, this is ((97*31+0)*31+1237)*31+0 =
        // (93217+1237)*31 = 2928074.
        return (((((this.text.hashCode() * 31) + this.textColor) * 31) + Boolean.hashCode(this.bold)) * 31) + this.size;
    }

}
