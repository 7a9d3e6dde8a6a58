/*
 * Hosts a horizontal row of operation tabs above a main menu area, and swaps the selected tab's
 * panel view into that area. Tabs are queued through addTab into the nested TabAdapter, which
 * sizes each row to a quarter of the screen width and forwards clicks to the page's listener.
 * selectTab then hides the old panel, wires the new one to a callback from the EditPagerPresenter
 * and inflates its view. dispose finds the views and attaches the adapter, and it must run before
 * any method that touches the row or the menu layouts.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class EditMenuTabPanel extends BaseTemplateSubPage<TabMenuSelectListener> {

    private RecyclerView tabRecyclerView;
    private FrameLayout mainMenuLayout;
    private FrameLayout subMenuLayout;
    private TabAdapter tabAdapter;

    /**
     * The panel whose view currently fills mainMenuLayout; it stays null until the first selectTab
     * with a non-null item.
     */
    private OperationPanel currentTab;

    private EditPagerPresenter menuHost;

    public EditMenuTabPanel(EditPagerPresenter host) {
        super();

        this.menuHost = host;

        // The adapter exists from construction, so tabs added before dispose are kept and appear
        // once dispose attaches it.
        tabAdapter = new TabAdapter();
    }

    @Override
    public int getLayoutRes() {

        return R.layout.publish_edit_menu_tab_layout;
    }

    /**
     * Sets the page up rather than tearing it down: it finds the three views, lays the tabs out
     * left to right and hands the adapter the listener held in operation.
     */
    @Override
    public void dispose() {
        tabRecyclerView = rootView.findViewById(R.id.bottom_tab_view);
        mainMenuLayout = rootView.findViewById(R.id.main_menu_layout);
        subMenuLayout = rootView.findViewById(R.id.sub_menu_layout);

        tabRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();
        tabAdapter.setListener(operation);
    }

    public void hideTabs() {
        tabRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void showTabs() {
        tabRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttached() {
        if (currentTab != null) {
            currentTab.onAttached();
        }
    }

    /**
     * Returns a size in pixels, not a view type. The float sum is truncated only once, so 48.6 +
     * 8.6 gives 57 rather than 56.
     */
    @Override
    public int getViewType(View rootView) {
        // height of the tab item plus its bottom spacing
        int editUiSize = (int) (rootView.getContext().getResources().getDimension(R.dimen.cut_edit_tab_ui_item)
                + rootView.getContext().getResources().getDimension(R.dimen.cut_edit_tab_ui_item_bottom));
        return editUiSize;
    }

    /**
     * Every call first shows the row and the main menu, then hides and empties the sub menu. A
     * null item stops right after this reset.
     */
    public void selectTab(OperationPanel item) {
        tabRecyclerView.setVisibility(View.VISIBLE);
        mainMenuLayout.setVisibility(View.VISIBLE);
        subMenuLayout.setVisibility(View.INVISIBLE);
        subMenuLayout.removeAllViews();

        if (item == null) {
            return;
        }

        item.setVisible(true);

        // Selecting the current tab again only re-attaches it; its view and callback stay as they
        // are.
        if (currentTab == item) {
            currentTab.onAttached();
            return;
        }

        if (currentTab != null) {
            currentTab.setVisible(false);
            // The old panel's state is cleared only when the two panels point at nodes with
            // different indexes. Panels that share an index keep their state.
            if (currentTab.getNode().index != item.getNode().index) {
                currentTab.clearState();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        // The host's callback is applied only when one exists for the node; otherwise the panel
        // keeps whatever callback it had.
        BaseCallback callback = menuHost.getPage(item.getNode());
        if (callback != null) {
            item.setCallback(callback);
        }

        mainMenuLayout.removeAllViews();
        View uiItem = item.createView(inflater);
        if (uiItem != null) {
            // Android will not add a view that already has a parent to another ViewGroup, so the
            // old parent is emptied first. This removes all of that parent's children, not just
            // this view.
            ViewParent p = uiItem.getParent();
            if (p != null && p instanceof ViewGroup) {
                ((ViewGroup) p).removeAllViews();
            }
            mainMenuLayout.addView(uiItem);
        }
        // Rebinds every tab row after the switch.
        currentTab = item;
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearState() {
        if (currentTab != null) {
            currentTab.clearState();
        }
    }

    public OperationPanel getCurrentTab() {
        return currentTab;
    }


    /**
     * Reports false whenever the main menu is not visible, even for the current tab.
     */
    public boolean isTabSelected(OperationPanel op) {
        if (mainMenuLayout.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (currentTab == op) {
            return true;
        }

        return false;
    }


    public void addTab(OperationPanel op) {
        tabAdapter.addItem(op);
    }


    public static class TabAdapter extends RecyclerView.Adapter {
        private List<OperationPanel> tabs = new ArrayList<>();

        private TabMenuSelectListener listener;

        /**
         * Each tab gets a quarter of the screen width, so four tabs fill the row; a 1080 px wide
         * screen gives 270 px per tab. The width is computed once, when the adapter is created.
         */
        private int itemWidth = (int) (ScreenUtils.getScreenWidth(CameraApp.getGlobalContext()) / (float) 4);

        public TabAdapter() {

        }


        @Override
        public int getItemViewType(int position) {
            // All rows share one layout, so a single view type is enough.
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_gallery_edit_menu_item, parent, false);
            // Only the inflated width is overridden; the height stays as the layout file sets it.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.width = itemWidth;
            view.setLayoutParams(lp);
            TabViewHolder holder = new TabViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TabViewHolder tabViewHolder = (TabViewHolder) holder;
            tabViewHolder.bind(tabs.get(position));
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }


        public void setListener(TabMenuSelectListener listener) {
            this.listener = listener;
        }

        public void addItem(OperationPanel item) {
            tabs.add(item);

            notifyDataSetChanged();
        }

        class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameView;

            public TabViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_tab_name);
                itemView.setOnClickListener(this);
            }

            public void bind(OperationPanel item) {
                // The name colour follows isSelectable, not whether this tab is the current one.
                if (item.isSelectable()) {
                    nameView.setTextColor(nameView.getResources().getColor(R.color.color_ff541c));
                } else {
                    nameView.setTextColor(nameView.getResources().getColor(R.color.color_666666));
                }

                nameView.setText(item.getNode().count);
                // The tag carries the panel to onClick, which reads it back there instead of
                // looking it up by position.
                itemView.setTag(item);
            }

            @Override
            public void onClick(View v) {
                OperationPanel tab = (OperationPanel) v.getTag();

                // Clicks are dropped while no listener is set.
                if (listener != null) {
                    listener.onTabMenuSelect(tab);
                }
            }
        }
    }
}
