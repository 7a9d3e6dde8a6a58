/*
 * Full-screen loading overlay that plays a Lottie animation and shows a large native ad whose type
 * comes from the function type. The constructor inflates the layout, creates the ad controller and
 * posts a height adjustment for the top space. show starts or resumes the animation and ad and
 * stamps startTime. hide posts a delayed task that waits until minDuration has passed since that
 * stamp, and cancel drops pending tasks and destroys the ad. Delayed work runs on a main-looper
 * Handler.
 */
package renmera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.tricks.AnimationConfig;
import com.fennomex.camera.lite.tricks.AnimationManager;
import com.fennomex.camera.lite.tricks.FunctionTypeHelper;
import com.fennomex.camera.lite.tricks.PhotoWatermarkHelper;
import com.fennomex.camera.lite.tricks.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 全屏加载动画实现，支持广告展示及最短展示时长控制。
 */
public final class FullScreenLoadingView extends BaseLoadingView {

    /**
     * 记录广告是否已经加载完成，便于再次显示时继续展示。
     */
    private boolean adLoaded;
    /**
     * Set by the first show call; later calls take the resume path instead of loading the
     * animation again.
     */
    private boolean started;
    /**
     * elapsedRealtime in milliseconds at the latest show, used as the base for hide's delay.
     */
    private long startTime;
    /**
     * 当前功能类型，用于广告及动画逻辑区分。
     */
    private final String functionType;
    /**
     * 当前功能对应的原生广告类型。
     */
    private final int adType;
    /**
     * 根据功能类型解析的最短展示时长。
     */
    private final int minDuration;
    /**
     * Bound to the main looper so hide's delayed task touches views on the UI thread. Its queue
     * holds at most the task posted by the latest hide.
     */
    private final Handler handler;
    private NativeAdController adController;

    public FullScreenLoadingView(Context context, String functionType) {
        super(context, null, 0);
        this.functionType = functionType;
        this.adType = FunctionTypeHelper.INSTANCE.getAdType(this.functionType);
        minDuration = FunctionTypeHelper.INSTANCE.getMinDuration(this.functionType);
        handler = new Handler(Looper.getMainLooper());
        LayoutInflater.from(context).inflate(R.layout.general_full_screen_loading_view, this);
        View topSpace = findViewById(R.id.v_full_screen_top_space);
        if (topSpace != null) {
            // The posted task runs after the constructor returns, by which time adController has
            // been assigned below, so the ad check inside can see it.
            topSpace.post(() -> {
                View view = findViewById(R.id.v_full_screen_top_space);
                ViewGroup.LayoutParams params;
                if (view == null) {
                    params = null;
                } else {
                    params = view.getLayoutParams();
                }
                if (params != null) {
                    Context ctx = findViewById(R.id.v_full_screen_top_space).getContext();
                    // 广告可展示时不占满高度
                    boolean fullHeight = true;
                    // The ad-sized height is used only when the rotate flag is off and the
                    // controller reports that it can show an ad. Otherwise the top space takes the
                    // full content height.
                    if (!PickupFeatureFlags.isRotateEnabled()) {
                        NativeAdController controller = adController;
                        if (controller != null && controller.canShowAd()) {
                            fullHeight = false;
                        }
                    }
                    params.height = PhotoWatermarkHelper.instance.computeContentHeight(ctx, fullHeight);
                    view.setLayoutParams(params);
                }
            });
        }
        // The field is always null in a fresh instance, so a new controller is created for every
        // constructed view.
        if (adController == null) {
            int type = this.adType;
            NativeAdController controller = new NativeAdController(
                    findViewById(R.id.v_full_screen_top_space).getContext(),
                    type,
                    AdPlacements.getPlacementKey(type),
                    NativeAdController.AdStyle.LARGE,
                    findViewById(R.id.fl_ad_container));
            // 记录广告加载完成时机
            controller.setCallback(new NativeAdController.NativeAdStateListener() {
                @Override
                public void onAdShown() {
                    adLoaded = true;
                }

                @Override
                public void onAdImpressed() {
                }
            });
            adController = controller;
        }
    }

    public final String getFunctionType() {
        return functionType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 根据缓存的动画配置，显示全屏加载动画与广告。
     */
    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        int resId = 0;
        if (started) {
            // 再次进入显示
            LottieAnimationView animationView = findViewById(R.id.full_screen_loading);
            if (animationView != null) {
                animationView.resumeAnimation();
            }
            if (adLoaded) {
                NativeAdController controller = adController;
                if (controller != null) {
                    controller.showAd();
                }
            }
            // Cleared after each re-show, so a further re-show calls showAd only if onAdShown
            // fires again in between.
            adLoaded = false;
        } else {
            AnimationConfig config = AnimationManager.INSTANCE.getCurrentConfig();
            if (config != null) {
                // A missing config or a resId of 0 leaves the animation source from the layout
                // unchanged.
                resId = config.getResId();
            }
            started = true;
            NativeAdController controller = adController;
            if (controller != null) {
                controller.showAd();
            }
            LottieAnimationView animationView = findViewById(R.id.full_screen_loading);
            if (animationView != null) {
                animationView.setImageAssetsFolder("anim");
                if (resId != 0) {
                    animationView.setAnimation(resId);
                }
            }
        }
        // Taken on every show, so hide measures minDuration from the most recent show.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 延迟隐藏动画，确保达到最小展示时长后再切换状态。
     *
     * @param onFinished 真正隐藏完成后的回调
     */
    @Override
    public void hide(Function0<Unit> onFinished) {
        long elapsed = SystemClock.elapsedRealtime();
        // Example: minDuration 3000, show at 10000 and hide at 11200 give a delay of 1800 ms. If
        // more than minDuration has already passed, the delay is negative and the Handler runs the
        // task as soon as possible.
        long delay = minDuration + startTime - elapsed;
        // Drops the task from an earlier hide, so only the latest onFinished runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            setVisibility(View.GONE);
            LottieAnimationView animationView = findViewById(R.id.full_screen_loading);
            if (animationView != null) {
                animationView.pauseAnimation();
            }
            if (onFinished != null) {
                onFinished.invoke();
            }
        }, delay);
    }

    /**
     * 释放广告与定时任务，避免内存泄露。
     */
    @Override
    public void cancel() {
        // Removing pending tasks here means a hide already in progress never hides the view or
        // calls its onFinished.
        handler.removeCallbacksAndMessages(null);
        NativeAdController controller = adController;
        if (controller != null) {
            controller.destroy();
        }
    }
}
