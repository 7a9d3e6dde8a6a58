/*
 * Handles a JS bridge action that adds a calendar event. It reads key, startTime, endTime, content
 * and title from the JSON request and passes them to the registered calendar helper. It then
 * reports through the callback whether the helper returned true.
 */
package renmera;

import com.chaos.library.b;
import com.belsaren.picku.js.BaseJsHandler;
import com.belsaren.picku.js.CalendarHelper;
import com.belsaren.picku.js.JsServiceRegistry;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Description: Inserts an calendar event and returns success or failure.
 */
public final class CalendarEventInserter extends BaseJsHandler {

  @Override
  public String a(@NotNull String action, @NotNull JSONObject jsonObject, @NotNull b callback) {
    Intrinsics.checkNotNullParameter(action, "action");
    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
    Intrinsics.checkNotNullParameter(callback, "callback");
    super.a(action, jsonObject, callback);
    // optString returns an empty string for an absent field, so the not-null checks below pass
    // even when a field is missing.
    String startTime = jsonObject.optString("startTime");
    String endTime = jsonObject.optString("endTime");
    String content = jsonObject.optString("content");
    String title = jsonObject.optString("title");
    String key = jsonObject.optString("key");
    CalendarHelper calendarUtils = JsServiceRegistry.INSTANCE.getCalendarHelper();
    Boolean result;
    // With no helper registered, result stays null, and the areEqual test below reports that as
    // failure.
    if (calendarUtils == null) {
      result = null;
    } else {
      Intrinsics.checkNotNullExpressionValue(key, "key");
      Intrinsics.checkNotNullExpressionValue(startTime, "sTime");
      Intrinsics.checkNotNullExpressionValue(endTime, "eTime");
      Intrinsics.checkNotNullExpressionValue(content, "content");
      Intrinsics.checkNotNullExpressionValue(title, "title");
      result = calendarUtils.addEvent(key, startTime, endTime, content, title);
    }

    // Only a Boolean true counts as success. Mask 4 tells the default-argument helper to use the
    // default for its third argument, the null passed here.
    BaseJsHandler.setResult$default(this, callback, Intrinsics.areEqual(result, Boolean.valueOf(true)), null, 4, null);
    return "";
  }
}
