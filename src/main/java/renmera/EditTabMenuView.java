/*
 * Runs the editor's bottom menu: a horizontal tab bar fed by TabAdapter, a main-panel area and a
 * sub-panel area. EditMenuProvider adds one OperationPanel per tab through addMenuItem. Tapping a
 * tab, or calling selectTab, hands that panel to the TabMenuSelectListener held in operation.
 * setMainMenu puts a panel in the main area with the tabs visible; showMenu puts one in the sub
 * area and hides the tabs and the main area. Before either one inflates a view, the panel gets its
 * presenter from EditMenuProvider by node index. dispose must run first, since it looks up the
 * views every other method uses.
 */
package renmera;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class EditTabMenuView extends BaseTemplateSubPage<TabMenuSelectListener> {
    private RecyclerView tabRecycler;
    private FrameLayout mainMenuLayout;
    private FrameLayout subMenuLayout;
    private TabAdapter adapter;
    /**
     * Panel shown in the sub area; while it is non-null, onAttached is routed to it instead of
     * mainItem.
     */
    private OperationPanel subItem;
    /**
     * Panel last placed in the main area. It is kept after showMenu, so setMainMenu with the same
     * panel only re-attaches it.
     */
    private OperationPanel mainItem;
    /**
     * Source of presenters, looked up by each panel's node before its view is created.
     */
    private EditMenuProvider menuConfig;

    public EditTabMenuView(EditMenuProvider menuConfig) {
        this.menuConfig = menuConfig;
        this.adapter = new TabAdapter();
    }

    public TabAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Looks up the tab bar and both panel containers from rootView and wires up the adapter.
     * showMenu, setMainMenu and the visibility methods use these fields, so this must run before
     * them.
     */
    @Override
    public void dispose() {
        this.tabRecycler = (RecyclerView) this.rootView.findViewById(R.id.bottom_tab_view);
        this.mainMenuLayout = (FrameLayout) this.rootView.findViewById(R.id.main_menu_layout);
        this.subMenuLayout = (FrameLayout) this.rootView.findViewById(R.id.sub_menu_layout);
        this.tabRecycler.setLayoutManager(new LinearLayoutManager(this.rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.tabRecycler.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // addItem reports an auto-selected tab's position here so the bar scrolls to it; items
        // added before this line are not reported.
        this.adapter.setOnMenuPosListener(pos -> scrollToTab(pos));
        // The adapter keeps the listener that operation holds at this moment.
        this.adapter.setListener(this.operation);
    }

    private void scrollToTab(int pos) {
        this.tabRecycler.scrollToPosition(pos);
    }

    /**
     * Opens the sub-panel view: the tabs and main area are hidden, and the main panel's state is
     * cleared while it stays as mainItem.
     */
    public void showMenu(OperationPanel menuItemView) {
        this.tabRecycler.setVisibility(View.GONE);
        this.mainMenuLayout.setVisibility(View.GONE);
        if (this.mainItem != null) {
            this.mainItem.clearState();
        }

        LayoutInflater from = LayoutInflater.from(this.rootView.getContext());

        // With no presenter registered for the node, the panel keeps whatever callback it already
        // had.
        BaseCallback BasePresenter = this.menuConfig.getPresenter(menuItemView.getNode());
        if (BasePresenter != null) {
            menuItemView.setCallback(BasePresenter);
        }
       // The old sub view is removed before inflating, so the layout holds at most the new view.
       this.subMenuLayout.removeAllViews();
        View createView = menuItemView.createView(from);
        if (createView != null) {
            // A view can have only one parent, and addView throws if it already has one;
            // removeAllViews clears every child of that old parent, not just this view.
            ViewParent parent = createView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeAllViews();
            }
            this.subMenuLayout.addView(createView);
            // Made visible only when a view was created; a panel that returns null leaves the sub
            // area as it was.
            this.subMenuLayout.setVisibility(View.VISIBLE);
        }
        this.subItem = menuItemView;
    }

    public OperationPanel getSubItem() {
        return this.subItem;
    }

    public void hideMainMenu() {
        this.mainMenuLayout.setVisibility(View.INVISIBLE);
    }

    public void showTabs() {
        this.tabRecycler.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        this.tabRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onAttached() {
        if (this.subItem != null) {
            this.subItem.onAttached();
        } else if (this.mainItem != null) {
            this.mainItem.onAttached();
        }
    }

    @Override
    public int getViewType(View view) {
        // Tab item dimension plus its bottom dimension in pixels, truncated to int; for example,
        // 56.5 + 10.25 = 66.75 gives 66.
        Resources resources = view.getContext().getResources();
        return (int) (resources.getDimension(R.dimen.cut_edit_tab_ui_item) + resources.getDimension(R.dimen.cut_edit_tab_ui_item_bottom));
    }

    /**
     * Returns to the main view: the sub panel is cleared and forgotten, the tabs and main area are
     * shown, and the sub area is hidden and emptied.
     */
    public void setMainMenu(OperationPanel menuItemView) {
        if (this.subItem != null) {
            this.subItem.clearState();
            this.subItem = null;
        }
        this.tabRecycler.setVisibility(View.VISIBLE);
        this.mainMenuLayout.setVisibility(View.VISIBLE);
        this.subMenuLayout.setVisibility(View.INVISIBLE);
        this.subMenuLayout.removeAllViews();
        // With null, the main area is shown again with whatever views it already holds.
        if (menuItemView == null) {
            return;
        }
        // Re-selecting the current main panel only re-attaches it, without inflating its view
        // again.
        if ( this.mainItem == menuItemView) {
             this.mainItem.onAttached();
            return;
        }
        // State is cleared only when the index differs; a different panel object with the same
        // index keeps its predecessor's state.
        if ( this.mainItem != null && this.mainItem.getNode().index != menuItemView.getNode().index) {
             this.mainItem.clearState();
        }
        LayoutInflater from = LayoutInflater.from(this.rootView.getContext());
        BaseCallback BasePresenter = this.menuConfig.getPresenter(menuItemView.getNode());
        if (BasePresenter != null) {
            menuItemView.setCallback(BasePresenter);
        }
        this.mainMenuLayout.removeAllViews();
        View createView = menuItemView.createView(from);
        if (createView != null) {
            ViewParent parent = createView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeAllViews();
            }
            this.mainMenuLayout.addView(createView);
        }
        this.mainItem = menuItemView;
        // onAttached runs only after the view is in the layout.
        menuItemView.onAttached();
    }

    @Override
    public void clearState() {
        if (this.mainItem != null) {
            this.mainItem.clearState();
        }
    }

    public OperationPanel getMainItem() {
        return this.mainItem;
    }


    public boolean isMainItemShowing(OperationPanel menuItemView) {
        // hideMainMenu makes the area INVISIBLE, so this returns false while it is hidden, even
        // for the current main panel.
        if (this.mainMenuLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        return this.mainItem == menuItemView;
    }

    public void addMenuItem(OperationPanel OperationItem) {
        this.adapter.addItem(OperationItem);
    }

    /**
     * Acts like a tap on the first tab whose node index matches, then scrolls to it; an unknown
     * index or a null operation does nothing.
     */
    void selectTab(int menuItem) {
        if (this.adapter != null) {
            OperationPanel menuItemView = null;
            int i = 0;
            List<OperationPanel> list = this.adapter.getItems();
            for (int i2 = 0; i2 < list.size(); i2++) {
                if (list.get(i2).getNode().index == menuItem) {
                    i = i2;
                    menuItemView = list.get(i2);
                    break;
                }
            }
            if (menuItemView != null && this.operation != null) {
                this.operation.onTabMenuSelect(menuItemView);
                this.tabRecycler.scrollToPosition(i);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.edit_v2_menu_tab_layout;
    }

    /**
     * Backs the tab RecyclerView with one row per OperationPanel, in the order added. After
     * setSelection(id, true), the tab with that index is reported for scrolling when it is added
     * and clicked once when it is first bound.
     */
    public static class TabAdapter extends RecyclerView.Adapter {
        private TabMenuSelectListener listener;
        private boolean autoSelect;
        private int itemWidth;
        private ArrayList<View> clickedViews;
        private List<OperationPanel> items;
        private OnMenuPosListener posListener;
        /**
         * Starts true and is cleared after the first auto click, so auto-select fires at most once
         * per adapter.
         */
        private boolean firstSelect;
        private int selectedId;

        class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iconView;
            TextView nameView;

            public TabViewHolder(View view) {
                super(view);
                this.iconView = (ImageView) view.findViewById(com.camera.menu.R.id.iv_icon);
                this.nameView = (TextView) view.findViewById(org.natural.R.id.tv_name);
                view.setOnClickListener(this);
                if (!TabAdapter.this.clickedViews.contains(this.iconView)) {
                    TabAdapter.this.clickedViews.add(this.iconView);
                }
            }


            public void bind( OperationPanel menuItemView) {
                // Selectable panels show the endPosition icon in the primary colour; other panels
                // show startPosition in the normal text colour. count supplies the label resource.
                if (menuItemView.isSelectable()) {
                    this.iconView.setImageResource(menuItemView.getNode().endPosition);
                    this.nameView.setTextColor(this.itemView.getContext().getResources().getColor(com.camera.menu.R.color.colorPrimary));
                } else {
                    this.iconView.setImageResource(menuItemView.getNode().startPosition);
                    this.nameView.setTextColor(this.itemView.getContext().getResources().getColor(com.camera.menu.R.color.common_normal_text_color));
                }
                this.nameView.setText(menuItemView.getNode().count);
                // The tag carries the panel to onClick.
                this.itemView.setTag(menuItemView);
                if (TabAdapter.this.autoSelect && TabAdapter.this.firstSelect && TabAdapter.this.selectedId == menuItemView.getNode().index) {
                    // The click, delayed 500 ms, goes through onClick, so the listener receives it
                    // like a real tap.
                    this.itemView.postDelayed(() -> TabViewHolder.this.itemView.performClick(), 500);
                    TabAdapter.this.firstSelect = false;
                }
            }

            @Override
            public void onClick(View view) {
               OperationPanel menuItemView = (OperationPanel) view.getTag();
                if (TabAdapter.this.listener != null) {
                    TabAdapter.this.listener.onTabMenuSelect(menuItemView);
                }
            }
        }

        TabAdapter() {
            this.clickedViews = new ArrayList<>();
            this.firstSelect = true;
            this.items = new ArrayList<>();
            // Width fits about six and a half tabs across the screen after a 10dp margin. For
            // example, a 1080 px screen at density 3 gives (1080 − 30) / 6.5 = 161 px per tab.
            this.itemWidth = (int) ((ScreenUtils.getScreenWidth(CameraApp.getGlobalContext()) - ScreenUtils.dp2px(CameraApp.getGlobalContext(), 10.0f)) / 6.5);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((TabViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        private void setOnMenuPosListener(OnMenuPosListener onMenuPosListener) {
            this.posListener = onMenuPosListener;
        }

        /**
         * Every addition refreshes the whole list. When the new tab matches the auto-select id,
         * its position (size − 1) goes to posListener.
         */
        public void addItem(OperationPanel menuItemView) {
            this.items.add(menuItemView);
            notifyDataSetChanged();
            if (this.autoSelect && menuItemView.getNode().index == this.selectedId && this.posListener != null && this.items.size() > 0) {
                this.posListener.OnFindClickMenuPos(this.items.size() - 1);
            }
        }

        /**
         * Must be called before the matching tab is added and bound for auto-select to take
         * effect.
         */
        public void setSelection(int selectId, boolean isAutoSelect) {
            this.selectedId = selectId;
            this.autoSelect = isAutoSelect;
        }

        public TabViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching yields RecyclerView.LayoutParams,
            // which the cast below needs; the fixed width then replaces the layout's width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_v2_menu_item, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.width = this.itemWidth;
            view.setLayoutParams(layoutParams);
            return new TabViewHolder(view);
        }

        public void bindItem(TabViewHolder holder, int position) {
            holder.bind(this.items.get(position));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public void setListener(TabMenuSelectListener tabMenuSelectListener) {
            this.listener = tabMenuSelectListener;
        }

        List<OperationPanel> getItems() {
            return this.items;
        }

        interface OnMenuPosListener {
            void OnFindClickMenuPos(int pos);
        }
    }
}
