/*
 * Starts CompleteCoActivity with the same image, cache path, statistics, mission, puzzle type and
 * picture count extras as ImageResultLauncher, plus two ints, puzzleMode and pin. The overloads
 * fill in missing arguments through launch$default, where each mask bit resets one parameter
 * before the full launch runs. The full launch checks the two paths before it builds the intent.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;

import java.io.Serializable;
import kotlin.text.StringsKt;

public final class PuzzleResultLauncher {

  // Default-argument bridge: each set bit in mask selects the default for that parameter
  public static void launch$default(Context context, String imagePath, String cacheFilePath, StatisticInfo statisticInfo, Mission mission, String puzzleType, int pictureCount, int puzzleMode, int pin, int mask, Object marker) {
    if ((mask & 8) != 0) {
      statisticInfo = (StatisticInfo)null;
    }

    if ((mask & 16) != 0) {
      mission = (Mission)null;
    }

    if ((mask & 32) != 0) {
      puzzleType = (String)null;
    }

    // The default picture count is 1, not 0, so overloads that pass 0 with bit 64 set still send
    // 1.
    if ((mask & 64) != 0) {
      pictureCount = 1;
    }

    if ((mask & 128) != 0) {
      puzzleMode = 0;
    }

    if ((mask & 256) != 0) {
      pin = 0;
    }

    launch(context, imagePath, cacheFilePath, statisticInfo, mission, puzzleType, pictureCount, puzzleMode, pin);
  }

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo, Mission bbm, String puzzleType,
      int pictureCount, int puzzleMode, int pin) {
    // If either path is null or blank, the call does nothing and reports no error.
    if (imagePath != null && !StringsKt.isBlank((CharSequence)imagePath)
        && noMarketOriginalBitmapCacheFilePath != null && !StringsKt
        .isBlank((CharSequence)noMarketOriginalBitmapCacheFilePath)) {
      Intent intent = new Intent(context, CompleteCoActivity.class);
      intent.putExtra("image_path", imagePath);
      intent.putExtra("no_market_original_bitmap_cache_file_path",
                      noMarketOriginalBitmapCacheFilePath);
      intent.putExtra("extra_statistic", (Serializable)statisticInfo);
      intent.putExtra("extra_b_b_m", (Parcelable)bbm);
      intent.putExtra("puzzle_type", puzzleType);
      intent.putExtra("picture_count", pictureCount);
      // puzzleMode and pin travel under the generic keys extra_arg1 and extra_arg2, and the
      // receiver looks them up by those names.
      intent.putExtra("extra_arg1", puzzleMode);
      intent.putExtra("extra_arg2", pin);
      context.startActivity(intent);
    }

  }

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo) {
    // 496 = 16 + 32 + 64 + 128 + 256, so mission and puzzleType become null, pictureCount 1, and
    // puzzleMode and pin 0.
    launch$default(context, imagePath, noMarketOriginalBitmapCacheFilePath, statisticInfo, null, null, 0, 0, 0, 496, null);
  }

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo, Mission bbm) {
    // 480 is 496 without bit 16, so the caller's mission is kept.
    launch$default(context, imagePath, noMarketOriginalBitmapCacheFilePath, statisticInfo, bbm, null, 0, 0, 0, 480, null);
  }

  public static final void launch(Context context, String imagePath, String noMarketOriginalBitmapCacheFilePath,
      StatisticInfo statisticInfo, Mission bbm, String puzzleType, int pictureCount, int puzzleMode) {
    // 256 defaults only pin to 0.
    launch$default(context, imagePath, noMarketOriginalBitmapCacheFilePath, statisticInfo, bbm, puzzleType, pictureCount, puzzleMode, 0, 256, null);
  }
}
