// Stand-in for the status-bar helper com.gyf.barlibrary.ImmersionBar (not served by Maven Central
// in this package; the app calls its members by short names): a(activity) makes one for the
// activity, a() draws content under a transparent status bar, b() lets go of the activity, and the
// static b(activity) gives the status bar's height in pixels.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersionBar {
    private Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /** The bar helper for this activity. */
    public static ImmersionBar a(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Applies the immersive status bar: transparent, with the content drawn beneath it. */
    public void a() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Lets go of the activity (call from onDestroy). */
    public void b() {
        activity = null;
    }

    /** Height of the status bar in pixels, 0 when the system names none. */
    public static int b(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
