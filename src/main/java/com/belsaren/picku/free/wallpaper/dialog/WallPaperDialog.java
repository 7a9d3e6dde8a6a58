package com.belsaren.picku.free.wallpaper.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.fennomex.camera.common.pref.CommonSharedPrefs;

import java.util.ArrayList;
import java.util.List;

import renmera.PickupFeatureFlags;
import renmera.StaticPaperHelper;

/**
 * The daily wallpaper screen WallpaperScene opens (wallpapering: URI) while the app is in the
 * background. Its pages are a clear page first, one page per cached wallpaper from
 * StaticPaperHelper, then the web page when a slogan URL is set. It opens on the first wallpaper;
 * swiping back to the clear page closes it. Each wallpaper shown moves StaticPaperHelper's saved
 * position past it, so the next opening starts with the following one.
 */
public final class WallPaperDialog extends FragmentActivity {

    private final List<WallpaperVideo> wallpapers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<WallpaperVideo> data = StaticPaperHelper.INSTANCE.getCurrentData();
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }
        wallpapers.addAll(data);
        setContentView(R.layout.activity_wallpaper_dialog);

        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(newPage(true, null));
        for (WallpaperVideo wallpaper : wallpapers) {
            pages.add(newPage(false, wallpaper.getLocalPath()));
        }
        if (!TextUtils.isEmpty(PickupFeatureFlags.getSlogan())) {
            pages.add(new WallpaperH5Fragment());
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new WallpaperPagerAdapter(pages, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        viewPager.setCurrentItem(1, false);
        onPageShown(1);

        if (!CommonSharedPrefs.getBoolean("sp_wallpaper_guide", this, "key_wallpaper_guide", false)) {
            new WallpaperGuideDialog().showInActivity(this);
        }
    }

    private static Fragment newPage(boolean clear, String pageData) {
        Bundle args = new Bundle();
        args.putBoolean("is_clear_page", clear);
        args.putString("is_page_data", pageData);
        WallpaperPageFragment page = new WallpaperPageFragment();
        page.setArguments(args);
        return page;
    }

    private void onPageShown(int position) {
        if (position == 0) {
            finish();
            return;
        }
        if (position <= wallpapers.size()) {
            StaticPaperHelper.INSTANCE.setPosition(wallpapers.get(position - 1).getId());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
