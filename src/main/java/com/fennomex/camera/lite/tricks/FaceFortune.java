package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable value of eight strings, any of which may be null. equals and hashCode both cover all
 * eight fields.
 */
public final class FaceFortune {
    private final String compositeIndex;
    private final String loveIndex;
    private final String workIndex;
    private final String financialIndex;
    private final String healthIndex;
    private final String luckyColor;
    private final String luckyNumber;
    private final String todayOverview;

    public FaceFortune(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        this.compositeIndex = str;
        this.loveIndex = str2;
        this.workIndex = str3;
        this.financialIndex = str4;
        this.healthIndex = str5;
        this.luckyColor = str6;
        this.luckyNumber = str7;
        this.todayOverview = str8;
    }

    public final String getCompositeIndex() {
        return this.compositeIndex;
    }

    public final String getLoveIndex() {
        return this.loveIndex;
    }

    public final String getWorkIndex() {
        return this.workIndex;
    }

    public final String getFinancialIndex() {
        return this.financialIndex;
    }

    public final String getHealthIndex() {
        return this.healthIndex;
    }

    public final String getLuckyColor() {
        return this.luckyColor;
    }

    public final String getLuckyNumber() {
        return this.luckyNumber;
    }

    public final String getTodayOverview() {
        return this.todayOverview;
    }

    /**
     * True only when every field is null or "". Returns false at the first field with text.
     */
    public final boolean isEmpty() {
        boolean z = true;
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        int i6;
        int i7;
        int length;
        // A value of 1 marks the field as empty, whether it is null or has length 0.
        if (this.compositeIndex != null) {
            length=this.compositeIndex.length();
            if (length ==0)
                i=1;
            else
                i=0;
        }else{
            i=1;
        }
        if (i == 0) {
            return false;
        }
        if (this.loveIndex != null) {
            length =this.loveIndex.length();
            if (length == 0)
                i2 = 1;
            else
                i2 = 0;
        } else {
            i2 = 1;
        }
        if (i2 == 0) {
            return false;
        }
        if (this.workIndex != null) {
            length =this.workIndex.length();
            if (length == 0)
                i3 = 1;
            else
                i3 = 0;
        } else {
            i3 = 1;
        }
        if (i3 == 0) {
            return false;
        }
        if (this.financialIndex != null) {
            length =this.financialIndex.length();
            if (length == 0)
                i4 = 1;
            else
                i4 = 0;
        } else {
            i4 = 1;
        }
        if (i4 == 0) {
            return false;
        }
        if (this.healthIndex != null) {
            length =this.healthIndex.length();
            if (length == 0)
                i5 = 1;
            else
                i5 = 0;
        } else {
            i5 = 1;
        }
        if (i5 == 0) {
            return false;
        }
        if (this.luckyColor != null) {
            length =this.luckyColor.length();
            if (length == 0)
                i6 = 1;
            else
                i6 = 0;
        } else {
            i6 = 1;
        }
        if (i6 == 0) {
            return false;
        }
        if (this.luckyNumber != null) {
            length =this.luckyNumber.length();
            if (length == 0)
                i7 = 1;
            else
                i7 = 0;
        } else {
            i7 = 1;
        }
        if (i7 == 0) {
            return false;
        }
        // z starts true, so a null todayOverview counts as empty like the other fields.
        if (this.todayOverview != null) {
            length =this.todayOverview.length();
            if (length == 0)
                z=true;
            else
                z=false;
        }
        if (!z)
            return false;
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FaceFortune)) {
            return false;
        }
        FaceFortune faceFortune = (FaceFortune) obj;
        // Fields are compared in the same order hashCode combines them.
        return Intrinsics.areEqual(this.compositeIndex, faceFortune.compositeIndex) && Intrinsics.areEqual(this.loveIndex, faceFortune.loveIndex) && Intrinsics.areEqual(this.workIndex, faceFortune.workIndex) && Intrinsics.areEqual(this.financialIndex, faceFortune.financialIndex) && Intrinsics.areEqual(this.healthIndex, faceFortune.healthIndex) && Intrinsics.areEqual(this.luckyColor, faceFortune.luckyColor) && Intrinsics.areEqual(this.luckyNumber, faceFortune.luckyNumber) && Intrinsics.areEqual(this.todayOverview, faceFortune.todayOverview);
    }

    @Override
    public int hashCode() {
        // Each field is added, then the total is multiplied by 31, with null contributing 0 and
        // the last field not multiplied. For example, only todayOverview = "a" gives 97, while
        // only luckyNumber = "a" gives 97*31 = 3007.
        int i = 0;
        String str = this.compositeIndex;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.loveIndex;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.workIndex;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.financialIndex;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.healthIndex;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.luckyColor;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.luckyNumber;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.todayOverview;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "FaceFortune(compositeIndex=" + this.compositeIndex + ", loveIndex=" + this.loveIndex + ", workIndex=" + this.workIndex + ", financialIndex=" + this.financialIndex + ", healthIndex=" + this.healthIndex + ", luckyColor=" + this.luckyColor + ", luckyNumber=" + this.luckyNumber + ", todayOverview=" + this.todayOverview + ")";
    }
}
