/*
 * Fragment hosted by BabyForecastActivity that collects two photos, a top and a bottom one, and
 * then starts a prediction. Tapping a slot opens MediaSelectActivity with request code 10010 or
 * 10020. The chosen image URI comes back through onActivityResult and goes to the presenter's
 * checkFirstImage or checkSecondImage. The PhotoPreviewView callbacks then fill the slots, show
 * the privacy layer, toggle the loading layer and hand the result to the activity through
 * showFragment. Views exist only after loadData, and the presenter only after onCreate, so every
 * use of them is null-guarded.
 */
package com.abc.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.AdProxy;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.GalleryResultListener;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.Map;

import renmera.BabyForecastActivity;
import renmera.BabyPredictPresenter;
import renmera.BackPressHandler;
import kotlin.jvm.internal.Intrinsics;
import renmera.JsonAnimationView;
import renmera.MediaSelectActivity;
import renmera.PhotoInputCallback;
import renmera.ToastUtils;
import renmera.ViewLifecycleListener;

public final class SelectPictureFragment
extends LazyFragment
implements PhotoPreviewView,
BackPressHandler {
    /**
     * True until showLoading first runs; after that first run, later loading phases resume the
     * existing animation instead of loading it again.
     */
    private boolean firstLoading = true;
    /**
     * Null when the host is not a BabyForecastActivity, which turns image picking, back clicks, ad
     * preloading and result hand-off into no-ops.
     */
    private BabyForecastActivity activity;
    /**
     * Created in onCreate and registered as a lifecycle listener there, so it is null before
     * onCreate.
     */
    private PhotoInputCallback presenter;
    private ImageView topPicView;
    private ImageView bottomPicView;
    private View topAddContainer;
    private View bottomAddContainer;
    private JsonAnimationView loadingView;
    private View privacyLayout;
    private View cancelButton;
    private View closeButton;
    private View continueButton;
    private View startPredictLayout;
    private TextView descView;

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.activity = context instanceof BabyForecastActivity ? (BabyForecastActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is added as a lifecycle listener before it is stored, so the same object
        // receives lifecycle events and the user's requests.
        BabyPredictPresenter babyPredictPresenter = new BabyPredictPresenter();
        addListener2((ViewLifecycleListener) babyPredictPresenter);
        this.presenter = babyPredictPresenter;
    }

    @Override
    protected void loadData(Bundle bundle) {
        super.loadData(bundle);
        // The root layout must be set before initViews, because every findViewInRoot lookup
        // searches that root.
        setRootLayout(R.layout.fragment_select_picture);
        initViews();
    }

    private final void initViews() {
        this.privacyLayout = findViewInRoot(R.id.privacy_layout);
        this.continueButton = findViewInRoot(R.id.tv_continue);
        this.cancelButton = findViewInRoot(org.natural.R.id.tv_cancel);
        this.closeButton = findViewInRoot(R.id.fl_close);
        this.descView = (TextView) findViewInRoot(org.natural.R.id.tv_desc);
        this.topPicView = (ImageView) findViewInRoot(R.id.iv_top_pic);
        this.bottomPicView = (ImageView) findViewInRoot(R.id.iv_bottom_pic);
        this.topAddContainer = findViewInRoot(R.id.rl_top_add_container);
        this.bottomAddContainer = findViewInRoot(R.id.rl_bottom_add_container);
        this.startPredictLayout = findViewInRoot(R.id.fl_start_predict);
        this.loadingView = (JsonAnimationView) findViewInRoot(R.id.loading_progress);
        ImageView backView = (ImageView) findViewInRoot(org.natural.R.id.iv_back);
        if (backView != null) {
            SelectPictureFragment selectPictureFragment = this;
            backView.setOnClickListener(view -> SelectPictureFragment.onBackClick(selectPictureFragment, view));
        }
        TextView startPredictView = (TextView) findViewInRoot(R.id.tv_start_to_predict);
        if (startPredictView != null) {
            SelectPictureFragment selectPictureFragment = this;
            startPredictView.setOnClickListener(view -> SelectPictureFragment.onStartPredictClick(selectPictureFragment, view));
        }
        View topPicContainer = findViewInRoot(R.id.fl_top_pic_container);
        if (topPicContainer != null) {
            SelectPictureFragment selectPictureFragment = this;
            topPicContainer.setOnClickListener(view -> SelectPictureFragment.onTopPictureClick(selectPictureFragment, view));
        }
        View bottomPicContainer = findViewInRoot(R.id.fl_bottom_pic_container);
        if (bottomPicContainer != null) {
            SelectPictureFragment selectPictureFragment = this;
            bottomPicContainer.setOnClickListener(view -> SelectPictureFragment.onBottomPictureClick(selectPictureFragment, view));
        }
        // The loading layer gets a click listener that does nothing, so taps during a prediction
        // are consumed by it.
        View predictLayout = this.startPredictLayout;
        if (predictLayout != null) {
            predictLayout.setOnClickListener(view -> SelectPictureFragment.onPredictLayoutClick(view));
        }
        // The album interstitial ad is preloaded only when the host is a BabyForecastActivity.
        BabyForecastActivity babyForecastActivity = this.activity;
        if (babyForecastActivity != null) {
            AlbumInterstitialHelper.INSTANCE.preloadAd((Context) babyForecastActivity, 1);
        }
    }

    private static final void onBackClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        BabyForecastActivity babyForecastActivity = selectPictureFragment.activity;
        if (babyForecastActivity != null) {
            babyForecastActivity.onBackPressed();
        }
    }

    private static final void onStartPredictClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        PhotoInputCallback photoInputCallback = selectPictureFragment.presenter;
        if (photoInputCallback != null) {
            photoInputCallback.startPrediction();
        }
    }

    // Swallows clicks so they do not reach the views below the loading layer
    private static final void onPredictLayoutClick(View view) {
    }

    private static final void onTopPictureClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        // Request code 10010 marks the top slot; onActivityResult maps it to checkFirstImage.
        selectPictureFragment.pickImage(10010);
    }

    private static final void onBottomPictureClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        // Request code 10020 marks the bottom slot; onActivityResult maps it to checkSecondImage.
        selectPictureFragment.pickImage(10020);
    }

    /**
     * Opens the gallery for a single photo, with preview and camera enabled and video hidden. The
     * request code travels in the GalleryConfig, and the picker returns it to onActivityResult.
     */
    private final void pickImage(int requestCode) {
        BabyForecastActivity babyForecastActivity = this.activity;
        if (babyForecastActivity != null) {
            MediaSelectActivity.Companion.start((Activity) babyForecastActivity, new GalleryConfig.Builder().setRequestCode(requestCode).setPreviewEnabled(true).setShowCamera(true).setShowVideo(false).setFromSource("camera").setAdProxy((AdProxy) new AlbumAdProxyImpl()).setSecondAdProxy((GalleryResultListener) new SceneAdHelper()).setMaxCount(1).build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is not checked. A cancelled pick with no intent passes null to the presenter,
        // and the presenter decides what to do with that.
        switch (requestCode) {
            default: {
                break;
            }
            case 10020: {
                PhotoInputCallback photoInputCallback = this.presenter;
                if (photoInputCallback == null) break;
                photoInputCallback.checkSecondImage(intent != null ? intent.getDataString() : null);
                break;
            }
            case 10010: {
                PhotoInputCallback photoInputCallback = this.presenter;
                if (photoInputCallback == null) break;
                // This case comes last in the switch, so it needs no break.
                photoInputCallback.checkFirstImage(intent != null ? intent.getDataString() : null);
            }
        }
    }

    @Override
    public void onError(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        // The toast uses the host activity as its context, which is null when the host is not a
        // BabyForecastActivity.
        ToastUtils.showToastOnUi((Context) this.activity, title);
    }

    @Override
    public void onWarning(String imagePath) {
        // onWarning fills the top slot: it loads the image into the top view and hides the top add
        // prompt, so the slot shows the picture.
        ImageView imageView = this.topPicView;
        if (imageView != null) {
            GlideImageLoader.loadImageOrPlaceholderWithDefaults(imageView, imagePath, 0, 0, null, false, false, 62, null);
        }
        View view = this.topAddContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSave(String imagePath) {
        // onSave fills the bottom slot in the same way as onWarning does for the top slot.
        ImageView imageView = this.bottomPicView;
        if (imageView != null) {
            GlideImageLoader.loadImageOrPlaceholderWithDefaults(imageView, imagePath, 0, 0, null, false, false, 62, null);
        }
        View view = this.bottomAddContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onResult(String name, Map<String, String> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        BabyForecastActivity babyForecastActivity = this.activity;
        if (babyForecastActivity != null) {
            // The next screen is chosen by the activity from name and data; without a
            // BabyForecastActivity the result is dropped.
            babyForecastActivity.showFragment(name, data);
        }
    }

    @Override
    public void onPreviewReady() {
        // Shows the privacy layer and wires its buttons. setOnClickListener replaces earlier
        // listeners, so repeated calls do not stack handlers. The layer's own no-op listener stops
        // taps from reaching the photo slots below.
        View privacy = this.privacyLayout;
        if (privacy != null) {
            privacy.setOnClickListener(clickedView -> SelectPictureFragment.onPrivacyLayoutClick(clickedView));
            privacy.setVisibility(View.VISIBLE);
        }
        PrivacyAgreement.setPrivacyText(this.getContext(), this.descView);
        View continueView = this.continueButton;
        if (continueView != null) {
            SelectPictureFragment selectPictureFragment = this;
            continueView.setOnClickListener(clickedView -> SelectPictureFragment.onPrivacyContinueClick(selectPictureFragment, clickedView));
        }
        View cancelView = this.cancelButton;
        if (cancelView != null) {
            SelectPictureFragment selectPictureFragment = this;
            cancelView.setOnClickListener(clickedView -> SelectPictureFragment.onPrivacyCancelClick(selectPictureFragment, clickedView));
        }
        View closeView = this.closeButton;
        if (closeView != null) {
            SelectPictureFragment selectPictureFragment = this;
            closeView.setOnClickListener(clickedView -> SelectPictureFragment.onPrivacyCloseClick(selectPictureFragment, clickedView));
        }
    }

    /**
     * Only this button records consent, as key_user_privacy = true in the sp_play_game_name prefs,
     * and then starts the prediction; it also hides the layer first.
     */
    private static final void onPrivacyContinueClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        View privacy = selectPictureFragment.privacyLayout;
        if (privacy != null) {
            privacy.setVisibility(View.GONE);
        }
        CommonSharedPrefs.setBoolean("sp_play_game_name", selectPictureFragment.getContext(), "key_user_privacy", true);
        PhotoInputCallback photoInputCallback = selectPictureFragment.presenter;
        if (photoInputCallback != null) {
            photoInputCallback.startPrediction();
        }
    }

    /**
     * Cancel only hides the layer, storing no consent and starting no prediction.
     */
    private static final void onPrivacyCancelClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        View privacy = selectPictureFragment.privacyLayout;
        if (privacy != null) {
            privacy.setVisibility(View.GONE);
        }
    }

    /**
     * Close behaves exactly like cancel.
     */
    private static final void onPrivacyCloseClick(SelectPictureFragment selectPictureFragment, View view) {
        Intrinsics.checkNotNullParameter(selectPictureFragment, "this$0");
        View privacy = selectPictureFragment.privacyLayout;
        if (privacy != null) {
            privacy.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading layer. The first call points the animation view at the anim assets folder
     * and sets its animation; later calls only resume it, since hideLoading pauses rather than
     * clears it.
     */
    @Override
    public void showLoading() {
        View view = this.startPredictLayout;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (this.firstLoading) {
            JsonAnimationView jsonAnimationView = this.loadingView;
            if (jsonAnimationView != null) {
                jsonAnimationView.setImageAssetsFolder("anim");
                jsonAnimationView.setAnimation(R.raw.img_matting_downloading_saving_loading);
            }
            this.firstLoading = false;
        } else {
            JsonAnimationView jsonAnimationView = this.loadingView;
            if (jsonAnimationView != null) {
                jsonAnimationView.resumeAnimation();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Hides the loading layer and pauses the animation, so the next showLoading can resume it
        // from where it stopped.
        View view = this.startPredictLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        JsonAnimationView jsonAnimationView = this.loadingView;
        if (jsonAnimationView != null) {
            jsonAnimationView.pauseAnimation();
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    /**
     * Returns true when back should be consumed. While the loading layer is visible, back is
     * swallowed and nothing changes. While the privacy layer is visible, back hides it. Otherwise
     * it returns false. A view that was never bound gives null, which is not equal to TRUE, so it
     * counts as hidden.
     */
    public final boolean onBackIntercept(boolean fromBackKey) {
        View view = this.startPredictLayout;
        Boolean shown = view == null ? null : Boolean.valueOf(view.getVisibility() == View.VISIBLE);
        if (Intrinsics.areEqual(shown, Boolean.TRUE)) {
            return true;
        }
        view = this.privacyLayout;
        shown = view != null ? Boolean.valueOf(view.getVisibility() == View.VISIBLE) : null;
        if (Intrinsics.areEqual(shown, Boolean.TRUE)) {
            View privacy = this.privacyLayout;
            if (privacy != null) {
                privacy.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    // Swallows clicks so they do not reach the views below the privacy layer
    private static final void onPrivacyLayoutClick(View view) {
    }
}
