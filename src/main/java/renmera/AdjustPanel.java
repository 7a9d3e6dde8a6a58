/*
 * Drives the colour-adjust panel of the edit page: a horizontal list of adjust items built from
 * the host node's children, a seek bar, and a close/save bar. Picking an item loads its current
 * value from the shared ColorAdjust into the seek bar through applyParam. Moving the seek bar
 * writes the value back through applyAdjust and passes the object to the operation with setSource.
 * The first change after a reset hides the operation once and shows the close/save bar; close
 * reverts and reloads the values, save applies them, and both hide the bar again. initView must
 * run before any item is synced, because it creates the seek controller that applyParam writes to.
 */
package renmera;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;

/**
 * 调节功能
 */
public class AdjustPanel extends BasePanel<EditPageView> implements  View.OnClickListener{

    /**
     * Creates an OperationPanel for each child node and supplies the operation that each one is
     * wired to.
     */
    private final EditPagerPresenter provider;
    /**
     * 调节参数
     */
    private ColorAdjust adjustParams;

    private RecyclerView filterList;
    private MenuAdapter itemAdapter;
    private AdjustSeekController adjustController;
    /**
     * 调节项
     */
    private LayoutNode selectedItem;
    private View closeButton;//底部关闭按钮
    private View saveButton;//底部保存按钮
    private TextView titleView;
    private View bottomLayout;
    /**
     * 是否有过修改
     */
    private boolean dirty = false;


    /**
     * Kept as a field so that detachListeners and attachListeners remove and restore the same
     * instance.
     */
    private final SubMenuSelectListener itemSelectListener = this::onItemSelected;

    public AdjustPanel(EditPagerPresenter provider) {
        this.provider = provider;
        this.itemAdapter = new MenuAdapter();
        this.itemAdapter.setSelectListener(this.itemSelectListener);
    }


