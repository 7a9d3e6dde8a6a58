/*
 * Makes the selected tab's title bold and returns it to normal weight when another tab is
 * selected, reading the title through each tab's custom view. Tabs that are null, lack a custom
 * view or lack tv_tab_item_title are left untouched, and reselecting a tab changes nothing.
 */
package renmera;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.camera.menu.R;
import com.google.android.material.tabs.TabLayout;

public final class DiscoverTabSelectedListener implements TabLayout.OnTabSelectedListener {
   DiscoverTabSelectedListener() {
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      TextView titleView = null;
      View customView;
      if (tab != null) {
         customView = tab.getCustomView();
         if (customView != null) {
            TextView it = (TextView)customView.findViewById(R.id.tv_tab_item_title);
            titleView = it;
         }
      }

      if (titleView != null) {
         // Style 1 is Typeface.BOLD; onTabUnselected uses 0, Typeface.NORMAL.
         titleView.setTypeface(Typeface.defaultFromStyle(1));
      }

   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
      TextView titleView = null;
      View customView;
      if (tab != null) {
         customView = tab.getCustomView();
         if (customView != null) {
            TextView it = (TextView)customView.findViewById(R.id.tv_tab_item_title);
            titleView = it;
         }
      }

      if (titleView != null) {
         titleView.setTypeface(Typeface.defaultFromStyle(0));
      }

   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
   }

}
