/*
 * Serves a fixed list of sticker-list fragments to a ViewPager, one page per list entry, looked up
 * by position.
 */
package renmera;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ItemPagerAdapter extends FragmentStatePagerAdapter {
    private final List<StickerListFragment> items;

    public ItemPagerAdapter(FragmentManager fm, List<StickerListFragment> items) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
        // resumed.
        super(fm, 1);
        this.items = items;
    }

    @Override // androidx.fragment.app.FragmentStatePagerAdapter
    public Fragment getItem(int position) {
        return this.items.get(position);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.items.size();
    }
}
