/*
 * Shows one of two result images from a string map supplied through setResultMap, lets the user
 * switch between its "-1" and "1" entries, and saves a snapshot of the top container. bindViews
 * wires the clicks, loads the tPath and bPath thumbnails and calls updateSelection, which records
 * selectedGender and selectedPath for the stats sent on save. A save runs showLoading, then
 * saveResult, which may start a one-time background FaceChangeApi check on selectedKey before
 * refreshWatermark snapshots the container twice and passes both bitmaps to ExitDialogHelper off
 * the UI thread. showSaveResult then hides the overlay after a minimum wait and opens the result
 * page when two paths come back. The back path reports an event and hands control to
 * ExitDialogHelper, whose callbacks either finish the host or start the same save.
 */
package com.abc.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.tricks.FaceChangeApi;
import com.fennomex.camera.lite.tricks.TrickConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import renmera.BabyForecastActivity;
import renmera.BackPressHandler;
import renmera.GrowOldActivity;
import kotlin.jvm.internal.Intrinsics;
import renmera.JsonAnimationView;
import renmera.PuzzleResultLauncher;
import renmera.ReportHelper2;
import renmera.SdkFacade;
import renmera.StatEvents;
import kotlin.Unit;

public final class BabyForecastResultFragment
extends Fragment
        implements BackPressHandler {
/**
 * View fields are filled by bindViews and stay null before onViewCreated or when the layout lacks
 * the id, so every use checks for null first.
 */
private ImageView boyIconView;


    
    public final Map<String, String> getResultMap() {
        return resultMap;
    }
    
    public final void setResultMap(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }
    
    /**
     * Set only by the save button and passed to the exit dialog helper on back; the dialog's
     * confirm path starts a save without setting it.
     */
    private boolean saveRequested;

private ImageView watermarkView;


private ImageView leftImageView;

private ImageView rightImageView;
    
    /**
     * Keys read here are "-1" and "1" for the result images, "tPath" and "bPath" for the
     * thumbnails, and each result image value used again as a key for its path. bindViews reads it
     * during onViewCreated, so it must be set before then for the thumbnails and first result to
     * appear.
     */
    private Map<String, String> resultMap;
    
    /**
     * Stays "" until updateSelection finds a "-1" or "1" key; it is sent with the save click
     * event.
     */
    private String selectedGender = "";

    /**
     * Set when the background image check is launched and never cleared in this class, so the
     * check runs at most once per fragment instance.
     */
    private boolean saveStarted;

    /**
     * Stamped by hideLoading; showSaveResult measures its minimum loading time from this value.
     */
    private long saveStartTime;

    /**
     * Path looked up from the shown image; it goes into the save event and into
     * StatisticInfo.extra on success.
     */
    private String selectedPath = "";

    private ExtConstraintLayout topContainer;


@Override
public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // Any other host type leaves this null, and each later use of hostActivity checks for null, so
    // back, finish and save results then do nothing.
    this.hostActivity = (context instanceof BabyForecastActivity) ? (BabyForecastActivity) context : null;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    return inflater.inflate(R.layout.baby_forecast_result, container, false);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);


    bindViews(view);
    // Counts one preview-page view under the baby_prediction stats key each time the view is
    // created.
    ReportHelper2.reportCount("fun_preview_page", null, null, null, 0, GrowOldActivity.Companion.getStatsKey("baby_prediction"));
}

    private BabyForecastActivity hostActivity;
    
    /**
     * True until the first showLoading loads the animation asset; later calls only resume it.
     */
    private boolean firstAnimation = true;

    /**
     * Result of the background image check; it stays false until that check finishes, and it is
     * also false when the check throws.
     */
    private boolean saveAllowed;

    /**
     * Read by startSaveTask when the first save starts; changing it after saveStarted is true has
     * no effect on the check.
     */
    public final void setSelectedKey(String selectedKey) {
        Intrinsics.checkNotNullParameter(selectedKey, "<set-?>");
        this.selectedKey = selectedKey;
    }

    public final String getSelectedKey() {
        return selectedKey;
    }

