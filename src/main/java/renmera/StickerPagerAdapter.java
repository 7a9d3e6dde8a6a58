/*
 * Feeds a fixed list of sticker list fragments to a ViewPager; the page count and each position
 * come straight from the list, and only the visible page is resumed.
 */
package renmera;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private final java.util.List<StickerListFragment> pages;

    public StickerPagerAdapter(FragmentManager fm, java.util.List<StickerListFragment> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
