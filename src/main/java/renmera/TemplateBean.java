/*
 * Pairs an int type tag with a non-null data object, both read back through getType and getData
 * and never changed after construction. Wrapping a category through the second constructor always
 * sets the tag to 6. The data-only check runs in the first constructor, which the category
 * constructor reaches before its own check.
 */
package renmera;

import com.belsaren.picku.free.bean.TemplateCategory;
import kotlin.jvm.internal.Intrinsics;

public final class TemplateBean {
    private int type;
    private Object data;

    public final Object getData() {
        return this.data;
    }

    public final int getType() {
        return this.type;
    }

    public TemplateBean(int type, Object data) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        this.type = type;
        this.data = data;
    }

    public TemplateBean(TemplateCategory category) {
        this(6, category);
        Intrinsics.checkNotNullParameter(category, "category");
    }

    @Override
    public String toString() {
        return "TemplateBean(type=" + this.type + ", data=" + this.data + ')';
    }
}
