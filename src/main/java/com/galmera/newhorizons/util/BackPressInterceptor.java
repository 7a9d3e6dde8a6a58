package com.galmera.newhorizons.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galmera.newhorizons.ContentTabsFragment;

import renmera.cwr;
import renmera.dad;
import renmera.dbm;
import renmera.dbn;
import renmera.dbx;

/**
 * 回退键拦截器
 */
public interface BackPressInterceptor {

    Companion companion = Companion.INSTANCE;

    /**
     * Return true if handle back pressed.
     * @return true if the back press was handled
     */
    boolean handleBackPressed();

    final class Companion {
        static final BackPressInterceptor.Companion INSTANCE = new BackPressInterceptor.Companion();

        private Companion() {
        }

        /**
         * Finds the first ContentTabsFragment in the activity's fragment tree and lets its current
         * page handle back. Returns false when there is no tabs fragment, no current page, or the
         * page does not implement this interface. Back handling is then left to the caller.
         */
        public final boolean interceptOnBackPressed(AppCompatActivity $this$interceptOnBackPressed) {
            // Mutable holder, because the consumer below must pass the match out of the search.
            dbx.d<ContentTabsFragment> cls = new dbx.d<>();
            cls.a = ((ContentTabsFragment) null);
            FragmentManager fragmentManager = $this$interceptOnBackPressed.getSupportFragmentManager();
            dbm.a(fragmentManager, "supportFragmentManager");
            // If several subtrees match, each match overwrites the holder and the last one found
            // wins.
            CompatKt.findFragment(fragmentManager, (dad) Companion.ClickFragmentFilter.INSTANCE, (dad) new Companion.ClickFragmentConsumer(cls));
            ContentTabsFragment tabsFragment = (ContentTabsFragment) cls.a;
            Fragment currentFragment = tabsFragment != null ? tabsFragment.getCurrentFragment() : null;
            if (currentFragment instanceof BackPressInterceptor) {
                return  ((BackPressInterceptor) currentFragment).handleBackPressed();
            }
            return false;
        }

        /**
         * Matches only ContentTabsFragment; fragments nested inside a match are not searched.
         */
        static final class ClickFragmentFilter extends dbn implements dad {
            public static final ClickFragmentFilter INSTANCE = new ClickFragmentFilter();

            @Override
            public Object invoke(Object v) {
                return matchesClickFragment((Fragment) v);
            }

            public final boolean matchesClickFragment(Fragment it) {
                dbm.c(it, "it");
                if (it instanceof ContentTabsFragment) {
                    return true;
                } else {
                    return false;
                }
            }

            ClickFragmentFilter() {
                super(1);
            }
        }

        static final class ClickFragmentConsumer extends dbn implements dad {
            final dbx.d objectRef;

            @Override
            public Object invoke(Object v) {
                captureClickFragment((Fragment) v);
                return cwr.a;
            }

            public final void captureClickFragment(Fragment it) {
                dbm.c(it, "it");
                this.objectRef.a = ((ContentTabsFragment) it);
            }

            ClickFragmentConsumer(dbx.d objectRef) {
                super(1);
                this.objectRef = objectRef;
            }
        }
    }

    /**
     * Shortcut to the Companion instance.
     */
    static boolean interceptOnBackPressed(AppCompatActivity $this$interceptOnBackPressed) {
        return companion.interceptOnBackPressed($this$interceptOnBackPressed);
    }
}
