package com.galmera.newhorizons.util;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galmera.newhorizons.ContentTabsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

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
        public final boolean interceptOnKeyDown(AppCompatActivity activity, int keyCode, KeyEvent event) {
            Intrinsics.checkParameterIsNotNull(activity, "$this$interceptOnKeyDown");
            Intrinsics.checkParameterIsNotNull(event, "event");
            // The holder lets the consumer lambda hand the found fragment back out.
            Ref.ObjectRef<ContentTabsFragment> cls = new Ref.ObjectRef<>();
            cls.element = ((ContentTabsFragment) null);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            // Each matching subtree overwrites the holder, so the last match found is used.
            CompatKt.findFragment(fragmentManager, (Function1) KeyInterceptor.Companion.ClickFragmentFilter.INSTANCE, (Function1) new KeyInterceptor.Companion.ClickFragmentConsumer(cls));
            ContentTabsFragment tabsFragment = cls.element;
            Fragment currentFragment = tabsFragment != null ? tabsFragment.getCurrentFragment() : null;
            if (currentFragment instanceof KeyInterceptor) {
                return  ((KeyInterceptor) currentFragment).onKeyDown(keyCode, event);
            }
            return false;
        }

        /**
         * Stops descent at a ContentTabsFragment, so fragments nested inside it are never checked.
         */
        static final class ClickFragmentFilter extends Lambda implements Function1 {
            public static final ClickFragmentFilter INSTANCE = new ClickFragmentFilter();

            @Override
            public Object invoke(Object v) {
                return matchesClickFragment((Fragment) v);
            }

            public final boolean matchesClickFragment(Fragment it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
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

        static final class ClickFragmentConsumer extends Lambda implements Function1 {
            final Ref.ObjectRef objectRef;

            @Override
            public Object invoke(Object v) {
                captureClickFragment((Fragment) v);
                return Unit.INSTANCE;
            }

            public final void captureClickFragment(Fragment it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                this.objectRef.element = ((ContentTabsFragment) it);
            }

            ClickFragmentConsumer(Ref.ObjectRef objectRef) {
                super(1);
                this.objectRef = objectRef;
            }
        }
    }

    static boolean interceptOnKeyDown(AppCompatActivity activity, int keyCode, KeyEvent event) {
       return companion.interceptOnKeyDown(activity, keyCode, event);
    }
}
