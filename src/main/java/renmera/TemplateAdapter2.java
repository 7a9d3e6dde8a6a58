/*
 * Shows favourite cutout templates in a paged list for a staggered grid. Each cell is half the
 * screen width less a 24 dp margin, and its height follows the template's original aspect ratio.
 * bindItem writes the computed size into the cell's layout params before TemplateViewHolder loads
 * the image at that same size. The click callback is passed to every holder, and each holder adds
 * its own position.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TemplateAdapter2 extends LoadMoreAdapter<CollectInfo> {
    private final float itemWidth;
    private final Function1<Integer, Unit> templateClickListener;

    public TemplateAdapter2(Function1<? super Integer, Unit> templateClickListener2) {
        Intrinsics.checkNotNullParameter(templateClickListener2, "templateClickListener");
        this.templateClickListener = (Function1<Integer, Unit>) templateClickListener2;
        int screenWidth = (int) (CameraUtils.getScreenWidth(CameraApp.Companion.getAppContext()) - ScreenUtils.dp2px(CameraApp.Companion.getAppContext(), 24.0f));
        // The difference is cut to int, then halved by integer division: a 1080 px screen with a
        // 72 px margin gives 504.
        this.itemWidth = (float) (screenWidth / 2);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "viewHolder");
        if (baseViewHolder instanceof TemplateViewHolder) {
            CollectInfo item = getItem(position);
            if (item != null) {
                // Missing width or height is read as 0, which selects the square fallback below.
                int mOriginalWidth = item.getOriginWidth() == null ? 0 : item.getOriginWidth().intValue();
                int mOriginalHeight = item.getOriginHeight() == null ? 0 : item.getOriginHeight().intValue();
                // Keep the original aspect ratio when the size is known, else use a square
                float height = mOriginalWidth <= 0 || mOriginalHeight <= 0 ? this.itemWidth : (this.itemWidth * ((float) mOriginalHeight)) / ((float) mOriginalWidth);
                // The layout params are changed in place before binding so the grid measures the
                // cell at the computed size; recycled cells get a fresh size on each bind.
                baseViewHolder.itemView.getLayoutParams().width = (int) this.itemWidth;
                baseViewHolder.itemView.getLayoutParams().height = (int) height;
                ((TemplateViewHolder) baseViewHolder).bind(item, position, (int) this.itemWidth, (int) height);
            }
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        View view = getInflater(context).inflate(R.layout.item_favourite_template, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // One listener is shared by all holders, and each holder adds its own position when it
        // calls it.
        return new TemplateViewHolder(view, this.templateClickListener);
    }
}
