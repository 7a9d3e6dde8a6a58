/*
 * Turns a captured or cached image into a full bitmap plus a blurred copy for a result screen, and
 * shows native, interstitial and rewarded ads around it. A subclass is expected to call
 * readArguments before loadTypeConfig, because the second reads the extraType the first stores.
 * blurImageInBackground then decodes and blurs off the main thread and reports back on the UI
 * thread through onImageReady and onResultReady, or backs out on failure. The ad and image methods
 * first read the activity captured in onAttach and return quietly when it is null, and onUnload
 * tears down the ads and any queued handler work.
 */
package com.abc.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.ad.InterstitialAdManager;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.tricks.FaceChangeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.avengers.bridge.openapi.ErrorMessage;

import renmera.AdPlacements;
import renmera.ImageDecoder;
import renmera.BlurUtils;
import renmera.CameraHostActivity;
import renmera.FutureCache;
import renmera.GrowOldActivity;
import kotlin.jvm.internal.Intrinsics;
import renmera.LoadTask;
import kotlin.Unit;

public abstract class BaseResultFragment extends LazyFragment {

    protected NativeAdController adView;
    protected String extraId = "";
    protected String imagePath = "";
    protected Bitmap resultBitmap, blurredBitmap;
    protected boolean exchangeGender;
    protected CameraHostActivity activity;
    protected int categoryId;
    /**
     * True only while a CameraHostActivity is attached, not finishing and not destroyed, and
     * isViewAttached also holds; the UI continuation of blurImageInBackground checks this so a
     * late result never touches a dead screen.
     */
    public final boolean isActive() {
        return !onCropChanged() && isViewAttached();
    }

    /**
     * Returns true, meaning unusable, when there is no host activity or it is finishing or
     * destroyed.
     */
    private boolean onCropChanged() {
        CameraHostActivity act = activity;
        if (act == null) {
            return true;
        }
        return act.isFinishing() || act.isDestroyed();
    }

