/*
 * Serves a fixed, prebuilt list of DisplayFragment pages to a ViewPager. It forwards page-level
 * events to the fragment at a given position: showing loaded data, updating the ad fill and
 * setting the status. Positions are list indexes and must lie within the list.
 */
package renmera;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

//DisplayFragment的Adapter
public final class DisplayPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<DisplayFragment> fragments;

    public DisplayPagerAdapter(ArrayList<DisplayFragment> fragments, FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.fragments = fragments;
    }

    @Override // androidx.fragment.app.FragmentStatePagerAdapter
    public Fragment getItem(int position) {
        ArrayList<DisplayFragment> arrayList = this.fragments;
        // Returns the list's own instance each time instead of building a new fragment; a null
        // list or null entry throws.
        DisplayFragment fragment = arrayList == null ? null : arrayList.get(position);
        Intrinsics.checkNotNull(fragment);
        return fragment;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        ArrayList<DisplayFragment> arrayList = this.fragments;
        if (arrayList != null) {
            Intrinsics.checkNotNull(arrayList);
            // A null list and an empty list both report zero pages.
            if (!arrayList.isEmpty()) {
                ArrayList<DisplayFragment> arrayList2 = this.fragments;
                Intrinsics.checkNotNull(arrayList2);
                return arrayList2.size();
            }
        }
        return 0;
    }

    @Override // androidx.fragment.app.FragmentStatePagerAdapter, androidx.viewpager.widget.PagerAdapter
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public final void setFragmentLoaded(int position, boolean isSelected) {
        DisplayFragment displayFragment;
        ArrayList<DisplayFragment> arrayList = this.fragments;
        // get throws for an out-of-range position; a null entry is skipped.
        if (arrayList != null && (displayFragment = arrayList.get(position)) != null) {
            displayFragment.showData(isSelected);
        }
    }

    public final void updateFragment(int position, int count, int adFillCount) {
        DisplayFragment displayFragment;
        ArrayList<DisplayFragment> arrayList = this.fragments;
        if (arrayList != null && (displayFragment = arrayList.get(position)) != null) {
            // Forwards to updateAd, which marks adFillCount slots as preloaded on that page's ad
            // manager.
            displayFragment.updateAd(count, adFillCount);
        }
    }

    public final void setFragmentStatus(int index, EditDisplayView.EditDisplayStatus statusCode) {
        Intrinsics.checkNotNullParameter(statusCode, "statusCode");
        DisplayFragment displayFragment;
        ArrayList<DisplayFragment> arrayList = this.fragments;
        // The index here is the page position in the list, the same value the other forwarding
        // methods take.
        if (arrayList == null || (displayFragment = arrayList.get(index)) == null) {
            return;
        }
        displayFragment.setStatus(statusCode);
    }
}
