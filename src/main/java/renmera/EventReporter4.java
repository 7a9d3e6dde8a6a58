/*
 * Validates analytics events before they are sent: reportEvent checks the id, the key count and
 * each bundle entry through EventParamChecker, then asks the current ReportPolicy mode whether the
 * id may pass. Failures go to ParamErrorReporter with the id as a string, and the method returns
 * false instead of throwing. checkProductAndAdvUrl separately compares an ad item's two URLs.
 */
package renmera;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class EventReporter4 {
    private static SparseArray<String> eventNames = new SparseArray<>();

    public static boolean reportEvent(int eventId, Bundle bundle) {
        // Zero, negative and even ids fail; for example 6 is rejected because 6 % 2 == 0, while 7
        // goes on to the bundle checks.
        if (eventId <= 0 || eventId % 2 == 0) {
            ParamErrorReporter.report(idToString(eventId), "undistributed", "undefined_event", "Event ID must >0 and odd", "event");
            return false;
        }
        if (bundle != null) {
            // Up to 60 keys are allowed; a bundle with 61 keys fails before any value is checked.
            Set<String> keys = new HashSet<>(bundle.keySet());
            if (keys.size() > 60) {
                ParamErrorReporter.report(idToString(eventId), "undistributed", "count_key", "Greater than 60.", "event");
                return false;
            }
            // Computed once so every parameter check of this event gets the same flag.
            boolean spec = isSpecialEvent(eventId);
            for (String key : keys) {
                // The first bad parameter stops the loop, so later keys are not checked.
                if (!checkParam(eventId, key, bundle.get(key), bundle, spec)) {
                    return false;
                }
            }
        }
        // A null bundle skips all parameter checks and goes straight to the mode check.
        return shouldReport(eventId);
    }

    private static boolean checkParam(int eventId, String key, Object obj, Bundle bundle, boolean isSpec) {
        return EventParamChecker.checkEventParam(idToString(eventId), eventId, key, obj, bundle, isSpec);
    }

    public static boolean reportCustomEvent(String eventId, Object eventName, Bundle bundle, Bundle bundle2) {
        // The id slot is filled with "-1", a value reportEvent itself would reject.
        return EventParamChecker.checkStatusParam(idToString(-1), eventId, eventName, bundle, bundle2);
    }

    private static String idToString(int id) {
        return String.valueOf(id);
    }

    public static boolean checkProductAndAdvUrl(AdItem adItem) {
        // If either URL is empty, the pair is accepted without further comparison.
        if (hasEmptyUrl(adItem)) {
            return true;
        }
        String productUrl = adItem.getProductUrl();
        String advUrl = adItem.getAdvUrl();
        boolean productNull = TextUtils.isEmpty(productUrl) || productUrl.equalsIgnoreCase("null");
        boolean advNull = TextUtils.isEmpty(advUrl) || advUrl.equalsIgnoreCase("null");
        // Returns false when either URL is the literal "null" in any case, or when the two differ;
        // it throws only when both are real and equal.
        if (productNull || advNull || !productUrl.equals(advUrl)) {
            return false;
        }
        throw new IllegalArgumentException("ProductUrl cannot be equal AdvUrl");
    }

    private static boolean hasEmptyUrl(AdItem adItem) {
        String productUrl = adItem.getProductUrl();
        String advUrl = adItem.getAdvUrl();
        if (TextUtils.isEmpty(productUrl)) {
            return true;
        }
        return TextUtils.isEmpty(advUrl);
    }

    private static boolean shouldReport(int eventId) {
        // Mode 0 and any mode other than 1 or 2 allow every event; mode 2 blocks all.
        int mode = ReportPolicy.getMode(SdkFacade.getContext());
        if (mode != 0) {
            // Mode 1 only lets a fixed set of events through.
            if (mode == 1) {
                return eventId == 67240565 || eventId == 67247733 || eventId == 67262581 || eventId == 67252085 || eventId == 84017781 || eventId == 67301493 || eventId == 67293045 || eventId == 67279221 || eventId == 67292789 || eventId == 67289461 || eventId == 67276405 || eventId == 67297397 || eventId == 67285621 || eventId == 67288693 || eventId == 84040821 || eventId == 84019829;
            }
            if (mode == 2) {
                return false;
            }
            return true;
        }
        return true;
    }

    private static boolean isSpecialEvent(int eventId) {
        return eventId == 84047221;
    }
}
