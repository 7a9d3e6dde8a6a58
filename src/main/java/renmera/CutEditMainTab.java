/*
 * Drives a bottom editing tab with two horizontal lists that swap places: a main list of layer
 * entries fed from a StickerEntryList, and a submenu of layer types that the add button opens and
 * closes. Taps in the main list reach the inherited operation as onActionStarted with the entry's
 * node, and submenu picks reach it as onActionFinished. The constructor wires the adapter
 * callbacks, dispose binds the views and builds the submenu, and rebuildLayerList, selectItem and
 * toggleSubMenu then act on that state. A guide dialog for the add button is limited by a counter
 * and a date kept through SubscribeKeys.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

public class CutEditMainTab extends TypedOperation<ActionListener> {

    /**
     * Receives the position of the main-menu entry that became selected; this tab answers by
     * scrolling its main list to that position.
     */
    interface TabSelectListener {
        void onTabSelect(int index);
    }

    public final String title;

    private StickerEntryList dataSource;
    private FrameLayout container;
    private RecyclerView mainList;
    private SubMenuAdapter subMenuAdapter;
    private MainMenuAdapter menuAdapter;
    private RecyclerView subList;
    private ImageView addButton;
    /**
     * True while the submenu is showing in place of the main list. Only toggleSubMenu flips it,
     * and it keeps the add button's icon and selected state in step.
     */
    private boolean expanded;
    /**
     * Optional source of the view placed in the frame container during dispose, and the target of
     * attach and detach events.
     */
    private RecyclerViewPanel contentProvider;

    private TabMenuSelectListener itemListener;
    private TabSelectListener tabListener;
    private SubMenuSelectListener subMenuListener;

    /**
     * These sets and their parts are created on first use and reused on later toggles, so each
     * part is added to its set only once.
     */
    private AnimationSet showAnimSet;
    private AnimationSet hideAnimSet;
    private Animation slideInAnim, slideOutAnim;
    private Animation fadeInAnim, fadeOutAnim;

    /**
     * The main menu adapter is built here, before any view exists, so selectItem and rebuildLayerList can
     * feed it before dispose attaches it to a list.
     */
    public CutEditMainTab() {
        title = "";
        expanded = false;
        // Main-menu taps are routed to the operation as the start of an action on the tapped
        // entry's node.
        itemListener = (item -> notifyItemSelected(item));
        tabListener = (index -> scrollToPosition(index));
        // The submenu hands back its own item type, which is cast to OperationPanel here; the listener
        // passed to the submenu must supply that type or this throws.
        subMenuListener = (item -> notifyItemDeselected((OperationPanel) item));
        menuAdapter = new MainMenuAdapter();
        menuAdapter.setItemCallback(itemListener);
        menuAdapter.setTabSelectListener(tabListener);
    }

    public void setDataSource(StickerEntryList dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * A null operation turns the tap into a no-op; by this point the adapter has already updated
     * its own selection.
     */
    private void notifyItemSelected(OperationPanel entry) {
        if (operation != null) {
            operation.onActionStarted(entry.getNode());
        }
    }

    private void scrollToPosition(int index) {
        mainList.smoothScrollToPosition(index);
    }

    private void notifyItemDeselected(OperationPanel entry) {
        if (operation != null) {
            operation.onActionFinished(entry.getNode());
        }
    }

    /**
     * Null until dispose has bound the views.
     */
    public View getAddButton() {
        return addButton;
    }


    @Override
    public void dispose() {
        // Binds the views, clears and refills the container, and builds the submenu adapter. It
        // needs rootView set, and it must run before rebuildLayerList, scrollToPosition or toggleSubMenu,
        // which use these fields without null checks.
        mainList = (RecyclerView) rootView.findViewById(R.id.bottom_list);
        subList = (RecyclerView) rootView.findViewById(R.id.sub_menu_bottom_list);
        container = (FrameLayout) rootView.findViewById(com.camera.menu.R.id.frame_container);
        addButton = (ImageView) rootView.findViewById(R.id.iv_add_btn);
        addButton.setOnClickListener(v -> onAddClick(v));
        // Clearing first keeps a repeated dispose from stacking a second content view in the
        // container.
        container.removeAllViews();
        if (contentProvider != null) {
            container.addView(contentProvider.createView(LayoutInflater.from(rootView.getContext())));
        }
        mainList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mainList.setAdapter(menuAdapter);

        // The submenu shows five equal cells across the screen width, less these two dimensions.
        // On a 1080 px screen at density 3: 1080 - 144 - 48 = 888, and 888 / 5 = 177.6, which the
        // int cast truncates to 177 px per cell.
        float margins = rootView.getResources().getDimension(R.dimen.dimen_48dp);
        float padding = rootView.getResources().getDimension(com.camera.menu.R.dimen.dimen_16dp);
        float width = ScreenUtils.getScreenWidth(rootView.getContext()) - margins - padding;
        int subWidth = (int) (width / 5f);

        subMenuAdapter = new SubMenuAdapter(subWidth);
        // A submenu tap therefore also closes the submenu, after SubMenuAdapter has reported the
        // pick.
        subMenuAdapter.setClickListener(() -> toggleSubMenu());
        subList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        subList.setAdapter(subMenuAdapter);

        subMenuAdapter.setSubMenuListener(subMenuListener);
    }

    private void onAddClick(View view) {
        toggleSubMenu();
    }

    /**
     * Shows the guide only while the add button is on screen, it has been shown fewer than 3
     * times, and more than 24 hours (86,400,000 ms) have passed since the stored date. The count
     * and date are saved even when the context is not a FragmentActivity and no dialog appears, so
     * each qualifying call uses up one of the 3 showings. rootView must be set, because it is read
     * before the addButton check. Before dispose, addButton is null and nothing is shown.
     */
    public void showCutoutGuideIfNeeded() {
        int times = SubscribeKeys.Companion.getCutoutGuideTimes(rootView.getContext());
        long showDate = SubscribeKeys.Companion.getCutoutGuideDate(rootView.getContext());
        if (addButton != null) {
            if (addButton.isShown() && times < 3 && Math.abs(System.currentTimeMillis() - showDate) > 1000 * 60 * 60 * 24) {
                CutoutGuideDialog cutoutGuideDialog = CutoutGuideDialog.CutoutGuideDialogCompanion.newInstance();
                if (rootView.getContext() instanceof FragmentActivity) {
                    // Confirming the dialog toggles the submenu, which opens it when it was
                    // closed.
                    cutoutGuideDialog.setOnConfirmListener(() -> CutEditMainTab.this.toggleSubMenu());
                    cutoutGuideDialog.show(((FragmentActivity) rootView.getContext()).getSupportFragmentManager(), "MoreCutoutGuideDialog");
                }
                times++;
                SubscribeKeys.Companion.setCutoutGuideTimes(rootView.getContext(), times);
                SubscribeKeys.Companion.setCutoutGuideDate(rootView.getContext(), System.currentTimeMillis());
            }


        }
    }

    /**
     * Flips between the main list and the submenu. Opening shows the submenu and plays a 500 ms
     * set that slides it in from 80% of its own width and fades alpha from 0.2 to 1. Closing plays
     * the reverse set on the submenu, hides it and shows the main list again. The views are used
     * without guards, so calls before dispose fail.
     */
    private void toggleSubMenu() {
        expanded = !expanded;
        addButton.setSelected(expanded);
        if (expanded) {
            addButton.setImageResource(com.camera.menu.R.drawable.icon_close_black);
            mainList.setVisibility(View.GONE);
            subList.setVisibility(View.VISIBLE);


            if (showAnimSet == null) {
                showAnimSet = new AnimationSet(true);
            }
            if (slideInAnim == null) {


                slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                showAnimSet.addAnimation(slideInAnim);
            }
            if (fadeInAnim == null) {
                fadeInAnim = new AlphaAnimation(0.2f, 1.0f);
                showAnimSet.addAnimation(fadeInAnim);
            }
            showAnimSet.setDuration(500);
            showAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
            subList.startAnimation(showAnimSet);

        } else {
            addButton.setImageResource(com.camera.menu.R.drawable.icon_add_black);
            if (hideAnimSet == null) {
                hideAnimSet = new AnimationSet(true);
            }
            if (slideOutAnim == null) {
                slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                hideAnimSet.addAnimation(slideOutAnim);
            }
            if (fadeOutAnim == null) {
                fadeOutAnim = new AlphaAnimation(1.0f, 0.2f);
                hideAnimSet.addAnimation(fadeOutAnim);
            }
            hideAnimSet.setDuration(500);
            hideAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
            subList.startAnimation(hideAnimSet);
            subList.setVisibility(View.GONE);
            mainList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void clearState() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.cut_edit_main_tab_layout;
    }

    public void setContentProvider(RecyclerViewPanel contentProvider) {
        this.contentProvider = contentProvider;
    }

    /**
     * Replaces every main-menu entry with a fresh layer list from the data source, then scrolls to
     * the position given by its visible count. setDataSource and dispose must both have run first.
     */
    public void rebuildLayerList() {
        menuAdapter.clearItems();
        menuAdapter.addItems(dataSource.buildLayerList());
        mainList.smoothScrollToPosition(dataSource.getVisibleCount());
    }

    /**
     * Looks up the panel for the node and makes it the only selected entry; through the tab
     * listener this also scrolls the main list to it. Without a data source the call is ignored.
     */
    public void selectItem(LayoutNode node) {
        if (dataSource != null) {
            OperationPanel entry = dataSource.getEntry(node);
            menuAdapter.selectItem(entry);
        }
    }

    /**
     * Attach and detach events are forwarded only when a content provider was set.
     */
    @Override
    public void onAttached() {
        if (contentProvider != null) {
            contentProvider.onAttached();
        }
    }

    @Override
    public void onDetached() {
        if (contentProvider != null) {
            contentProvider.onDetached();
        }
    }

}
