/*
 * Answers a JS bridge request with the value stored under the request's key in the private
 * sp_calender_utils preferences file. It reports success even when nothing is stored there.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.chaos.library.b;
import com.belsaren.picku.js.BaseJsHandler;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Description: Reads preferences value for key.
 */
public final class CalendarPrefsReader extends BaseJsHandler {

  @Override
  public String a(@NotNull String action, @NotNull JSONObject jsonObject, @NotNull b callback) {
    Intrinsics.checkNotNullParameter(action, "action");
    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
    Intrinsics.checkNotNullParameter(callback, "callback");
    // optString yields an empty string rather than null for a missing field, so a missing key is
    // looked up as the empty key.
    String key = jsonObject.optString("key");
    if (key == null) {
      key = "";
    }

    SharedPreferences prefs = SdkFacade.getContext()
        .getSharedPreferences("sp_calender_utils", Context.MODE_PRIVATE);
    // A missing entry gives the empty-string default, which is still reported as success.
    String value = prefs.getString(key, "");
    if (value == null) {
      value = "";
    }

    setResult(callback, true, value);
    return super.a(action, jsonObject, callback);
  }
}
