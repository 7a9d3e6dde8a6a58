package com.belsaren.picku.free.wallpaper;

import com.fennomex.camera.base.LayoutFragment;

/**
 * A wallpaper tab of the discover page. The pager's change listener calls onPageShown when the
 * tab is selected; a page refreshes then (by default it does nothing more).
 */
public abstract class BaseWallpaperFragment extends LayoutFragment {

    public void onPageShown() {
        onRefresh();
    }

    public void onRefresh() {
    }
}
