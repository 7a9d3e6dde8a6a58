/*
 * Immutable value type for a category tree: each node holds an id, a name and a list of child
 * nodes of the same type. equals and hashCode use all three fields, so two trees match only when
 * every nested child matches too.
 */
package renmera;

import java.io.Serializable;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryInfo implements Serializable {
    private final int classifyId;
    private final String classifyName;
    private final ArrayList<CategoryInfo> list;

    public CategoryInfo(int classifyId, String classifyName, ArrayList<CategoryInfo> list) {
        Intrinsics.checkNotNullParameter(classifyName, "classifyName");
        // The name and the child list must both be non-null; a leaf passes an empty list, because
        // hashCode and equals call methods on it.
        Intrinsics.checkNotNullParameter(list, "list");
        this.classifyId = classifyId;
        this.classifyName = classifyName;
        this.list = list;
    }

    public final int getClassifyId() {
        return this.classifyId;
    }

    public final String getClassifyName() {
        return this.classifyName;
    }

    public final ArrayList<CategoryInfo> getList() {
        return this.list;
    }

    /**
     * component1 and component2 give the id and the name for destructuring; the child list has no
     * component accessor.
     */
    public final int component1() {
        return this.classifyId;
    }

    public final String component2() {
        return this.classifyName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryInfo)) {
            return false;
        }
        CategoryInfo other = (CategoryInfo) o;
        if (this.classifyId != other.classifyId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.classifyName, other.classifyName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.list, other.list)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hash = this.classifyId;
        // Uses the usual 31 multiplier: for id 2 the result is (2*31 + nameHash)*31 + listHash,
        // and listHash recurses into every child.
        return (((hash * 31) + this.classifyName.hashCode()) * 31) + this.list.hashCode();
    }

    public String toString() {
        return "SolidCategoryInfo(classifyId=" + this.classifyId + ", classifyName=" + this.classifyName + ", list=" + this.list + ')';
    }
}