private void bindViews(View view) {


    this.girlTitleView = (TextView) view.findViewById(R.id.iv_switch_girl_title);
    this.boyTitleView = (TextView) view.findViewById(R.id.iv_switch_boy_title);
    this.girlIconView = (ImageView) view.findViewById(R.id.iv_switch_girl_icon);
    this.boyIconView = (ImageView) view.findViewById(R.id.iv_switch_boy_icon);
    this.resultPicView = (ImageView) view.findViewById(R.id.iv_result_pic);
    this.leftImageView = (ImageView) view.findViewById(R.id.iv_left);
    this.rightImageView = (ImageView) view.findViewById(com.camera.menu.R.id.iv_right);
    this.saveProgressContainer = view.findViewById(R.id.fl_save_progress_container);
    this.loadingAnimation = (JsonAnimationView) view.findViewById(R.id.loading_progress);
    this.topContainer = (ExtConstraintLayout) view.findViewById(R.id.cl_top_container);
    this.watermarkView = (ImageView) view.findViewById(R.id.iv_water_mark);
    this.babySwitchLayout = view.findViewById(R.id.ll_baby_forecast_switch);
    ImageView imageView = (ImageView) view.findViewById(org.natural.R.id.iv_back);
    if (imageView != null) {
        imageView.setOnClickListener(v -> onBackClick(this, v));
    }
    View girlSwitch = view.findViewById(R.id.fl_switch_girl);
    this.girlSwitchView = girlSwitch;
    if (girlSwitch != null) {
        girlSwitch.setOnClickListener(v -> onGirlClick(this, v));

    }
    View boySwitch = view.findViewById(R.id.fl_switch_boy);
    this.boySwitchView = boySwitch;
    if (boySwitch != null) {
        boySwitch.setOnClickListener(v -> onBoyClick(this, v));
    }
    ((TextView) view.findViewById(R.id.tv_save)).setOnClickListener(v -> onSaveClick(this, v));
    View container = this.saveProgressContainer;
    if (container != null) {
        // The overlay gets its own click listener so taps on it are consumed while a save runs.
        container.setOnClickListener(v -> onEmptyClick(v));
    }
    ImageView leftImage = this.leftImageView;
    if (leftImage != null) {
        Map<String, String> leftMap = getResultMap();
        // Both thumbnails are circle-cropped; a missing map or key passes null to Glide.
        Glide.with(leftImage).load(leftMap == null ? null : leftMap.get("tPath")).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(leftImage);
    }
    ImageView rightImage = this.rightImageView;
    if (rightImage != null) {
        Map<String, String> rightMap = getResultMap();
        Glide.with(rightImage).load(rightMap == null ? null : rightMap.get("bPath")).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(rightImage);
    }
    // The girl side ("-1") is selected by default; this runs after the switch listeners are set.
    updateSelection(true);
}

private static final void onBackClick(BabyForecastResultFragment babyForecastResultFragment, View view) {
    Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
    BabyForecastActivity hostActivity = babyForecastResultFragment.hostActivity;
    if (hostActivity != null) {
        // Back from the toolbar goes through the host's own back handling rather than finishing
        // the fragment directly.
        hostActivity.onBackPressed();
    }
}

private static final void onGirlClick(BabyForecastResultFragment babyForecastResultFragment, View view) {
    Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
    babyForecastResultFragment.updateSelection(true);
}

private static final void onBoyClick(BabyForecastResultFragment babyForecastResultFragment, View view) {
    Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
    babyForecastResultFragment.updateSelection(false);
}

private static final void onSaveClick(BabyForecastResultFragment babyForecastResultFragment, View view) {
    Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
    // Flags the save before it starts so a later back press can tell the exit dialog helper a save
    // was requested.
    babyForecastResultFragment.saveRequested = true;
    babyForecastResultFragment.showLoading();
    babyForecastResultFragment.saveResult();
}

    
    
    private View saveProgressContainer;

    private View boySwitchView;

    private ImageView resultPicView;

    /**
     * Only read as an argument to tryShowExitDialog.
     */
    private boolean exitFlag;

    private View girlSwitchView;


private TextView girlTitleView;


    
    private TextView boyTitleView;
    
    /**
     * Empty until setSelectedKey is called; it is the key sent to FaceChangeApi.checkImage.
     */
    private String selectedKey = "";
    
    private ImageView girlIconView;

    private JsonAnimationView loadingAnimation;

/**
 * resultMap holds two levels of lookup: the key "-1" or "1" gives the image that is shown, and
 * that image value is itself looked up as a key to get selectedPath, which falls back to "" when
 * missing. With both keys present, girlSelected picks "-1" (the girl views) or "1" (the boy views). With only
 * one key, that one is used and the switch row is hidden. With neither key, or a null map, nothing
 * changes.
 */
