/*
 * Declares the wallpaper operations an implementation must supply: saving a bitmap with its type
 * and category, setting, removing, refreshing and releasing the wallpaper, and reacting to
 * changes. No call order is defined here.
 */
package com.belsaren.picku.free.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

public interface WallpaperController {

    void saveWallpaper(Context context, String type, Bitmap bitmap, String suggest, Boolean isLub, String category_id);

    void initWallpaper(Context context);

    boolean isWallpaperSet();

    void setWallpaper(Context mContext);

    void removeWallpaper(Context mContext);

    void refreshWallpaper(Context context);

    void onWallpaperChanged(Context context);

    void releaseWallpaper(Context context);
}
