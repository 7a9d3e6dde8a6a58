/*
 * Pager adapter over a list of wallpaper fragments. It passes the list and the manager to
 * PagerFragmentAdapter and rejects nulls only after the superclass constructor has run.
 */
package com.belsaren.picku.free.wallpaper.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import renmera.PagerFragmentAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class WallpaperPagerAdapter extends PagerFragmentAdapter {
    public WallpaperPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fragments, fm);
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        Intrinsics.checkNotNullParameter(fm, "fm");
    }
}
