/*
 * Shows a horizontal strip of OperationPanel tabs and puts the chosen panel's view into the main
 * menu container. dispose must run first: it finds the strip and both containers under rootView
 * and hands the adapter the page's listener, so a tap on a strip item reaches onTabMenuSelect.
 * showTab swaps the active panel, clearing the old one's state when node levels differ, and
 * rebinds the strip.
 */
package renmera;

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

public class EditMenuTabPresenter extends BaseTemplateSubPage<TabMenuSelectListener> {

  private FrameLayout mainMenuContainer;
  private FrameLayout subMenuContainer;
  private TabMenuAdapter tabAdapter;
  private RecyclerView tabList;

  private OperationPanel activeTab;
  private OperationPanel pendingTab;

  private EditItemManager configProvider;

  public EditMenuTabPresenter(EditItemManager configProvider) {
    this.configProvider = configProvider;
    this.tabAdapter = new TabMenuAdapter();
  }

  /**
   * The view fields stay null until this runs; the listener is the inherited operation field read
   * once here, so assigning that field later does not reach the adapter.
   */
  @Override
  public void dispose() {
    tabList = rootView.findViewById(R.id.bottom_tab_view);
    mainMenuContainer = (FrameLayout) rootView.findViewById(R.id.main_menu_layout);
    subMenuContainer = (FrameLayout) rootView.findViewById(R.id.sub_menu_layout);
    tabList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    tabList.setAdapter(tabAdapter);
    tabAdapter.notifyDataSetChanged();
    tabAdapter.setListener(operation);
  }

  public OperationPanel getPendingTab() {
    return pendingTab;
  }

  public void hideMainMenu() {
    mainMenuContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * Forwards to the pending panel when one is set, otherwise to the active one, never both.
   */
  @Override public void onAttached() {
    if (pendingTab != null) {
      pendingTab.onAttached();
    } else if (activeTab != null) {
      activeTab.onAttached();
    }
  }

  /**
   * Returns the two tab item dimensions added in pixels and then truncated to int, e.g. 60.5 +
   * 12.75 gives 73.
   */
  @Override public int getViewType(View view) {
    int itemWidth = (int) (view.getContext().getResources().getDimension(R.dimen.cut_edit_tab_ui_item)
        + view.getContext().getResources().getDimension(R.dimen.cut_edit_tab_ui_item_bottom));
    return itemWidth;
  }

  /**
   * The containers are reset first, so the main menu shows and the sub menu is emptied and hidden
   * even when tab is null.
   */
  public void showTab(OperationPanel tab) {
    if (pendingTab != null) {
      pendingTab.clearState();
      pendingTab = null;
    }
    tabList.setVisibility(View.VISIBLE);
    mainMenuContainer.setVisibility(View.VISIBLE);
    subMenuContainer.setVisibility(View.INVISIBLE);
    subMenuContainer.removeAllViews();

    // A null tab keeps the previous active panel and its view in the main container.
    if (tab == null) {
      return;
    }

    tab.setVisible(true);

    // Reselecting the active panel only repeats onAttached; its view is not rebuilt and the strip
    // is not refreshed.
    if (activeTab == tab) {
      activeTab.onAttached();
      return;
    } else if (activeTab != null) {
      activeTab.setVisible(false);
      // State survives only when switching between panels of the same node level.
      if (activeTab.getNode().level != tab.getNode().level) {
        activeTab.clearState();
      }
    }

    LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
    // When no callback is registered for the node, the panel keeps whatever callback it already
    // had.
    BaseCallback listener = configProvider.getListener(tab.getNode());
    if (listener != null) {
      tab.setCallback(listener);
    }

    mainMenuContainer.removeAllViews();
    View createdView = tab.createView(inflater);
    if (createdView != null) {
      // A panel may hand back a view still inside another parent; that parent is emptied first,
      // since addView rejects a child that already has one.
      ViewParent parent = createdView.getParent();
      if (parent != null && parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeAllViews();
      }
      mainMenuContainer.addView(createdView);
    }

    activeTab = tab;
    if (tabAdapter != null) {
      tabAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void clearState() {
    if (activeTab != null) {
      activeTab.clearState();
    }
  }

  public OperationPanel getActiveTab() {
    return this.activeTab;
  }

  /**
   * After hideMainMenu this is false even for the active panel.
   */
  public boolean isTabShowing(OperationPanel tab) {
    if (mainMenuContainer.getVisibility() != View.VISIBLE) return false;
    return activeTab == tab;
  }

  public void addTab(OperationPanel tab) {
    tabAdapter.addTab(tab);
  }

  @Override public int getLayoutRes() {
    return R.layout.photo_edit_menu_tab_layout;
  }

  /**
   * All items share view type 0 and a fixed width of screen width divided by 4.8, e.g. 225 px on a
   * 1080 px screen.
   */
  public static class TabMenuAdapter extends RecyclerView.Adapter {
    private ArrayList<View> iconViews = new ArrayList<>();
    private TabMenuSelectListener listener;
    private List<OperationPanel> tabs = new ArrayList<>();
    private int itemWidth = (int) (ScreenUtils.getScreenWidth(CameraApp.getGlobalContext()) / 4.8);

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((MenuItemViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    public void addTab(OperationPanel tab) {
      tabs.add(tab);
      notifyDataSetChanged();
    }

    public MenuItemViewHolder createHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_edit_menu_item, parent, false);
      // Inflating with the parent but without attaching gives RecyclerView layout params, which
      // this cast relies on.
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
      params.width = itemWidth;
      itemView.setLayoutParams(params);
      return new MenuItemViewHolder(itemView);
    }

    public void bindHolder(MenuItemViewHolder holder, int pos) {
      holder.bind(tabs.get(pos));
    }

    @Override public int getItemCount() {
      return tabs.size();
    }

    @Override public int getItemViewType(int position) {
      return 0;
    }

    public void setListener(TabMenuSelectListener listener) {
      this.listener = listener;
    }

    class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageView icon;
      TextView nameView;

      public MenuItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(com.camera.menu.R.id.iv_icon);
        nameView = itemView.findViewById(org.natural.R.id.tv_name);
        itemView.setOnClickListener(this);
        if (!iconViews.contains(icon)) {
          iconViews.add(icon);
        }
      }

      /**
       * Selectable panels show the node's endPosition image in the accent color, others its
       * startPosition image in white; count goes to setText(int), so it is read as a string
       * resource id.
       */
      public void bind(OperationPanel model) {
        if (model.isSelectable()) {
          icon.setImageResource(model.getNode().endPosition);
          int color = itemView.getContext().getResources().getColor(R.color.color_eb76ff);
          nameView.setTextColor(color);
        } else {
          icon.setImageResource(model.getNode().startPosition);
          int color = itemView.getContext().getResources().getColor(org.natural.R.color.white);
          nameView.setTextColor(color);
        }
        nameView.setText(model.getNode().count);
        // The tag carries the panel so onClick can report it without tracking adapter positions.
        itemView.setTag(model);
      }

      @Override public void onClick(View v) {
        OperationPanel node = (OperationPanel) v.getTag();
        // Taps before setListener, or with a null listener, are ignored.
        if (listener != null) {
          listener.onTabMenuSelect(node);
        }
      }
    }
  }
}
