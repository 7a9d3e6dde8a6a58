/*
 * Shows one wallpaper image in a lazily loaded page, driven by its arguments. When "is_clear_page"
 * is true, the image view is hidden. Otherwise the "is_page_data" string is loaded into it through
 * GlideImageLoader, with the same gray placeholder used while loading and on error.
 */
package com.belsaren.picku.free.wallpaper.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsaren.picku.free.wallpaper.R;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.lite.GlideImageLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WallpaperPageFragment extends LazyFragment {

    public static final Companion Companion =
            new Companion(null);

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        setRootLayout(R.layout.fragment_wallpaper_page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments count as a normal, non-clear page.
        boolean clear = (getArguments() != null) && getArguments().getBoolean("is_clear_page");
        if (clear) {
            ImageView imageView = getView() == null ? null : (ImageView) getView().findViewById(R.id.iv_picture);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            String pageData = (getArguments() == null) ? null : getArguments().getString("is_page_data");
            if (pageData == null) {
                // Missing data becomes an empty string so the loader always receives a non-null
                // value and falls back to the placeholder.
                pageData = "";
            }
            ImageView imageView = getView() == null ? null : getView().findViewById(R.id.iv_picture);
            if (imageView != null) {
                GlideImageLoader.loadImage$default(imageView, pageData, R.drawable.a_logo_app_placeholder_icon_gray, R.drawable.a_logo_app_placeholder_icon_gray, null, false, true, 48, null);
            }
        }
    }

    /**
     * Holds no members beyond its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
