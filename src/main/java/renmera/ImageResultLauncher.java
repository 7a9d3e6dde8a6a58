/*
 * Starts CompletePageActivity with an image path and a cache file path, plus optional statistics,
 * mission, puzzle type, picture count and an auto-complete flag, all packed as intent extras. The
 * shorter overloads route through launch$default, whose mask replaces chosen arguments with
 * defaults before it delegates to the full launch.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;

import java.io.Serializable;
import kotlin.text.StringsKt;

public final class ImageResultLauncher {

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo, Mission bbm, String puzzleType,
      int pictureCount, boolean isAutoComplete) {
    // Both paths must be non-null and non-blank; otherwise the call returns without starting
    // anything or reporting an error.
    if (imagePath == null || StringsKt.isBlank((CharSequence)imagePath)
        || noMarketOriginalBitmapCacheFilePath == null || StringsKt
        .isBlank((CharSequence)noMarketOriginalBitmapCacheFilePath)) {
      return;
    }
    Intent intent = new Intent(context, CompletePageActivity.class);
    intent.putExtra("image_path", imagePath);
    intent.putExtra("no_market_original_bitmap_cache_file_path",
                    noMarketOriginalBitmapCacheFilePath);
    intent.putExtra("extra_statistic", (Serializable)statisticInfo);
    // A null value passes both casts; a non-null StatisticInfo that is not Serializable, or a
    // Mission that is not Parcelable, throws ClassCastException.
    intent.putExtra("extra_b_b_m", (Parcelable)bbm);
    intent.putExtra("puzzle_type", puzzleType);
    intent.putExtra("picture_count", pictureCount);
    intent.putExtra("extra_tag", isAutoComplete);
    context.startActivity(intent);
  }

  // Default-argument bridge: each set bit in mask selects the default for that parameter
  public static void launch$default(Context context, String imagePath, String cacheFilePath, StatisticInfo statisticInfo, Mission mission, String puzzleType, int pictureCount, boolean isAutoComplete, int mask, Object marker) {
    if ((mask & 8) != 0) {
      statisticInfo = null;
    }
    if ((mask & 16) != 0) {
      mission = null;
    }
    if ((mask & 32) != 0) {
      puzzleType = null;
    }
    // Bit 64 replaces pictureCount with 1, and bit 128 replaces isAutoComplete with false.
    launch(context, imagePath, cacheFilePath, statisticInfo, mission, puzzleType, (mask & 64) != 0 ? 1 : pictureCount, (mask & 128) != 0 ? false : isAutoComplete);
  }

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo, Mission bbm) {
    // 224 = 32 + 64 + 128, so puzzleType becomes null, pictureCount 1 and isAutoComplete false.
    launch$default(context, imagePath, noMarketOriginalBitmapCacheFilePath, statisticInfo, bbm, null, 0, false, 224, null);
  }

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo, Mission bbm, String puzzleType, int pictureCount) {
    // 128 keeps the caller's puzzleType and pictureCount and defaults only isAutoComplete to
    // false.
    launch$default(context, imagePath, noMarketOriginalBitmapCacheFilePath, statisticInfo, bbm, puzzleType, pictureCount, false, 128, null);
  }
}
