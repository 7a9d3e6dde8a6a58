/*
 * Feeds a FragmentStatePagerAdapter from a replaceable list of edit fragments and falls back when
 * a position is out of range. Under the resume-only-current behavior only the page on screen is
 * resumed.
 */
package renmera;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<PublishEditFragment> items;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        Intrinsics.checkNotNullParameter(fm, "fm");
    }

    /**
     * Keeps the given list itself, without copying it, and makes the pager query count and pages
     * again.
     */
    public final void setItems(ArrayList<PublishEditFragment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Object o;
        Fragment f;
        // A position outside the list falls back to the first fragment, and a null list yields a
        // new empty Fragment. For example, with two items, position 5 returns item 0.
        o = items == null ? null : CollectionsKt.getOrNull(items, position);
        if (o == null) {
            o = items == null ? null : (PublishEditFragment) CollectionsKt.first(items);
            f = o == null ? new Fragment() : (Fragment) o;
        } else {
            f = (Fragment) o;
        }
        return f;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return (items == null) ? 0 : items.size();
    }

    // Saved page state is not restored.
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
