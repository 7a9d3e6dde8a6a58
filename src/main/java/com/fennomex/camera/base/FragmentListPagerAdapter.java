/*
 * Fragment pager adapter over a fragment list owned by the caller, in which only the current
 * page's fragment is resumed. The list is held by reference, so the caller's changes, and
 * clearFragments, show up directly in getCount. getItem falls back to the last fragment for an
 * out-of-range position. restoreState is empty, so the superclass's saved fragment state is never
 * restored.
 */
package com.fennomex.camera.base;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragments;

    /**
     * Sends no notification; the pager sees the empty count only after the caller calls
     * notifyDataSetChanged.
     */
    public void clearFragments() {
        fragments.clear();
    }

    public FragmentListPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = (Fragment) CollectionsKt.getOrNull((List) fragments, position);
        if (fragment != null) {
            return fragment;
        } else {
            // For an empty list, CollectionsKt.last throws NoSuchElementException.
            return (Fragment) CollectionsKt.last((List) fragments);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The empty override skips the superclass restore, so the pages are rebuilt from the list
     * instead of from saved state.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader cl) {
    }

}
