/*
 * Holds eight text fields of a face fortune reading as an immutable value, with value-style
 * equality, hashing and a text form. A field counts as empty when it is null or has zero length.
 * isEmpty is true only when all eight are empty. equals and hashCode read the same eight fields
 * null-safely, so equal objects hash alike.
 */
package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

public final class FaceFortune {
    /**
     * Every field is stored as text exactly as given; none is parsed or validated, and null is
     * accepted.
     */
    private final String compositeIndex;
    private final String loveIndex;
    private final String workIndex;
    private final String financialIndex;
    private final String healthIndex;
    private final String luckyColor;
    private final String luckyNumber;
    private final String todayOverview;

    /**
     * Takes the eight values positionally, in the same order as the getters and toString.
     */
    public FaceFortune(String compositeIndex, String loveIndex, String workIndex, String financialIndex, String healthIndex, String luckyColor, String luckyNumber, String todayOverview) {
        this.compositeIndex = compositeIndex;
        this.loveIndex = loveIndex;
        this.workIndex = workIndex;
        this.financialIndex = financialIndex;
        this.healthIndex = healthIndex;
        this.luckyColor = luckyColor;
        this.luckyNumber = luckyNumber;
        this.todayOverview = todayOverview;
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
     * Walks the fields from compositeIndex to todayOverview and returns false at the first
     * non-empty one. Example: all null except luckyColor "red" passes five empty checks, then
     * returns false at the colour check. All "" returns true. A single space counts as non-empty
     * because its length is 1.
     */
    public final boolean isEmpty() {
        boolean overviewEmpty = true;
        // Each flag is 1 for empty (null or length 0) and 0 for non-empty.
        int compositeEmpty;
        int loveEmpty;
        int workEmpty;
        int financialEmpty;
        int healthEmpty;
        int colorEmpty;
        int numberEmpty;
        // Reused for each field's length in turn.
        int length;
        if (this.compositeIndex != null) {
            length=this.compositeIndex.length();
            if (length ==0)
                compositeEmpty=1;
            else
                compositeEmpty=0;
        }else{
            compositeEmpty=1;
        }
        if (compositeEmpty == 0) {
            return false;
        }
        if (this.loveIndex != null) {
            length =this.loveIndex.length();
            if (length == 0)
                loveEmpty = 1;
            else
                loveEmpty = 0;
        } else {
            loveEmpty = 1;
        }
        if (loveEmpty == 0) {
            return false;
        }
        if (this.workIndex != null) {
            length =this.workIndex.length();
            if (length == 0)
                workEmpty = 1;
            else
                workEmpty = 0;
        } else {
            workEmpty = 1;
        }
        if (workEmpty == 0) {
            return false;
        }
        if (this.financialIndex != null) {
            length =this.financialIndex.length();
            if (length == 0)
                financialEmpty = 1;
            else
                financialEmpty = 0;
        } else {
            financialEmpty = 1;
        }
        if (financialEmpty == 0) {
            return false;
        }
        if (this.healthIndex != null) {
            length =this.healthIndex.length();
            if (length == 0)
                healthEmpty = 1;
            else
                healthEmpty = 0;
        } else {
            healthEmpty = 1;
        }
        if (healthEmpty == 0) {
            return false;
        }
        if (this.luckyColor != null) {
            length =this.luckyColor.length();
            if (length == 0)
                colorEmpty = 1;
            else
                colorEmpty = 0;
        } else {
            colorEmpty = 1;
        }
        if (colorEmpty == 0) {
            return false;
        }
        if (this.luckyNumber != null) {
            length =this.luckyNumber.length();
            if (length == 0)
                numberEmpty = 1;
            else
                numberEmpty = 0;
        } else {
            numberEmpty = 1;
        }
        if (numberEmpty == 0) {
            return false;
        }
        // overviewEmpty starts true, so a null todayOverview counts as empty like the other fields.
        if (this.todayOverview != null) {
            length =this.todayOverview.length();
            if (length == 0)
                overviewEmpty=true;
            else
                overviewEmpty=false;
        }
        if (!overviewEmpty)
            return false;
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null; because the class is final, no subclass can make
        // equality one-sided.
        if (!(obj instanceof FaceFortune)) {
            return false;
        }
        FaceFortune faceFortune = (FaceFortune) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so fields that
        // are null in both objects match.
        return Intrinsics.areEqual(this.compositeIndex, faceFortune.compositeIndex) && Intrinsics.areEqual(this.loveIndex, faceFortune.loveIndex) && Intrinsics.areEqual(this.workIndex, faceFortune.workIndex) && Intrinsics.areEqual(this.financialIndex, faceFortune.financialIndex) && Intrinsics.areEqual(this.healthIndex, faceFortune.healthIndex) && Intrinsics.areEqual(this.luckyColor, faceFortune.luckyColor) && Intrinsics.areEqual(this.luckyNumber, faceFortune.luckyNumber) && Intrinsics.areEqual(this.todayOverview, faceFortune.todayOverview);
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31, each null counting 0. Only todayOverview "a"
        // gives 97; only luckyNumber "a" gives 97*31 = 3007; all null gives 0. The int arithmetic
        // wraps silently on overflow.
        int lastHash = 0;
        String value = this.compositeIndex;
        int hashCode = (value != null ? value.hashCode() : 0) * 31;
        value = this.loveIndex;
        hashCode = (hashCode + (value != null ? value.hashCode() : 0)) * 31;
        value = this.workIndex;
        hashCode = (hashCode + (value != null ? value.hashCode() : 0)) * 31;
        value = this.financialIndex;
        hashCode = (hashCode + (value != null ? value.hashCode() : 0)) * 31;
        value = this.healthIndex;
        hashCode = (hashCode + (value != null ? value.hashCode() : 0)) * 31;
        value = this.luckyColor;
        hashCode = (hashCode + (value != null ? value.hashCode() : 0)) * 31;
        value = this.luckyNumber;
        hashCode = (hashCode + (value != null ? value.hashCode() : 0)) * 31;
        value = this.todayOverview;
        if (value != null) {
            lastHash = value.hashCode();
        }
        return hashCode + lastHash;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null".
        return "FaceFortune(compositeIndex=" + this.compositeIndex + ", loveIndex=" + this.loveIndex + ", workIndex=" + this.workIndex + ", financialIndex=" + this.financialIndex + ", healthIndex=" + this.healthIndex + ", luckyColor=" + this.luckyColor + ", luckyNumber=" + this.luckyNumber + ", todayOverview=" + this.todayOverview + ")";
    }
}
