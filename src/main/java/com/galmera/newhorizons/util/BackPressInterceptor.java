/*
 * Routes an activity's back press to the page currently shown by a ContentTabsFragment found among
 * the activity's fragments. interceptOnBackPressed searches the support fragment tree with
 * CompatKt.findFragment. ClickFragmentFilter matches ContentTabsFragment, and
 * ClickFragmentConsumer stores each match in a shared Ref holder. The method then asks that
 * fragment for its current page. If the page implements this interface, it returns the page's
 * handleBackPressed result; otherwise it returns false, so the caller can run its default back
 * behaviour.
 */
package com.galmera.newhorizons.util;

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
 * 回退键拦截器
 */
public interface BackPressInterceptor {

    /**
     * Interface fields are implicitly static and final, so every implementer shares this single
     * Companion.
     */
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

        public final boolean interceptOnBackPressed(AppCompatActivity activity) {
            // The mutable holder lets the consumer callback pass the found fragment back out. It
            // stays null when no ContentTabsFragment is found, and the method then returns false.
            Ref.ObjectRef<ContentTabsFragment> cls = new Ref.ObjectRef<>();
            cls.element = ((ContentTabsFragment) null);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
            // The consumer overwrites the holder on each call, so if the search reports several
            // ContentTabsFragments, the last one reported is used.
            CompatKt.findFragment(fragmentManager, (Function1) Companion.ClickFragmentFilter.INSTANCE, (Function1) new Companion.ClickFragmentConsumer(cls));
            ContentTabsFragment tabsFragment = cls.element;
            Fragment currentFragment = tabsFragment != null ? tabsFragment.getCurrentFragment() : null;
            // instanceof is false for null, which covers both a missing tabs fragment and a tabs
            // fragment with no current page.
            if (currentFragment instanceof BackPressInterceptor) {
                return  ((BackPressInterceptor) currentFragment).handleBackPressed();
            }
            return false;
        }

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

    /**
     * Lets callers use the shared Companion without naming it.
     */
    static boolean interceptOnBackPressed(AppCompatActivity activity) {
        return companion.interceptOnBackPressed(activity);
    }
}
