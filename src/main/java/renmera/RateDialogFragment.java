/*
 * Runs a two-stage rate-us dialog. The first stage plays an intro animation in onResume and then
 * reveals a five-item rating bar. Picking an item relabels the action button through
 * RatingSelectListener. Pressing that button either opens the app's store page (rating at or above
 * the feedback threshold) or swaps in a shuffled list of feedback reasons, where
 * FeedbackItemClickListener records the tapped reason. Close, back, rate and submit each send a
 * StatEvents click event tagged with the current rating, and RateUsManager is told when the dialog
 * is shown, dismissed before a submit, or rated.
 */
package renmera;

import android.graphics.Color;
import android.view.Gravity;
import kotlin.collections.CollectionsKt;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.GooglePlayUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Both thresholds and the rating adapter are lazy, so each is built on its first read and then
 * stays fixed for the fragment's lifetime.
 */
public final class RateDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Read once from PickupFeatureFlags.getDisplayMode(). The value is only used as
     * RatingAdapter's icon variant.
     */
    private final Lazy rateThreshold = LazyKt.lazy(RateThresholdProvider.INSTANCE);
    /**
     * Ratings at or above this value (4 or 5) send the user to the store page; lower ratings open
     * the feedback panel.
     */
    private final Lazy feedbackThreshold = LazyKt.lazy(FeedbackThresholdProvider.INSTANCE);
    /**
     * Passed as the page argument of the rating-stage impression and click events.
     */
    private String fromPage;
    /**
     * Set by onSubmitRating in both of its branches. Once it is true, close and back stop calling
     * markDismissed.
     */
    private boolean submitted;
    /**
     * Log key of the last tapped feedback reason, written by FeedbackItemClickListener through
     * setSelectedFeedback. It is null until a reason is tapped and is sent with each
     * feedback-stage click event.
     */
    private String selectedFeedback;
    private final Lazy ratingAdapter;

    /**
     * The factory is a local class so that it can capture this fragment. Its adapter gets the rate
     * threshold as its variant and a RatingSelectListener bound to this instance.
     */
    public RateDialogFragment() {
        // Builds the rating bar adapter on first use.
        final class RatingAdapterFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return createAdapter();
            }

            public final RatingAdapter createAdapter() {
                return new RatingAdapter(RateDialogFragment.getRateThresholdOf(RateDialogFragment.this),
                        new RatingSelectListener(RateDialogFragment.this));
            }

            RatingAdapterFactory() {
                super(0);
            }
        }
        // The adapter is created on the first getRatingAdapter() call, whether that comes from
        // setupRatingBar or from a log call.
        ratingAdapter = LazyKt.lazy(new RatingAdapterFactory());
    }

    /**
     * These static helpers give RatingAdapterFactory, RatingSelectListener and
     * FeedbackItemClickListener access to the private thresholds and the feedback key.
     */
    public static final int getRateThresholdOf(RateDialogFragment fragment) {
        return fragment.getRateThreshold();
    }

    public static final void setSelectedFeedback(RateDialogFragment fragment, String feedback) {
        fragment.selectedFeedback = feedback;
    }

    public static final int getFeedbackThresholdOf(RateDialogFragment fragment) {
        return fragment.getFeedbackThreshold();
    }

    /**
     * The first call runs the provider; later calls unbox the cached Integer.
     */
    private int getRateThreshold() {
        return ((Number) rateThreshold.getValue()).intValue();
    }

    private int getFeedbackThreshold() {
        return ((Number) feedbackThreshold.getValue()).intValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.requestWindowFeature(1);
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            Window window = dialog3.getWindow();
            if (window != null) {
                Context context = window.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "it.context");
                // A match_parent window gets 30dp of padding on each side, which leaves a margin
                // around the card; on a 360dp-wide screen the content gets 300dp. The transparent
                // window background lets only the layout's own background show.
                int left = (int) DensityUtils.dp2px(context, 30.0f);
                window.getDecorView().setPadding(left, 0, left, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            // Outside taps are ignored, so the dialog closes only through the close, back and
            // action paths, each of which logs its action.
            dialog4.setCanceledOnTouchOutside(false);
        }
        Dialog dialog5 = getDialog();
        if (dialog5 != null) {
            // The listener returns true for every key. It consumes all key events and replaces the
            // dialog's default back handling with onBackPressed.
            dialog5.setOnKeyListener((dialog6, keyCode, keyEvent) -> {
                return onBackPressed(this, dialog6, keyCode, keyEvent);
            });
        }
        return inflater.inflate(R.layout.dialog_rate_us, container, false);
    }

    /**
     * Reads layout_rate's visibility to tell which stage is showing. VISIBLE (0) means the rating
     * stage, so a rate event is logged; after showFeedbackPanel it is GONE, and then (or with no
     * view at all) a feedback event is logged instead.
     */
    private static final boolean onBackPressed(RateDialogFragment fragment, DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View view = fragment.getView();
            Integer visibility = null;
            ConstraintLayout constraintLayout = view == null ? null : view.findViewById(R.id.layout_rate);
            if (constraintLayout != null) {
                visibility = constraintLayout.getVisibility();
            }
            // A null visibility, from a missing view or missing layout_rate, is treated as the
            // feedback stage.
            if (visibility == null || visibility.intValue() != 0) {
                fragment.logFeedbackAction("back");
            } else {
                fragment.logRateAction("back");
            }
            // Only a dialog left without pressing the rating button counts as dismissed for
            // RateUsManager.
            if (!fragment.submitted) {
                fragment.markDismissed();
            }
            // dismissAllowingStateLoss commits the removal even after the host has saved its
            // state, where plain dismiss would throw.
            fragment.dismissAllowingStateLoss();
        }
        // Returns true for every key code, not only back.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The animation view is cast and used without a null check, so the layout has to contain
        // lottie_view. It loads images from the "anim" assets folder for rate_tip, which onResume
        // plays.
        View view2 = getView();
        ((JsonAnimationView) (view2 == null ? null : view2.findViewById(R.id.lottie_view))).setImageAssetsFolder("anim");
        View view3 = getView();
        ((JsonAnimationView) (view3 == null ? null : view3.findViewById(R.id.lottie_view))).setAnimation(R.raw.rate_tip);
        View view4 = getView();
        TextView textView = (TextView) (view4 == null ? null : view4.findViewById(R.id.tv_rate_us_title));
        if (textView != null) {
            // rate_us_title is formatted with the app name as its single argument.
            textView.setText(getResources().getString(R.string.rate_us_title, new Object[]{getResources().getString(com.qq.e.R.string.app_name)}));
        }
        View view5 = getView();
        ImageView imageView = (ImageView) (view5 == null ? null : view5.findViewById(R.id.iv_close));
        if (imageView != null) {
            imageView.setOnClickListener(v -> {
                onCloseClicked(this, v);
            });
        }
        View view6 = getView();
        TextView textView2 = (TextView) (view6 == null ? null : view6.findViewById(R.id.tv_feed_back));
        if (textView2 != null) {
            // The rating button starts hidden and is shown by RatingSelectListener after the first
            // pick, so it cannot be pressed before a rating is chosen.
            textView2.setVisibility(View.GONE);
        }
        View view7 = getView();
        TextView textView3 = (TextView) (view7 == null ? null : view7.findViewById(R.id.tv_feed_back));
        if (textView3 != null) {
            // tv_feed_back is the rating-stage action button; tv_submit is the feedback-stage
            // button.
            textView3.setOnClickListener(v -> {
                onSubmitRating(this, v);
            });
        }
        View view8 = getView();
        TextView textView4 = (TextView) (view8 == null ? null : view8.findViewById(R.id.tv_submit));
        if (textView4 != null) {
            textView4.setOnClickListener(v -> {
                onSubmitFeedback(this, v);
            });
        }
        // Records the dialog impression with fromPage. The trailing arguments are passed to
        // StatEvents unchanged.
        StatEvents.logTimedEvent("rate_dialog", "saved_page", null, null, null, fromPage, null, null, null, null, null, 2012, null);
        // setupRatingBar installs the adapter. markShown then calls resetRateUsState, which
        // happens each time the view is created.
        setupRatingBar();
        markShown();
    }

    /**
     * Uses the same stage detection and dismiss bookkeeping as onBackPressed, with "close" as the
     * action.
     */
    private static final void onCloseClicked(RateDialogFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        View view = fragment.getView();
        Integer visibility = null;
        ConstraintLayout constraintLayout = view == null ? null : view.findViewById(R.id.layout_rate);
        if (constraintLayout != null) {
            visibility = constraintLayout.getVisibility();
        }
        if (visibility == null || visibility.intValue() != 0) {
            fragment.logFeedbackAction("close");
        } else {
            fragment.logRateAction("close");
        }
        if (!fragment.submitted) {
            fragment.markDismissed();
        }
        fragment.dismissAllowingStateLoss();
    }

    /**
     * getRatingValue() is the 1-based pick. With threshold 5, a rating of 5 dismisses, opens the
     * store page through the application context and logs "rate", while a 4 logs "submit" and
     * swaps to the feedback panel. With threshold 4, a 4 already goes to the store page.
     */
    private static final void onSubmitRating(RateDialogFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.getRatingAdapter().getRatingValue() >= fragment.getFeedbackThreshold()) {
            fragment.dismissAllowingStateLoss();
            GooglePlayUtils.openAppPage(CameraApp.Companion.getAppContext());
            fragment.logRateAction("rate");
            EditAnalytics.logEvent("click_rate");
        } else {
            fragment.logRateAction("submit");
            fragment.showFeedbackPanel();
        }
        // Set in both branches, so leaving the feedback panel later by close or back no longer
        // calls markDismissed.
        fragment.submitted = true;
        RateUsManager rateUsManager2 = RateUsManager.getInstance();
        Context context2 = fragment.getContext();
        // Falls back to the application context when the fragment is no longer attached.
        if (context2 == null) {
            context2 = CameraApp.Companion.getAppContext();
        }
        rateUsManager2.setHandLayerShown(context2, true);
    }

    /**
     * Finds the feedback adapter through the RecyclerView rather than a field. If the list has not
     * been installed yet, the tap does nothing.
     */
    private static final void onSubmitFeedback(RateDialogFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        View view = fragment.getView();
        RecyclerView recyclerView = view == null ? null : view.findViewById(R.id.rv_feed_back);
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        FeedbackAdapter feedbackAdapter = adapter instanceof FeedbackAdapter ? (FeedbackAdapter) adapter : null;
        if (feedbackAdapter == null) {
            return;
        }
        // selectedText starts blank and changes only when a reason is tapped, so this button stays
        // inert until then. The logged event then carries selectedFeedback as its key.
        if (!StringsKt.isBlank(feedbackAdapter.getSelectedText())) {
            fragment.dismissAllowingStateLoss();
            fragment.logFeedbackAction("submit");
        }
    }

    /**
     * Needs a context; without one, the rating bar gets no layout manager or adapter. The five
     * items are laid out horizontally from left to right.
     */
    private final void setupRatingBar() {
        Context it = getContext();
        if (it != null) {
            View view = getView();
            RecyclerView recyclerView = view == null ? null : view.findViewById(R.id.rating_bar);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false));
            }
            View view2 = getView();
            RecyclerView recyclerView2 = view2 == null ? null : view2.findViewById(R.id.rating_bar);
            if (recyclerView2 != null) {
                recyclerView2.setAdapter(getRatingAdapter());
            }
        }
    }

    /**
     * Makes two RateUsManager calls, markRateUsShown and then recordDismissTime. Each call does
     * its own context lookup with an application-context fallback.
     */
    private final void markDismissed() {
        RateUsManager rateUsManager = RateUsManager.getInstance();
        Context context = getContext();
        if (context == null) {
            context = CameraApp.Companion.getAppContext();
        }
        rateUsManager.markRateUsShown(context);
        RateUsManager rateUsManager2 = RateUsManager.getInstance();
        Context context2 = getContext();
        if (context2 == null) {
            context2 = CameraApp.Companion.getAppContext();
        }
        rateUsManager2.recordDismissTime(context2);
    }

    /**
     * Called from onViewCreated, so resetRateUsState runs on every view creation.
     */
    private final void markShown() {
        RateUsManager rateUsManager = RateUsManager.getInstance();
        Context context = getContext();
        if (context == null) {
            context = CameraApp.Companion.getAppContext();
        }
        rateUsManager.resetRateUsState(context);
    }

    /**
     * Swaps layout_rate for layout_feed_back; close and back read that change to log
     * feedback-stage events from then on. The container's side margins change to 18dp when a
     * context is available.
     */
    private final void showFeedbackPanel() {
        View view = getView();
        ConstraintLayout constraintLayout = view == null ? null : view.findViewById(R.id.layout_rate);
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.GONE);
        }
        View view2 = getView();
        ConstraintLayout constraintLayout2 = view2 == null ? null : view2.findViewById(R.id.layout_feed_back);
        if (constraintLayout2 != null) {
            constraintLayout2.setVisibility(View.VISIBLE);
        }
        View view3 = getView();
        ConstraintLayout constraintLayout3 = view3 == null ? null : view3.findViewById(R.id.layout_container);
        ViewGroup.LayoutParams layoutParams2 = constraintLayout3 == null ? null : constraintLayout3.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams3 = layoutParams2 instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) layoutParams2 : null;
        if (layoutParams3 != null) {
            Context it = getContext();
            if (it != null) {
                layoutParams3.leftMargin = (int) DensityUtils.dp2px(it, 18.0f);
                layoutParams3.rightMargin = (int) DensityUtils.dp2px(it, 18.0f);
            }
        }
        // Keys are paired with the resource strings by index, so the first string gets "not_find"
        // and the third gets "hard_use". The resource array can have at most five entries, because
        // a sixth index has no key.
        String[] feedbackKeyName = {"not_find", "not_like", "hard_use", "not_meet", "ads"};
        String[] resStrings = getResources().getStringArray(R.array.rate_us_feed_back_content);
        Intrinsics.checkNotNullExpressionValue(resStrings, "resources.getStringArray(R.array.rate_us_feed_back_content)");
        int index = 0;
        Collection feedbackList = new ArrayList(resStrings.length);
        for (String shown : resStrings) {
            Intrinsics.checkNotNullExpressionValue(shown, "s");
            String key = feedbackKeyName[index];
            index++;
            feedbackList.add(new RateLog(shown, key));
        }
        // Shuffling after pairing keeps each text with its key while randomising the order.
        // "other" is appended after the shuffle, so it is always last.
        List list = CollectionsKt.toMutableList(feedbackList);
        Collections.shuffle(list);
        String others = getResources().getString(R.string.others);
        Intrinsics.checkNotNullExpressionValue(others, "resources.getString(R.string.others)");
        list.add(new RateLog(others, "other"));
        // A new adapter is built on each call. Its click listener writes the selection into both
        // the adapter and this fragment.
        FeedbackAdapter adapter = new FeedbackAdapter();
        adapter.setData(list);
        adapter.setOnItemClickListener(new FeedbackItemClickListener(adapter, this));
        View view4 = getView();
        RecyclerView recyclerView = view4 != null ? view4.findViewById(R.id.rv_feed_back) : null;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // Records the feedback-panel impression, with the rating as its label.
        StatEvents.logTimedEvent("rate_feedback_dialog", String.valueOf(getRatingAdapter().getRatingValue()), null, null, null, null, null, null, null, null, null, 2044, null);
    }

    /**
     * Plays the intro animation only when lottie_view is present, VISIBLE and not already running.
     * When it ends, the listener hides the animation, shows the rating bar and removes itself, so
     * later resumes find the view GONE and return early.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view2 = getView();
        JsonAnimationView animationView = view2 == null ? null : view2.findViewById(R.id.lottie_view);
        boolean visible = false;
        // A visibility of 0 is View.VISIBLE.
        if (animationView != null && animationView.getVisibility() == 0) {
            visible = true;
        }
        if (!visible || animationView.isAnimating()) {
            return;
        }
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View view3 = RateDialogFragment.this.getView();
                JsonAnimationView animationView2 = view3 == null ? null : view3.findViewById(R.id.lottie_view);
                if (animationView2 != null) {
                    animationView2.setVisibility(View.GONE);
                }
                View view4 = RateDialogFragment.this.getView();
                RecyclerView recyclerView = view4 == null ? null : view4.findViewById(R.id.rating_bar);
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                View view5 = RateDialogFragment.this.getView();
                JsonAnimationView animationView3 = view5 == null ? null : view5.findViewById(R.id.lottie_view);
                if (animationView3 == null) {
                    return;
                }
                // Clears the listeners once the bar is shown, so this callback is not kept on the
                // view.
                animationView3.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animationView.playAnimation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        View view = getView();
        JsonAnimationView animationView = view == null ? null : view.findViewById(R.id.lottie_view);
        Integer visibility;
        if (animationView == null) {
            visibility = null;
        } else {
            visibility = Integer.valueOf(animationView.getVisibility());
        }
        // Only a visible view that is still animating is touched; a null view or an ended
        // animation goes straight to super.
        if (visibility != null && visibility.intValue() == 0) {
            View view2 = getView();
            JsonAnimationView animationView2 = view2 == null ? null : view2.findViewById(R.id.lottie_view);
            if (Intrinsics.areEqual(animationView2 == null ? null : Boolean.valueOf(animationView2.isAnimating()), Boolean.valueOf(true))) {
                View view3 = getView();
                JsonAnimationView animationView3 = view3 == null ? null : view3.findViewById(R.id.lottie_view);
                if (animationView3 != null) {
                    animationView3.cancelAnimation();
                }
                View view4 = getView();
                JsonAnimationView animationView4 = view4 == null ? null : view4.findViewById(R.id.lottie_view);
                if (animationView4 != null) {
                    animationView4.removeAllAnimatorListeners();
                }
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnCancelListener(null);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 == null) {
            return;
        }
        dialog2.setOnDismissListener(null);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

    /**
     * The first call creates the adapter through the factory set up in the constructor.
     */
    private final RatingAdapter getRatingAdapter() {
        return (RatingAdapter) ratingAdapter.getValue();
    }

    /**
     * Sends the rating-stage click event with fromPage and the rating as a string, which is "0"
     * when nothing has been picked.
     */
    private final void logRateAction(String action) {
        StatEvents.logClickEvent("rate_dialog", "saved_page", action, null, null, null, fromPage, null, null, String.valueOf(getRatingAdapter().getRatingValue()), null, null, null, null, null, null, null, 130488, null);
    }

    /**
     * Sends the feedback-stage click event labelled with the rating and carrying selectedFeedback,
     * which is null when no reason was tapped.
     */
    private final void logFeedbackAction(String action) {
        StatEvents.logClickEvent("rate_feedback_dialog", String.valueOf(getRatingAdapter().getRatingValue()), action, null, null, null, null, null, null, selectedFeedback, null, null, null, null, null, null, null, 130552, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Tracks the chosen reason by its display text, not by position. selectedText is never null
     * because the setter rejects null.
     */
    public static final class FeedbackAdapter extends BaseRecyclerAdapter<RateLog> {
        private String selectedText = "";

        public final String getSelectedText() {
            return selectedText;
        }

        public final void setSelectedText(String text) {
            Intrinsics.checkNotNullParameter(text, "<set-?>");
            selectedText = text;
        }

        @Override
        public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            RateLog rateLog = getItem(position);
            if (rateLog == null) {
                return;
            }
            if (viewHolder instanceof FeedbackViewHolder) {
                ((FeedbackViewHolder) viewHolder).bind(rateLog.getShowContent(), Intrinsics.areEqual(selectedText, rateLog.getShowContent()));
            }
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "parent.context");
            View inflate = getLayoutInflater(context).inflate(R.layout.item_rate_us_feedback, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "getLayoutInflater(parent.context).inflate(\n                    R.layout.item_rate_us_feedback,\n                    parent,\n                    false\n                )");
            return new FeedbackViewHolder(inflate);
        }

        /**
         * Holds the row's text and its status icon; the icon's selected state marks the chosen
         * reason.
         */
        public static final class FeedbackViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
            private final ImageView statusIcon;
            private final TextView textView;

            public FeedbackViewHolder(View view) {
                super(view);
                Intrinsics.checkNotNullParameter(view, "view");
                this.textView = view.findViewById(R.id.tv_text);
                this.statusIcon = view.findViewById(R.id.iv_check_status);
            }

            public final void bind(String text, boolean selected) {
                Intrinsics.checkNotNullParameter(text, "text");
                this.statusIcon.setSelected(selected);
                this.textView.setText(text);
            }
        }
    }

    /**
     * Pairs the text shown in the list with the key sent in log events. The constructor rejects
     * null for either field.
     */
    public static final class RateLog {
        private final String logKey;
        private final String showContent;

        public RateLog(String showContent2, String logKey2) {
            Intrinsics.checkNotNullParameter(showContent2, "showContent");
            Intrinsics.checkNotNullParameter(logKey2, "logKey");
            this.showContent = showContent2;
            this.logKey = logKey2;
        }

        public final String getShowContent() {
            return this.showContent;
        }

        public final String getLogKey() {
            return this.logKey;
        }

        @Override
        public String toString() {
            return "RateLog(showContent=" + this.showContent + ", logKey=" + this.logKey + ")";
        }

        @Override
        public int hashCode() {
            // Combines both fields with a multiplier of 31, matching equals, so equal logs produce
            // equal hashes.
            return this.showContent.hashCode() * 31 + this.logKey.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RateLog)) {
                return false;
            }
            RateLog rateLog = (RateLog) obj;
            if (!Intrinsics.areEqual(this.showContent, rateLog.showContent)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.logKey, rateLog.logKey)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Drives a fixed row of five icons. selectedRating is the zero-based index of the pick, or -1
     * before any tap. getRatingValue turns it into 1 to 5, or 0 when nothing is picked.
     */
    public static final class RatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Function1<Integer, Unit> onRatingSelect;
        private int selectedRating;
        private final int variant;

        public final Function1<Integer, Unit> getOnRatingSelect() {
            return onRatingSelect;
        }

        public final int getRatingValue() {
            return selectedRating + 1;
        }

        /**
         * variant comes from the fragment's rate threshold: 0 gives the same selector on every
         * icon, and any other value gives face icons. onRatingSelect receives each new 1-based
         * rating.
         */
        public RatingAdapter(int variant2, Function1<? super Integer, Unit> function1) {
            Intrinsics.checkNotNullParameter(function1, "onRatingSelect");
            this.variant = variant2;
            this.onRatingSelect = (Function1<Integer, Unit>) function1;
            this.selectedRating = -1;
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            if (holder instanceof RatingViewHolder) {
                RatingViewHolder ratingHolder = (RatingViewHolder) holder;
                ratingHolder.getStarIcon().setOnClickListener(v -> {
                    onStarClicked(this, position, v);
                });
                if (this.variant == 0) {
                    ratingHolder.getStarIcon().setImageResource(R.drawable.rate_common_selector);
                } else {
                    if (position < 3) {
                        ratingHolder.getStarIcon().setImageResource(R.drawable.rating_cry_selector);
                    } else if (position == 3) {
                        ratingHolder.getStarIcon().setImageResource(R.drawable.rating_smile_selector);
                    } else if (position > 3) {
                        ratingHolder.getStarIcon().setImageResource(R.drawable.rating_happy_selector);
                    }
                    int selected = this.selectedRating;
                    // Example: with selectedRating 3, positions 0 to 3 become smile, and position
                    // 4 stays happy but is left unselected below.
                    if (selected > 3) {
                        ratingHolder.getStarIcon().setImageResource(R.drawable.rating_happy_selector);
                    } else if (selected == 3 && position <= selected) {
                        ratingHolder.getStarIcon().setImageResource(R.drawable.rating_smile_selector);
                    } else {
                        int picked = this.selectedRating;
                        if (picked >= 0 && position <= picked) {
                            ratingHolder.getStarIcon().setImageResource(R.drawable.rating_cry_selector);
                        }
                    }
                }
                // Highlights the pick and every icon to its left; with -1, none are selected. A
                // pick of index 2 selects positions 0, 1 and 2.
                ratingHolder.getStarIcon().setSelected(position <= this.selectedRating);
            }
        }

        /**
         * Tapping the third icon stores index 2, reports rating 3 and rebinds all five icons, so
         * drawables and selection update together.
         */
        private static final void onStarClicked(RatingAdapter this$0, int position, View v) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.selectedRating = position;
            this$0.getOnRatingSelect().invoke(Integer.valueOf(position + 1));
            this$0.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rate_us_rating, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n                    .inflate(R.layout.item_rate_us_rating, parent, false)");
            return new RatingViewHolder(view);
        }

        public static final class RatingViewHolder extends RecyclerView.ViewHolder {
            private final ImageView starIcon;

            public final ImageView getStarIcon() {
                return this.starIcon;
            }

            public RatingViewHolder(View view) {
                super(view);
                Intrinsics.checkNotNullParameter(view, "view");
                this.starIcon = view.findViewById(R.id.iv_rating);
            }
        }
    }
}
