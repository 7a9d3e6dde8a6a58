/*
 * Builds an exit dialog that pages through recommendations in a looping ViewPager2 and may show a
 * native ad below them. onViewCreated wires the close, animation, cancel and confirm controls,
 * sizes the ad container and sets up the indicator. It then calls loadRecommendations to fill the
 * pager, and only after that records the current recommendation id and logs the show event. A
 * main-thread handler advances the pager every five seconds, and onPageSelected restarts that
 * timer. recommendId is shared by every click callback and by getSceneName. onDestroy clears the
 * timer, releases the ad controller and resets the shared loaded flag.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.RecommendModel;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ExitRecommendDialog extends BaseDialogFragment {
    /**
     * Holds the id of the recommendation on screen. It is set after loading and again on each page
     * change, and it is sent with every analytics event.
     */
    private String recommendId;
    private GameFirstPageDialog.RecommendAdapter adapter;
    private NativeAdController adLoader;
    // Advances the pager by one page each time message 10001 arrives
    private Handler autoScrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                ViewPager2 viewPager2 = getView() == null ? null : getView().findViewById(R.id.vp_img);
                int currentItem = viewPager2 == null ? 0 : viewPager2.getCurrentItem();
                // Moves to the next page. When no pager is found, the computed value of 1 is never
                // applied.
                currentItem++;
                ViewPager2 viewPager22 = getView() == null ? null : getView().findViewById(R.id.vp_img);
                if (viewPager22 != null){
                    viewPager22.setCurrentItem(currentItem);
                }
            }
        }
    };
    /**
     * Computed once when the instance is built. Ads stay off when JuheSwitch allows it or when ad
     * slot 97 is disabled.
     */
    private boolean adDisabled = JuheSwitch.isJuheAllowed() || !AdConfig.getInstance().isAdEnabled(97);

    public static final class Companion {
        private Companion() {
        }

        public final ExitRecommendDialog newInstance() {
            return new ExitRecommendDialog();
        }
    }


    public static final Companion Companion = new Companion();

    private View.OnClickListener exitListener;

    // Called when the exit button is clicked
    public final void setExitListener(View.OnClickListener exitListener) {
        this.exitListener = exitListener;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with setLoaded(false) in onDestroy, so the flag is true from view creation until
        // the fragment is destroyed.
        GamelyPlayManager.INSTANCE.setLoaded(true);
        // 关闭
        FrameLayout ivClose = getView() == null ? null : getView().findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> {
                dismissAllowingStateLoss();

                StatEvents.logClick("func_rec_guide", "back", "close", null, recommendId,
                        null, null, null, null, getSceneName(), "home_page",
                        null, null, null, null, null, null, 129512, null);
            });
        }

        JsonAnimationView lottieView = getView() == null ? null : getView().findViewById(R.id.lottieView);
        if (lottieView != null) {
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setImageAssetsFolder("anim");
            lottieView.setAnimation(R.raw.hand_touch);
            // The animation and the confirm button follow the same steps: dismiss, take the model
            // at the pager's current item, open its deep link if the navigator accepts it, store
            // its id as shown, then log a click. Only the logged element name differs.
            lottieView.setOnClickListener(it -> {
                dismissAllowingStateLoss();
                int currentItem = 0;
                RecommendModel model = null;
                if (adapter != null) {
                    ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
                    currentItem = vpImg == null ? 0 : vpImg.getCurrentItem();
                    model = adapter.getModel(currentItem);
                }

                String deepLink = model == null ? null : model.getDeepLink();
                // A missing link is replaced so that canHandle never receives null.
                if (deepLink == null) {
                    deepLink = "";
                }
                if (DeepLinkNavigator.companion.canHandle(deepLink) && getContext() != null) {
                    // mask 4: the third argument takes its default
                    DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(DeepLinkNavigator.companion, deepLink, it.getContext(), null, 4, null);
                }

                // The application context is used when the fragment no longer has its own context,
                // so the shown id is still saved.
                GamelyPlayManager.INSTANCE.saveShownId(getContext() == null ? CameraApp.Companion.getGlobalContext() : getContext(), model == null ? null : model.getId());

                StatEvents.logClick("func_rec_guide", "back", "lottie", null, recommendId,
                        null, null, null, null, getSceneName(), "home_page",
                        null, null, null, null, null, null, 129512, null);
            });
        }

        if (!EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU)) {
            TextView tvContent = getView() == null ? null : getView().findViewById(R.id.tvContent);
            if (tvContent != null) {
                tvContent.setText(getString(R.string.exit_app_content));
            }
        }

        TextView tvCancel = getView() == null ? null : getView().findViewById(R.id.tvCancel);
        if (tvCancel != null) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(it -> {
                dismissAllowingStateLoss();
                // Event 3 is posted before the caller's exit listener runs.
                EventBus.post(new EventBus.Event(3));
                if (exitListener != null) {
                    exitListener.onClick(it);
                }
                // Clearing the listener means a second tap cannot call it again.
                exitListener = null;

                StatEvents.logClick("func_rec_guide", "back", "exit", null, recommendId,
                        null, null, null, null, getSceneName(), "home_page",
                        null, null, null, null, null, null, 129512, null);
            });
        }

        TextView tvConfirm = getView() == null ? null : getView().findViewById(R.id.tvConfirm);
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(it ->  {
                dismissAllowingStateLoss();
                int currentItem = 0;
                RecommendModel model = null;
                if (adapter != null) {
                    ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
                    currentItem = vpImg == null ? 0 : vpImg.getCurrentItem();
                    model = adapter.getModel(currentItem);
                }

                String deepLink = model == null ? null : model.getDeepLink();
                if (deepLink == null) {
                    deepLink = "";
                }
                if (DeepLinkNavigator.companion.canHandle(deepLink) && getContext() != null) {
                    // mask 4: the third argument takes its default
                    DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(DeepLinkNavigator.companion, deepLink, it.getContext(), null, 4, null);
                }

                GamelyPlayManager.INSTANCE.saveShownId(getContext() == null ? CameraApp.Companion.getGlobalContext() : getContext(), model == null ? null : model.getId());

                StatEvents.logClick("func_rec_guide", "back", "button", null, recommendId,
                        null, null, null, null, getSceneName(), "home_page",
                        null, null, null, null, null, null, 129512, null);
            });
        }

        // Every dismissal logs the element "back", including those caused by the buttons above,
        // which also log their own click.
        setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                StatEvents.logClick("func_rec_guide", "back", "back", null, recommendId,
                        null, null, null, null, getSceneName(), "home_page",
                        null, null, null, null, null, null, 129512, null);
            }
        });

        FrameLayout flAdViewLayout = getView() == null ? null : getView().findViewById(R.id.ad_view_layout);
        if (flAdViewLayout != null) {
            if (adDisabled) {
                flAdViewLayout.setVisibility(View.GONE);
            } else {
                ConstraintLayout clImg = (ConstraintLayout) (getView() == null ? null : getView().findViewById(R.id.cl_img));
                if (clImg != null) {
                    // Posting defers the sizing until cl_img has been laid out, so its width is
                    // real instead of 0.
                    clImg.post(() -> {
                        flAdViewLayout.setVisibility(View.VISIBLE);
                        // The ad container follows the image card width, falling back to the screen width
                        int adWidth = ScreenUtils.getScreenSize(flAdViewLayout.getContext()).x
                                - ScreenUtils.dp2px(flAdViewLayout.getContext(), 48)
                                - ScreenUtils.dp2px(flAdViewLayout.getContext(), 48);
                        ConstraintLayout imageCard = getView() == null ? null : getView().findViewById(R.id.cl_img);
                        if (imageCard != null) {
                            adWidth = imageCard.getWidth();
                        }
                        // Example at density 1 with a 648 px card: width 648 + 24 = 672, height
                        // 672 * 349 / 672 + 58 = 407 px.
                        adWidth += ScreenUtils.dp2px(flAdViewLayout.getContext(), 24);
                        int adHeight = adWidth * 349 / 672 + ScreenUtils.dp2px(flAdViewLayout.getContext(), 58);
                        flAdViewLayout.getLayoutParams().width = adWidth;
                        flAdViewLayout.getLayoutParams().height = adHeight;
                        (adLoader == null ? (adLoader = new NativeAdController(flAdViewLayout.getContext(), 97,
                                AdPlacements.getPlacementKey(97),
                                NativeAdController.AdStyle.LARGE2, flAdViewLayout)) : adLoader).showAd();
                    });
                }
            }
        }

        IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
        if (indicatorView != null) {

            // Sets dot radius, unselected and selected colours, and slider sizes of 4 dp and 12
            // dp; the page count is set later in loadRecommendations.
            IndicatorOptions options = new IndicatorOptions();
            options.setRadius((float) DensityUtils.dp2px(indicatorView.getContext(), 4));
            options.setColors(ContextCompat.getColor(indicatorView.getContext(), com.camera.menu.R.color.color_66FF5600),
                    ContextCompat.getColor(indicatorView.getContext(), com.camera.menu.R.color.color_FF5600));
            options.setSliderSize((float) DensityUtils.dp2px(indicatorView.getContext(), 4), (float) DensityUtils.dp2px(indicatorView.getContext(), 12));
            options.setSlideMode(0);
            options.setStyle(4);

            indicatorView.setIndicatorOptions(options);
        }

        // This must run before the lines below, because they need the adapter it creates to find
        // the initial recommendation id.
        loadRecommendations();

        RecommendModel currentModel = null;
        if (adapter != null) {
            ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
            currentModel = adapter.getModel(vpImg != null ? vpImg.getCurrentItem() : 0);
        }
        recommendId = currentModel != null ? currentModel.getId() : null;
        String sceneName = getSceneName();
        // The scene name depends on recommendId, so it is read only after that id has been set.
        StatEvents.logShow("func_rec_guide", "back", null, recommendId, null, null, null, "home_page", sceneName, null, null, 1652, null);
    }

    /**
     * Creates the adapter from the recommendation list, attaches it to the pager, chooses the
     * start page, and updates the title, button text and indicator for the first item. Without a
     * context or list it returns early and adapter stays null, which every later adapter check
     * handles.
     */
    private void loadRecommendations() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        List<RecommendModel> list = GamelyPlayManager.INSTANCE.getRecommendations(context);
        if (list == null) {
            return;
        }

        // The adapter's callback closes this dialog.
        adapter = new GameFirstPageDialog.RecommendAdapter(list, null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }
        });
        ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
        if (vpImg != null) {
            vpImg.setAdapter(adapter);
            // Start near the middle of the range so the pager can loop in both directions
            vpImg.setCurrentItem(list.size() > 1 ? (Integer.MAX_VALUE / 2 - ((Integer.MAX_VALUE / 2) % list.size())) : 0, false);

            vpImg.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (autoScrollHandler != null) {
                        // Removing the pending message first means a manual swipe restarts the
                        // five-second countdown rather than stacking a second advance.
                        autoScrollHandler.removeMessages(10001);
                    }

                    RecommendModel model = adapter == null ? null : adapter.getModel(position);
                    recommendId = model == null ? null : model.getId();
                    // The title and button text change only when the new model has non-empty
                    // values; otherwise the previous text stays.
                    if (!TextUtils.isEmpty(model == null ? "" : model.getTitle())) {
                        TextView tvTitle = getView() == null ? null : getView().findViewById(R.id.tvTitle);
                        if (tvTitle != null) {
                            tvTitle.setText(model == null ? null : model.getTitle());
                        }
                    }

                    if (!TextUtils.isEmpty(model == null ? "" : model.getButtonContent())) {
                        TextView tvConfirm = getView() == null ? null : getView().findViewById(R.id.tvConfirm);
                        if (tvConfirm != null) {
                            tvConfirm.setText(model == null ? null : model.getButtonContent());
                        }
                    }

                    IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
                    if (indicatorView != null) {
                        // The pager position can be close to Integer.MAX_VALUE, so the modulo maps
                        // it back into the indicator's 0 to size-1 range.
                        indicatorView.onPageSelected(position % list.size());
                    }

                    if (autoScrollHandler != null) {
                        // The handler is null after onDestroy, so a page change after that
                        // schedules nothing.
                        autoScrollHandler.sendEmptyMessageDelayed(10001, 5000);
                    }
                }
            });
        }

        // The indicator and auto-scroll are used only when there is more than one item; a single
        // item hides the indicator and never scrolls.
        if (list.size() > 1) {
            IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
            if (indicatorView != null) {
                indicatorView.setVisibility(View.VISIBLE);
            }

            IndicatorOptions options = (IndicatorView) (getView() == null ? null : getView().findViewById(R.id.indicator_view)) == null ? null : ((IndicatorView) getView().findViewById(R.id.indicator_view)).getMIndicatorOptions();
            if (options != null) {
                options.setPageCount(list.size());
            }

            IndicatorOptions options2 = (IndicatorView) (getView() == null ? null : getView().findViewById(R.id.indicator_view)) == null ? null : ((IndicatorView) getView().findViewById(R.id.indicator_view)).getMIndicatorOptions();
            if (options2 != null) {
                options2.setCurrentPosition(0);
            }

            IndicatorView indicatorView2 = getView() == null ? null : getView().findViewById(R.id.indicator_view);
            if (indicatorView2 != null) {
                indicatorView2.resetIndicator();
            }

            if (autoScrollHandler != null) {
                autoScrollHandler.sendEmptyMessageDelayed(10001, 5000);
            }
        } else {
            IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
            if (indicatorView != null) {
                indicatorView.setVisibility(View.GONE);
            }
        }

        // This is null for an empty list, and every use below handles that case.
        RecommendModel model = CollectionsKt.firstOrNull(list);

        // Only the first item's id is saved here; later items are saved only when the user follows
        // them through the animation or confirm button.
        GamelyPlayManager.INSTANCE.saveShownId(getContext() == null ? CameraApp.Companion.getGlobalContext() : getContext(), model == null ? null : model.getId());
        if (!TextUtils.isEmpty(model == null ? "" : model.getTitle())) {
            TextView tvTitle = getView() == null ? null : getView().findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(model == null ? null : model.getTitle());
            }
        }

        if (!TextUtils.isEmpty(model == null ? "" : model.getButtonContent())) {
            TextView tvConfirm = getView() == null ? null : getView().findViewById(R.id.tvConfirm);
            if (tvConfirm != null) {
                tvConfirm.setText(model == null ? null : model.getButtonContent());
            }
        }
    }

    @Override
    public boolean canDismissOnBack() {
        // Back-press dismissal is allowed only while GamelyPlayManager is not intercepting dialog
        // closes.
        return !GamelyPlayManager.INSTANCE.getInterceptCloseDialog();
    }

    private String getSceneName() {
        return isSceneStore() ? "scene_store" : null;
    }

    /**
     * Returns true when the shown recommendation matches the current scene id; both being null
     * also counts as a match.
     */
    private boolean isSceneStore() {
        return Intrinsics.areEqual(recommendId, GamelyPlayManager.INSTANCE.getCurrentSceneId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_app;
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isActivityActive()) {
            return;
        }

        JsonAnimationView lottieView = getView() == null ? null : getView().findViewById(R.id.lottieView);
        // Starts playback only if the animation is not already running.
        if (lottieView != null && !Intrinsics.areEqual((lottieView == null ? null : lottieView.isAnimating()), (Object)true)) {
            lottieView = getView() == null ? null : getView().findViewById(R.id.lottieView);
            if (lottieView != null) lottieView.playAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        JsonAnimationView lottieView = getView() == null ? null : getView().findViewById(R.id.lottieView);
        // Pauses only a running animation, so onStart can resume it.
        if (lottieView != null && Intrinsics.areEqual((lottieView == null ? null : lottieView.isAnimating()), (Object)true)) {
            lottieView = getView() == null ? null : getView().findViewById(R.id.lottieView);
            if (lottieView != null) lottieView.pauseAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        GamelyPlayManager.INSTANCE.setLoaded(false);

        if (autoScrollHandler != null) {
            // Drops any pending page advance; setting the field to null afterwards turns off the
            // null-guarded scheduling in onPageSelected.
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        autoScrollHandler = null;

        if (adLoader != null) {
            // Releases the ad controller if an ad was ever requested.
            adLoader.destroy();
        }
        adLoader = null;
    }
}
