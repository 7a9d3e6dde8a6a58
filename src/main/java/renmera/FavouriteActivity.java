/*
 * Shows saved favourites as two swipeable tabs, templates and filters, with a ViewPager2 and a
 * TabLayout kept in step by a TabLayoutMediator. Tab titles come from a lazily built list of two
 * strings. The pages come from a fixed list of two fragments handed to a FragmentStateAdapter.
 * Both lists are indexed by tab position, so they must keep the same length and order. Opening the
 * page starts a timed stat event, each tab selection logs which tab was picked, and
 * Launcher.startActivity is the way in.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FavouriteActivity extends StatusBarActivity {
    public static final Launcher Companion = new Launcher(null);
    /**
     * Built on first access and cached, so the two getString calls run once per activity instance.
     */
    private final Lazy titlesLazy = LazyKt.lazy((Function0) new Function0() {
        @Override
        public Object invoke() {
            return getTitles();
        }

        public final ArrayList<String> getTitles() {
            return CollectionsKt.arrayListOf(FavouriteActivity.this.getString(R.string.template), FavouriteActivity.this.getString(com.camera.menu.R.string.filter));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        StatEvents.logTimedEvent("favorites_page", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    private final ArrayList<String> onRetry() {
        return (ArrayList) titlesLazy.getValue();
    }

    private final List<Fragment> onDismissed() {
        // The order fixes the tab positions: 0 is templates and 1 is filters, matching the titles
        // list and the stat label chosen in onTabSelected.
        return (List) CollectionsKt.arrayListOf(new Fragment[]{new FavouriteTemplateFragment(), new FavouriteFilterFragment()});
    }

    private final void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        if (imageView != null) {
            imageView.setOnClickListener(clicked -> {
                onBackPressed();
            });
        }
        FavouritePagerAdapter adapter = new FavouritePagerAdapter((FragmentActivity) this, onDismissed());
        ViewPager2 viewPager2 = (ViewPager2) findViewById(R.id.view_pager_favourite);
        if (viewPager2 != null) {
            viewPager2.setAdapter((RecyclerView.Adapter) adapter);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        if (tabLayout != null) {
            // Adds tabs by hand for i = 0 and i = 1, using the same custom title view the mediator
            // builds below.
            int i = 0;
            while (true) {
                int i2 = i + 1;
                TabLayout.Tab tab = tabLayout.newTab();
                Intrinsics.checkNotNullExpressionValue(tab, "it.newTab()");
                View inflate = getLayoutInflater().inflate(R.layout.item_tab_favourite, (ViewGroup) tabLayout, false);
                ((TextView) inflate.findViewById(org.natural.R.id.tv_title)).setText(onRetry().get(i));
                tab.setCustomView(inflate);
                tabLayout.addTab(tab);
                // Stops after the second tab (i2 becomes 2), so only titles 0 and 1 are read.
                if (i2 > 1) {
                    break;
                }
                i = i2;
            }
        }
        // On attach the mediator clears the tab strip and recreates one tab per pager item,
        // styling each one through this callback, so the visible titles come from here.
        new TabLayoutMediator((TabLayout) findViewById(R.id.tabLayout), (ViewPager2) findViewById(R.id.view_pager_favourite), (tabItem, position) -> {
            Intrinsics.checkNotNullParameter(tabItem, "tab");
            View inflate = getLayoutInflater().inflate(R.layout.item_tab_favourite, (ViewGroup) (TabLayout) findViewById(R.id.tabLayout), false);
            ((TextView) inflate.findViewById(org.natural.R.id.tv_title)).setText(onRetry().get(position));
            tabItem.setCustomView(inflate);
        }).attach();
        ((TabLayout) findViewById(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is logged as "cutout_template" and every other position as "filter".
                StatEvents.logClickEvent("favorites_page", null, null, null, null, null, null, null, ((TabLayout) FavouriteActivity.this.findViewById(R.id.tabLayout)).getSelectedTabPosition() == 0 ? "cutout_template" : "filter", null, null, null, null, null, null, null, null, 130814, null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Static entry point that starts this activity from any Context; the marker constructor only
     * serves to build the Companion instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void startActivity(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, FavouriteActivity.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favourite;
    }

    /**
     * Serves fragments from the list it is given instead of creating new ones, so a position
     * returns the same instance each time the list is unchanged.
     */
    public static final class FavouritePagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public FavouritePagerAdapter(FragmentActivity fragmentActivity, List<? extends Fragment> list) {
            super(fragmentActivity);
            Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
            Intrinsics.checkNotNullParameter(list, "fragments");
            // Keeps the caller's list reference, so later changes to that list change what the
            // pager serves.
            this.fragments = (List<Fragment>) list;
        }

        @Override
        public int getItemCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment createFragment(int position) {
            return this.fragments.get(position);
        }
    }
}