    /**
     * Only acts once an operation is attached, so taps are ignored before that. The operation is
     * told the item only after syncSelection has re-read the adapter's default item.
     */
    private void onItemSelected(OperationPanel item) {
        if (this.operation != null) {
            this.selectedItem = item.getNode();
            syncSelection();
            this.operation.setMenuItem(this.selectedItem);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id ==  R.id.close_button) {//取消调节
            if (this.operation != null) {
                // Revert comes first so that getSource() below returns the restored values; the
                // resync then shows them on the seek bar.
                this.operation.onRevert();
                this.adjustParams = operation.getSource();
                syncSelection();
            }
            bottomLayout.setVisibility(View.GONE);
            dirty = false;
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {//保存调节
            if (this.operation != null) {
                this.operation.onApply();
            }
            bottomLayout.setVisibility(View.GONE);
            dirty = false;
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        this.host = node;
    }

    @Override
    public void initView() {
        closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        titleView.setText(com.camera.menu.R.string.adjust);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        HorizontalSeekBarView seekBarView = rootView.findViewById(com.fennomex.camera.lite.R.id.adjust_seek_bar);
        adjustController = new AdjustSeekController(seekBarView);
        // percent is rounded to the nearest whole number by adding 0.5 and truncating, so 49.6
        // becomes 50 and 49.4 becomes 49. The same value drives the list item's progress and the
        // adjustment.
        adjustController.setCallback((type, forward,percent)->{
            this.itemAdapter.setProgress((int) (0.5f + percent));
            applyAdjust((int) (0.5f + percent));

            // onHide is called only on the first change after a reset; later drags just keep the
            // bar visible.
            if (operation != null && !dirty) {
                operation.onHide();
                dirty = true;
            }
            bottomLayout.setVisibility(View.VISIBLE);
            return null;
        });

        filterList = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_list);
        filterList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(this.itemAdapter);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        if (this.operation != null) {
            this.operation.showError();
        }

        this.itemAdapter.setScrollListener(this::centerItem);
        // The decoration is added only when none exists, so repeated initView calls do not stack
        // the padding.
        if (filterList.getItemDecorationCount() == 0) {
            filterList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = parent.getChildAdapterPosition(view);
                    // Half the screen width minus 35dp. For example, a 1080px screen at density 3
                    // gives 540 − 105 = 435px, added before the first item and after the last so
                    // both ends can scroll to the middle.
                    int pad = (int) ((ScreenUtils.getScreenWidth(parent.getContext())) / 2.0f - ScreenUtils.dp2px(parent.getContext(), 35f));
                    if (pos == 0) {
                        outRect.left = pad;
                    } else if (parent.getAdapter() != null && (pos + 1) == parent.getAdapter().getItemCount()) {
                        outRect.right = pad;
                    }
                }
            });
        }
        refreshItems();
    }

    private void centerItem(View target) {
        // Scrolls by the distance between the item's centre and the screen's centre. For example,
        // left 600, width 200 and screen 1080 give 600 + 100 − 540 = 160px to the right; a
        // negative result scrolls left.
        int half = (int) (ScreenUtils.getScreenWidth(target.getContext()) / 2.0f);
        int center = target.getLeft() + target.getWidth() / 2 - half;
        filterList.smoothScrollBy(center, 0);
    }

    /**
     * Hands the item listener back to the adapter, so taps on adjust items reach the operation again.
     */
    public void attachListeners() {
        this.itemAdapter.setSelectListener(this.itemSelectListener);
    }

    /**
     * Takes the item listener off the adapter while the caller sets values, so they are not
     * reported as the user's choice.
     */
    public void detachListeners() {
        this.itemAdapter.setSelectListener(null);
    }

    /**
     * Replaces the shared values and refreshes the seek bar and list progress for the default
     * item. initView must have run first, because applyParam uses adjustController.
     */
    public void setParams(ColorAdjust adj) {
        this.adjustParams = adj;
        syncSelection();
    }

    /**
     * 把滑块的值转换成调解参数
     * @param progress
     */
    private void applyAdjust(int progress) {
        // Nothing is written until an operation, a value set and an item are all present, so seek
        // moves made before setup are dropped.
        if (this.operation == null || this.adjustParams == null || this.selectedItem == null) {
            return;
        }

        switch (this.selectedItem.index) {
            case 72001://亮度
                // progress / 100 × 2 maps the seek value onto a 0..2 scale, so 50 gives 1.0 and
                // 100 gives 2.0. Every item uses this same mapping.
                this.adjustParams.brightness = (progress / 100f) * 2.0f;
                break;
            case 72002://对比度
                this.adjustParams.contrast = (progress / 100f) * 2.0f;
                break;
            case 72003://曝光
                this.adjustParams.exposure = (progress / 100f) * 2.0f;
                break;
            case 72004://锐化
                this.adjustParams.sharpen = (progress / 100f) * 2.0f;
                break;
            case 72005://饱和度
                this.adjustParams.saturation = (progress / 100f) * 2.0f;
                break;
            case 72006://色调
                this.adjustParams.hue = (progress / 100f) * 2.0f;
                break;
            case 72007://高光
                this.adjustParams.highlights = (progress / 100f) * 2.0f;
                break;
            case 72008://阴影
                this.adjustParams.shadows = (progress / 100f) * 2.0f;
                break;
            default:
                // An unknown item index returns before setSource, so the operation is not given
                // anything.
                return;
        }

        // Passes the object held in adjustParams itself, after one of its fields was changed in
        // place.
        this.operation.setSource(this.adjustParams);
    }


    private void refreshItems() {
        // Clearing first means a host with no children leaves an empty list, and children that
        // yield no panel drop out.
        this.itemAdapter.clear();

        if (this.host == null || this.host.children == null) {
            return;
        }
        for (LayoutNode c : this.host.children) {
            OperationPanel p = provider.createPageView(c);
            // createPageView may return null; such children get no list entry.
            if (p != null) {
                p.setOperation(provider.getPage(c));
                p.setNode(c);
                this.itemAdapter.addItem(p);
            }
        }
        this.itemAdapter.notifyDataSetChanged();

        // Once the list is rebuilt, the values are loaded from the operation and the default
        // item's value is pushed to the seek bar.
        if (this.operation != null) {
            this.operation.showError();
            this.adjustParams = this.operation.getSource();
            syncSelection();
        }
    }

    private void syncSelection() {
        // selectDefault picks the item to show. When it returns none, applyParam(…, 0) falls to
        // its default branch and returns progress 0 without touching the seek bar.
        OperationPanel current = this.itemAdapter.selectDefault();
        int progress = 0;
        if (current != null) {
            this.selectedItem = current.getNode();
            progress = applyParam(this.adjustParams, current.getNode().index);
        } else {
            progress = applyParam(this.adjustParams, 0);
        }
        this.itemAdapter.setProgress(progress);
    }

    /**
     * Sets up the seek bar for one item and returns the item's value as progress. A null value set
     * is replaced by a fresh ColorAdjust, so its defaults are shown. Every known item uses left 0,
     * top 2.0 and its current value as right. Bottom is 1 except for highlights and shadows, which
     * use 0, and each item has its own seek mode. An unknown mode returns 0 and leaves the
     * controller unchanged.
     */
    public int applyParam(ColorAdjust args, int mode) {
        if (args == null) {
            args = new ColorAdjust();
        }

        Bounds param = new Bounds();
        int progress = 0;
        int seekMode = 0;
        param.setLeft(0f);
        param.setTop(2.0f);
        switch (mode) {
            case 72001://亮度
                progress = toProgress(args.brightness);
                param.setBottom(1f);
                param.setRight(args.brightness);
                seekMode = 0;
                break;
            case 72002://对比度
                progress = toProgress(args.contrast);
                param.setBottom(1f);
                param.setRight(args.contrast);
                seekMode = 1;
                break;
            case 72003://曝光
                progress = toProgress(args.exposure);
                param.setBottom(1f);
                param.setRight(args.exposure);

                seekMode = 3;
                break;
            case 72004://锐化
                progress = toProgress(args.sharpen);
                param.setBottom(1f);
                param.setRight(args.sharpen);
                seekMode = 2;
                break;
            case 72005://饱和度
                progress = toProgress(args.saturation);
                param.setBottom(1f);
                param.setRight(args.saturation);
                seekMode = 5;
                break;
            case 72006://色调
                progress = toProgress(args.hue);
                param.setBottom(1f);
                param.setRight(args.hue);
                seekMode = 8;
                break;
            case 72007://高光
                progress = toProgress(args.highlights);
                param.setBottom(0f);
                param.setRight(args.highlights);
                seekMode = 9;
                break;
            case 72008://阴影
                progress = toProgress(args.shadows);
                param.setBottom(0f);
                param.setRight(args.shadows);
                seekMode = 10;
                break;
            default: return 0;
        }
        param.setMode(seekMode);
        this.adjustController.setAdjust(param);
        return progress;
    }

    /**
     * The inverse of applyAdjust's mapping, truncated: 1.0 gives 50 and 0.999 gives 49.
     */
    private int toProgress(float value) {
        return (int) (value * 100 / 2.0f);
    }

    @Override
    public void release() {

    }

    public void showPanel() {

    }

    public void hidePanel() {

    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.camera_gallery_edit_adjust_ui_layout;
    }
}
