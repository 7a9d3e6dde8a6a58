/*
 * Finds the Activity that hosts a view so callers can name the screen an ad sits on. getActivity
 * checks the view's context and, while that is not an Activity, climbs to each parent View and
 * checks its context. getActivityName(View) builds on that and returns the Activity's class name,
 * or null when no Activity is found.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActivityUtils {

    public static Activity getActivity(View view) {
        // A null view throws on getContext and is caught, so it also yields null.
        try {
            Context context = view.getContext();
            while (true) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                // The walk stops with null at a view whose parent is missing or is not a View,
                // such as a detached view.
                if (view != null && view.getParent() != null && (view.getParent() instanceof View)) {
                    view = (View) view.getParent();
                    context = view.getContext();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getActivityName(Activity activity) {
        return activity.getClass().getName();
    }

    /**
     * 获取广告所在Activity
     * @param adView
     * @return
     */
    public static String getActivityName(View adView){
        Activity activity = getActivity(adView);
        if(activity == null){
            return null;
        }
        return getActivityName(activity);
    }

}
