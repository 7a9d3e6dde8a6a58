/*
 * Drives a colour adjustment panel made of a horizontal list of adjustment tools, a seek bar, and
 * close and save buttons. dispose() finds the views and wires the adapter, seek controller and
 * buttons, then rebuildList() fills the list from the host node's children and selects a default
 * tool. Selecting a tool asks the shared operation for its ColorAdjust, sets the seek bar's range
 * and position through bindAdjustItem, and syncs the adapter's progress. Moving the seek bar flows
 * back through onParamChanged and applyParam, which write one field of that ColorAdjust and pass
 * it to operation.showItem. The mode code chosen in bindAdjustItem is the code applyParam switches
 * on, so the two switches must stay in step.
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
import kotlin.Unit;

public class AdjustPanelFragment extends BaseMenuPanel<ColorAdjustItemCallback> implements View.OnClickListener {
    private EditorMenuManager editor;
    private RecyclerView bottomList;
    private TextView nameView;

    private View bottomLayout;
    private AdjustSeekController seekController;
    private HorizontalSeekBarView seekBar;
    /**
     * ColorAdjust fetched from operation.getItem(). applyParam edits this same object in place and
     * hands it back through showItem, so it is reloaded whenever the selected tool changes.
     */
    private ColorAdjust currentParams;

    /**
     * Last mode and value passed to applyParam. The -1 starting values match no mode, so the first
     * seek event is never filtered as a repeat.
     */
    private int lastKind = -1;
    private float lastValue = -1.0F;
    private MenuAdapter adapter;
    /**
     * Any host child found as a key here is left out of the list by rebuildList.
     */
    private Map<LayoutNode, BaseCallback> appliedMap;

    public AdjustPanelFragment(EditorMenuManager editorManager) {
        this.editor = editorManager;
        this.adapter = new MenuAdapter();
        this.adapter.setSelectListener((item) -> {
            onItemSelected(item);
        });

        this.appliedMap = new HashMap();
    }

    /**
     * Does nothing until an operation is attached. applyRequest switches the operation to the
     * item's node before getItem is read. bindAdjustItem then places the seek bar, and
     * updateProgress copies the same value into the adapter.
     */
    private void onItemSelected(OperationPanel item) {
        if (operation != null) {
            this.operation.applyRequest(item.getNode());
            this.currentParams = this.operation.getItem();
            bindAdjustItem(currentParams, item);
            updateProgress(this.currentParams, item);
        }
    }


    @Override
    public int getViewType(View view) {
       // Returns 30% of the view height, truncated. The multiplication happens first, so a height
       // of 1005 gives 30150 / 100 = 301.
       return view.getHeight()*30/100;
    }


    @Override
    public void setNode(LayoutNode t1) {
        // The label is set here only if dispose() has already found nameView. Otherwise dispose()
        // sets it from host when it runs, so either call order works.
        this.host = t1;
        if (this.host != null && this.nameView != null) {
            this.nameView.setText(host.count);
        }
    }

    @Override
    public void clearState() {
        // Swaps in an empty adapter before dropping the reference, so the RecyclerView no longer
        // holds the MenuAdapter. After this, bottomList and seekController stay null until
        // dispose() runs again.
        this.bottomList.setAdapter(new EmptyRecyclerAdapter());
        this.bottomList = null;
        this.seekController = null;
        this.currentParams = null;
    }


    @Override
    public void dispose() {
        // Looks up and wires the panel's views. rootView must already be set, since every lookup
        // goes through it.
        View closeBtn = this.rootView.findViewById(R.id.close_button);
        View saveBtn = this.rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        this.nameView = (TextView) this.rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        this.bottomLayout = this.rootView.findViewById(R.id.bottom_layout);
        this.seekBar = (HorizontalSeekBarView) this.rootView.findViewById(com.fennomex.camera.lite.R.id.adjust_seek_bar);
        // bindAdjustItem uses this controller, so it has to exist before rebuildList runs below.
        this.seekController = new AdjustSeekController(this.seekBar);
        saveBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        this.bottomList = (RecyclerView) this.rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_list);
        this.bottomList.setLayoutManager(new LinearLayoutManager(this.rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Guarded so that repeated calls on the same list don't add another decoration, which
        // would add the end margins a second time.
        if (this.bottomList.getItemDecorationCount() == 0) {
            this.bottomList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(rect, v, parent, state);
                    int pos = parent.getChildAdapterPosition(v);
                    // Margin is half the screen width minus dpToPx(35). With a width of 1080 and
                    // dpToPx returning 105, it is 540 - 105 = 435. Padding the first item's left
                    // and the last item's right by this lets the list scroll the end items toward
                    // the middle.
                    int mg = (int) (ScreenUtils.getScreenWidth(parent.getContext()) / 2.0F - ScreenUtils.dpToPx(parent.getContext(), 35.0F));
                    if (pos == 0) {
                        rect.left = mg;
                    } else if (parent.getAdapter() != null) {
                        // The last position is checked only when an adapter is attached, since
                        // getItemCount needs one.
                        if (pos + 1 == parent.getAdapter().getItemCount()) {
                            rect.right = mg;
                        }
                    }

                }
            });
        }
        this.adapter.setScrollListener((v) -> {
            scrollToCenter(v);
        });
        this.bottomList.setAdapter(this.adapter);
        // The operation is cleared before rebuildList, which then reads getItem from it.
        if (this.operation != null) {
            this.operation.clear();
        }

        rebuildList();
        if (this.host != null && this.nameView != null) {
            this.nameView.setText(host.count);
        }
        // The seek callback is set last, once the adapter, list and starting values are in place.
        this.seekController.setCallback((mode, v, progress) -> {
            return onParamChanged(mode, v, progress);
        });
    }

    /**
     * Scrolls so the tapped view's centre lands at half the screen width. A view at left 800 with
     * width 140 has its centre at 870, so on a 1080-wide screen the list scrolls by 870 - 540 =
     * 330. A negative result scrolls the other way.
     */
    private void scrollToCenter(View view) {
        int pos = (int) (ScreenUtils.getScreenWidth(view.getContext()) / 2.0F);
        int res = view.getLeft() + view.getWidth() / 2 - pos;
        this.bottomList.smoothScrollBy(res, 0);
    }


    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.edit_v2_adjust_ui_layout;
    }

    /**
     * Seek callback: AdjustSeekController supplies the mode and mapped value. The raw progress is
     * rounded for the adapter, so 74.6 becomes (int) 75.1 = 75. It returns null where the Kotlin
     * function type expects Unit.
     */
    private Unit onParamChanged(Integer mode, Float value, Float progress) {
        applyParam(mode.intValue(), value.floatValue());
        adapter.setProgress((int) (progress.floatValue() + 0.5F));
        return null;
    }


    private void applyParam(int kind, float value) {
        if (this.operation == null) {
            return;
        }
        // Skips repeats: the same mode with a value within 0.01 of the last one changes nothing.
        // For example, 1.500 followed by 1.505 is skipped.
        if (this.lastKind == kind && Math.abs(this.lastValue - value) < 0.01F) {
            return;
        }
        this.lastKind = kind;
        this.lastValue = value;

        if (this.currentParams == null) {
            return;
        }
        // These mode codes match the ones set in bindAdjustItem. Any other code leaves every field
        // unchanged, but the object is still sent to showItem.
        switch (kind) {
            case 0:
                this.currentParams.brightness = value;
                break;
            case 1:
                this.currentParams.contrast = value;
                break;
            case 2:
                this.currentParams.sharpen = value;
                break;
            case 3:
                this.currentParams.exposure = value;
                break;
            case 8:
                this.currentParams.hue = value;
                break;
            case 5:
                this.currentParams.saturation = value;
                break;
            case 9:
                this.currentParams.highlights = value;
                break;
            case 10:
                this.currentParams.shadows = value;
                break;
        }
        this.operation.showItem(this.currentParams);

    }

    @Override
    public void onClick(View v) {
        // Close calls operation.start() and save calls operation.stop(). Other ids, and clicks
        // while no operation is attached, do nothing.
        int id = v.getId();
        if (id != R.id.close_button) {
            if (id == com.fennomex.camera.lite.R.id.save_button) {
                if (operation != null) {
                    operation.stop();
                }
            }
        } else {
            if (operation != null) {
                operation.start();
            }
        }
    }


    /**
     * Reads the field for the item's node index and scales it from the 0..2 range set in
     * bindAdjustItem to a rounded 0..100 progress. A value of 1.5 gives 1.5 / 2 * 100 + 0.5 =
     * 75.5, which is stored as 75. Unknown indexes return without touching the adapter.
     */
    private void updateProgress(ColorAdjust params, OperationPanel item) {
        if (item != null && params != null) {
            int kind = item.getNode().index;
            float value = 0;
            switch (kind) {
                case 12032:
                    value = params.sharpen;
                    break;
                case 12033:
                    value = params.saturation;
                    break;
                case 12034:
                    value = params.hue;
                    break;
                case 12035:
                    value = params.highlights;
                    break;
                case 12036:
                    value = params.shadows;
                    break;
                default:
                    switch (kind) {
                        case 22001:
                            value = params.brightness;
                            break;
                        case 22002:
                            value = params.contrast;
                            break;
                        case 22003:
                            value = params.exposure;
                            break;
                        default:
                            return;
                    }
            }
            int progress = (int) (value / 2.0F * 100 + 0.5F);
            adapter.setProgress(progress);
        }
    }


    /**
     * The adapter is always cleared. When host or its children are null, nothing is added,
     * selected or bound. Otherwise children that are keys in appliedMap, and children for which
     * createTool returns null, are skipped.
     */
    private void rebuildList() {
        this.adapter.clear();
        if (this.host != null && this.host.children != null) {
            for (LayoutNode pre : this.host.children) {
                if (appliedMap.containsKey(pre)) {
                    continue;
                }
                OperationPanel item = editor.createTool(pre);
                if (item != null) {
                    // Each item receives the editor's view holder for its node, and the node
                    // itself, before it is added.
                    item.setOperation(editor.getViewHolder(pre));
                    item.setNode(pre);
                    this.adapter.addItem(item);
                }
            }

            // selectDefault may return null if nothing was added. bindAdjustItem returns early on
            // null, and updateProgress does nothing with it.
            OperationPanel selectItem = this.adapter.selectDefault();
            this.adapter.notifyDataSetChanged();
            if (this.operation != null) {
                currentParams = operation.getItem();
                bindAdjustItem(currentParams, selectItem);
                // The seek range is bound at once, while the adapter progress is posted to the
                // list so it runs after this call returns.
                this.bottomList.post(() -> {
                    refreshParam(selectItem);
                });
            }
        }
    }


    /**
     * Reads currentParams when it runs, so it sees any change made before the posted call fires.
     */
    private void refreshParam(OperationPanel item) {
        updateProgress(currentParams, item);
    }


    @Override
    public void refresh() {
    }


    /**
     * Builds the Bounds the seek controller reads: left 0 is the minimum, top 2 the maximum, right
     * the current value, and mode the code applyParam switches on. Contrast 1.0 therefore puts the
     * bar at 50. bottom is 1 for most kinds and 0 for highlights and shadows. colorAdjust must be
     * non-null for a known index. Unknown indexes return before setAdjust, so the bar keeps its
     * previous range.
     */
    private void bindAdjustItem(ColorAdjust colorAdjust, OperationPanel item) {
        if (item == null) {
            return;
        }
        LayoutNode itemNode = item.getNode();
        Bounds adjust = new Bounds();
        adjust.setLeft(0.0F);
        adjust.setTop(2.0F);
        switch (itemNode.index) {
            case 12032:
                adjust.setBottom(1.0F);
                adjust.setRight(colorAdjust.sharpen);
                adjust.setMode(2);
                break;
            case 12033:
                adjust.setBottom(1.0F);
                adjust.setRight(colorAdjust.saturation);
                adjust.setMode(5);
                break;
            case 12034:
                adjust.setBottom(1.0F);
                adjust.setRight(colorAdjust.hue);
                adjust.setMode(8);
                break;
            case 12035:
                adjust.setBottom(0.0F);
                adjust.setRight(colorAdjust.highlights);
                adjust.setMode(9);
                break;
            case 12036:
                adjust.setBottom(0.0F);
                adjust.setRight(colorAdjust.shadows);
                adjust.setMode(10);
                break;
            default:
                switch (itemNode.index) {
                    case 22001:
                        adjust.setBottom(1.0F);
                        adjust.setRight(colorAdjust.brightness);
                        adjust.setMode(0);
                        break;
                    case 22002:
                        adjust.setBottom(1.0F);
                        adjust.setRight(colorAdjust.contrast);
                        adjust.setMode(1);
                        break;
                    case 22003:
                        adjust.setBottom(1.0F);
                        adjust.setRight(colorAdjust.exposure);
                        adjust.setMode(3);
                        break;
                    default:
                        return;
                }
                break;
        }
        seekController.setAdjust(adjust);
    }

}
