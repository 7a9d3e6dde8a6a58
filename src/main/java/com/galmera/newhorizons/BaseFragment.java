package com.galmera.newhorizons;

import androidx.fragment.app.Fragment;

/**
 * Base of the content pages (tab hosts and feeds). A page that keeps views it looked up drops
 * them in clearViewCache, which it calls when its view is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    /** Drops the views a page kept; the base keeps none. */
    public void clearViewCache() {
    }
}
