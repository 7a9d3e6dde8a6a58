/*
 * Shows favourite filter entries in a paged list, inflating each cell from the favourite filter
 * layout and binding it through FavouriteFilterViewHolder. The adapter passes each holder the
 * click callback it was given, so a tap reports the cell's adapter position back to the caller.
 * The cell size is computed once in the constructor from the screen width. Every bind reuses that
 * size for both width and height, so all cells are equal squares whatever the data.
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

public final class FavouriteFilterAdapter extends LoadMoreAdapter<CollectInfo> {
    private final float itemWidth;
    private final Function1<Integer, Unit> templateClickListener;

    public FavouriteFilterAdapter(Function1<? super Integer, Unit> templateClickListener2) {
        Intrinsics.checkNotNullParameter(templateClickListener2, "templateClickListener");
        this.templateClickListener = (Function1<Integer, Unit>) templateClickListener2;
        // The difference is truncated to int and then halved with integer division: a 1080 px
        // screen with 24 dp at 72 px gives 1008 and so 504, and a difference of 1009 also gives
        // 504.
        int screenWidth = (int) (CameraUtils.getScreenWidth(CameraApp.Companion.getAppContext()) - ScreenUtils.dp2px(CameraApp.Companion.getAppContext(), 24.0f));
        this.itemWidth = (float) (screenWidth / 2);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "viewHolder");
        if (baseViewHolder instanceof FavouriteFilterViewHolder) {
            CollectInfo item = getItem(position);
            // A null item is not bound, so the holder keeps whatever it showed before.
            if (item != null) {
                ((FavouriteFilterViewHolder) baseViewHolder).bind(item, position, (int) this.itemWidth, (int) this.itemWidth);
            }
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        View view = getInflater(context).inflate(R.layout.item_favourite_filter, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // The same listener instance goes to every holder; the holder supplies the position when
        // it calls it.
        return new FavouriteFilterViewHolder(view, this.templateClickListener);
    }
}
