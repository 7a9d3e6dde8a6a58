/*
 * Supplies a caller-owned list of ResourceTabFragment pages to a FragmentStatePagerAdapter, one
 * page per list entry in list order. clearFragments passes clearItems to every page, and jumpToTab
 * forwards a tab selection to the page at that index.
 */
package renmera;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class ResourceTabPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<ResourceTabFragment> fragments;

    public ResourceTabPagerAdapter(ArrayList<ResourceTabFragment> mFragmentList, FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(mFragmentList, "mFragmentList");
        Intrinsics.checkNotNullParameter(fm, "fm");
        // The list is kept by reference, so getCount follows any later changes the caller makes to
        // it.
        this.fragments = mFragmentList;
    }

    public ResourceTabFragment getFragment(int position) {
        ResourceTabFragment mFragment = fragments.get(position);
        Intrinsics.checkNotNullExpressionValue(mFragment, "mFragmentList[i]");
        return mFragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return (Fragment) getFragment(index);
    }

    public final void clearFragments() {
        if (fragments.isEmpty()) {
            return;
        }
        Iterator<ResourceTabFragment> iterator = fragments.iterator();
        while (iterator.hasNext()) {
            iterator.next().clearItems();
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public final void jumpToTab(int tabIndex) { // 选中tab
        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list
        // lookup.
        Fragment mFragment = (Fragment) getFragment(tabIndex);
        if (mFragment instanceof ResourceTabFragment) {
            ((ResourceTabFragment) mFragment).updateSelection();
        }
    }
}
