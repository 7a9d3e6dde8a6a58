/*
 * Builds a horizontal list of edit items from a sub-menu and drives one shared seek bar for the
 * selected item. setEditMenuManager must be called before setSubMenu, because refreshItems skips
 * every node when no provider is set. Selecting an item logs a click for the known items.
 * applyItemState then loads the listener's current brightness or blur into the seek bar, or hides
 * the bar and calls onAutoMode. Each seek change updates the adapter's progress, writes the
 * rounded value back into the same AdjustValues and hands it to onMenuValueChanged.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Horizontal menu of portrait edit items sharing one seek bar; seek changes are written into the
 * listener's current AdjustValues.
 */
public final class PortraitMenuView extends FrameLayout {
    private MenuAdapter adapter;
    private HorizontalSeekBarView seekBar;
    private AdjustSeekController seekBarController;
    private RecyclerView recyclerView;
    private EditMenuProvider editMenuManager;
    private List<? extends LayoutNode> subMenu;
    /**
     * Set when refreshItems made a default selection or the auto item is chosen. Choosing
     * brightness or edge clears it, and flushPending consumes it.
     */
    private boolean needsRefresh;

    private PortraitListener portraitListener;
    /**
     * Nodes present here are skipped while building items; reset clears it.
     */
    private final HashMap<LayoutNode, BaseCallback> boundItems = new HashMap<>();

    public PortraitMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public final void setPortraitListener(PortraitListener portraitListener) {
        this.portraitListener = portraitListener;
    }

    public final void setSubMenu(List<? extends LayoutNode> items) {
        this.subMenu = items;
        refreshItems();
    }

    public final void setEditMenuManager(EditMenuProvider manager) {
        this.editMenuManager = manager;
    }


    /**
     * updateMenuValue mutates the object returned by getCurrentValue in place, then passes that
     * same object to onMenuValueChanged.
     */
    public interface PortraitListener {
        AdjustValues getCurrentValue();

        void onMenuValueChanged(AdjustValues value);


        void onAutoMode();
    }

    /**
     * Sets progress to -1, empties the adapter and hides the seek bar; items only come back
     * through another setSubMenu call.
     */
    public final void reset() {
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.setProgress(-1);
        }

        menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.clear();
        }

        this.boundItems.clear();
        HorizontalSeekBarView seekBarView = this.seekBar;
        if (seekBarView != null) {
            seekBarView.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the adapter selection once while the flag is set, then lowers the flag so repeated
     * calls do nothing.
     */
    public final void flushPending() {
        if (this.needsRefresh) {
            MenuAdapter menuAdapter = this.adapter;
            if (menuAdapter != null) {
                menuAdapter.resetSelection();
            }

            this.needsRefresh = false;
        }

    }

    private final void initViews() {
        // Inflation, decoration and adapter creation are guarded, so a repeated call neither
        // duplicates children nor stacks edge insets.
        if (this.getChildCount() == 0) {
            inflate(this.getContext(), com.fennomex.camera.lite.R.layout.edit_v2_portrait_main_layout, this);
        }

        HorizontalSeekBarView seekbar = (HorizontalSeekBarView)this.findViewById(com.fennomex.camera.lite.R.id.adjust_seek_bar);
        seekbar.setVisibility(View.GONE);
        if (this.seekBarController == null) {
            this.seekBarController = new AdjustSeekController(seekbar);
        }

        this.seekBar = seekbar;
        RecyclerView list = (RecyclerView)this.findViewById(com.fennomex.camera.lite.R.id.bottom_list);
        Context listContext = list.getContext();
        list.setLayoutManager(new LinearLayoutManager(listContext, LinearLayoutManager.HORIZONTAL, false));
        if (list.getItemDecorationCount() == 0) {
            list.addItemDecoration(new EdgeMarginDecoration());
        }

        if (this.adapter == null) {
            this.adapter = new MenuAdapter();
        }

        this.recyclerView = list;
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            // Reads the listener's values at tap time; without a listener or a current value,
            // applyItemState returns and the seek bar stays as it was.
            menuAdapter.setSelectListener(item -> {
                trackSelection(item);
                PortraitListener listener = this.portraitListener;
                applyItemState(listener == null ? null : listener.getCurrentValue(), item);
            });
        }

        menuAdapter = this.adapter;
        if (menuAdapter != null) {
            // Scrolls the tapped item to the horizontal center of the screen
            menuAdapter.setScrollListener(view -> {
                int mExtendLen = (int)(ScreenUtils.getScreenWidth(view.getContext()) / 2);
                // Distance from the item's center to the screen center. Screen 1080 gives 540; an
                // item at left 700 with width 120 has its center at 760, so the list scrolls
                // 220px.
                int mTargetPixels = view.getLeft() + view.getWidth() / 2 - mExtendLen;
                RecyclerView menuList = this.recyclerView;
                if (menuList != null) {
                    menuList.smoothScrollBy(mTargetPixels, 0);
                }
            });
        }

        AdjustSeekController controller = this.seekBarController;
        if (controller != null) {
            controller.setCallback(new Function3() {
                @Override
                public Object invoke(Object mode, Object progress, Object info) {
                    // The controller reports boxed numbers; they are unboxed and forwarded as
                    // mode, progress and info.
                    this.onSeek(((Number)mode).intValue(), ((Number)progress).floatValue(), ((Number)info).floatValue());
                    return Unit.INSTANCE;
                }

                public final void onSeek(int mode, float progress, float info) {
                    MenuAdapter seekAdapter = PortraitMenuView.this.adapter;
                    if (seekAdapter != null) {
                        // Rounds non-negative info to the nearest int: 42.6 + 0.5 = 43.1, which
                        // truncates to 43.
                        seekAdapter.setProgress((int)(info + 0.5F));
                    }

                    PortraitMenuView.this.updateMenuValue(mode, progress);
                }
            });
        }

    }

    private final void trackSelection(OperationPanel<?> item) {
        String value;
        // Only the three items named below are logged; any other index returns without an event.
        switch(item.getNode().index) {
        case 10201:
            value = "brightness";
            break;
        case 10207:
            value = "auto";
            break;
        case 10208:
            value = "edge";
            break;
        default:
            return;
        }

        StatEvents.logClickEvent$default("edit_portrait_function", null, null, "tab_portrait", null, null, null, null, value, null, null, null, null,
                null, null, null, null, 130806, null);
    }

    /**
     * Rebuilds the adapter contents from subMenu. A node is skipped without notice when there is
     * no provider, the created panel is null or the adapter is missing. Otherwise the panel gets
     * its presenter and node before it is added.
     */
    private final void refreshItems() {
        MenuAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.clear();
        }

        List<? extends LayoutNode> items = this.subMenu;
        if (items != null) {
            for (LayoutNode info : items) {
                if (this.boundItems.containsKey(info)) {
                    continue;
                }
                EditMenuProvider provider = this.editMenuManager;
                if (provider == null) {
                    continue;
                }
                OperationPanel menuItem = provider.createMenuItem(info);
                if (menuItem == null) {
                    continue;
                }
                EditMenuProvider presenterProvider = this.editMenuManager;
                menuItem.setOperation(presenterProvider == null ? null : presenterProvider.getPresenter(info));
                menuItem.setNode(info);
                MenuAdapter mAdapter = this.adapter;
                if (mAdapter == null) {
                    continue;
                }
                mAdapter.addItem(menuItem);
            }
        }

        RecyclerView list = this.recyclerView;
        if (list != null) {
            list.setAdapter(this.adapter);
        }

        menuAdapter = this.adapter;
        // When selectDefault returns null nothing more happens. Otherwise the list is redrawn, the
        // seek bar is hidden and needsRefresh is set for flushPending.
        if ((menuAdapter != null ? menuAdapter.selectDefault() : null) == null) {
            return;
        }

        menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        HorizontalSeekBarView seekBarView = this.seekBar;
        if (seekBarView != null) {
            seekBarView.setVisibility(View.GONE);
        }

        this.needsRefresh = true;
    }

    /**
     * Returns before any change when there are no current values. Brightness and edge show the
     * seek bar with a Bounds whose right is the current value and whose mode matches
     * updateMenuValue: 0 for brightness, 7 for blur.
     */
    private final void applyItemState(AdjustValues params, OperationPanel<?> menuItem) {
        LayoutNode info = menuItem.getNode();
        if (params == null) {
            return;
        }

        int seekBarMode;
        Bounds bounds = new Bounds();
        HorizontalSeekBarView seekBarView;
        switch (info.index) {
            case 10201:
                this.needsRefresh = false;
                seekBarView = this.seekBar;
                if (seekBarView != null) {
                    seekBarView.setVisibility(View.VISIBLE);
                }

                bounds.setLeft(0.0F);
                bounds.setTop(100.0F);
                // Brightness uses 50 for bottom where edge uses 0; the other bounds are the same.
                bounds.setBottom(50.0F);
                bounds.setRight(params.brightness);
                seekBarMode = 0;
                break;
            case 10208:
                this.needsRefresh = false;
                seekBarView = this.seekBar;
                if (seekBarView != null) {
                    seekBarView.setVisibility(View.VISIBLE);
                }

                bounds.setLeft(0.0F);
                bounds.setTop(100.0F);
                bounds.setBottom(0.0F);
                bounds.setRight(params.blur);
                seekBarMode = 7;
                break;
            case 10207:
                this.needsRefresh = true;
                seekBarView = this.seekBar;
                if (seekBarView != null) {
                    seekBarView.setVisibility(View.GONE);
                }

                PortraitListener listener = this.portraitListener;
                if (listener != null) {
                    listener.onAutoMode();
                }
                // Returns early, so no Bounds reaches the controller in auto mode.
                return;
            default:
                return;
        }

        bounds.setMode(seekBarMode);
        AdjustSeekController controller = this.seekBarController;
        if (controller != null) {
            controller.setAdjust(bounds);
        }
    }

    /**
     * Does nothing without a listener or current values. Modes other than 0 and 7 leave params
     * unchanged but still notify the listener.
     */
    private final void updateMenuValue(int mode, float value) {
        PortraitListener listener = this.portraitListener;
        if (listener == null) {
            return;
        }
        AdjustValues params = listener.getCurrentValue();
        if (params == null) {
            return;
        }

        // Rounds to a whole number that stays a float: 37.5 becomes 38.0.
        value = (int)(value + 0.5F);
        switch (mode) {
            case 0:
                params.brightness = value;
                break;
            case 7:
                params.blur = value;
                break;
            default:
                break;
        }
        listener.onMenuValueChanged(params);
    }
}
