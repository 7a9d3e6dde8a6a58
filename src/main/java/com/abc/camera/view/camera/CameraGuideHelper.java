/*
 * Shows one-time guide overlays on the camera and gallery screens. The two camera guides share one
 * pattern: they need granted camera permission and an unset CameraPreferences flag, set that flag,
 * then show a HandGestureFloatView when the context is an Activity. The gallery guide builds a
 * GuideView that highlights a target view's window rectangle and keeps it in the static
 * guideDialog field. That field is cleared when the close button is tapped or when the host
 * activity is destroyed. hideHandGestureGuide removes a shown hand-gesture view by looking up its
 * tag in the window's root view.
 */
package com.abc.camera.view.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.camera.menu.R;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.utils.CameraPreferences;
import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;

import renmera.CutoutEditActivity;
import renmera.HandGestureFloatView;
import renmera.GuideView;
import renmera.Highlight;
import renmera.PickupFeatureFlags;
import renmera.PrefsUtils;
import renmera.ReportUtils;
import renmera.ToastUtils;

public class CameraGuideHelper {
    /**
     * Shared by all callers as the one live gallery guide; while non-null, showGalleryGuide hands
     * this instance back instead of building another.
     */
    static GuideView guideDialog;

    /**
     * Shows the swipe-up hint (HandGestureFloatView mode 0) only if camera permission is granted
     * and the preference flag is still false.
     */
    public static void showCameraPermissionGuide(Context context) {
        if (context == null)  {
            return;
        }

        PermissionFlag flag = PermissionManager.getInstance(context).checkPermission(Manifest.permission.CAMERA);
        if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT != flag) {
            return;
        }

        if ((CameraPreferences.getInstance().getBooleanValue("take_photo_switch_camera_guide_shown"))) {
            return;
        }

        // The flag is written before the Activity check, so a non-Activity context uses up the
        // one-time guide without showing anything.
        CameraPreferences.getInstance().putBooleanValue("take_photo_switch_camera_guide_shown",true);

