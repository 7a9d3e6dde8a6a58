/*
 * Shows an overlay window described by the OverlayInfo in the intent. It loads the info's image
 * with Glide, stores the show time in preferences, posts a notification for the same info, and
 * finishes on a close tap, an image tap, a tap on the blank area, an outside touch or back. Each
 * exit first logs a click event through trackEvent under its own name; the image tap also opens
 * the info's deep link. With no info in the intent it finishes before any of this.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.outoverlay.OutOverlayManager;
import com.fennomex.camera.lite.outoverlay.OverlayInfo;

public final class OverlayActivity extends Activity {
    private OverlayInfo overlayInfo;
    private String showOnInstallDay;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Touches outside the window pass through, and this activity still gets ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.activity_overlay);
        // Full width but only as tall as its content, so touches below the window arrive as
        // ACTION_OUTSIDE.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overlayInfo = getIntent().getParcelableExtra("key_overlay");
        showOnInstallDay = getIntent().getStringExtra("key_show_on_install_day");
        // Without an OverlayInfo the activity finishes before loading, saving the show time or
        // posting a notification.
        if (overlayInfo == null) {
            finish();
            return;
        }
        RequestBuilder requestBuilder = Glide.with(this).load(overlayInfo == null ? null : overlayInfo.getImgUrl()).centerCrop();
        requestBuilder.into((ImageView) findViewById(R.id.iv_image));
        // Stores the current time under lastShowTime in the overlay preference file every time an
        // overlay is shown.
        CommonSharedPrefs.putLong("overlay", this, "lastShowTime", System.currentTimeMillis());
        OverlayInfo overlayInfo2 = overlayInfo;
        if (overlayInfo2 != null) {
            OutOverlayManager.instance.showNotification(overlayInfo2);
        }
        OverlayActivity activity = this;
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(view -> {
            activity.trackEvent("close_btn");
            activity.finish();
        });
        ((ImageView) findViewById(R.id.iv_image)).setOnClickListener(view -> {
            activity.trackEvent("click_btn");
            DeepLinkNavigator.DeepLinkHelper helper = DeepLinkNavigator.companion;
            OverlayInfo overlayInfo3 = activity.overlayInfo;
            String deepLink = overlayInfo3 == null ? null : overlayInfo3.getDeepLink();
            // A missing deep link is passed as an empty string, and the activity finishes after
            // the open call.
            helper.openDeepLink(deepLink == null ? "" : deepLink, activity, "overlay_page");
            activity.finish();
        });
        ((ConstraintLayout) findViewById(R.id.root_view)).setOnClickListener(view -> {
            activity.trackEvent("close_blank");
            activity.finish();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Integer num = null;
        if (motionEvent != null) {
            num = Integer.valueOf(motionEvent.getAction());
        }
        // Only ACTION_OUTSIDE closes the overlay. A null event and all other actions
        // get default handling.
        if (num == null || num.intValue() != MotionEvent.ACTION_OUTSIDE) {
            return super.onTouchEvent(motionEvent);
        }
        trackEvent("close_blank");
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        trackEvent("close_back");
        super.onBackPressed();
    }

    /**
     * Title and show time fall back to null when there is no info; showOnInstallDay comes straight
     * from the intent extra.
     */
    private final void trackEvent(String eventName) {
        OverlayInfo overlayInfo2 = overlayInfo;
        String title = overlayInfo2 == null ? null : overlayInfo2.getTitle();
        OverlayInfo overlayInfo3 = overlayInfo;
        String showTime = overlayInfo3 == null ? null : overlayInfo3.getShowTime();
        StatEvents.logClickEvent$default("pg_pull", null, null, showOnInstallDay, title, null, showTime, null, null, eventName, null, null, null, null, null, null, null, 130470, null);
    }
}
