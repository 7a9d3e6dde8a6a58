/*
 * Runs the portrait editing panel. Its tabs come from the children of the host LayoutNode and
 * switch between a portrait submenu view, a blur seek bar, or neither. dispose() wires the close
 * and save buttons and builds the tabs. It then gives the portrait view the children of the host
 * child whose index is 10210, resets and hides the blur bar, and calls onReset on the operation.
 * As listener for both views, it passes adjust values, blur level and blur strength to the
 * operation, and it brackets each seek with onUndo and onClear. Tab switches, cancel and apply
 * each log a click event under edit_portrait_function.
 */
package renmera;

import android.content.Context;
import android.view.View;

import custom.ui.tab.SlidingTabLayout;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.natural.R;
import kotlin.collections.CollectionsKt;

public final class PortraitMenu extends BaseMenuPanel<PortraitMenuListener> implements PortraitMenuView.PortraitListener, BlurSeekBarView.BlurListener {
    /**
     * Only passed on to the PortraitMenuView in dispose().
     */
    private final EditMenuProvider editMenuManager;

    public PortraitMenu(EditMenuProvider mEditMenuManager) {
        editMenuManager = mEditMenuManager;
    }

    /**
     * Static readers for private fields, used by the anonymous tab listener in setupTabs.
     */
    public static final LayoutNode getMenuData(PortraitMenu portraitMenu) {
        return portraitMenu.host;
    }

    public static final PortraitMenuView getPortraitView(PortraitMenu portraitMenu) {
        return portraitMenu.portraitView;
    }

    public static final BlurSeekBarView getBlurView(PortraitMenu portraitMenu) {
        return portraitMenu.blurView;
    }

