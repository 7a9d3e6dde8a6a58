/*
 * Drives an adjustment editor made of a horizontal item list, one slider, and close and save
 * buttons. initViews resets the operation, builds the list from the host node's children and loads
 * the first item's values into the slider. A tap, passed from MenuAdapter to onItemSelected, loads
 * that item's values in the same way. Each slider change is rounded into the list's progress
 * label, written into the matching AdjustValues field and passed back through setState. The slider
 * and list exist only between initViews and onDetached.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import org.natural.R;

/**
 * Adjustment panel: a row of items above one slider. Selecting an item loads that item's Bounds
 * and mode into the slider, and slider moves are written back into AdjustValues.
 */
public class AdjustMenuPanel extends BaseMenuPanel<AdjustMenuListener> implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    /**
     * Created during field initialisation, before the constructor body runs, so it is already set
     * when the constructor hands it to the adapter.
     */
    private SubMenuSelectListener itemListener = this::onItemSelected;
    private AdjustSeekController seekController;
    private EditMenuProvider menuProvider;
    private TextView titleView;
    /**
     * Children of the host that are keys here are skipped when the list is rebuilt.
     */
    private Map<LayoutNode, BaseCallback> holderMap;

    public AdjustMenuPanel(EditMenuProvider menuProvider) {
        this.menuProvider = menuProvider;
        this.menuAdapter = new MenuAdapter();
        this.menuAdapter.setSelectListener(itemListener);
        holderMap = new HashMap<>();
    }

    private void onItemSelected(OperationPanel item) {
        if (null != operation) {
            AdjustValues state = operation.getState();
            applyAdjustment(state, item);
        }
    }

    @Override
    public int getViewType(View view) {
        // Returns 198 dp converted to pixels using the view's context.
        return ScreenUtils.dpToPx(view.getContext(), 198.0F);
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.edit_v2_adjust_ui_layout;
    }

    @Override
    public void setNode(LayoutNode node) {
        // Before initViews the title view is still null, so the text is set later by initViews;
        // after it, the title updates at once.
        this.host = node;
        if (null != this.host && null != titleView) {
            titleView.setText(this.host.count);
        }
    }

    @Override
    public void onDetached() {
        // Swaps in an empty adapter, then clears the list and slider fields; scrollToCenter and
        // applyAdjustment dereference these, so initViews must run again before either is used.
        recyclerView.setAdapter(new EmptyRecyclerAdapter());
        recyclerView = null;
        seekController = null;
    }

    @Override
    public void initViews() {
        View cancelView = rootView.findViewById(R.id.close_button);
        View applyView = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);

        HorizontalSeekBarView seekBarView = rootView.findViewById(com.fennomex.camera.lite.R.id.adjust_seek_bar);
        applyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        recyclerView = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        seekController = new AdjustSeekController(seekBarView);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setScrollListener((MenuAdapter.CenterScrollListener) this::scrollToCenter);
        // Added only when the list has no decoration yet, so calling initViews again does not
        // stack the padding.
        if (recyclerView.getItemDecorationCount() == 0) {
            // Pad the first and last items so that they can be scrolled to the center
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int p = parent.getChildAdapterPosition(view);
                    // Half the screen width minus 35 dp; for a 1080 px screen at density 3 that is
                    // 540 - 105 = 435 px.
                    int offset = (int) (ScreenUtils.getScreenWidth(parent.getContext()) / 2.0F - ScreenUtils.dpToPx(parent.getContext(), 35.0F));
                    if (p == 0) {
                        outRect.left = offset;
                    } else if (parent.getAdapter() != null) {
                        // Adding one turns the zero-based position into a count, so only the last
                        // item, at itemCount - 1, gets the right padding.
                        ++p;
                        if (p == parent.getAdapter().getItemCount()) {
                            outRect.right = offset;
                        }
                    }
                }
            });
        }
        seekController.setCallback(this::onSliderChanged);
        // Reset before the list is rebuilt, so the slider is loaded from the state as it stands
        // after onReset.
        if (null != operation) {
            operation.onReset();
        }
        rebuildItems();

        if (null != host && null != titleView) {
            titleView.setText(host.count);
        }
    }

    private void scrollToCenter(View view) {
        int viewWidth = (int) (ScreenUtils.getScreenWidth(view.getContext()) / 2.0F);
        // Distance from the tapped view's center to mid-screen: left 700 and width 140 give a
        // center of 770, so on a 1080 px screen dx is 770 - 540 = 230.
        int dx = view.getLeft() + view.getWidth() / 2 - viewWidth;
        recyclerView.smoothScrollBy(dx, 0);
    }

    /**
     * Matches a Kotlin function type returning Unit, and returns null rather than a Unit instance.
     */
    private kotlin.Unit onSliderChanged(Integer i, Float progress, Float value) {
        // Adds 0.5 and truncates toward zero, so 42.6 shows as 43 and -2.6 as -2; any result below
        // zero makes the selected row show its icon instead of a number.
        menuAdapter.setProgress((int) (value + 0.5f));
        applyValue(i, progress);
        return null;
    }

    private void clearSelection() {
        menuAdapter.setProgress(-1);
    }

    /**
     * Indices 0 to 5 pick the field to overwrite, matching the modes set in applyAdjustment; any
     * other index leaves the state as read but still passes it to setState.
     */
    private void applyValue(int i, float progress) {
        if (null == operation) return;
        AdjustValues state = operation.getState();
        switch (i) {
            case 0:
                state.brightness = progress;
                break;
            case 1:
                state.contrast = progress;
                break;
            case 2:
                state.saturation = progress;
                break;
            case 3:
                state.sharpness = progress;
                break;
            case 4:
                state.warmth = progress;
                break;
            case 5:
                state.vignette = progress;
                break;
        }
        operation.setState(state);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            // The operation is started from the animation helper's callback, while the progress
            // label is cleared right away.
            ViewAnimations.animateDownOut(rootView, this::onCloseRequested);
            clearSelection();
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            if (null != operation) {
                operation.stop();
            }
            clearSelection();
        }
    }

    private void onCloseRequested() {
        if (null != operation) {
            operation.start();
        }
    }

    /**
     * clear also drops the adapter's selected item, so selectDefault picks the first new item;
     * when host or its children are null, the list stays empty and no item is loaded.
     */
    private void rebuildItems() {
        menuAdapter.clear();
        OperationPanel mainItem = null;
        if (null != host && null != host.children) {
            for (LayoutNode n : host.children) {
                if (holderMap.containsKey(n)) continue;

                OperationPanel item = menuProvider.createMenuItem(n);
                if (null != item) {
                    item.setOperation(menuProvider.getPresenter(n));
                    item.setNode(n);
                    menuAdapter.addItem(item);
                }
            }
            // Null for an empty list, in which case applyAdjustment returns at once.
            mainItem = menuAdapter.selectDefault();
            menuAdapter.notifyDataSetChanged();
            if (null != operation) {
                AdjustValues state = operation.getState();
                applyAdjustment(state, mainItem);
            }
        }
    }

    /**
     * Each known node index gets fixed left, top and bottom values, the stored value in right, and
     * a mode from 0 to 5. An unknown index returns before the slider is touched. seekController
     * must be set, so this works only after initViews.
     */
    private void applyAdjustment(AdjustValues state, OperationPanel item) {
        if (null == item) {
            return;
        }
        LayoutNode n = item.getNode();
        Bounds p = new Bounds();

        int viewId = 0;
        switch (n.index) {
            case 10201:
                p.setLeft(-0.5f);
                p.setTop(0.5f);
                p.setBottom(0.0f);
                p.setRight(state.brightness);
                viewId = 0;
                break;
            case 10202:
                p.setLeft(0.0f);
                p.setTop(2.0f);
                p.setBottom(1.0f);
                p.setRight(state.contrast);
                viewId = 1;
                break;
            case 10203:
                p.setLeft(-2.0f);
                p.setTop(2.0f);
                p.setBottom(0.0f);
                p.setRight(state.saturation);
                viewId = 2;
                break;
            case 10204:
                p.setLeft(0.0f);
                p.setTop(2.0f);
                p.setBottom(1.0f);
                p.setRight(state.sharpness);
                viewId = 3;
                break;
            case 10205:
                p.setLeft(0.0f);
                p.setTop(1.0f);
                p.setBottom(0.0f);
                p.setRight(state.warmth);
                viewId = 4;
                break;
            case 10206:
                p.setLeft(1000.0f);
                p.setTop(9000.0f);
                p.setBottom(5000.0f);
                p.setRight(state.vignette);
                viewId = 5;
                break;
            default:
                return;
        }
        p.setMode(viewId);
        seekController.setAdjust(p);
    }
}
