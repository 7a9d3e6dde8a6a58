package com.galmera.newhorizons;

import androidx.fragment.app.Fragment;

/**
 * Base of the content pages (tab hosts and feeds). A page that keeps views it looked up drops
 * them in clearViewCache, which it calls when its view is destroyed.
 *
 * A page is visible while it is resumed, is the pager's current page (user-visible hint) and is
 * not hidden; onVisibleChanged reports each change, so a page can start and stop its content
 * with its tab.
 */
public abstract class BaseFragment extends Fragment {

    private boolean resumed;
    private boolean visible;

    /** Drops the views a page kept; the base keeps none. */
    public void clearViewCache() {
    }

    /** Called when the page becomes visible to the user or stops being so. */
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        boolean now = resumed && getUserVisibleHint() && !isHidden();
        if (now != visible) {
            visible = now;
            onVisibleChanged(now);
        }
    }
}
