/*
 * Pager adapter that passes a fixed list of fragments and a FragmentManager straight to
 * PagerFragmentAdapter; WallpaperFragment gives it its child fragment manager.
 */
package com.belsaren.picku.free.wallpaper;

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
