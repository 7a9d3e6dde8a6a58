/*
 * Static map of FrameLayouts by id; removeView drops one entry, ignoring ids not present.
 */
package renmera;

import android.widget.FrameLayout;

import java.util.HashMap;

public class ViewCache {
    private static HashMap<String, FrameLayout> views = new HashMap<>();

    public static void removeView(String id) {
        if (views != null) {
            views.remove(id);
        }
    }
}
