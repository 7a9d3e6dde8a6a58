package com.belsaren.picku.free.view;

/**
 * Hears what a FilterViewPager does: a drag starting on it, a page reached while scrolling
 * (and whether the user moved it), a page settling as selected, and scroll state changes.
 */
public interface FilterViewListener {

    void onScrollStateChanged(int state);

    void onPageScrolling(int position, boolean selected);

    void onPageSelected(int position);

    void onDragStarted();
}
