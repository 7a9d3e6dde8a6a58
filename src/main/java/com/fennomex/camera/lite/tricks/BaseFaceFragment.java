/*
 * Backs face-effect fragments that load lazily. It reads launch arguments into fields, builds a
 * source bitmap and a blurred copy off the main thread, then passes the blurred copy to subclass
 * hooks on the UI thread. It also forwards reward-ad events to abstract callbacks. The activity
 * captured in onAttach gates almost every call: when it is null or finishing, the work is skipped.
 * processImage reads keyStr, imagePath and fromImagePath, so readArguments must run first or the
 * defaults (null key, empty path, false) apply. Bitmap work uses the loader registered in
 * TrickServices, which onUnload clears.
 */
package com.fennomex.camera.lite.tricks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.lite.ad.InterstitialAdManager;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.avengers.bridge.openapi.ErrorMessage;

import renmera.AdPlacements;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses supply the bitmap and ad hooks; everything else here is shared.
 */
public abstract class BaseFaceFragment extends LazyFragment {

    protected NativeAdController adController;
    protected String formSource;
    protected String keyStr;
    protected String extraType;
    protected boolean extraFlag1;
    protected boolean extraFlag2;
    protected String extraId;
    protected String imagePath;
    protected boolean fromImagePath;
    protected boolean hasCategory;
    protected boolean exchangeGender;
    /**
     * Stays 1 both by default and when the argument bundle has no face_count.
     */
    protected int faceCount;
    /**
     * Set to -1 when bitmap preparation fails, just before the activity is sent back.
     */
    protected int resultCode;
    /**
     * Written on a background thread by prepareBitmaps, then read on the UI thread after the task
     * completes.
     */
    protected Bitmap sourceBitmap;
    /**
     * Blurred copy of sourceBitmap with radius 25; this, not the source, is what onBitmapReady
     * receives.
     */
    protected Bitmap resultBitmap;
    protected Activity activity;
    /**
     * Passed to RewardInterstitialManager.load when loadAd runs, so a subclass must change it
     * before that call.
     */
    protected String adPlacement = "PICKU2_CARTOON_FACE_Reward_VC8";
    /**
     * Mapped through AdPlacements.getPlacementKey to choose which cached interstitial releaseAd
     * frees; it stays 0 unless a subclass assigns it.
     */
    protected int functionType;
    /**
     * Bound to the main looper; onUnload removes every pending callback and message so nothing
     * queued earlier runs after unload.
     */
    public Handler mainHandler;
    /**
     * Cleared to false on unload so a later load starts idle.
     */
    public AtomicBoolean processing;

    public BaseFaceFragment() {
        extraType = "";
        extraId = "";
        imagePath = "";
        faceCount = 1;
        mainHandler = new Handler(Looper.getMainLooper());
        processing = new AtomicBoolean(false);
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // A context that is not an Activity leaves activity null, which turns processImage, loadAd
        // and the ad methods into no-ops and makes isActive false.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void onUnload() {
        super.onUnload();
        // Order of teardown: destroy the native ad, release the cached interstitial, drop pending
        // main-thread work, then reset the flag and the shared helpers.
        NativeAdController nativeAdController = this.adController;
        if (nativeAdController != null) {
            nativeAdController.destroy();
        }
        releaseAd();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.processing.set(false);
        // TrickServices is a single shared instance, so clearing these also affects any other code
        // reading them, and a later prepareBitmaps finds no loader and reports false.
        TrickServices.INSTANCE.setDialogHelper(null);
        TrickServices.INSTANCE.setBitmapLoader(null);
    }

    public void readArguments() {
        Bundle arguments = getArguments();
        // With no bundle, the constructor defaults stay in place.
        if (arguments != null) {
            this.formSource = arguments.getString("form_source");
            this.keyStr = arguments.getString("key_str");
            // Only extraType, extraId and imagePath are turned from null into ""; formSource and
            // keyStr may remain null.
            String extraType = arguments.getString("extra_type");
            if (extraType == null) {
                extraType = "";
            }
            this.extraType = extraType;
            this.extraFlag1 = arguments.getBoolean("extra_arg1");
            this.extraFlag2 = arguments.getBoolean("extra_arg2");
            String extraId = arguments.getString("extra_id");
            if (extraId == null) {
                extraId = "";
            }
            this.extraId = extraId;
            String imagePath = arguments.getString("image_path");
            if (imagePath == null) {
                imagePath = "";
            }
            this.imagePath = imagePath;
            this.fromImagePath = arguments.getBoolean("extra_arg3");
            this.hasCategory = arguments.getBoolean("hasCate");
            this.exchangeGender = arguments.getBoolean("exchange_gender");
            // Missing boolean keys read as false.
            this.faceCount = arguments.getInt("face_count", 1);
        }
    }

