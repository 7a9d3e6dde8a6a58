package com.galmera.newhorizons.util;

import android.view.KeyEvent;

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
 * 按键拦截器
 */
public interface KeyInterceptor {

    Companion companion = Companion.INSTANCE;

    /**
     * The result is returned unchanged by interceptOnKeyDown.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    public static final class Companion {
        static final KeyInterceptor.Companion INSTANCE = new KeyInterceptor.Companion();

        private Companion() {
        }

        /**
         * Routes a key press to the current page of the first ContentTabsFragment in the activity.
         * keyCode and event pass through unchanged. It returns false when there is no tabs
         * fragment, no current page, or the page does not implement KeyInterceptor.
         */
        public final boolean interceptOnKeyDown(AppCompatActivity $this$interceptOnKeyDown, int keyCode, KeyEvent event) {
            dbm.c($this$interceptOnKeyDown, "$this$interceptOnKeyDown");
            dbm.c(event, "event");
            // The holder lets the consumer lambda hand the found fragment back out.
            dbx.d<ContentTabsFragment> cls = new dbx.d<>();
            cls.a = ((ContentTabsFragment) null);
            FragmentManager fragmentManager = $this$interceptOnKeyDown.getSupportFragmentManager();
            dbm.a(fragmentManager, "supportFragmentManager");
            // Each matching subtree overwrites the holder, so the last match found is used.
            CompatKt.findFragment(fragmentManager, (dad) KeyInterceptor.Companion.ClickFragmentFilter.INSTANCE, (dad) new KeyInterceptor.Companion.ClickFragmentConsumer(cls));
            ContentTabsFragment tabsFragment = (ContentTabsFragment) cls.a;
            Fragment currentFragment = tabsFragment != null ? tabsFragment.getCurrentFragment() : null;
            if (currentFragment instanceof KeyInterceptor) {
                return  ((KeyInterceptor) currentFragment).onKeyDown(keyCode, event);
            }
            return false;
        }

        /**
         * Stops descent at a ContentTabsFragment, so fragments nested inside it are never checked.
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

    static boolean interceptOnKeyDown(AppCompatActivity $this$interceptOnKeyDown, int keyCode, KeyEvent event) {
       return companion.interceptOnKeyDown($this$interceptOnKeyDown, keyCode, event);
    }
}
