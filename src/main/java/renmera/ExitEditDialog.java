/*
 * Confirmation dialog fragment showing a title, a message, confirm and cancel buttons, and an
 * optional native ad. `Companion.create` puts the four strings into the arguments under fixed
 * keys, and `onViewCreated` reads them back with the same keys. Each button runs a static handler
 * that checks the click throttle, dismisses, and then calls the listener set through
 * `setConfirmListener` or `setCancelListener`. Whether the ad shows is decided once in the
 * constructor. When shown, the ad area is sized and loaded in a task posted to the container,
 * which runs after layout.
 */
package renmera;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.lite.utils.ClickUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExitEditDialog extends BaseDialogFragment {

    /**
     * Holds `create`, the factory that fills the arguments bundle this dialog reads.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Kept only in fields, not in the arguments, so a fragment rebuilt through the no-argument
     * constructor has null listeners and its buttons just dismiss.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private NativeAdController adView;
    private boolean adHidden;
    /**
     * Ad slot number; it is used for the enable check, the placement key lookup and the ad
     * controller.
     */
    private final int adPosition;

    public ExitEditDialog() {
        adPosition = 99;
        // The ad is hidden if the switch allows it or the slot is disabled; this is checked once
        // here, so later config changes do not affect this instance.
        adHidden = (JuheSwitch.isJuheAllowed() || !AdConfig.getInstance().isAdEnabled(adPosition));
    }

    public final void setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }

    public final void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FrameLayout ad_view_layout;
        Bundle arguments = getArguments();
        // With no arguments each text is null. With arguments, a missing key gives "" because of
        // the default value.
        String string = arguments == null ? null : arguments.getString("extra_title", "");
        Bundle arguments2 = getArguments();
        String string2 = arguments2 == null ? null : arguments2.getString("extra_arg1", "");
        Bundle arguments3 = getArguments();
        String string3 = arguments3 == null ? null : arguments3.getString("extra_arg2", "");
        Bundle arguments4 = getArguments();
        String string4 = arguments4 == null ? null : arguments4.getString("extra_arg3", "");
        View view2 = getView();
        TextView tvTitle = (TextView) (view2 == null ? null : view2.findViewById(R.id.tvTitle));
        // Each view lookup is null-checked, so a missing id only skips setting that text or wiring
        // that button.
        if (tvTitle != null) {
            tvTitle.setText(string);
        }
        View view3 = getView();
        TextView tvContent = (TextView) (view3 == null ? null : view3.findViewById(R.id.tvContent));
        if (tvContent != null) {
            tvContent.setText(string2);
        }
        View view4 = getView();
        TextView tvConfirm = (TextView) (view4 == null ? null : view4.findViewById(R.id.tvConfirm));
        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ExitEditDialog.onConfirmClicked(ExitEditDialog.this, v);
                }
            });
            tvConfirm.setText(string3);
        }
        View view5 = getView();
        TextView tvCancel = (TextView) (view5 == null ? null : view5.findViewById(R.id.tvCancel));
        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ExitEditDialog.onCancelClicked(ExitEditDialog.this, v);
                }
            });
            tvCancel.setText(string4);
        }
        View view6 = getView();
        // The ad branch runs only if the ad frame exists in the layout.
        if (view6 != null && (ad_view_layout = (FrameLayout) view6.findViewById(R.id.ad_view_layout)) != null) {
            if (this.adHidden) {
                // A hidden ad takes no space.
                ad_view_layout.setVisibility(View.GONE);
            } else {
                View view7 = getView();
                LinearLayout linearLayout = view7 == null ? null : (LinearLayout) view7.findViewById(R.id.llContainer);
                if (linearLayout != null) {
                    // Wait for layout so the container width is known before sizing the ad
                    linearLayout.post(new Runnable() {
                        @Override
                        public final void run() {
                            ExitEditDialog.loadAd(ad_view_layout, ExitEditDialog.this);
                        }
                    });
                }
            }
        }
    }

    /**
     * `isClickAllowed` drops rapid repeat taps. The dialog is dismissed before the listener runs,
     * and the listener gets the tapped view.
     */
    private static final void onConfirmClicked(ExitEditDialog exitEditDialog, View view) {
        Intrinsics.checkNotNullParameter(exitEditDialog, "this$0");
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        exitEditDialog.dismissAllowingStateLoss();
        View.OnClickListener onClickListener = exitEditDialog.confirmListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * Same order as confirm: throttle check, dismiss, then the optional cancel listener.
     */
    private static final void onCancelClicked(ExitEditDialog exitEditDialog, View view) {
        Intrinsics.checkNotNullParameter(exitEditDialog, "this$0");
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        exitEditDialog.dismissAllowingStateLoss();
        View.OnClickListener onClickListener = exitEditDialog.cancelListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * Runs from the posted task, after the container has been measured.
     */
    private static final void loadAd(FrameLayout frameLayout, ExitEditDialog exitEditDialog) {
        Intrinsics.checkNotNullParameter(frameLayout, "$it");
        Intrinsics.checkNotNullParameter(exitEditDialog, "this$0");
        // This undoes any earlier GONE.
        frameLayout.setVisibility(View.VISIBLE);
        // 48dp is taken off each side of the screen width; this is used only for the fallback
        // width below.
        int dp2px = ScreenUtils.dp2px(frameLayout.getContext(), 48.0f);
        int dp2px2 = ScreenUtils.dp2px(frameLayout.getContext(), 48.0f);
        int dp2px3 = ScreenUtils.getScreenSize(frameLayout.getContext()).x - dp2px - dp2px2;
        View view = exitEditDialog.getView();
        // Ad width follows the container; height keeps a 672:349 ratio plus room for the text area
        int dp2px4 = (view == null || ((LinearLayout) view.findViewById(R.id.llContainer)) == null ? dp2px3 : ((LinearLayout) view.findViewById(R.id.llContainer)).getWidth()) + ScreenUtils.dp2px(frameLayout.getContext(), 24.0f);
        // For example, a 960px container at density 3: width = 960 + 72 = 1032, height = 1032 ×
        // 349 / 672 = 535 by integer division, plus 174 = 709px.
        int dp2px5 = (dp2px4 * 349 / 672) + ScreenUtils.dp2px(frameLayout.getContext(), 58.0f);
        // These lines write the existing layout params of the frame in place.
        frameLayout.getLayoutParams().width = dp2px4;
        frameLayout.getLayoutParams().height = dp2px5;
        NativeAdController nativeAdController = exitEditDialog.adView;
        // Uses `adView` if it is set; otherwise builds a LARGE2 controller for this slot that
        // draws into the sized frame.
        if (nativeAdController == null) {
            nativeAdController = new NativeAdController(frameLayout.getContext(), exitEditDialog.adPosition, AdPlacements.getPlacementKey(exitEditDialog.adPosition), NativeAdController.AdStyle.LARGE2, frameLayout);
        }
        nativeAdController.showAd();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // `tvTitle`, `tvContent`, `tvConfirm`, `tvCancel`, `ad_view_layout` and `llContainer` are
        // looked up in this layout.
        return R.layout.dialog_exit_edit_common;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * All four strings must be non-null. `content` goes to `extra_arg1`, the confirm label to
         * `extra_arg2` and the cancel label to `extra_arg3`, matching the reads in
         * `onViewCreated`. Listeners must still be set on the returned instance.
         */
        public final ExitEditDialog create(String title, String content, String confirm, String cancel) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(content, "content");
            Intrinsics.checkNotNullParameter(confirm, "confirm");
            Intrinsics.checkNotNullParameter(cancel, "cancel");
            ExitEditDialog exitEditDialog = new ExitEditDialog();
            Bundle bundle = new Bundle();
            bundle.putString("extra_title", title);
            bundle.putString("extra_arg1", content);
            bundle.putString("extra_arg2", confirm);
            bundle.putString("extra_arg3", cancel);
            exitEditDialog.setArguments(bundle);
            return exitEditDialog;
        }
    }
}
