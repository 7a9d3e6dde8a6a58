/*
 * Reads the overlay switch, delay and item list from the cloud config group "overlay.prop",
 * turning the JSON array into OverlayInfo objects.
 */
package com.fennomex.camera.lite.outoverlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renmera.CloudConfig;
import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;
import kotlin.text.StringsKt;

public final class OverlayConfig {
    public static final boolean isOverlayEnabled() {
        // Only a stored value of exactly 1 enables overlays; a missing key yields 0, which means
        // disabled.
        int en = CloudConfig.Companion.getIntOr("overlay.prop", "o_e", 0);
        return en == 1;
    }

    public static final int getOverlayDelay() {
        // Falls back to 5 when the key is absent.
        return CloudConfig.Companion.getIntOr("overlay.prop", "o_delay", 5);
    }

    public static final List<OverlayInfo> parseOverlayList() {
        String json = CloudConfig.Companion.getStringOr("overlay.prop", "o_j", null);

        try {
            // Missing, blank or malformed JSON all give null, while "[]" gives an empty list, so
            // callers can tell "no config" from "no items".
            if (json == null || StringsKt.isBlank(json)) {
                return null;
            }

            JSONArray input = new JSONArray(json);
            List<OverlayInfo> output = new ArrayList<>();

            // Walks indices 0 up to, but not including, the array length.
            Iterator<Integer> iterator = RangesKt.until(0, input.length()).iterator();
            while (iterator.hasNext()) {
                int index = ((IntIterator) iterator).nextInt();
                JSONObject object = input.optJSONObject(index);
                // Entries that are not JSON objects are skipped without error.
                if (object == null) {
                    continue;
                }

                String title = object.optString("title");
                String content = object.optString("content");
                String imgUrl = object.optString("imgUrl");
                String deeplink = object.optString("deeplink");
                String showTime = object.optString("showTime");
                // Missing string fields become empty strings, and a missing or non-1
                // "notification" makes the flag false.
                boolean notification = object.optInt("notification") == 1;
                String showDate = object.optString("showDate");
                output.add(new OverlayInfo(title, content, imgUrl, deeplink, showTime, showDate, notification));
            }

            return output;
        } catch (JSONException e) {
            return null;
        }
    }
}