        if (context instanceof Activity) {
            new HandGestureFloatView
                    .Builder((Activity) context)
                    .setTitle(context.getResources().getString(R.string.swipe_up))
                    .setMode(0)
                    .build()
                    .show();
        }
    }

    public static GuideView showGalleryGuide(Context context, View tagView) {
        if (context == null || tagView == null) {
            return null;
        }

        // An existing guide is returned as it is, still highlighting the rectangle it was built
        // with. The field is cleared by the close button or when the host activity is destroyed.
        if (guideDialog != null) {
            return guideDialog;
        }

        // Window coordinates of the target; if tagView is not laid out yet, its width and height
        // are 0 and the highlight collapses to a point.
        final Rect tagViewRect = getViewRect(tagView);

        // A non-Activity context returns null and leaves guideDialog unset, so a later call with
        // an Activity can still build the guide.
        if (context instanceof Activity) {
            guideDialog = new GuideView.Builder((Activity) context)
                    .setLayout(com.fennomex.camera.lite.R.layout.gallery_guide_layout, view -> bindGalleryGuideView(tagViewRect, context, view))
                    .setShape(Highlight.HighlightShape.ROUND_RECTANGLE)
                    .setHighlightArea(tagViewRect.centerX(), tagViewRect.centerY(), tagViewRect.width(), tagViewRect.height())
                    .setOnGuideClickListener(target -> onGalleryGuideClick(context, target))
                    .applyDefaultStyle()
                    .setCancelable(true)
                    .setOutsideTouchable(true)
                    .build();
            guideDialog.show();
            // Registered after show so that destroying this activity drops the static reference;
            // the guide itself is passed so the callback can tell whether it is still the current
            // one.
            clearGuideOnDestroy((Activity) context, guideDialog);

            return guideDialog;
        }

        return null;
    }

    /**
     * Installs an application-wide lifecycle callback that waits for host's onActivityDestroyed.
     * It nulls guideDialog only if it still holds guide, so a newer guide in the field is left
     * alone, and then unregisters itself.
     */
    private static void clearGuideOnDestroy(final Activity host, final GuideView guide) {
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                // Callbacks arrive for every activity in the application, so only the host's
                // destroy is handled.
                if (activity != host) {
                    return;
                }
                if (guideDialog == guide) {
                    guideDialog = null;
                }
                // Unregistering keeps the application from holding the callback and, through it,
                // the destroyed activity.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * Runs when the guide layout is bound. It styles the two text views and places the icon, the
     * tips block and the hand animation by setting margins from tagRect. Example with tagRect
     * (100, 400, 300, 500) and iconWidth 36 px: icon at left 264, top 328; tips top 608; animation
     * at left 192, top 450.
     */
    private static void bindGalleryGuideView(final Rect tagRect, final Context context, View guideView) {
        TextView desTv = guideView.findViewById(com.fennomex.camera.lite.R.id.tv_sample_guide_1);
        String oldStr1 = desTv.getContext().getString(com.fennomex.camera.lite.R.string.sample_guide_1);
        // Swaps one color code for another inside the HTML markup before parsing; '#' is not
        // special in the regex, so the pattern matches literally.
        String newStr1 = oldStr1.replaceAll("#00D07A", "#FF2D67");
        // The flagged fromHtml overload exists only from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            desTv.setText(Html.fromHtml(newStr1, Html.FROM_HTML_MODE_COMPACT));
        } else {
            desTv.setText(Html.fromHtml(newStr1));
        }

        desTv = guideView.findViewById(com.fennomex.camera.lite.R.id.tv_sample_guide_2);
        String oldStr2 = desTv.getContext().getString(com.fennomex.camera.lite.R.string.sample_guide_2);
        String newStr2 = oldStr2.replaceAll("#00D07A", "#FF2D67");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            desTv.setText(Html.fromHtml(newStr2, Html.FROM_HTML_MODE_COMPACT));
        } else {
            desTv.setText(Html.fromHtml(newStr2));
        }

        View iconTv = guideView.findViewById(com.fennomex.camera.lite.R.id.guide_icon_decorate);
        RelativeLayout.LayoutParams iconLP = (RelativeLayout.LayoutParams)iconTv.getLayoutParams();
        // getDimension returns pixels as a float; the cast truncates, and every offset below is a
        // multiple of this value.
        final int iconWidth = (int)iconTv.getResources().getDimension(R.dimen.dp_12);
        iconLP.leftMargin = tagRect.right - iconWidth;
        iconLP.topMargin = tagRect.top - iconWidth * 2;
        iconTv.setLayoutParams(iconLP);

        View tipsLL = guideView.findViewById(com.fennomex.camera.lite.R.id.ll_tips_text);
        RelativeLayout.LayoutParams tipsLL_pm = (RelativeLayout.LayoutParams)tipsLL.getLayoutParams();
        tipsLL_pm.topMargin = tagRect.bottom + iconWidth * 3;
        tipsLL.setLayoutParams(tipsLL_pm);

        View closeView = guideView.findViewById(org.natural.R.id.iv_close);
        closeView.setOnClickListener(v -> onGalleryGuideClose(context, v));

        LottieAnimationView lottie = guideView.findViewById(R.id.lottie_view);
        RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) lottie.getLayoutParams();
        pm.leftMargin = tagRect.right - iconWidth * 3;
        pm.topMargin = tagRect.centerY();
        lottie.setLayoutParams(pm);
        lottie.setImageAssetsFolder("anim");
        lottie.setAnimation(com.fennomex.camera.lite.R.raw.hand_touch);

        // The shown flag and the report are sent each time the layout is bound, not when the user
        // closes the guide.
        PrefsUtils.putBoolean("key_gallery_already_show_guide", true);
        ReportUtils.reportTimed("cutout_guide", null, null, "gallery_page", null, null, null, null, 0L, 0L);
    }

    /**
     * Close button handler. A failing dismiss is swallowed and the field is still cleared, so the
     * next showGalleryGuide builds a new guide. The close report is sent even when no guide is
     * held.
     */
    private static void onGalleryGuideClose(Context context, View view) {
        if (guideDialog != null) {
            try {
                guideDialog.dismiss();
                if (PickupFeatureFlags.isPromoEnabled()) {
                    ToastUtils.showToast(context, com.fennomex.camera.lite.R.string.choose_portrait_photos);
                }
            } catch (Exception ignored) {
            }

            guideDialog = null;
        }

        ReportUtils.reportFull("cutout_guide", null, null, "close", "gallery_page", null, null, null);
    }

    /**
     * Click on the highlighted area: with the promo flag on, only a toast is shown; otherwise it
     * opens CutoutEditActivity. The guide is not dismissed here.
     */
    private static void onGalleryGuideClick(Context context, final String message) {
        StatisticInfo mInfo = new StatisticInfo();
        mInfo.page = "gallery_page";
        mInfo.action = "guide";

        if (PickupFeatureFlags.isPromoEnabled()) {
            ToastUtils.showToast(context, com.fennomex.camera.lite.R.string.choose_portrait_photos);
        } else {
            CutoutEditActivity.startForProject(context, mInfo, "guide", false);
        }

        ReportUtils.reportFull("cutout_guide", null, null, "guide", "gallery_page", null, null, null);
    }

    /**
     * Builds the view's rectangle in window coordinates, e.g. location (40, 200) and size 120x80
     * give Rect(40, 200, 160, 280).
     */
    public static Rect getViewRect(View targetView) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        return new Rect(location[0], location[1],
                location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
    }

    /**
     * Mode guide: modes 0, 1 and 2 each map to a tip string and their own preference key, so each
     * mode's hint is shown once. It uses HandGestureFloatView mode 1.
     */
    public static void showModeGuide(Context context, int currentMode) {
        if (context == null)  {
            return;
        }

        PermissionFlag flag = PermissionManager.getInstance(context).checkPermission(Manifest.permission.CAMERA);
        if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT != flag) {
            return;
        }


        String preferencesKey = "";
        String modeTipString = "" ;
        switch (currentMode) {
            case 0:
                modeTipString = context.getResources().getString(R.string.take_photo_change_mode_tip);
                preferencesKey = "take_photo_change_mode_guide_shown";
                break;
            case 1:
                modeTipString = context.getResources().getString(R.string.swipe_left);
                preferencesKey = "take_photo_switch_filter_guide_shown";
                break;
            case 2:
                modeTipString = context.getResources().getString(R.string.take_photo_switch_poster_tip);
                preferencesKey = "take_photo_switch_poster_guide_shown";
                break;
        }

        // Any other mode leaves the key empty and returns before any preference is read or
        // written.
        if (TextUtils.isEmpty(preferencesKey)) {
            return;
        }

        if ((CameraPreferences.getInstance().getBooleanValue(preferencesKey))) {
            return;
        }

        // As in showCameraPermissionGuide, the flag is set before the Activity check.
        CameraPreferences.getInstance().putBooleanValue(preferencesKey,true);

        if (context instanceof Activity) {
            new HandGestureFloatView
                    .Builder((Activity) context)
                    .setTitle(modeTipString)
                    .setMode(1)
                    .build()
                    .show();
        }
    }

    /**
     * Walks two parents up from the content view to reach the root where the hand-gesture view is
     * attached under its tag, and dismisses it. Returns true only if such a view was found.
     */
    public static boolean hideHandGestureGuide(Activity hostActivity) {
        ViewGroup contentView = hostActivity.findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) contentView.getParent().getParent();

        HandGestureFloatView handGestureView = rootView.findViewWithTag("HandGestureViewTag");
        if (handGestureView != null) {
            handGestureView.dismiss();
            return true;
        }

        return false;
    }
}
