/*
 * Pages a caller-supplied list of ClassifyTabFragment tabs through FragmentStatePagerAdapter,
 * which builds each page from getItem by index. clearItems asks every tab to clear its own
 * contents.
 */
package renmera;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentListPagerAdapter2 extends FragmentStatePagerAdapter {
    private final ArrayList<ClassifyTabFragment> items;

    @Override
    public Fragment getItem(int position) {
        return (Fragment) getFragment(position);
    }

    public FragmentListPagerAdapter2(ArrayList<ClassifyTabFragment> arrayList, FragmentManager fragmentManager) {
        super(fragmentManager);
        // Kotlin null checks throw at construction if either argument is null.
        Intrinsics.checkParameterIsNotNull(arrayList, "mFragmentList");
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fm");
        this.items = arrayList;
    }


    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getCount() - 1.
     */
    public ClassifyTabFragment getFragment(int i) {
        ClassifyTabFragment mClassifyTabFragment = (ClassifyTabFragment) this.items.get(i);
        Intrinsics.checkExpressionValueIsNotNull(mClassifyTabFragment, "mFragmentList[i]");
        return mClassifyTabFragment;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public final void clearItems() {
        if (this.items.isEmpty()) {
            return;
        }
        for (ClassifyTabFragment fragment : this.items) {
            fragment.clearItems();
        }
    }
}
