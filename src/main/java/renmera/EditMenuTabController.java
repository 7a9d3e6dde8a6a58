/*
 * Hosts a bottom row of operation tabs and swaps the chosen tab's menu view into a main container.
 * The constructor builds the tab adapter and addTab fills it. dispose must run before
 * setCurrentTab, hideTabs, showTabs or isCurrentTab, because it looks up the three views those
 * methods use and wires the adapter to the recycler. setCurrentTab is the one place that changes
 * currentTab: it hides and may clear the old panel, gives the new one its callback from the menu
 * provider, puts its view in the main layout and redraws the tabs.
 */
package renmera;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class EditMenuTabController extends BaseTemplateSubPage<TabMenuSelectListener> {
    /**
     * Supplies the callback given to each panel in setCurrentTab, looked up by the panel's node.
     */
    private EditMenuManager menuProvider;
    /**
     * Panel whose view is in the main menu layout. It stays null until the first non-null page is
     * set, and onAttached and clearState do nothing while it is null.
     */
    private OperationPanel currentTab;

    private RecyclerView tabRecyclerView;
    /**
     * Holds the current panel's view; its visibility also decides the result of isCurrentTab.
     */
    private FrameLayout mainMenuLayout;
    /**
     * Hidden and emptied on every setCurrentTab call.
     */
    private FrameLayout subMenuLayout;

    private TabAdapter tabAdapter;


    public EditMenuTabController(EditMenuManager provider) {
        menuProvider = provider;
        tabAdapter = new TabAdapter();
    }

    /**
     * Looks the views up in rootView and binds the adapter to a horizontal, non-reversed list.
     * operation is the listener held by the base page, and tab clicks are forwarded to it.
     */
    @Override
    public void dispose() {
        tabRecyclerView = (RecyclerView) rootView.findViewById(R.id.bottom_tab_view);
        mainMenuLayout = (FrameLayout) rootView.findViewById(R.id.main_menu_layout);
        subMenuLayout = (FrameLayout) rootView.findViewById(R.id.sub_menu_layout);

        tabRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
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
     * Adds the tab item size and its bottom spacing, both read in pixels, and truncates once after
     * adding. For example, 48.6 and 12.7 give 61, where truncating each value first would give 60.
     */
    @Override
    public int getViewType(View v) {
        Resources r = v.getContext().getResources();
        return (int) (r.getDimension(R.dimen.cut_edit_tab_ui_item) +
                r.getDimension(R.dimen.cut_edit_tab_ui_item_bottom));
    }

    public void setCurrentTab(OperationPanel page) {
        // Every call, even one with null, first resets the containers: tabs and main menu shown,
        // sub menu hidden and emptied.
        tabRecyclerView.setVisibility(View.VISIBLE);
        mainMenuLayout.setVisibility(View.VISIBLE);
        subMenuLayout.setVisibility(View.INVISIBLE);
        subMenuLayout.removeAllViews();

        if (page == null) {
            return;
        }

        page.setVisible(true);

        // Re-selecting the current panel only re-attaches it; its view is not rebuilt.
        if (currentTab == page) {
            currentTab.onAttached();
            return;
        }

        if (currentTab != null) {
            currentTab.setVisible(false);

            // The old panel's state is cleared only when it sits on a different node index, so two
            // panels sharing an index keep it.
            if (currentTab.getNode().index != page.getNode().index) {
                currentTab.clearState();
            }
        }

        LayoutInflater layoutInflater = LayoutInflater.from(rootView.getContext());
        // When the provider has a callback for the page's node, it becomes the page's operation
        // before the view is created.
        BaseCallback ti = menuProvider.findItem(page.getNode());
        if (ti != null) {
            page.setOperation(ti);
        }

        mainMenuLayout.removeAllViews();
        View menuView = page.createView(layoutInflater);

        if (menuView != null) {

            // Android's addView throws if the view already has a parent, so that parent is emptied
            // first. This removes all of its children, not only this view.
            ViewParent parent = menuView.getParent();
            if (parent != null) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
            }

            mainMenuLayout.addView(menuView);
        }

        currentTab = page;

        // Rebinds every tab so each icon is redrawn after the switch.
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
     * True only for the panel last set, and only while the main menu is visible. hideTabs hides
     * just the tab row and does not change this result.
     */
    public boolean isCurrentTab(OperationPanel view) {
        if (mainMenuLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        return currentTab == view;
    }

    public void addTab(OperationPanel operation2) {
        tabAdapter.addTab(operation2);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.publish_edit_menu_tab_layout;
    }

    public static class TabAdapter extends RecyclerView.Adapter {
        private List<OperationPanel> tabs = new ArrayList<>();
        /**
         * Each tab is a third of the screen width, so three fill a row; on a 1080 px wide screen
         * that is 360 px. It is computed once per adapter from the app context.
         */
        private int iconWidth = (int) (ScreenUtils.getScreenWidth(CameraApp.getGlobalContext()) / 3f);
        private TabMenuSelectListener listener;

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TabViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        public void addTab(OperationPanel operation2) {
            tabs.add(operation2);
            notifyDataSetChanged();
        }

        public TabViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.publish_edit_menu_item, parent, false);
            // The cast needs the inflated root to carry RecyclerView layout params, which
            // inflating with the parent and false provides.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = iconWidth;
            itemView.setLayoutParams(layoutParams);
            return new TabViewHolder(itemView);
        }

        public void bindHolder(TabViewHolder holder, int position) {
            OperationPanel tab = tabs.get(position);
            holder.bind(tab);
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        public void setListener(TabMenuSelectListener mListener) {
            listener = mListener;
        }

        class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView iconView;

            public TabViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(com.camera.menu.R.id.iv_icon);
                itemView.setOnClickListener(this);
            }

            public void bind(OperationPanel tab) {
                // Selectable tabs show the node's selected icon (endPosition), all others its normal icon.
                if (tab.isSelectable()) {
                    iconView.setImageResource(tab.getNode().endPosition);
                } else {
                    iconView.setImageResource(tab.getNode().startPosition);
                }
                // onClick reads this tag back, so a click reports the panel last bound to this
                // holder.
                itemView.setTag(tab);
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