private void updateSelection(boolean girlSelected) {
    Map<String, String> resultMap = this.resultMap;
    Boolean bool = null;
    Set<String> keySet = resultMap == null ? null : resultMap.keySet();
    if (Intrinsics.areEqual(keySet != null ? Boolean.valueOf(keySet.contains("-1")) : null, true)) {
        Map<String, String> resultMap2 = this.resultMap;
        Set<String> keySet2 = resultMap2 == null ? null : resultMap2.keySet();
        if (keySet2 != null) {
            bool = Boolean.valueOf(keySet2.contains("1"));
        }
        if (Intrinsics.areEqual(bool, true)) {
            // Example: with {"-1":"/a.jpg", "1":"/b.jpg", "/a.jpg":"p1"}, true gives image
            // "/a.jpg" and selectedPath "p1", while false gives image "/b.jpg" and selectedPath ""
            // because "/b.jpg" is not a key.
            this.selectedGender = girlSelected ? "-1" : "1";
            Map<String, String> resultMap3 = this.resultMap;
            String path = "";
            String image = resultMap3 == null ? null : resultMap3.get(this.selectedGender);
            Map<String, String> resultMap4 = this.resultMap;
            if (resultMap4 != null) {
                String foundPath = resultMap4.get(image);
                if (foundPath != null) {
                    path = foundPath;
                }
            }
            this.selectedPath = path;
            TextView textView = this.girlTitleView;
            if (textView != null) {
                // The girl and boy views always get opposite selected states, so exactly one side
                // appears chosen.
                textView.setSelected(girlSelected);
            }
            ImageView imageView = this.girlIconView;
            if (imageView != null) {
                imageView.setSelected(girlSelected);
            }
            View girlSwitch = this.girlSwitchView;
            if (girlSwitch != null) {
                girlSwitch.setSelected(girlSelected);
            }
            TextView textView2 = this.boyTitleView;
            if (textView2 != null) {
                textView2.setSelected(!girlSelected);
            }
            ImageView imageView2 = this.boyIconView;
            if (imageView2 != null) {
                imageView2.setSelected(!girlSelected);
            }
            View boySwitch = this.boySwitchView;
            if (boySwitch != null) {
                boySwitch.setSelected(!girlSelected);
            }
            ImageView imageView3 = this.resultPicView;
            if (imageView3 != null) {
                Glide.with(imageView3).load(image).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView3);
                return;
            }
            return;
        }
    }
    Map<String, String> resultMap5 = this.resultMap;
    Set<String> keySet3 = resultMap5 == null ? null : resultMap5.keySet();
    if (Intrinsics.areEqual(keySet3 != null ? Boolean.valueOf(keySet3.contains("-1")) : null, true)) {
        Map<String, String> resultMap6 = this.resultMap;
        Set<String> keySet4 = resultMap6 == null ? null : resultMap6.keySet();
        if (Intrinsics.areEqual(keySet4 != null ? Boolean.valueOf(keySet4.contains("1")) : null, false)) {
            this.selectedGender = "-1";
            Map<String, String> resultMap7 = this.resultMap;
            String path = "";
            String image = resultMap7 == null ? null : resultMap7.get(this.selectedGender);
            Map<String, String> resultMap8 = this.resultMap;
            if (resultMap8 != null) {
                String foundPath = resultMap8.get(image);
                if (foundPath != null) {
                    path = foundPath;
                }
            }
            this.selectedPath = path;
            View switchLayout = this.babySwitchLayout;
            if (switchLayout != null) {
                // With a single result there is nothing to switch, so the row is hidden; the
                // selected states of the switch views are left as they were.
                switchLayout.setVisibility(View.GONE);
            }
            ImageView imageView4 = this.resultPicView;
            if (imageView4 != null) {
                Glide.with(imageView4).load(image).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView4);
                return;
            }
            return;
        }
    }
    Map<String, String> resultMap9 = this.resultMap;
    Set<String> keySet5 = resultMap9 == null ? null : resultMap9.keySet();
    if (Intrinsics.areEqual(keySet5 != null ? Boolean.valueOf(keySet5.contains("1")) : null, true)) {
        Map<String, String> resultMap10 = this.resultMap;
        Set<String> keySet6 = resultMap10 == null ? null : resultMap10.keySet();
        if (Intrinsics.areEqual(keySet6 != null ? Boolean.valueOf(keySet6.contains("-1")) : null, false)) {
            this.selectedGender = "1";
            Map<String, String> resultMap11 = this.resultMap;
            String path = "";
            String image = resultMap11 == null ? null : resultMap11.get(this.selectedGender);
            Map<String, String> resultMap12 = this.resultMap;
            if (resultMap12 != null) {
                String foundPath = resultMap12.get(image);
                if (foundPath != null) {
                    path = foundPath;
                }
            }
            this.selectedPath = path;
            View switchLayout = this.babySwitchLayout;
            if (switchLayout != null) {
                switchLayout.setVisibility(View.GONE);
            }
            ImageView imageView5 = this.resultPicView;
            if (imageView5 != null) {
                Glide.with(imageView5).load(image).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView5);
            }
        }
    }
}

