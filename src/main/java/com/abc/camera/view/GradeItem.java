/*
 * Immutable value describing one grade choice: an id, a value, a title, an icon source string that
 * is blank when a built-in drawable should be used, a description and a gender flag. Equality
 * compares all six fields, and hashCode combines the same fields in the same order with the
 * multiply-by-31 step, so equal items always hash alike.
 */
package com.abc.camera.view;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class GradeItem {

    /**
     * GradeViewHolder compares this id with the selected grade's id to decide the highlight.
     */
    private final String gradeId;
    private final String gradeValue;
    private final String gradeTitle;
    private final String gradeIcon;
    private final String gradeDesc;
    private final boolean isMale;

    public GradeItem(@NotNull String id, @NotNull String value, @NotNull String title, @NotNull String icon, @NotNull String desc, boolean isMale) {

        gradeId = id;
        gradeValue = value;
        gradeTitle = title;
        gradeIcon = icon;
        gradeDesc = desc;
        this.isMale = isMale;
    }

    public final String getGradeId() {
        return this.gradeId;
    }

    public final String getGradeValue() {
        return this.gradeValue;
    }

    public final String getGradeTitle() {
        return this.gradeTitle;
    }

    public final String getGradeIcon() {
        return this.gradeIcon;
    }

    public final String getGradeDesc() {
        return this.gradeDesc;
    }

    public final boolean isMale() {
        return this.isMale;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GradeItem)) {
            return false;
        }

        if (!Intrinsics.areEqual(gradeId, ((GradeItem) other).gradeId)) {
            return false;
        }
        if (!Intrinsics.areEqual(gradeValue, ((GradeItem) other).gradeValue)) {
            return false;
        }
        if (!Intrinsics.areEqual(gradeTitle, ((GradeItem) other).gradeTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(gradeIcon, ((GradeItem) other).gradeIcon)) {
            return false;
        }

        return Intrinsics.areEqual(gradeDesc, ((GradeItem) other).gradeDesc) && isMale == ((GradeItem) other).isMale;
    }

    @Override
    public int hashCode() {
        // Two items that differ only in isMale get hashes exactly 1 apart, because the last step
        // adds 1 instead of 0 to the same running value.
        int result = gradeId.hashCode();
        result = result * 31 + gradeValue.hashCode();
        result = result * 31 + gradeTitle.hashCode();
        result = result * 31 + gradeIcon.hashCode();
        result = result * 31 + gradeDesc.hashCode();
        int maleBit = isMale ? 1 : 0;
        result = result * 31 + maleBit;
        return result;
    }

    @Override
    public String toString() {
        return "Grade(id=" + gradeId + ", value=" + gradeValue + ", title=" + gradeTitle + ", icon=" + gradeIcon + ", desc=" + gradeDesc + ", isMale=" + isMale + ")";
    }
}
