/*
 * Shows a startup recommendation dialog: an endlessly looping image pager that advances every five
 * seconds, a call-to-action button, a hand-touch animation, an optional native ad and a page
 * indicator. onViewCreated wires the click handlers, records the show time through
 * GamelyPlayManager, sets up the ad and the indicator, and then calls setupPager. setupPager
 * builds a RecommendAdapter over the recommend list and registers a page callback; each page
 * selection updates recommendId, the texts and the indicator, and re-arms the handler's advance
 * message. Every analytics call and the scene-tag check read the shared recommendId field.
 * onDestroy clears the pending messages and releases the ad controller.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GamelyPlayType;
import com.fennomex.camera.lite.utils.RecommendModel;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Obtain instances through Companion.create(). Set the item click and dismiss listeners before the
 * view is created, because setupPager copies itemClickListener into the adapter at that moment.
 */
public final class GameFirstPageDialog extends BaseDialogFragment {

    /**
     * Main-thread handler whose message 10000 moves the pager one page on. onDestroy sets it to
     * null, so later page callbacks skip their scheduling.
     */
    private Handler handler;
    /**
     * Runs after a click on the button or the animation, and is handed to the adapter for clicks
     * on page images.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Only the close button's handler calls this listener.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Stays null until setupPager finds a recommend list, so every reader checks it for null.
     */
    private RecommendAdapter adapter;

    /**
     * Created lazily, once, inside the posted layout runnable, and destroyed in onDestroy.
     */
    private NativeAdController adLoader;
    /**
     * Fixed once at construction; a value computed later in the session is not picked up.
     */
    private boolean adDisabled;
    /**
     * Id of the model on the current page. It is set after setupPager and again on each page
     * selection, and every logged event carries it.
     */
    private String recommendId;

    public static final Companion Companion = new Companion(null);


