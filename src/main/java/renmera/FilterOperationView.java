/*
 * Bottom panel with two tabs, one for regular filters and one for cartoon effects, plus an
 * intensity slider shown only when a non-default filter is picked. dispose binds the views, builds
 * the tabs, loads both lists, restores the presenter's current overlay, calls onViewCreated and
 * only then sets viewReady. Choices in the two lists cancel each other, so only one kind of effect
 * stays selected. List selections reach the presenter only while viewReady is true, and close and
 * save both clear both lists and hide the slider.
 */
package renmera;

import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.view.CFilterListViewLayout;
import com.camera.lite.business.view.FilterListViewLayout;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;

import org.natural.R;

public class FilterOperationView extends BasePanel<FilterListener> implements View.OnClickListener {
   private TextView nameView;
   private c.x.t.ctl tabLayout;
   private CFilterListViewLayout cartoonListView;
   private FilterListViewLayout filterListView;
   private SeekBar sizeSeekBar;
   private View seekBarLayout;
   private ExceptionLayout exceptionLayout;
   /**
    * Controls whether list selections reach onFilterSelected and canSelect; it is false until
    * dispose finishes and again after clearState.
    */
   boolean viewReady;

   public FilterOperationView() {
      this.viewReady = false;
   }

   @Override
   public void clearState() {
      this.viewReady = false;
      // The root view is dropped and the slider is detached, so slider moves stop reaching the
      // presenter until the panel is bound again.
      this.rootView = null;
      if(this.sizeSeekBar != null) {
         this.sizeSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)null);
      }

   }

   @Override
   public int getLayoutRes() {
      return com.fennomex.camera.lite.R.layout.item_operation_ui_filter_layout;
   }

   @Override
   public int getViewType(View view) {
      int height = view.getHeight();
      // Thirty percent of the view height, truncated by integer division, for example 1000 gives
      // 300.
      return height * 30 / 100;
   }

   @Override
   public void dispose() {
      View closeButton = this.rootView.findViewById(R.id.close_button);
      View saveButton = this.rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
      this.nameView = (TextView)this.rootView.findViewById(com.camera.menu.R.id.tv_name_view);
      this.tabLayout = (c.x.t.ctl)this.rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_sliding_tab_layout);
      this.filterListView = (FilterListViewLayout)this.rootView.findViewById(com.fennomex.camera.lite.R.id.filter_control);
      this.cartoonListView = (CFilterListViewLayout)this.rootView.findViewById(com.fennomex.camera.lite.R.id.cartoon_control);
      this.exceptionLayout = (ExceptionLayout)this.rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
      this.exceptionLayout.setReloadOnclickListener(() -> setupLists());
      this.seekBarLayout = this.rootView.findViewById(com.camera.menu.R.id.seekBarLayout);
      // The slider stays hidden until a non-default filter is selected or restored.
      this.seekBarLayout.setVisibility(View.GONE);
      this.filterListView.setMode(FilterListViewLayout.Mode.CUT_EDIT);
      this.sizeSeekBar = (SeekBar)this.rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
      // This value is set before the listener is attached, so the presenter is not notified of it.
      this.sizeSeekBar.setProgress(70);
      this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Slider values are passed to the presenter through onIndexSelected, the same call the
            // lists use for index changes.
            if(FilterOperationView.this.operation != null) {
               ((FilterListener)FilterOperationView.this.operation).onIndexSelected(progress);
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
            if(FilterOperationView.this.operation != null) {
               ((FilterListener)FilterOperationView.this.operation).onOpen();
            }

         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            if(FilterOperationView.this.operation != null) {
               ((FilterListener)FilterOperationView.this.operation).onClose();
            }

         }
      });
      saveButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);
      // Tabs are built before the lists because restoring a cartoon overlay in setupLists switches
      // the tab layout to tab 1.
      this.setupTabs();
      this.setupLists();
      if(this.operation != null) {
         ((FilterListener)this.operation).onViewCreated();
      }

      // Set last, so selection callbacks fired while restoring the lists skip the calls gated on
      // viewReady.
      this.viewReady = true;
   }

   @Override
   public void onClick(View view) {
      // A click is dropped whenever ClickUtils.isClickAllowed returns false.
      if(ClickUtils.isClickAllowed()) {
         switch(view.getId()) {
         case R.id.close_button:
            // On close the lists are reset before start. On save, stop runs before the reset.
            this.filterListView.reset();
            this.cartoonListView.reset();
            this.seekBarLayout.setVisibility(View.GONE);
            if(this.operation != null) {
               ((FilterListener)this.operation).start();
            }
            break;
         case com.fennomex.camera.lite.R.id.save_button:
            if(this.operation != null) {
               ((FilterListener)this.operation).stop();
            }

            this.filterListView.reset();
            this.cartoonListView.reset();
            this.seekBarLayout.setVisibility(View.GONE);
         }
      }

   }

   @Override
   public void setNode(LayoutNode node) {
      this.host = node;
      if(this.host != null && this.nameView != null) {
         this.nameView.setText(this.host.count);
      }

   }

   @Override
   public void refresh() {
   }

   public void hideFilterList() {
      if(this.filterListView != null) {
         // Does nothing until dispose has bound the list; otherwise the list applies its pending
         // filter.
         this.filterListView.applyPendingFilter();
      }

   }

   public void hideCartoonList() {
      if(this.cartoonListView != null) {
         this.cartoonListView.applyPendingFilter();
      }

   }

   private void setupLists() {
      // Also used as the retry action of the exception layout, which is why the listeners are set
      // up again on each load.
      this.filterListView.loadFilters(this.exceptionLayout, "");
      FilterEffect currentEffect = null;
      if(this.operation != null) {
         // Read before the listeners are installed, so the selection restored below follows what
         // the presenter already applied.
         currentEffect = ((FilterListener)this.operation).getOverlay();
      }

      this.filterListView.setFilterClickListener(new IndexItemListener<Filter>() {
         @Override
         public void onItemSelected(int index, Filter filter) {
            // Only the default filter hides the intensity slider; any other filter shows it.
            if(filter == FilterManager.getDefaultFilter()) {
               FilterOperationView.this.seekBarLayout.setVisibility(View.GONE);
            } else {
               FilterOperationView.this.seekBarLayout.setVisibility(View.VISIBLE);
            }

            if(FilterOperationView.this.operation != null && FilterOperationView.this.viewReady) {
               ((FilterListener)FilterOperationView.this.operation).onFilterSelected(filter);
            }

            // Picking a filter clears the cartoon list, so the two lists never hold a selection at
            // the same time.
            FilterOperationView.this.cartoonListView.reset();
         }

         @Override
         public void onItemSelected(int index) {
            if(FilterOperationView.this.operation != null) {
               ((FilterListener)FilterOperationView.this.operation).onIndexSelected(index);
            }

         }
      });
      this.filterListView.setPayAdvanceClickListener((index, filter) -> handleFilterClick(index, (Filter) filter));
      this.cartoonListView.setFilterClickListener(new IndexItemListener<EditParams>() {
         @Override
         public void onItemSelected(int index, EditParams param) {
            boolean selected = false;
            if(FilterOperationView.this.operation != null && FilterOperationView.this.viewReady) {
               // Before viewReady or without a presenter, selected stays false and the cartoon
               // choice is undone at once.
               selected = ((FilterListener)FilterOperationView.this.operation).canSelect(param);
            }

            if(selected) {
               FilterOperationView.this.filterListView.refreshAdapter();
            } else {
               FilterOperationView.this.cartoonListView.reset();
            }

         }

         @Override
         public void onItemSelected(int index) {
            if(FilterOperationView.this.operation != null) {
               ((FilterListener)FilterOperationView.this.operation).onIndexSelected(index);
            }

         }
      });
      this.cartoonListView.setPayAdvanceClickListener((index, param) -> handleEditClick(index, (EditParams) param));
      if(currentEffect != null) {
         // Type 0 restores a regular filter; any other type is treated as a cartoon effect and
         // opens the second tab.
         if(currentEffect.type == 0) {
            this.cartoonListView.reset();
            this.filterListView.setFilterSelected(currentEffect.id);
            this.filterListView.setVisibility(View.VISIBLE);
            this.cartoonListView.setVisibility(View.GONE);
            this.seekBarLayout.setVisibility(View.VISIBLE);
            // The stored fraction is scaled to the slider, so 0.5 becomes 50; the listener is
            // attached by now, so a change here also sends onIndexSelected.
            this.sizeSeekBar.setProgress((int)(currentEffect.progress * 100.0F));
         } else {
            this.filterListView.refreshAdapter();
            this.filterListView.setVisibility(View.GONE);
            this.cartoonListView.setVisibility(View.VISIBLE);
            this.cartoonListView.setFilterSelected(currentEffect.id);
            this.tabLayout.setCurrentTab(1);
         }
      } else {
         this.cartoonListView.reset();
      }

   }

   private void handleFilterClick(int index, Filter filter) {
      // Locked items go to onNamedOperation with kind 0 and the filter id, or with kind 1 and the
      // cartoon param type below.
      if(this.operation != null) {
         ((FilterListener)this.operation).onNamedOperation(0, String.valueOf(filter.id), this);
      }

   }

   private void handleEditClick(int index, EditParams param) {
      if(this.operation != null) {
         ((FilterListener)this.operation).onNamedOperation(1, String.valueOf(param.type), this);
      }

   }

   private void setupTabs() {
      // The title is hidden because the first tab label shows it instead.
      this.nameView.setVisibility(View.GONE);
      this.tabLayout.setVisibility(View.VISIBLE);
      // The node's count is used as a string resource id, falling back to the filter string when
      // no node is set.
      int titleRes = this.host == null?com.camera.menu.R.string.filter:this.host.count;
      ArrayList tabs = new ArrayList();
      Resources resources = this.rootView.getContext().getResources();
      // Tab ids are 1 and 2, while onPageSelected receives positions 0 and 1.
      tabs.add(new TabEntry(1, resources.getString(titleRes), 0, 0));
      tabs.add(new TabEntry(2, resources.getString(com.fennomex.camera.lite.R.string.cartoon), 0, 0));
      this.tabLayout.setTabData(tabs);
      this.tabLayout.setOnTabSelectListener(new PageCallback() {
         @Override
         public void onPageSelected(int position) {
            if(position == 0) {
               FilterOperationView.this.filterListView.setVisibility(View.VISIBLE);
               // The filter tab refreshes its loading state when shown, and the cartoon tab hides
               // the exception layout so a filter load error is not shown over it.
               FilterOperationView.this.filterListView.refreshLayoutState();
               FilterOperationView.this.cartoonListView.setVisibility(View.GONE);
            } else if(position == 1) {
               FilterOperationView.this.filterListView.setVisibility(View.GONE);
               FilterOperationView.this.exceptionLayout.setVisibility(View.GONE);
               FilterOperationView.this.cartoonListView.setVisibility(View.VISIBLE);
            }

         }

         @Override
         public void onPageUnselected(int position) {
         }
      });
   }
}
