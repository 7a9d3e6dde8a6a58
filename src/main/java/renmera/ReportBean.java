/*
 * Value holder for one report reason: a numeric type, its display name and a mutable selected
 * flag. equals, hashCode and toString all include the selected flag. Calling setSelected therefore
 * changes equality and the hash, so an instance kept in a hashed collection is no longer found
 * after a toggle.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class ReportBean {

    private int type;

    private String typeName;

    private boolean selected;

    public ReportBean(int type, String typeName, boolean selected) {
        // A null typeName throws here, before any field is assigned.
        Intrinsics.checkNotNullParameter(typeName, "typeName");
        this.type = type;
        this.typeName = typeName;
        this.selected = selected;
    }

    public final int getType() {
        return this.type;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ReportBean)) {
            return false;
        } else {
            ReportBean other = (ReportBean) obj;
            if (this.type != other.type) {
                return false;
            } else if (!Intrinsics.areEqual(this.typeName, other.typeName)) {
                return false;
            } else {
                return this.selected == other.selected;
            }
        }
    }

    @Override
    public int hashCode() {
        // Computes (type * 31 + typeName.hashCode()) * 31 + (selected ? 1 : 0). For example, type
        // 2, name "a" (hash 97) and selected give (62 + 97) * 31 + 1 = 4930.
        int result = this.type;
        int result2 = result * 31;
        result = this.typeName.hashCode();
        result += result2;
        result *= 31;
        result2 = this.selected ? 1 : 0;
        if (result2 != 0) {
            result2 = 1;
        }
        return result + result2;
    }

    @Override
    public String toString() {
        return "ReportBean(type=" + this.type + ", typeName=" + this.typeName + ", isSelected=" + this.selected + ")";
    }
}
