/*
 * Forwards activity-start events to full-screen-video close-view helpers that are loaded by class
 * name, and offers a depth-first walk of a view tree. Each listed class is created by reflection
 * on first use and cached in a static map. Classes that fail to load or to cast are skipped.
 */
package org.lorvaria.mediation.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class ThirdPartyFullScreenVideoAdCloseViewHelper {

    private static final String[] ADAPTER_CLASS_NAMES = new String[]{
            "org.lorvaria.mediation.gdtunion.uitls.GDTFullScreenVideoAdCloseViewHelper",
            "org.lorvaria.mediation.baidu.adapter.utils.BaiduFullScreenVideoAdCloseViewHelper",
    };

    public static void notifyActivityStarted(Activity activity, long timestamp) {
        if (activity == null) {
            return;
        }
        // The cache is created on first use. A class that fails is not cached, so every later call
        // tries to load it again.
        if (callbackCache == null) {
            callbackCache = new HashMap<>();
        }
        for (String adapterClassName : ADAPTER_CLASS_NAMES) {
            ThirdPartyFullScreenVideoActivityLifecycleCallback callback = callbackCache.get(adapterClassName);
            if (callback == null) {
                try {
                    // newInstance needs a public no-argument constructor, and the cast needs the
                    // class to extend the callback type. A failure of either kind lands in the
                    // catch.
                    callback = (ThirdPartyFullScreenVideoActivityLifecycleCallback) Class.forName(adapterClassName).newInstance();
                    callbackCache.put(adapterClassName, callback);
                } catch (Exception ignored) {
                    continue;
                }
            }
            callback.onActivityStarted(activity, timestamp);
        }
    }

    private static Map<String, ThirdPartyFullScreenVideoActivityLifecycleCallback> callbackCache;

    @SuppressWarnings("EmptyMethod")
    public static abstract class ThirdPartyFullScreenVideoActivityLifecycleCallback {

        public void onActivityStarted(Activity activity, long timestamp) {
        }
    }

    public interface ChildViewVisitor {
        boolean onChildFound(View childView);
    }


    public static void traverseChildren(ViewGroup container, ChildViewVisitor visitor) {
        int childViewCount = container.getChildCount();
        if (childViewCount > 0) {
            for (int i = 0; i < childViewCount; i++) {
                View childView = container.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                // Returning true stops the loop of the current container only. That child's own
                // descendants and its later siblings at this level are skipped. The recursive
                // call's result is ignored, so the parent carries on with its next child.
                if (visitor.onChildFound(childView)) {
                    // Stop iterating.
                    break;
                }
                if (childView instanceof ViewGroup) {
                    traverseChildren((ViewGroup) childView, visitor);
                }
            }
        }
    }
}
