package renmera;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter with no pages. Setting it on a ViewPager makes the pager drop the pages of the
 * adapter it had.
 */
public class EmptyPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