private View babySwitchLayout;


@Override
public boolean handleBackPress() {
    // Returning false leaves back handling to the host, which calls handleBackPressed.
    return false;
}

    public final boolean handleBackPressed(boolean z) {
        // Reports the back tap, then returns whatever the exit dialog helper returns.
        ReportHelper2.reportExtended("fun_preview_page", null, "back", null, null, GrowOldActivity.Companion.getStatsKey("baby_prediction"), "");
        return showBackDialog();
    }

    public final void showLoading() {
        View view = this.saveProgressContainer;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // The first call loads the animation JSON and its image folder; later calls resume the
        // animation that hideLoading paused.
        if (this.firstAnimation) {
            JsonAnimationView jsonAnimationView = this.loadingAnimation;
            if (jsonAnimationView != null) {
                jsonAnimationView.setImageAssetsFolder("anim");
                jsonAnimationView.setAnimation(R.raw.tricks_save_loading);
            }
            this.firstAnimation = false;
        } else {
            JsonAnimationView jsonAnimationView2 = this.loadingAnimation;
            if (jsonAnimationView2 != null) {
                jsonAnimationView2.resumeAnimation();
            }
        }
    }

    public final void hideLoading() {
        // Hides the overlay and records the time that the next showSaveResult wait is measured
        // from.
        this.saveStartTime = System.currentTimeMillis();
        View view = this.saveProgressContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        JsonAnimationView jsonAnimationView = this.loadingAnimation;
        if (jsonAnimationView != null) {
            jsonAnimationView.pauseAnimation();
        }
    }

    private boolean showBackDialog() {
        ExitDialogHelper exitDialogHelper = ExitDialogHelper.INSTANCE;
        Activity activity = (Activity) this.hostActivity;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        // Passes two callbacks: one finishes the host on a later message, the other starts a save.
        return exitDialogHelper.tryShowExitDialog(activity, childFragmentManager, this.exitFlag, this.saveRequested, () -> finishHostLater(this), view -> onDialogConfirm(this, view));
    }

    private static final void finishHostLater(BabyForecastResultFragment babyForecastResultFragment) {
        Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
        ExtConstraintLayout extConstraintLayout = babyForecastResultFragment.topContainer;
        if (extConstraintLayout != null) {
            // Finishing is posted to the container's queue so it runs after the current callback
            // returns; if topContainer is null, nothing finishes.
            extConstraintLayout.post(() -> finishHost(babyForecastResultFragment));
        }
    }

    private static final void finishHost(BabyForecastResultFragment babyForecastResultFragment) {
        Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
        BabyForecastActivity hostActivity = babyForecastResultFragment.hostActivity;
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    private static final void onDialogConfirm(BabyForecastResultFragment babyForecastResultFragment, View it) {
        Intrinsics.checkNotNullParameter(babyForecastResultFragment, "this$0");
        // Starts the same loading-and-save sequence as the save button.
        babyForecastResultFragment.showLoading();
        babyForecastResultFragment.saveResult();
    }

    private final void saveResult() {
        // Logs the save tap with the current gender and path before any check runs, so repeated
        // taps are each logged.
        StatEvents.logClickEvent$default("fun_preview_page", null, "save", null, null, null, null, null, this.selectedGender, this.selectedPath, GrowOldActivity.Companion.getStatsKey("baby_prediction"), null, null, null, null, null, null, 129274, null);
        // Later saves skip the check and reuse whatever saveAllowed currently holds.
        if (this.saveStarted) {
            refreshWatermark(this.saveAllowed);
            return;
        }
        try {
            // When the screen check fails or throws, the save continues with saveAllowed treated
            // as false, and saveStarted stays false so the next tap checks again.
            if (!ScreenUtils.isAvailable(SdkFacade.getContext())) {
                refreshWatermark(false);
                return;
            }
        } catch (Exception unused) {
            refreshWatermark(false);
            return;
        }
        this.saveStarted = true;
        startSaveTask();
    }

    private final void startSaveTask() {
        Task.callInBackground(() -> {
            try {
                // Any exception from the check counts as not allowed.
                return Boolean.valueOf(FaceChangeApi.INSTANCE.checkImage(getSelectedKey()));
            } catch (Exception e2) {
                return false;
            }
        }).onSuccess(t -> {
            Intrinsics.checkNotNullExpressionValue(t.getResult(), "it.result");
            // saveAllowed is stored even if the host is gone, so a later saveResult still sees the
            // result.
            saveAllowed = ((Boolean) t.getResult()).booleanValue();
            if (hostActivity == null) {
                return Unit.INSTANCE;
            }
            if (hostActivity.isDestroyed() || hostActivity.isFinishing() || !isAdded()) {
                return Unit.INSTANCE;
            }
            refreshWatermark(saveAllowed);
            return Unit.INSTANCE;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private final void refreshWatermark(boolean z) {
        ExtConstraintLayout extConstraintLayout = this.topContainer;
        // First snapshot, taken before this call changes the watermark's visibility.
        Bitmap drawToBitmap = extConstraintLayout == null ? null : extConstraintLayout.getBitmap();
        ImageView imageView = this.watermarkView;
        if (imageView == null) {
            return;
        }
        if (!z) {
            // 0 is View.VISIBLE; the watermark is shown before the second snapshot when the check
            // did not allow saving.
            imageView.setVisibility(0);
        }
        // The second snapshot runs one message-loop turn later, after the watermark view has been
        // made visible.
        imageView.post(() -> {
            ExtConstraintLayout extConstraintLayout2 = topContainer;
            Bitmap bitmap = extConstraintLayout2 == null ? null : extConstraintLayout2.getBitmap();
            imageView.setVisibility(0);
            Task.callInBackground(() -> {
                // A missing bitmap or host yields an empty list, which showSaveResult reports as
                // original_image_fail.
                if (drawToBitmap == null) {
                    return new ArrayList();
                }
                if (bitmap == null) {
                    return new ArrayList();
                }
                if (hostActivity == null) {
                    return new ArrayList();
                }
                ExitDialogHelper exitDialogHelper = ExitDialogHelper.INSTANCE;
                Activity activity = (Activity) hostActivity;
                // Writing the two bitmaps happens on a background thread; the returned paths come
                // back on the UI thread.
                return exitDialogHelper.saveWatermarkedImages(activity, drawToBitmap, bitmap);
            }).onSuccess(t2 -> {
                if (hostActivity == null) {
                    return Unit.INSTANCE;
                }
                if (hostActivity.isDestroyed() || hostActivity.isFinishing() || !isAdded()) {
                    return Unit.INSTANCE;
                }
                showSaveResult(hostActivity, t2.getResult());
                return Unit.INSTANCE;
            }, Task.UI_THREAD_EXECUTOR);
        });
    }

    private final void showSaveResult(Context context, List<String> list) {
        View view = this.saveProgressContainer;
        if (view != null) {
            // Delay is the minimum loading time in milliseconds minus the time since
            // saveStartTime. For example, with a 2-second minimum and hideLoading last run 500 ms
            // ago, the delay is 2000 - 500 = 1500 ms.
            view.postDelayed(() -> {
                hideLoading();
                // Success needs exactly two paths and a live host reference; anything else falls
                // through to the failure report.
                if (list != null && list.size() == 2 && hostActivity != null) {
                    ReportHelper2.reportCountWithTag("fun_preview_page", "save_success", "save", null, 0, GrowOldActivity.Companion.getStatsKey("baby_prediction"), "");
                    StatisticInfo statisticInfo = new StatisticInfo();
                    statisticInfo.fromSource = GrowOldActivity.Companion.getStatsKey("baby_prediction");
                    statisticInfo.type = "fun";
                    statisticInfo.extra = selectedPath;
                    // The second path goes first and the first path second, along with the stats
                    // info built just above.
                    PuzzleResultLauncher.launch$default(context, list.get(1), list.get(0), statisticInfo, null, null, 1, 1, 0, 256, null);
                    return;
                }
                // Example: a null, empty or one-item list reports original_image_fail; a list of
                // three or more, or two paths with no host, reports watermark_fail.
                String failReason = list != null && list.size() > 1 ? "watermark_fail" : "original_image_fail";
                ReportHelper2.reportCountWithTag("fun_preview_page", "save_fail", "save", null, 0, GrowOldActivity.Companion.getStatsKey("baby_prediction"), failReason);
            },
                    (TrickConfig.getSaveLoadingMinTime() * 1000) - System.currentTimeMillis() + saveStartTime);
        }
    }

    // Swallows taps while the save overlay is shown.
    private static final void onEmptyClick(View view) {
    }
}
