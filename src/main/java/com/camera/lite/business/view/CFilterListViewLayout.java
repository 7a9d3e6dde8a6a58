/*
 * Shows a horizontal list of edit-parameter items loaded from EditParamsProvider when the view is
 * built, and keeps one selected index. The adapter reports clicks to this view as the pay
 * listener. If an outside pay listener is set, the click is stored as pending and applied only
 * when applyPendingFilter is called. Otherwise the click is selected at once and forwarded to
 * filterClickListener. setFilterSelected scrolls to an item by id after a short delay.
 */
package com.camera.lite.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.widget.CustomLayoutManager;
import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.base.DensityUtils;

import java.util.List;

import com.app.camera.lite.business.view.EditParamsProvider;
import com.app.camera.lite.business.view.OperationItemAdapter;

import renmera.EditParams;
import renmera.ImageUtils;
import renmera.IndexItemListener;
import renmera.PayAdvanceListener;

public class CFilterListViewLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener, IndexItemListener<EditParams>, PayAdvanceListener {

    private RecyclerView recyclerView;
    private OperationItemAdapter adapter = null;
    private List<EditParams> filters;
    IndexItemListener filterClickListener;

    PayAdvanceListener payAdvanceClickListener;

    /**
     * -1 means nothing is selected; reset puts it back.
     */
    private int selectedIndex = -1;
    /**
     * Set together with pendingFilter by handleFilterClick, and applyPendingFilter acts only when
     * both are set.
     */
    private int pendingPosition = -1;
    private EditParams pendingFilter = null;

    public CFilterListViewLayout(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout, so findViewById below can find
        // the list.
        inflate(context, R.layout.filter_list_view, this);
        recyclerView = findViewById(R.id.filterList);
        filters = EditParamsProvider.getParams(context);
        CustomLayoutManager layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // This view is passed twice, as both the item listener and the pay listener.
        adapter = new OperationItemAdapter(filters, this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) ImageUtils.dpToPx(getContext(), 12.0F)));
    }


    public void setFilterClickListener(IndexItemListener indexItemListener) {
        this.filterClickListener = indexItemListener;
    }

    @Override
    public void onItemSelected(int i) {
    }

    @Override
    public void onItemSelected(int position, EditParams filter) {
        // Tapping the already selected index returns early, so the listener is not told again and
        // the list is not rebound.
        if (position == this.selectedIndex) {
            return;
        }
        // The range check covers -1 and any index from selectById that falls outside the list.
        if (filters != null && selectedIndex >= 0 && selectedIndex < filters.size()) {
            EditParams editParams = filters.get(this.selectedIndex);
            // Only clears the previous item's visible flag; the new item's flag is not set here.
            editParams.visible = false;
        }
        selectedIndex = position;

        if (filterClickListener != null) {
            filterClickListener.onItemSelected(position, filter);
        }

        // A full rebind so every row redraws its selection state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void reset() {
        adapter.clearSelection();
        // Resetting to -1 means the next tap on any position passes the same-index check.
        selectedIndex = -1;
    }

    public void setFilterSelected(int filterId) {
        // The scroll is posted to run 200 ms later on the list's queue.
        recyclerView.postDelayed(() -> CFilterListViewLayout.this.scrollToFilter(filterId), 200L);
    }

    private void scrollToFilter(int index) {
        if (recyclerView == null || filters == null || adapter == null) {
            return;
        }

        // selectById maps an id to a list position. Storing that position means a later tap on the
        // same item is ignored by onItemSelected.
        int realIndex = adapter.selectById(index);
        this.selectedIndex = realIndex;
        int distance = computeScrollDistance(realIndex);
        recyclerView.smoothScrollBy(distance, 0);
    }

    private int computeScrollDistance(int index) {
        // Treats each item as 72 dp wide and returns the target offset minus the current one. For
        // example, index 3 at density 3 is 3 * 216 = 648 px; with the list at offset 300 it
        // scrolls 348 px right, and a negative result scrolls left.
        int itemOffset = (int) ((float) index * DensityUtils.dpToPx(getContext(), 72.0f));
        return itemOffset - recyclerView.computeHorizontalScrollOffset();
    }

    @Override
    public void onPayAdvanceClick(final int position, final Object filter) {
        handleFilterClick(position, (EditParams) filter);
    }

    public void handleFilterClick(int position, EditParams filter) {
        // Without a pay listener the item is selected straight away.
        if (payAdvanceClickListener == null) {
            onItemSelected(position, filter);
        } else {
            pendingPosition = position;
            pendingFilter = filter;
            payAdvanceClickListener.onPayAdvanceClick(position, filter);
        }
    }

    public void applyPendingFilter() {
        // The pending values stay set afterwards, so a second call selects the same item again,
        // which the same-index check then turns into a no-op.
        if (pendingPosition != -1 && pendingFilter != null) {
            onItemSelected(pendingPosition, pendingFilter);
        }
    }

    public void setPayAdvanceClickListener(PayAdvanceListener payAdvanceListener) {
        this.payAdvanceClickListener = payAdvanceListener;
    }
}
