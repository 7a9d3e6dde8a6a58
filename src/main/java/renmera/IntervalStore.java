/*
 * Keeps, for each key, the time of the last save in a private SharedPreferences file, so callers
 * can tell how old cached data is. saveData writes the data to DiskCacheManager and then records
 * the current time under the same key.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class IntervalStore {
  public static final IntervalStore INSTANCE = new IntervalStore();

  public final void recordTime(Context context, String key) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(key, "key");
    // apply updates the in-memory value at once and writes to disk in the background.
    this.getPrefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
  }

  public final long getLastTime(Context context, String key) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Returns -1 for a key that was never recorded.
    return this.getPrefs(context).getLong(key, -1L);
  }

  public final void saveData(Context context, String key, String data) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(data, "data");
    // A null key stores nothing and records no time.
    if (key != null) {
      DiskCacheManager.getInstance(context).put(key, data);
      INSTANCE.recordTime(context, key);
    }

  }

  private final SharedPreferences getPrefs(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("store_rq_interval", Context.MODE_PRIVATE);
    Intrinsics.checkNotNullExpressionValue(prefs, "context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)");
    return prefs;
  }

  private IntervalStore() {
  }
}
