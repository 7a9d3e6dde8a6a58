/*
 * Decides whether to offer a rating dialog, and shows it. Each construction increments a persisted
 * save counter. canShowScore then checks, in order, a per-instance once flag, an installed market
 * package, the config's enable flag, whether the counter is in the trigger list, and a persisted
 * already-rated flag. showScoreDialog adds the dialog under the tag "score" unless a fragment with
 * that tag is already present.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class AppMarketScoreManager {

  private final String tag = "AppMarketScoreManager";
  private Context context;
  private boolean shouldShow = true;
  private boolean debug = false;
  private String marketName = "";

  /**
   * Every new instance increments KEY_SAVE_NUMBER, so the counter counts constructions: starting
   * from 0, the third instance stores 3, which triggers only if 3 is in the config's trigger list.
   */
  public AppMarketScoreManager(Context context) {
    super();
    this.context = context;
    int saveNumber = RateUsPrefs.getIntPref(context, "KEY_SAVE_NUMBER", 0);
    RateUsPrefs
        .putIntPref(context, "KEY_SAVE_NUMBER", saveNumber + 1);
  }

  public final boolean canShowScore() {
    // Refreshed on every call, even when a later check fails; showScoreDialog hands this value to
    // the dialog, so canShowScore should run first or the dialog gets the initial empty string.
    marketName = MarketJumper.INSTANCE.findMarketPackage(context);
    if (!shouldShow) {
      if (debug) {
        Log.d(tag, "已经显示过弹窗");
      }
      return false;
    }
    if (TextUtils.isEmpty(marketName)) {
      if (debug) {
        Log.d(tag, "未获取到手机安装的应用市场");
      }
      return false;
    }
    if (!AppMarketScoreConfig.Companion.getInstance().isEnabled()) {
      if (debug) {
        Log.d(tag, "用户属性--云控未开启");
      }
      return false;
    }
    if (!AppMarketScoreConfig.Companion.getInstance().getTriggers().contains(
        RateUsPrefs.getIntPref(context, "KEY_SAVE_NUMBER", 0))) {
      if (debug) {
        Log.d(tag, "未达到触发条件--次数限制 当前保存次数=" + RateUsPrefs
            .getIntPref(context, "KEY_SAVE_NUMBER", 0));
      }
      return false;
    }
    if (RateUsPrefs
        .getBoolPref(context, "KEY_IS_SCORE", false)) {
      if (debug) {
        Log.d(tag, "已经完成评分");
      }
      return false;
    }
    // Once this method has returned true, the same instance answers false from then on.
    shouldShow = false;
    return true;
  }

  public final void showScoreDialog(FragmentActivity activity, String clickSource) {
    FragmentManager fm = activity.getSupportFragmentManager();
    if (fm.findFragmentByTag("score") != null) {
      return;
    }
    ScoreDialog dialog = new ScoreDialog();
    dialog.setClickSource(marketName);
    final ScoreDialog scoreDialog = dialog;

    scoreDialog.show(fm, "score");
  }


}
