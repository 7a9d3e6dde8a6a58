/*
 * Answers its JS bridge action with success and the fixed string "33101", whatever the request
 * holds, then returns what the base handler returns.
 */
package renmera;

import com.chaos.library.b;
import com.belsaren.picku.js.BaseJsHandler;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class CalendarFixedResult extends BaseJsHandler {

  @Override
  public String a(@NotNull String action, @NotNull JSONObject jsonObject, @NotNull b callback) {
    Intrinsics.checkNotNullParameter(action, "action");
    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
    Intrinsics.checkNotNullParameter(callback, "callback");
    setResult(callback, true, "33101");
    return super.a(action, jsonObject, callback);
  }
}