    private SlidingTabLayout tabLayout;
    private PortraitMenuView portraitView;
    private BlurSeekBarView blurView;

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_portrait_layout;
    }

    @Override
    public int getViewType(View view) {
        // A null view, or a view without a context, gives a height of 0.
        Context context = view == null ? null : view.getContext();
        if (context == null) {
            return 0;
        }

        // 132dp plus a quarter of the screen width less 52dp. For example, 1080 pixels at density
        // 3 gives 396 + (1080 - 156) / 4 = 627.
        return (int) (DensityUtils.dp2px(context, 132f) + (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 52f)) / 4);
    }

    @Override
    public void clearState() {
    }

    @Override
    public void dispose() {
        rootView.findViewById(R.id.close_button).setOnClickListener(view -> onCloseClicked(this, view));
        rootView.findViewById(com.fennomex.camera.lite.R.id.save_button).setOnClickListener(view -> onApplyClicked(this, view));
        tabLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_sliding_tab_layout);
        // setupTabs runs before portraitView and blurView are assigned below. The null checks in
        // the tab listener cover any callback fired before then.
        setupTabs();

        PortraitMenuView portraitMenuView = rootView.findViewById(com.fennomex.camera.lite.R.id.portrait_view);
        portraitMenuView.setVisibility(View.VISIBLE);
        portraitMenuView.setEditMenuManager(editMenuManager);

        portraitMenuView.setPortraitListener(this);

        // Stays null when there is no host, no children, or no child with index 10210, and
        // setSubMenu then receives null.
        List<LayoutNode> list = null;
        List<LayoutNode> children = null;
        LayoutNode node = host;
        if (node != null) {
            children = node.children;
        }
        if (children != null) {
            for (LayoutNode item : children) {
                if (item.index == 10210) { // portrait
                    list = item.children;
                    break;
                }
            }
        }

        portraitMenuView.setSubMenu(list);
        portraitView = portraitMenuView;

        BlurSeekBarView blurSeekBarView = rootView.findViewById(com.fennomex.camera.lite.R.id.blur_view);
        // The blur bar stays hidden until the blur tab is selected.
        blurSeekBarView.setVisibility(View.GONE);
        blurSeekBarView.setBlurListener(this);
        blurSeekBarView.reset();
        blurView = blurSeekBarView;

        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.onReset();
        }
    }

    private final void setupTabs() {
        SlidingTabLayout tabLayout = this.tabLayout;
        if (tabLayout == null) {
            return;
        }

        List<LayoutNode> submenu = host == null ? null : host.children;
        // No host, or a host without children, counts as an empty menu.
        if (submenu == null) {
            submenu = CollectionsKt.emptyList();
        }
        if (submenu.isEmpty()) {
            // With no children, no tabs, listener or current tab are set.
            return;
        }

        ArrayList<ItemInfo2> tabs = new ArrayList<>();
        for (LayoutNode layout : submenu) {
            // The node's count field is used as a string resource id for the tab title.
            tabs.add(new TabEntry(layout.index, rootView.getResources().getString(layout.count), 0, 0));
        }
        tabLayout.setTabData(tabs);

        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                LayoutNode menuData = getMenuData(PortraitMenu.this);
                LayoutNode layout = null;
                if (menuData != null && menuData.children != null) {
                    // Tab positions follow host.children one to one because the tabs were built
                    // from that same list in that order.
                    layout = menuData.children.get(position);
                }
                if (layout == null) {
                    return;
                }
                String eventName;
                // Unknown indexes return early and change neither the visibility nor the log.
                switch (layout.index) {
                    case 10209: // focus
                        eventName = "tab_focus";
                        PortraitMenuView portraitMenuView = getPortraitView(PortraitMenu.this);
                        if (portraitMenuView != null) {
                            portraitMenuView.setVisibility(View.GONE);
                        }
                        BlurSeekBarView blurSeekBarView = getBlurView(PortraitMenu.this);
                        if (blurSeekBarView != null) {
                            blurSeekBarView.setVisibility(View.GONE);
                        }
                        break;
                    case 10210: // portrait
                        eventName = "tab_portrait";
                        PortraitMenuView portraitMenuView2 = getPortraitView(PortraitMenu.this);
                        if (portraitMenuView2 != null) {
                            portraitMenuView2.setVisibility(View.VISIBLE);
                        }
                        BlurSeekBarView blurSeekBarView2 = getBlurView(PortraitMenu.this);
                        if (blurSeekBarView2 != null) {
                            blurSeekBarView2.setVisibility(View.GONE);
                        }
                        break;
                    case 10211: // blur
                        eventName = "tab_blur";
                        PortraitMenuView portraitMenuView3 = getPortraitView(PortraitMenu.this);
                        if (portraitMenuView3 != null) {
                            portraitMenuView3.setVisibility(View.GONE);
                        }
                        BlurSeekBarView blurSeekBarView3 = getBlurView(PortraitMenu.this);
                        if (blurSeekBarView3 != null) {
                            blurSeekBarView3.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        return;
                }
                // Logged only for the three known tabs, after their visibility has been applied.
                StatEvents.logClickEvent$default("edit_portrait_function", null, null, eventName, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, 131062, null);
            }

            @Override
            public void onPageUnselected(int position) {
            }
        });

        // If no child has index 10210, -1 is passed to setCurrentTab as is.
        int tabIndex = -1;
        int index = 0;
        for (Object item : submenu) {
            if (((LayoutNode) item).index == 10210) { // portrait
                tabIndex = index;
                break;
            } else {
                index++;
            }
        }
        tabLayout.setCurrentTab(tabIndex);
    }

    /**
     * Logs cancel, resets the portrait view, then calls start() on the operation, with no exit
     * animation.
     */
    private void cancelEdit() {
        StatEvents.logClickEvent$default("edit_portrait_function", null, null, null, null, null, null,
                null, null, "cancel", null, null, null, null, null, null,
                null, 130558, null);
        PortraitMenuView portraitMenuView = portraitView;
        if (portraitMenuView != null) {
            portraitMenuView.reset();
        }

        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.start();
        }
    }

    /**
     * Logs apply, then calls stop() on the operation.
     */
    private void applyEdit() {
        StatEvents.logClickEvent$default("edit_portrait_function", null, null, null, null, null, null,
                null, null, "apply", null, null, null, null, null, null,
                null, 130558, null);

        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.stop();
        }
    }

    private static final void onCloseClicked(PortraitMenu portraitMenu, View view) {
        portraitMenu.cancelEdit();
    }

    private static final void onApplyClicked(PortraitMenu portraitMenu, View view) {
        portraitMenu.applyEdit();
    }

    @Override
    public void onMenuValueChanged(AdjustValues adjustBean) {
        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.setState(adjustBean);
        }
    }

    @Override
    public AdjustValues getCurrentValue() {
        PortraitMenuListener listener = operation;
        // Returns null when there is no operation.
        return listener == null ? null : listener.getState();
    }

    @Override
    public void onAutoMode() {
        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.onConfirm();
        }
        BlurSeekBarView blurSeekBarView = blurView;
        if (blurSeekBarView != null) {
            blurSeekBarView.reset();
        }
    }

    @Override
    public void onSizeChanged(int size) {
        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.setBlurLevel(size);
        }
    }

    /**
     * Seeks are bracketed the same way as in the other menus: onUndo when a seek starts, onClear
     * when it stops.
     */
    @Override
    public void onSeekStart() {
        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.onUndo();
        }
    }

    @Override
    public void onSeekStop() {
        // Pending portrait view changes are flushed before the operation is cleared.
        PortraitMenuView portraitMenuView = portraitView;
        if (portraitMenuView != null) {
            portraitMenuView.flushPending();
        }
        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.onClear();
        }
    }

    @Override
    public void onBlurTypeSelected(int type) {
        // The portrait view is flushed before the new strength goes to the operation.
        PortraitMenuView portraitMenuView = portraitView;
        if (portraitMenuView != null) {
            portraitMenuView.flushPending();
        }
        PortraitMenuListener listener = operation;
        if (listener != null) {
            listener.setStrength(type);
        }
    }
}
