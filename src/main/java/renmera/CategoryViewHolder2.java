/*
 * Row holder for a category title. It looks up the title TextView once, at construction, so
 * FilterCategoryAdapter can set its text, click handler, alpha and size on each bind.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import com.renmera.photo.editor.R;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewHolder2 extends BaseViewHolder {
    private final TextView titleView;

    public final TextView getTitleView() {
        return this.titleView;
    }

    public CategoryViewHolder2(View v) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "v");
        titleView = (TextView) v.findViewById(R.id.bd9);
    }
}
