/*
 * Grid adapter for trick items that sizes four square cells to fill the screen width after a 52 dp
 * margin and marks one selected position.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.tricks.R;
import com.fennomex.camera.lite.tricks.TrickItem;

import java.util.ArrayList;
import java.util.List;

public final class TapPositionAdapter extends BaseRecyclerAdapter<TrickItem> {

    /**
     * Index of the marked cell; it is not checked against the item count, so an index outside the
     * list marks nothing.
     */
    private int selectedIndex = 0;

    private final ArrayList<String> items3 = new ArrayList<>();

    /**
     * Computed once when the adapter is created; if 52 dp converts to 156 px on a 1080 px wide
     * screen, (1080 - 156) / 4 gives 231 px per cell.
     */
    private float itemWidth = (ScreenUtils.getScreenWidth(SdkFacade.getContext()) - ScreenUtils.dpToPx(SdkFacade.getContext(), 52.0F)) / 4;


    public TapPositionAdapter() {

    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置选中状态
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds every visible cell, so the previously selected cell loses its mark as well.
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public final void setItems(List<TrickItem> items, int selectIndex) {
        // The index is stored before setData so the new rows bind with it; with null items only
        // the index changes and nothing is refreshed here.
        selectedIndex = selectIndex;
        if (items != null) {
            setData(items);
        }
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        TrickItem bean = getItem(position);
        if (bean == null) return;

        TapPositionViewHolder realViewHolder = viewHolder instanceof TapPositionViewHolder ?
                (TapPositionViewHolder) viewHolder : null;

        if (realViewHolder != null) {
            realViewHolder.bind(bean, selectedIndex == position);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent.getContext()).inflate(
                R.layout.item_tap_position_view,
                parent,
                false
        );
        // Width and height both take itemWidth, truncated to whole pixels, so each cell is square.
        view.getLayoutParams().width = (int) itemWidth;
        view.getLayoutParams().height = (int) itemWidth;
        return new TapPositionViewHolder(view);
    }
}
