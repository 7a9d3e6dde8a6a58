/*
 * Supplies ViewPager pages from a caller-owned list of ready-made fragments. The list is held by
 * reference, so the page count follows the list's current size.
 */
package renmera;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter
extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;

    public PagerFragmentAdapter(ArrayList<Fragment> fragments, FragmentManager fragmentManager) {
        // Behavior 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
        // the current page reaches the resumed state.
        super(fragmentManager, 1);
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        Intrinsics.checkNotNullParameter(fragmentManager, "fm");
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // getOrNull returns null for negative or too-large positions; with an empty list, the
        // fallback first() throws NoSuchElementException.
        Fragment fragment = (Fragment)CollectionsKt.getOrNull((List)this.fragments, position);
        // An out-of-range position returns the first fragment instead of throwing.
        return fragment == null ? (Fragment)CollectionsKt.first((List)this.fragments) : fragment;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // Saved fragment state is deliberately not restored.
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }
}