    protected String keyStr, extraType;
    protected boolean extraFlag1, extraFlag2, extraFlag3;
    protected boolean hasCategory;
    /**
     * sceneId picks the native ad placement and scene; resultCode becomes -1 when image
     * preparation fails.
     */
    protected int sceneId, resultCode;
    protected boolean adLoaded;
    protected int faceCount = 1;
    protected String formSource;
    protected String lastValue;
    /**
     * Default rewarded placement, overwritten by loadTypeConfig from extraType.
     */
    protected String adPlacement = "PICKU2_GROW_OLD_Reward_VC8";

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared on unload together with the handler's queued messages.
     */
    public AtomicBoolean callbackPending = new AtomicBoolean(false);
    public long createTime, resumeTime;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any other host leaves activity null, which turns the ad and image methods below into
        // no-ops.
        activity = (context instanceof CameraHostActivity) ? (CameraHostActivity) context : null;
    }

    @Override
    public void onUnload() {
        super.onUnload();
        if (adView != null) {
            // Tears down the native ad, then releases the cached interstitial for categoryId, then
            // drops queued main-thread callbacks so nothing posted earlier runs after unload.
            adView.destroy();
            adView = null;
        }
        removeAd();
        mainHandler.removeCallbacksAndMessages(null);
        callbackPending.set(false);
    }

    public final void loadAd(@NonNull FrameLayout mAdContainer) {
        if (!isActive()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The controller is built once per fragment and reused on later calls, which only reapply
        // the container's visibility; adLoaded flips to true once the ad is shown.
        if (adView == null) {
            adView = new NativeAdController(activity, sceneId, AdPlacements.getPlacementKey(sceneId), NativeAdController.AdStyle.LARGE, mAdContainer);
            adView.setCallback(new NativeAdController.NativeAdStateListener() {
                @Override
                public void onAdShown() {
                    adLoaded = true;
                }

                @Override
                public void onAdImpressed() {
                }
            });
        }
        mAdContainer.setVisibility(View.VISIBLE);
    }



    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            formSource = bundle.getString("form_source");
            keyStr = bundle.getString("key_str");
            extraType = bundle.getString("extra_type");
            extraFlag1 = bundle.getBoolean("extra_arg1");
            extraFlag2 = bundle.getBoolean("extra_arg2");
            // extraId and imagePath default to an empty string so they stay non-null; the other
            // strings may be null when absent.
            extraId = bundle.getString("extra_id", "");
            imagePath = bundle.getString("image_path", "");
            extraFlag3 = bundle.getBoolean("extra_arg3");
            hasCategory = bundle.getBoolean("hasCate");
            exchangeGender = bundle.getBoolean("exchange_gender");
            // face_count is honoured only for "multi_face_fusion"; for example extraType
            // "old_fusion" gives faceCount 1 even if the bundle holds 3.
            faceCount = "multi_face_fusion".equals(extraType) ? bundle.getInt("face_count") : 1;
        }
    }

    public final void loadTypeConfig() {
        // All three values come from extraType, so calling this before readArguments looks them up
        // with a null type.
        adPlacement = GrowOldActivity.Companion.getRewardPlacement(extraType);
        sceneId = GrowOldActivity.Companion.getSceneId(extraType);
        categoryId = GrowOldActivity.Companion.getCategoryId(extraType);
    }



    public final void blurImageInBackground() {
        CameraHostActivity act = activity;
        if (act == null) {
            return;
        }

        BaseResultFragment self = this;

        Task.callInBackground(() -> {
            try {
                // With extraFlag3 the image at imagePath is loaded at its original size through
                // Glide's blocking get, which is why this runs inside callInBackground, then
                // passed through scaleBitmap.
                if (self.extraFlag3) {
                    Bitmap temp = Glide.with(self)
                            .asBitmap()
                            .load(self.imagePath)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    self.resultBitmap = FaceChangeApi.INSTANCE.scaleBitmap(temp);
                } else {
                    // Otherwise the pending load registered under keyStr is taken through
                    // removeFuture and waited on; a null future or task leaves both bytes and
                    // decoder null.
                    Future<LoadTask> future = FutureCache.getInstance().removeFuture(self.keyStr);
                    LoadTask task = future == null ? null : future.get();
                    byte[] bytes = task == null ? null : task.getBytes();
                    ImageDecoder decoder = task == null ? null : task.getDecoder();
                    // Comparing with true makes a null decoder, or a needsProcessing that is not true,
                    // fall through to the screen-sized byte decode.
                    if (Intrinsics.areEqual(decoder == null ? null : decoder.needsProcessing(), true)) {
                        self.resultBitmap = decoder.decode(bytes);
                    } else if (bytes != null) {
                        // Fallback decode bounded by the screen size; when bytes are null,
                        // resultBitmap keeps whatever it held before.
                        self.resultBitmap = BitmapUtil.decodeBitmap(bytes, ScreenUtils.getScreenWidth(act), ScreenUtils.getScreenHeight(act), true);
                    }
                }
                // Blur radius 25; success needs both the decoded and the blurred bitmap, and any
                // exception on the way, such as a failed future or Glide load, reports false.
                Bitmap blurred = self.blurredBitmap = BlurUtils.blurBitmap(act, self.resultBitmap, 25);
                return self.resultBitmap != null && blurred != null;
            } catch (Exception e) {
                return false;
            }
        }).onSuccess(task -> {
            // Runs on the UI thread; if the fragment went inactive meanwhile, the result is
            // dropped.
            if (self.isActive()) {
                boolean ok = task.getResult();
                if (ok) {
                    Bitmap b = self.blurredBitmap;
                    if (b != null) {
                        // The blurred bitmap is handed over before onResultReady, so a subclass
                        // can set the backdrop first.
                        self.onImageReady(b);
                    }
                    self.onResultReady();
                } else {
                    // Failure marks resultCode -1 and leaves the screen through the host's back
                    // handling.
                    self.resultCode = -1;
                    act.onBackPressed();
                }
            }
            return Unit.INSTANCE;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public abstract void onImageReady(Bitmap blurred);

    public abstract void onResultReady();

    public final void showRewardAd() {
        CameraHostActivity act = activity;
        if (act == null) {
            return;
        }
        RewardInterstitialManager m = RewardInterstitialManager.getInstance();
        // Each manager event goes to one abstract hook: shown to onAdStart, closed to onAdClosed,
        // failure to onAdFailed with the error detail dropped, and reward to onAdComplete.
        m.init(act, new RewardInterstitialManager.RewardListener() {
            @Override
            public void onAdShown() {
                onAdStart();
            }

            @Override
            public void onAdClosed() {
                BaseResultFragment.this.onAdClosed();
            }

            @Override
            public void onAdFailed(ErrorMessage something) {
                BaseResultFragment.this.onAdFailed();
            }

            @Override
            public void onRewarded() {
                onAdComplete();
            }
        });
        // Uses adPlacement, so unless loadTypeConfig ran first the default placement is requested.
        m.load(adPlacement);
    }

    public abstract void onAdStart();

    public abstract void onAdFailed();

    public abstract void onAdComplete();

    public abstract void onAdClosed();


    public final void showAdAt(int placement) {
        if (!isActive()) {
            return;
        }
        CameraHostActivity act = activity;
        if (act == null) {
            return;
        }
        int p = placement;
        // Only asks for a preload when no interstitial is ready for the placement; nothing is
        // shown here.
        if (!InterstitialAdManager.getInstance(act).isAdReady(act, p)) {
            InterstitialAdManager.getInstance(act).preloadAd(act, p);
        }
    }

    public final void preloadAd(int placement) {
        CameraHostActivity act = activity;
        if (act == null) {
            return;
        }
        // Asks the manager to show its cached interstitial for this placement, passing false as
        // the last argument.
        InterstitialAdManager.getInstance(getActivity()).showCachedAd(act, placement, false);
    }

    public final void removeAd() {
        CameraHostActivity act = activity;
        if (act == null) {
            return;
        }
        // The key is derived from categoryId, not sceneId.
        InterstitialAdManager.getInstance(act).releaseCachedAd(AdPlacements.getPlacementKey(categoryId));
    }

    @NonNull
    public final String getExtraTypeOr(@NonNull String defaultValue) {
        String s = extraType;
        // Returns the stored extraType, or defaultValue when readArguments found none.
        return s != null ? s : defaultValue;
    }

    public final List<String> applyWatermark(@NonNull Bitmap origin, @NonNull Bitmap waterMark) {
        CameraHostActivity act = activity;
        if (act == null) {
            // Without a host activity nothing is saved and an empty list comes back; otherwise the
            // helper's list is returned as is.
            return new ArrayList<String>();
        }
        return ExitDialogHelper.INSTANCE.saveWatermarkedImages(act, origin, waterMark);
    }
}
