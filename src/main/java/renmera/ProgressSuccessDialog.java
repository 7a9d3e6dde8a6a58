/*
 * A dialog with three display states over one layout. showProgress shows a progress wheel,
 * showSuccess plays an animated success tick with mask animations, and onCancel shows the success
 * frame plus an embedded ad view filled by bindNativeAd. The cancel action in the ad view goes to
 * the CancelListener, and so does the back button when cancelable is true. Views are looked up in
 * onCreate, so every state method except setTitle and bindNativeAd assumes the dialog has been
 * created.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennomex.camera.lite.ad.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public class ProgressSuccessDialog extends Dialog implements View.OnClickListener {

    private FrameLayout successFrame;
    private SuccessTickView successTick;
    private UploadProgressView progressWheel;
    private View maskLeft;
    private View maskRight;
    private AdInternalView internalAdView;
    private TextView titleView;
    private AnimationSet maskAnimation;

    private ProgressSuccessDialog.CancelListener listener = null;
    private String title;
    public boolean cancelable;

    /**
     * Stores values for onCreate, which applies cancelable and the title once the layout exists.
     */
    public ProgressSuccessDialog(Context context, ProgressSuccessDialog.CancelListener listener, String title, boolean cancelable) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ad_dialog);
        this.setCancelable(cancelable);
        // Loaded as an AnimationSet; showSuccess uses its first and second children for the left
        // and right masks, so the resource must hold at least two.
        this.maskAnimation = (AnimationSet)AnimationUtils.loadAnimation(this.getContext(), R.anim.success_mask_layout);
        this.successFrame = (FrameLayout)this.findViewById(R.id.success_frame);
        this.successTick = (SuccessTickView)this.findViewById(R.id.success_tick);
        this.progressWheel = (UploadProgressView)this.findViewById(R.id.progressWheel);
        this.progressWheel.setBarColor(this.getContext().getResources().getColor(R.color.success_stroke_color));
        this.maskLeft = this.successFrame.findViewById(R.id.mask_left);
        this.maskRight = this.successFrame.findViewById(R.id.mask_right);
        this.internalAdView = (AdInternalView)this.findViewById(R.id.dialogInternalAdView);
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        // This dialog is the ad view's click listener, and onClick reacts only to the view with id
        // action_cancel.
        this.internalAdView.setCancelText(this.getContext().getResources().getString(R.string.camera_internal_cancel));
        this.internalAdView.setCancelListener(this);
        this.titleView.setText(this.title);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The height is the full display height in pixels from the system
        // metrics.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        this.getWindow().setAttributes(lp);
    }

    public void showProgress() {
        this.progressWheel.setVisibility(View.VISIBLE);
        this.successFrame.setVisibility(View.GONE);
        this.internalAdView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does nothing before onCreate, so onCreate then shows the title given to the constructor.
        if (null != this.titleView) {
            this.titleView.setText(title);
        }

    }

    public void showSuccess(Animation.AnimationListener animationListener) {
        Animation bow_roantion_animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.success_bow_roate);
        this.progressWheel.setVisibility(View.GONE);
        this.successFrame.setVisibility(View.VISIBLE);
        // maskRight gets the second mask animation and then the bow rotation; the later
        // startAnimation call on the same view replaces the earlier one.
        this.maskLeft.startAnimation((Animation)this.maskAnimation.getAnimations().get(0));
        this.maskRight.startAnimation((Animation)this.maskAnimation.getAnimations().get(1));
        // The listener may be null and is passed on to the tick view's animation.
        this.successTick.playAnimation(animationListener);
        this.maskRight.startAnimation(bow_roantion_animation);
    }

    /**
     * Binds with a second argument of 0; does nothing before onCreate.
     */
    public void bindNativeAd(AvengersNativeAd nativeAd) {
        if (null != this.internalAdView) {
            this.internalAdView.bindAd(nativeAd, 0);
        }

    }

    /**
     * Only changes visibility, showing the success frame and ad view and hiding the wheel; the
     * dialog stays open.
     */
    public void onCancel() {
        this.progressWheel.setVisibility(View.GONE);
        this.successFrame.setVisibility(View.VISIBLE);
        this.internalAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isClickAllowed returns false, the click is ignored.
        if (!ClickUtils.isClickAllowed()) {
            ;
        } else {
            if (v.getId() == R.id.action_cancel) {
                if (null != this.listener) {
                    this.listener.onCancel();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // When cancelable, back goes to the listener and the dialog stays open until the listener
        // acts. Otherwise the default Dialog handling runs, and it cancels only when the dialog
        // itself is cancelable, which onCreate set to false here, so back does nothing.
        if (this.cancelable) {
            if (null != this.listener) {
                this.listener.onCancel();
            }

        } else {
            super.onBackPressed();
        }
    }

    public interface CancelListener {
        void onCancel();
    }
}