    public GameFirstPageDialog() {
        // Bound to the main looper, so setCurrentItem runs on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // auto-advance the pager to the next page
                if (msg.what == 10000) {
                    ViewPager2 viewPager = getView() == null ? null : getView().findViewById(R.id.vp_img);
                    // Example: with three items the pager starts at 1073741823 (index 0). The next
                    // position is 1073741824, which maps to index 1 in getModel.
                    int nextPosition =
                            (viewPager == null ? 0 : viewPager.getCurrentItem()) + 1;
                    ViewPager2 viewPager2 = getView() == null ? null : getView().findViewById(R.id.vp_img);
                    if (viewPager2 != null) {
                        // Smooth-scrolling to the next page fires onPageSelected, which posts the
                        // next delayed 10000 message, so this chain keeps the carousel running.
                        viewPager2.setCurrentItem(nextPosition);
                    }
                }
            }
        };
        // Ads are off when JuheSwitch allows Juhe or when AdConfig reports the same ad id that
        // NativeAdController uses below as disabled.
        adDisabled = JuheSwitch.isJuheAllowed() ||
                !AdConfig.getInstance().isAdEnabled(94);

    }

    public final void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Marks the dialog as loaded; onDestroy clears the flag.
        GamelyPlayManager.INSTANCE.setLoaded(true);
        FrameLayout ivClose = getView() == null ? null : getView().findViewById(R.id.ivClose);
        if (ivClose != null) {
            // Logs the "close" click with the current recommendId and scene tag before dismissing.
            ivClose.setOnClickListener(v -> {
                StatEvents.logClickEvent$default("func_rec_guide",
                        "startup",
                        "close", null, recommendId, null, null, null,
                        null,
                        getSceneTag(), "home_page", null, null, null, null, null,
                        null, 129512, null);
                // After dismissing, the externally set listener is called by hand with the dialog,
                // since onDismissListener is not passed to the base class.
                dismissAllowingStateLoss();
                if (getOnDismissListener() != null) {
                    getOnDismissListener().onDismiss(getDialog());
                }
            });
        }
        TextView tvGet = getView() == null ? null : getView().findViewById(R.id.tvGet);
        if (tvGet != null) {
            // ClickUtils throttling drops rapid repeat taps before anything runs.
            tvGet.setOnClickListener(v -> {
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                RecommendModel model;
                if (adapter == null) {
                    model = null;
                } else {
                    ViewPager2 viewPager = getView() == null ? null : getView().findViewById(R.id.vp_img);
                    // Reads the model under the current pager position, or position 0 if the pager
                    // is absent. getModel wraps the position by the list size.
                    model = adapter.getModel(viewPager == null ? 0 : viewPager.getCurrentItem());
                }
                String url;
                // A missing model or deep link becomes an empty url, and canHandle decides whether
                // anything opens.
                if (model == null || (url = model.getDeepLink()) == null) {
                    url = "";
                }
                // The link opens only when the navigator accepts the url and the fragment still
                // has a context.
                if (DeepLinkNavigator.companion.canHandle(url) && getContext() != null) {
                    DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(DeepLinkNavigator.companion, url, v.getContext(),
                            null, 4, null);
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                // Falls back to the application context when the fragment is detached, so the
                // shown id is still saved.
                GamelyPlayManager.INSTANCE.saveShownId(getContext() == null ?
                        CameraApp.Companion.getAppContext() : getContext(),
                        model == null ? null : model.getId());
                StatEvents.logClickEvent$default("func_rec_guide",
                        "startup",
                        "button", null, recommendId, null, null, null,
                        null,
                        getSceneTag(), "home_page", null, null, null, null, null,
                        null, 129512, null);
                // Dismisses after logging, so the event is recorded even if the view is torn down.
                dismissAllowingStateLoss();
            });
        }
        JsonAnimationView lottieView = getView() == null ? null : getView().findViewById(R.id.lottieView);
        if (lottieView != null) {
            // Same flow as the button handler, except the context comes from the animation view
            // and the event label is "lottie".
            lottieView.setOnClickListener(v -> {
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                RecommendModel model;
                if (adapter == null) {
                    model = null;
                } else {
                    ViewPager2 viewPager = getView() == null ? null : getView().findViewById(R.id.vp_img);
                    model = adapter.getModel(viewPager == null ? 0 : viewPager.getCurrentItem());
                }
                String url;
                if (model == null || (url = model.getDeepLink()) == null) {
                    url = "";
                }
                if (DeepLinkNavigator.companion.canHandle(url) && lottieView.getContext() != null) {
                    DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(DeepLinkNavigator.companion, url, v.getContext(),
                            null, 4, null);
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                Context context = lottieView.getContext();
                GamelyPlayManager.INSTANCE.saveShownId(context == null ?
                                CameraApp.Companion.getAppContext() : context,
                        model == null ? null : model.getId());
                StatEvents.logClickEvent$default("func_rec_guide",
                        "startup",
                        "lottie", null, recommendId, null, null, null,
                        null,
                        getSceneTag(), "home_page", null, null, null, null, null,
                        null, 129512, null);
                dismissAllowingStateLoss();
            });
            // Shows the view and loads the hand_touch animation, which takes its images from the
            // "anim" assets folder. Playback starts in onStart.
            lottieView.setVisibility(View.VISIBLE);
            ((JsonAnimationView) (getView() == null ? null : getView().findViewById(R.id.lottieView))).setImageAssetsFolder("anim");
            ((JsonAnimationView) (getView() == null ? null : getView().findViewById(R.id.lottieView))).setAnimation(R.raw.hand_touch);
        }

        // 记录弹窗展示时间
        GamelyPlayManager.INSTANCE.saveLastShowTime(
                getContext() == null ? CameraApp.Companion.getAppContext() : getContext(),
                GamelyPlayType.TYPE_FIRST_PAGE);
        // Resets the shown count for the first-page type right after its last show time is stored.
        GamelyPlayManager.INSTANCE.resetShownCount(
                getContext() == null ? CameraApp.Companion.getAppContext() : getContext(),
                GamelyPlayType.TYPE_FIRST_PAGE);

        // The base-class dismiss callback logs the event with the "back" label.
        setDismissListener(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                StatEvents.logClickEvent$default("func_rec_guide",
                        "startup",
                        "back", null, recommendId,
                        null, null, null, null, getSceneTag(), "home_page", null,
                        null, null,
                        null, null, null, 129512, null);
            }
        });
        FrameLayout adViewLayout =
                getView() == null ? null : getView().findViewById(R.id.ad_view_layout);
        if (adViewLayout != null) {
            // When ads are disabled the slot is hidden and no controller is created.
            if (adDisabled) {
                adViewLayout.setVisibility(View.GONE);
            } else {
                ConstraintLayout clImg = getView() == null ? null : getView().findViewById(R.id.cl_img);
                if (clImg != null) {
                    // Posted to cl_img so its measured width is known before the ad slot is sized.
                    clImg.post(() -> {
                        adViewLayout.setVisibility(View.VISIBLE);
                        // Fallback width is the screen width minus 48 dp on each side. Example: a
                        // 1080 px screen at density 3 gives 1080 - 144 - 144 = 792.
                        int display = ScreenUtils.getScreenSize(adViewLayout.getContext()).x - ScreenUtils.dpToPx(adViewLayout.getContext(), 48.0F) - ScreenUtils.dpToPx(adViewLayout.getContext(), 48.0F);
                        ConstraintLayout imageLayout = getView() == null ? null : getView().findViewById(R.id.cl_img);
                        // Adds 24 dp to the image width. Example: 792 + 72 = 864 px at density 3.
                        int width = (imageLayout != null ? imageLayout.getWidth() : display) + ScreenUtils.dpToPx(adViewLayout.getContext(), 24.0F);
                        // Height keeps a 672:349 media ratio plus 58 dp. Example: 864 * 349 / 672
                        // = 448 in integer division, plus 174 at density 3, gives 622.
                        int height = width * 349 / 672 + ScreenUtils.dpToPx(adViewLayout.getContext(), 58.0F);
                        adViewLayout.getLayoutParams().width = width;
                        adViewLayout.getLayoutParams().height = height;
                        // Created only on the first run; later runs reuse the same controller and
                        // just call showAd.
                        if (adLoader == null) {
                            adLoader = new NativeAdController(adViewLayout.getContext(), 94,
                                    AdPlacements.getPlacementKey(94),
                                    NativeAdController.AdStyle.LARGE2, adViewLayout);
                        }
                        adLoader.showAd();
                    });
                }
            }
        }

        IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
        if (indicatorView != null) {
            // Dots use a 4 dp radius, the two colour resources, and slider sizes of 4 dp and 12
            // dp.
            IndicatorOptions options = new IndicatorOptions();
            options.setRadius((float) DensityUtils.dpToPx(indicatorView.getContext(), 4.0F));
            options.setColors(ContextCompat.getColor(indicatorView.getContext(), com.camera.menu.R.color.color_66FF5600),
                    ContextCompat.getColor(indicatorView.getContext(), com.camera.menu.R.color.color_FF5600));
            options.setSliderSize((float) DensityUtils.dpToPx(indicatorView.getContext(), 4.0F),
                    (float) DensityUtils.dpToPx(indicatorView.getContext(), 12.0F));
            options.setSlideMode(0);
            options.setStyle(4);
            indicatorView.setIndicatorOptions(options);
        }
        // Must run before the current model is read. If it returns early the adapter stays null
        // and recommendId becomes null.
        setupPager();
        RecommendModel currentModel;
        if (adapter == null) {
            currentModel = null;
        } else {
            ViewPager2 viewPager = getView() == null ? null : getView().findViewById(R.id.vp_img);
            currentModel = adapter.getModel(viewPager != null ? viewPager.getCurrentItem() : 0);
        }
        // Taken from the initial page and used by the timed "startup" event and later click
        // events.
        recommendId = currentModel != null ? currentModel.getId() : null;
        StatEvents.logTimedEvent$default("func_rec_guide", "startup",
                null, recommendId, null, null, null, "home_page",
                getSceneTag(), null, null, 1652, null);
    }

    /**
     * True when the shown recommendation is the manager's current scene.
     */
    private boolean isSceneStore() {
        return Intrinsics.areEqual(recommendId, GamelyPlayManager.INSTANCE.getCurrentSceneId());
    }

    /**
     * While GamelyPlayManager's intercept flag is set, the back key does not dismiss the dialog.
     */
    @Override
    public boolean canDismissOnBack() {
        return !(GamelyPlayManager.INSTANCE.getInterceptCloseDialog());
    }

    /**
     * Returns "scene_store" for the current scene and null otherwise. Every event logged by the
     * dialog itself passes this value.
     */
    private final String getSceneTag() {
        String sceneTag;
        if (isSceneStore()) {
            sceneTag = "scene_store";
        } else {
            sceneTag = null;
        }
        return sceneTag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation is not started when isActivityActive() reports true.
        if (isActivityActive()) return;
        JsonAnimationView animationView = getView() == null ? null : getView().findViewById(R.id.lottieView);
        Boolean animating = animationView == null ? null : Boolean.valueOf(animationView.isAnimating());
        // A missing view gives a null Boolean, which areEqual treats as not animating, so the
        // animation plays only when a view exists and is idle.
        if (!Intrinsics.areEqual(animating, Boolean.valueOf(true))) {
            View view = getView();
            JsonAnimationView lottieView = view == null ? null : view.findViewById(R.id.lottieView);
            if (lottieView != null) {
                lottieView.playAnimation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        JsonAnimationView animationView = getView() == null ? null : getView().findViewById(R.id.lottieView);
        Boolean animating = animationView == null ? null : Boolean.valueOf(animationView.isAnimating());
        // Pauses only an animation that is running; onStart resumes it.
        if (Intrinsics.areEqual(animating, Boolean.valueOf(true))) {
            View view = getView();
            JsonAnimationView lottieView = view == null ? null : view.findViewById(R.id.lottieView);
            if (lottieView != null) {
                lottieView.pauseAnimation();
            }
        }
    }

    /**
     * Any path that returns early leaves the adapter null and shows no pages.
     */
    private void setupPager() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // A null list stops the setup here, so the pager stays without an adapter.
        List<RecommendModel> list = GamelyPlayManager.INSTANCE.getRecommendList(context);
        if (list == null) {
            return;
        }
        // Wraps dismissAllowingStateLoss as a Function0, so a click on a page image can close this
        // dialog from inside the adapter.
        final class DismissAction extends Lambda<Unit> implements Function0<Unit> {
            DismissAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                dismissDialog();
                return Unit.INSTANCE;
            }

            public final void dismissDialog() {
                GameFirstPageDialog.this.dismissAllowingStateLoss();
            }
        }
        // Captures the current itemClickListener and list reference.
        adapter = new GameFirstPageDialog.RecommendAdapter(list, itemClickListener, new DismissAction());
        ViewPager2 viewPager = getView() == null ? null : getView().findViewById(R.id.vp_img);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            // start in the middle of the endless page range, on the first item
            viewPager.setCurrentItem(list.size() > 1 ? (Integer.MAX_VALUE / 2) / list.size() * list.size() : 0, false);
            // The callback is registered after the initial position is set. The initial texts are
            // filled in separately at the end of setupPager.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Cancels the pending advance, so a manual swipe restarts the five-second
                    // countdown.
                    if (handler != null) {
                        handler.removeMessages(10000);
                    }
                    RecommendModel model =
                            adapter == null ? null : adapter.getModel(position);
                    // Keeps recommendId in line with the visible page for the logging and scene
                    // checks.
                    recommendId = model == null ? null : model.getId();
                    TextView tvContent = getView() == null ? null : getView().findViewById(
                            R.id.tvContent);
                    if (tvContent != null) {
                        String percent;
                        // A null percent becomes an empty string before formatting.
                        if (model == null || (percent = model.getPercent()) == null) {
                            percent = "";
                        }
                        tvContent.setText(getString(R.string.percent_users_play,
                                percent));
                    }
                    String title = model == null ? "" : model.getTitle();
                    // An empty title or button text leaves the text the view already has.
                    if (!TextUtils.isEmpty(title)) {
                        TextView tvGiftTitle = getView() == null ? null : getView().findViewById(
                                R.id.tvGiftTitle);
                        if (tvGiftTitle != null) {
                            tvGiftTitle.setText(model == null ? null : model.getTitle());
                        }
                    }
                    String content = model == null ? "" : model.getButtonContent();
                    if (!TextUtils.isEmpty(content)) {
                        TextView tvGet = getView() == null ? null : getView().findViewById(R.id.tvGet);
                        if (tvGet != null) {
                            tvGet.setText(model == null ? null : model.getButtonContent());
                        }
                    }
                    IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
                    if (indicatorView != null) {
                        // Maps the virtual position to a real index. Example: 1073741824 % 3 = 1.
                        indicatorView.onPageSelected(position % list.size());
                    }
                    if (handler != null) {
                        // Schedules the next automatic advance five seconds from this selection.
                        handler.sendEmptyMessageDelayed(10000, 5000);
                    }
                }

            });
        }
        // Only lists with more than one item page endlessly, so only they show the indicator and
        // auto-advance.
        if (list.size() > 1) {
            IndicatorView indicatorView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
            if (indicatorView != null) {
                indicatorView.setVisibility(View.VISIBLE);
            }
            IndicatorOptions options =
                    ((IndicatorView) (getView() == null ? null : getView().findViewById(R.id.indicator_view))) == null
                            ? null :
                            ((IndicatorView) (getView() == null ? null : getView().findViewById(R.id.indicator_view))).getMIndicatorOptions();
            if (options != null) {
                // The page count comes from the real list size, not the virtual item count.
                options.setPageCount(list.size());
            }
            IndicatorOptions positionOptions =
                    ((IndicatorView) (getView() == null ? null : getView().findViewById(R.id.indicator_view))) == null
                            ? null :
                            ((IndicatorView) (getView() == null ? null : getView().findViewById(R.id.indicator_view))).getMIndicatorOptions();
            if (positionOptions != null) {
                // Starts the indicator at dot 0, matching the initial pager position.
                positionOptions.setCurrentPosition(0);
            }
            IndicatorView resetView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
            if (resetView != null) {
                resetView.resetIndicator();
            }
            if (handler != null) {
                // Starts the first five-second countdown; a single-item list never schedules one.
                handler.sendEmptyMessageDelayed(10000, 5000);
            }
        } else {
            // With one item the indicator is hidden.
            IndicatorView hiddenView = getView() == null ? null : getView().findViewById(R.id.indicator_view);
            if (hiddenView != null) {
                hiddenView.setVisibility(View.GONE);
            }
        }
        // The first model matches the initial page at index 0. It fills the texts and is recorded
        // as shown.
        RecommendModel model = CollectionsKt.firstOrNull(list);
        GamelyPlayManager.INSTANCE.saveShownId(
                getContext() == null ? CameraApp.Companion.getAppContext() : getContext(),
                model == null ? null : model.getId());
        TextView tvContent = getView() == null ? null : getView().findViewById(R.id.tvContent);
        if (tvContent != null) {
            // Uses the first model's percent directly, which may be null when the model lacks one.
            tvContent.setText(getString(R.string.percent_users_play,
                    model == null ? null : model.getPercent()));
        }
        String title = model == null ? "" : model.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView tvGiftTitle = getView() == null ? null : getView().findViewById(R.id.tvGiftTitle);
            if (tvGiftTitle != null) {
                tvGiftTitle.setText(model == null ? null : model.getTitle());
            }
        }
        String content = model == null ? "" : model.getButtonContent();
        if (!TextUtils.isEmpty(content)) {
            TextView tvGet = getView() == null ? null : getView().findViewById(R.id.tvGet);
            if (tvGet != null) {
                tvGet.setText(model == null ? null : model.getButtonContent());
            }
        }
    }

    /**
     * Only the close button reads this listener.
     */
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public final DialogInterface.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing beyond the base-class handling happens here.
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the loaded flag set in onViewCreated.
        GamelyPlayManager.INSTANCE.setLoaded(false);
        if (handler != null) {
            // Removes pending advance messages, so nothing touches the pager after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // Set to null so page callbacks that arrive later do not schedule new messages.
        handler = null;
        if (adLoader != null) {
            // Releases the native ad controller, if one was created, and drops the reference.
            adLoader.destroy();
        }
        adLoader = null;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id this dialog looks up.
        return R.layout.dialog_game_first_page_recommend;
    }

    /**
     * Factory holder; create() returns a new dialog with no listeners set.
     */
    public static final class Companion {
        public final GameFirstPageDialog create() {
            return new GameFirstPageDialog();
        }

        private Companion() {
        }

        /**
         * Extra constructor taking a DefaultConstructorMarker; it delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Serves recommend pages to the pager, using a virtual count and modulo indexing for endless
     * paging.
     */
    public static final class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<RecommendModel> models;
        private final View.OnClickListener clickListener;
        private final Function0<Unit> onCloseAction;

        /**
         * Keeps the given list reference and listeners for the views it creates.
         */
        public RecommendAdapter(List<RecommendModel> list,
                                View.OnClickListener listener,
                                Function0<Unit> closeAction) {
            super();
            models = list;
            clickListener = listener;
            onCloseAction = closeAction;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates each page from item_dialog_recommend and passes the close action and click
            // listener to the holder.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_dialog_recommend, viewGroup, false);
            return (RecyclerView.ViewHolder) (new GameFirstPageDialog.RecommendViewHolder(view,
                    onCloseAction,
                    clickListener));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Other holder types are left unbound.
            if (holder instanceof GameFirstPageDialog.RecommendViewHolder) {
                RecommendModel model = getModel(position);
                ((GameFirstPageDialog.RecommendViewHolder) holder).bind(model);
            }
        }

        @Override
        public int getItemCount() {
            // more than one item: endless paging
            return models.size() > 1 ? Integer.MAX_VALUE : models.size();
        }

        /**
         * Example: position 1073741825 with three items gives index 2.
         */
        public final RecommendModel getModel(int position) {
            int index = position % models.size();
            return models.get(index);
        }
    }

    /**
     * Shows one page image. bind stores the model that the image click handler later reads.
     */
    public static final class RecommendViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private RecommendModel model;

        public RecommendViewHolder(View view,
                                   Function0<Unit> closeAction,
                                   View.OnClickListener clickListener) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            if (imageView != null) {
                // Runs on a tap on the image when throttling allows.
                imageView.setOnClickListener((v) -> {
                    if (!ClickUtils.isClickAllowed()) {
                        return;
                    }
                    String url;
                    if (model == null || (url = model.getDeepLink()) == null) {
                        url = "";
                    }
                    // Opens the model's deep link when the navigator accepts it; a missing link
                    // becomes an empty url.
                    if (DeepLinkNavigator.companion.canHandle(url)) {
                        DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(DeepLinkNavigator.companion, url, v.getContext(),
                                null, 4, null);
                    }
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    // Uses the application context, because the holder has no fragment context.
                    GamelyPlayManager.INSTANCE.saveShownId(CameraApp.Companion.getAppContext(),
                            model == null ? null : model.getId());
                    String recommendId;
                    // The event id and the scene comparison both come from the model id,
                    // defaulting to empty.
                    if (model == null || (recommendId = model.getId()) == null) {
                        recommendId = "";
                    }
                    String sceneId;
                    if (model == null || (sceneId = model.getId()) == null) {
                        sceneId = "";
                    }
                    StatEvents.logClickEvent$default("func_rec_guide",
                            "startup",
                            "picture", null, recommendId, null, null, null,
                            null,
                            sceneTagFor(sceneId), "home_page", null,
                            null, null, null, null, null, 129512, null);
                    // The close action is the dialog's DismissAction, so tapping a picture closes
                    // the dialog.
                    if (closeAction != null) {
                        closeAction.invoke();
                    }
                });
            }
        }

        /**
         * Matches the dialog's getSceneTag, but takes the id as an argument instead of reading
         * dialog state.
         */
        private final String sceneTagFor(String recommendId) {
            return Intrinsics.areEqual(recommendId, GamelyPlayManager.INSTANCE.getCurrentSceneId())
                    ? "scene_store" : null;
        }

        /**
         * A null image url leaves both the image and the stored model as they were.
         */
        public final void bind(RecommendModel model) {
            String imgUrl = model.getImgUrl();
            if (imgUrl != null) {
                this.model = model;
                if (imageView != null) {
                    // Urls ending in ".webp" or ".gif?format=webp", in any case, are loaded as
                    // possibly animated WebP with a centre-crop transform and DATA disk caching.
                    // All other urls go through GlideImageLoader with ALL caching.
                    if (!StringsKt.endsWith(imgUrl, ".gif?format=webp", true) &&
                            !StringsKt.endsWith(imgUrl, ".webp", true)) {
                        DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
                        // The gray placeholder icon serves as both the placeholder and the error
                        // image.
                        GlideImageLoader.loadImageWithDefaults(imageView, imgUrl, com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray,
                                com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray, strategy,
                                false, false, 96, null);
                    } else {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) (Glide.with(imageView.getContext())
                                .load(imgUrl).diskCacheStrategy(DiskCacheStrategy.DATA))
                                .optionalTransform(WebpDrawable.class,
                                        (Transformation) (new WebpDrawableTransformation((Transformation) (new CenterCrop())))))
                                .placeholder(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray))
                                .error(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray))
                                .into(imageView);
                    }
                }
            }

        }
    }

}