    public final void processImage() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        BaseFaceFragment fragment = this;
        // The background step blocks on Glide's get(), so it must stay off the main thread.
        // onSuccess then runs on the UI thread; because prepareBitmaps catches every exception,
        // failures arrive as a false result rather than a failed task.
        Task.callInBackground(() -> prepareBitmaps(fragment, activity))
                .onSuccess(task -> onBitmapsPrepared(fragment, activity, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns true only when both bitmaps exist. For example, with no registered loader and
     * fromImagePath false, both stay null and the result is false.
     */
    private static final Boolean prepareBitmaps(BaseFaceFragment fragment, Activity act) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(act, "$act");
        try {
            if (fragment.fromImagePath) {
                // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the image
                // is decoded at full size and then handed to scaleBitmap.
                Bitmap temp = Glide.with(fragment).asBitmap().load(fragment.imagePath).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                FaceChangeApi faceChangeApi = FaceChangeApi.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(temp, "temp");
                fragment.sourceBitmap = faceChangeApi.scaleBitmap(temp);
            } else {
                BitmapLoader loader = TrickServices.INSTANCE.getBitmapLoader();
                fragment.sourceBitmap = loader == null ? null : loader.loadBitmap(act, fragment.keyStr);
            }
            BitmapLoader loader2 = TrickServices.INSTANCE.getBitmapLoader();
            // The blur uses the same shared loader on whatever sourceBitmap now holds, null
            // included.
            fragment.resultBitmap = loader2 == null ? null : loader2.blurBitmap(act, fragment.sourceBitmap, 25);
            return fragment.sourceBitmap != null && fragment.resultBitmap != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Unit onBitmapsPrepared(BaseFaceFragment fragment, Activity act, Task it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(act, "$act");
        // The fragment may have been detached while the background work ran; in that case the
        // result is dropped.
        if (!fragment.isActive()) return Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(it.getResult(), "it.result");
        if (!((Boolean) it.getResult()).booleanValue()) {
            fragment.resultCode = -1;
            act.onBackPressed();
        } else {
            Bitmap bm = fragment.resultBitmap;
            if (bm != null) {
                // On success resultBitmap is non-null, so onBitmapReady runs and is always
                // followed by onComplete.
                fragment.onBitmapReady(bm);
            }
            fragment.onComplete();
        }
        return Unit.INSTANCE;
    }

    public final void loadAd() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // The listener is registered before load so that events from this load reach the hooks
        // below.
        RewardInterstitialManager manager = RewardInterstitialManager.getInstance();
        // Events are forwarded as follows: shown goes to onAdClicked, closed to onRewardAdClosed,
        // failed to onAdFailed, and reward earned to onAdRewarded.
        manager.init(activity, new RewardInterstitialManager.RewardListener() {
            @Override
            public void onAdShown() {
                BaseFaceFragment.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                BaseFaceFragment.this.onRewardAdClosed();
            }

            @Override
            public void onAdFailed(ErrorMessage error) {
                // The ErrorMessage is not passed on, so onAdFailed receives no details.
                BaseFaceFragment.this.onAdFailed();
            }

            @Override
            public void onRewarded() {
                BaseFaceFragment.this.onAdRewarded();
            }
        });
        manager.load(adPlacement);
    }

    /**
     * Only checks whether the interstitial for key is ready and, when it is not, starts a preload
     * for it; when it is ready nothing more happens here.
     */
    public final void showAd(int key) {
        if (!isActive()) {
            return;
        }
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        Activity act2 = activity;
        InterstitialAdManager mgr = InterstitialAdManager.getInstance(activity);
        if (!mgr.isAdReady(act2, key)) {
            InterstitialAdManager.getInstance(act2).preloadAd(act2, key);
        }
    }

    /**
     * Asks the interstitial manager to show the cached ad for key, passing false as the last
     * argument.
     */
    public final void preloadAd(int key) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        InterstitialAdManager.getInstance(getActivity()).showCachedAd(activity, key, false);
    }

    public final void releaseAd() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        // The key comes from functionType, so the released entry matches the subclass's function.
        InterstitialAdManager.getInstance(activity).releaseCachedAd(AdPlacements.getPlacementKey(functionType));
    }

    /**
     * True only when the activity is attached, not finishing or destroyed, and the fragment is
     * added.
     */
    public final boolean isActive() {
        return !showDiscardDialog() && isAdded();
    }

    /**
     * Returns true when the activity is missing, finishing or destroyed; isActive negates this.
     */
    private final boolean showDiscardDialog() {
        Activity activity = this.activity;
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Called on the UI thread with the blurred bitmap, only after preparation succeeded.
     */
    public abstract void onBitmapReady(Bitmap result);

    public abstract boolean onResult(boolean success);

    /**
     * Runs after onBitmapReady, on the success path only.
     */
    public abstract void onComplete();

    public abstract void onAdRewarded();

    public abstract void onRewardAdClosed();

    public abstract void onAdFailed();

    public abstract void onAdClicked();
}
