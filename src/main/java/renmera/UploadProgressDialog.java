/*
 * Shows the progress and outcome of a material upload in a dialog that does not close on an
 * outside tap or the back key. onCreate binds all views, routes the retry, no-retry and cancel
 * taps to the optional UploadProgressListener, and converts 27dp into the bottom padding that some
 * states use. Each show method switches the same set of views into one state: uploading, upload
 * failed, download failed, caller-texted retry, success, or tips. It does this by changing
 * visibility, text, the state image and the state container's padding. Every show and set method
 * reads views bound in onCreate, so it must run only after the dialog has been created, for
 * example after show().
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.base.DensityUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadProgressDialog extends Dialog {

    /**
     * create() delegates here. This is the only way in from outside, since the one-argument
     * constructor is private, and a null context is rejected.
     */
    public static final Factory factory = new Factory(null);

    public static UploadProgressDialog create(Context ctx) {
        return factory.createDialog(ctx);
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public UploadProgressDialog createDialog(Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, "context");
            return new UploadProgressDialog(ctx, null);
        }
    }

    /**
     * All view fields are null until onCreate binds them; any method that reads one earlier throws
     * an uninitialized-property exception.
     */
    private TextView stateTextView;

    /**
     * Started and shown only by showUploading; every other state hides it.
     */
    private UploadProgressView progressBar;


    /**
     * Shows the text given to setProgressText and is visible only in the uploading state.
     */
    private TextView progressTextView;
    /**
     * Bound to the cancel_button view, which is why the error messages call it cancelView. It is
     * visible only while uploading, and a tap on it reports onCancel.
     */
    private ImageView circularProgressView;

    private ImageView stateImgView;
    private TextView noRetryView;
    private TextView retryView;
    /**
     * The row holding the retry and no-retry buttons. It is shown in the failure, retry and tips
     * states and hidden while uploading or on success.
     */
    private View operationView;
    /**
     * Its bottom padding is statePaddingBottom while uploading or on success, and zero in the
     * failure, retry and tips states.
     */
    private View stateContainer;
    /**
     * showTips hides it, and no other method here changes its visibility, so it stays hidden
     * afterwards.
     */
    private View frameLayout;
    /**
     * The root container, whose width showTips switches to wrap its content.
     */
    private ConstraintLayout constraintLayout;
    /**
     * A divider that only showTips makes visible.
     */
    private View line;
    /**
     * 27dp in pixels, set at the end of onCreate; it is zero until then.
     */
    private int statePaddingBottom;

    /**
     * Optional; every tap handler and onBackPressed skip the call when it is null.
     */
    private UploadProgressListener listener;

    private UploadProgressDialog(Context ctx) {
        super(ctx, R.style.dialog);
    }

    public UploadProgressDialog(Context ctx, DefaultConstructorMarker marker) {
        this(ctx);
    }

    public UploadProgressListener getListener() {
        return listener;
    }

    public void setListener(UploadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Each findViewById result is checked for null, so a layout lacking any of these ids makes
     * onCreate throw at once instead of failing later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mugc_layout_material_upload_dialog);
        View stateTxt = findViewById(R.id.upload_state_txt);
        Intrinsics.checkNotNullExpressionValue(stateTxt, "findViewById(R.id.upload_state_txt)");
        this.stateTextView = (TextView) stateTxt;
        View stateImage = findViewById(R.id.upload_state_img);
        Intrinsics.checkNotNullExpressionValue(stateImage, "findViewById(R.id.upload_state_img)");
        this.stateImgView = (ImageView) stateImage;
        View bar = findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(bar, "findViewById(R.id.progress_bar)");
        this.progressBar = (UploadProgressView) bar;
        View progressTxt = findViewById(R.id.progress_text);
        Intrinsics.checkNotNullExpressionValue(progressTxt, "findViewById(R.id.progress_text)");
        this.progressTextView = (TextView) progressTxt;
        View cancelButton = findViewById(R.id.cancel_button);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "findViewById(R.id.cancel_button)");
        this.circularProgressView = (ImageView) cancelButton;
        View noRetry = findViewById(R.id.no_retry);
        Intrinsics.checkNotNullExpressionValue(noRetry, "findViewById(R.id.no_retry)");
        this.noRetryView = (TextView) noRetry;
        View retry = findViewById(R.id.retry);
        Intrinsics.checkNotNullExpressionValue(retry, "findViewById(R.id.retry)");
        this.retryView = (TextView) retry;
        View operationContainer = findViewById(R.id.operation_container);
        Intrinsics.checkNotNullExpressionValue(operationContainer, "findViewById(R.id.operation_container)");
        this.operationView = operationContainer;
        View stateBox = findViewById(R.id.state_container);
        Intrinsics.checkNotNullExpressionValue(stateBox, "findViewById(R.id.state_container)");
        this.stateContainer = stateBox;
        View frame = findViewById(R.id.frame_layout);
        Intrinsics.checkNotNullExpressionValue(frame, "findViewById(R.id.frame_layout)");
        this.frameLayout = frame;
        View dialogContainer = findViewById(R.id.upload_dialog_container);
        Intrinsics.checkNotNullExpressionValue(dialogContainer, "findViewById(R.id.upload_dialog_container)");
        this.constraintLayout = (ConstraintLayout) dialogContainer;
        View lineView = findViewById(R.id.line);
        Intrinsics.checkNotNullExpressionValue(lineView, "findViewById(R.id.line)");
        this.line = lineView;
        // Neither the back key nor an outside tap cancels the dialog; onBackPressed forwards back
        // presses to the listener instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView noRetryText = this.noRetryView;
        if (noRetryText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noRetryView");
            throw null;
        }
        // The buttons only report to the listener and never dismiss the dialog; the listener
        // decides whether to close it, retry, or switch it to another state.
        noRetryText.setOnClickListener(view -> {
            UploadProgressListener listener = getListener();
            if (listener != null) {
                listener.onCancel();
            }
        });

        TextView retryText = this.retryView;
        if (retryText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryView");
            throw null;
        }
        retryText.setOnClickListener(view -> {
            UploadProgressListener listener = getListener();
            if (listener != null) {
                listener.onRetry();
            }
        });
        ImageView cancel = this.circularProgressView;
        if (cancel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }
        // The cancel icon reports the same onCancel as the no-retry button, so the listener cannot
        // tell the two apart.
        cancel.setOnClickListener(view -> {
            UploadProgressListener listener = getListener();
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Computed after the views are bound; showUploading and showSuccess apply it.
        this.statePaddingBottom = DensityUtils.dp2px(getContext(), 27.0f);
    }

    /**
     * Starts the progress animation and shows the bar, the progress text and the cancel icon. It
     * also hides the retry row, clears the state image and restores the bottom padding. It leaves
     * alone the width, message height, frame and divider that showTips changes.
     */
    public void showUploading() {
        UploadProgressView progress = this.progressBar;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }

        progress.start();
        UploadProgressView progressView = this.progressBar;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }

        progressView.setVisibility(View.VISIBLE);
        ImageView close = this.circularProgressView;
        if (close == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }

        close.setVisibility(View.VISIBLE);
        View operation = this.operationView;
        if (operation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
            throw null;
        }

        operation.setVisibility(View.GONE);
        TextView progressText = this.progressTextView;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }

        progressText.setVisibility(View.VISIBLE);
        ImageView stateImg = this.stateImgView;
        if (stateImg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
            throw null;
        }

        // Clearing the drawable removes any failure or success icon left from an earlier state.
        stateImg.setImageDrawable(null);

        TextView state = this.stateTextView;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }

        state.setText(R.string.square_moment_upload_going);
        View container = this.stateContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
            throw null;
        }

        container.setPadding(0, 0, 0, statePaddingBottom);
    }

    /**
     * Changes only the text. Whether it shows depends on the current state, so text set outside
     * the uploading state stays hidden until showUploading runs.
     */
    public void setProgressText(String progressText) {
        Intrinsics.checkNotNullParameter(progressText, "progressText");
        TextView label = this.progressTextView;
        if (label == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }
        label.setText(progressText);
    }

    /**
     * Hides the progress bar, its text and the cancel icon, then shows the retry row and the
     * failure image and drops the bottom padding. The button labels are left as they were.
     */
    public void showUploadFailed() {
        TextView progressText = this.progressTextView;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }
        progressText.setVisibility(View.GONE);
        UploadProgressView progress = this.progressBar;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }
        progress.setVisibility(View.GONE);
        View operation = this.operationView;
        if (operation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
            throw null;
        }
        operation.setVisibility(View.VISIBLE);
        ImageView close = this.circularProgressView;
        if (close == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }
        close.setVisibility(View.GONE);
        TextView state = this.stateTextView;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }
        state.setText(getContext().getResources().getText(R.string.mugc_upload_failed_with_retry));
        ImageView stateImg = this.stateImgView;
        if (stateImg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
            throw null;
        }
        stateImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_progress_failed_bg));
        View container = this.stateContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
            throw null;
        }
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * Uses the same layout as showUploadFailed, with a message built from two store strings.
     */
    public void showDownloadFailed() {
        TextView progressText = this.progressTextView;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }
        progressText.setVisibility(View.GONE);
        UploadProgressView progress = this.progressBar;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }
        progress.setVisibility(View.GONE);
        View operation = this.operationView;
        if (operation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
            throw null;
        }
        operation.setVisibility(View.VISIBLE);
        ImageView close = this.circularProgressView;
        if (close == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }
        close.setVisibility(View.GONE);
        String failed = getContext().getResources().getText(R.string.store_download_fail).toString();
        String retry = getContext().getResources().getText(R.string.store_tap_retry).toString();
        TextView state = this.stateTextView;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }
        // The two strings are joined with a bare comma, so "A" and "B" give "A,B" with no space.
        state.setText(failed + "," + retry);
        ImageView stateImg = this.stateImgView;
        if (stateImg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
            throw null;
        }
        stateImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_progress_failed_bg));
        View container = this.stateContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
            throw null;
        }
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * Uses the same layout as the failure states, with the message and both button labels supplied
     * by the caller. Any null argument is rejected before a view changes.
     */
    public void showRetryState(String retry, String noRetry, String tips) {
        Intrinsics.checkNotNullParameter(retry, "retry");
        Intrinsics.checkNotNullParameter(noRetry, "noRetry");
        Intrinsics.checkNotNullParameter(tips, "tips");
        TextView progressText = this.progressTextView;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }
        progressText.setVisibility(View.GONE);
        UploadProgressView progress = this.progressBar;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }
        progress.setVisibility(View.GONE);
        View operation = this.operationView;
        if (operation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
            throw null;
        }
        operation.setVisibility(View.VISIBLE);
        ImageView close = this.circularProgressView;
        if (close == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }
        close.setVisibility(View.GONE);
        TextView state = this.stateTextView;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }
        state.setText(tips);
        TextView noRetryView = this.noRetryView;
        if (noRetryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noRetryView");
            throw null;
        }
        noRetryView.setText(noRetry);
        TextView retryView = this.retryView;
        if (retryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryView");
            throw null;
        }
        retryView.setText(retry);
        ImageView imageView = this.stateImgView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
            throw null;
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_progress_failed_bg));
        View container = this.stateContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
            throw null;
        }
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * Hides the progress bar, its text, the retry row and the cancel icon, leaving the success
     * message and image with the bottom padding. None of the retry, no-retry or cancel controls
     * stay visible.
     */
    public void showSuccess() {
        UploadProgressView progressView = this.progressBar;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }
        progressView.setVisibility(View.GONE);
        TextView progressText = this.progressTextView;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }
        progressText.setVisibility(View.GONE);
        View operation = this.operationView;
        if (operation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
            throw null;
        }
        operation.setVisibility(View.GONE);
        ImageView close = this.circularProgressView;
        if (close == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }
        close.setVisibility(View.GONE);
        TextView state = this.stateTextView;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }
        state.setText(R.string.send_success);
        ImageView stateImg = this.stateImgView;
        if (stateImg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
            throw null;
        }
        stateImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_progress_finish_bg));
        View container = this.stateContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
            throw null;
        }
        container.setPadding(0, 0, 0, statePaddingBottom);
    }

    /**
     * Only relabels the button; its visibility is left to the state methods.
     */
    public void setNoRetryText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView noRetryView = this.noRetryView;
        if (noRetryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noRetryView");
            throw null;
        }
        noRetryView.setText(text);
    }

    public void setRetryText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView retryView = this.retryView;
        if (retryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryView");
            throw null;
        }
        retryView.setText(text);
    }

    /**
     * Switches to a text-only notice: the root wraps its content, the frame and progress views are
     * hidden, and the message area gets a fixed height. It also shows the divider and the retry
     * row and sets the failure image. None of the other show methods reverse the width, height,
     * frame or divider changes.
     */
    public void showTips(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        {
            ConstraintLayout constraintLayout = this.constraintLayout;
            if (constraintLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("constraintLayout");
                throw null;
            }
            ViewGroup.LayoutParams mLayoutParams = constraintLayout.getLayoutParams();
            // The width is changed on the params object and written back with setLayoutParams, so
            // the view is laid out again.
            mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ConstraintLayout constraintLayout2 = this.constraintLayout;
            if (constraintLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("constraintLayout");
                throw null;
            }
            constraintLayout2.setLayoutParams(mLayoutParams);
        }
        View frameLayout = this.frameLayout;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("framLayout");
            throw null;
        }
        frameLayout.setVisibility(View.GONE);
        TextView progressText = this.progressTextView;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressTextView");
            throw null;
        }
        progressText.setVisibility(View.GONE);
        UploadProgressView progress = this.progressBar;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }
        progress.setVisibility(View.GONE);
        View operation = this.operationView;
        if (operation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("operationView");
            throw null;
        }
        operation.setVisibility(View.VISIBLE);
        ImageView close = this.circularProgressView;
        if (close == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelView");
            throw null;
        }
        close.setVisibility(View.GONE);
        {
            TextView stateTextView = this.stateTextView;
            if (stateTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
                throw null;
            }
            ViewGroup.LayoutParams mLayoutParams = stateTextView.getLayoutParams();
            // Fixes the message height at 80dp, converted to pixels by ScreenUtils.
            mLayoutParams.height = ScreenUtils.dp2px(getContext(), 80f);
            TextView stateTextView2 = this.stateTextView;
            if (stateTextView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
                throw null;
            }
            stateTextView2.setLayoutParams(mLayoutParams);
        }
        TextView state = this.stateTextView;
        if (state == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }
        state.setText(text);
        View divider = this.line;
        if (divider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("line");
            throw null;
        }
        divider.setVisibility(View.VISIBLE);
        ImageView imageView = this.stateImgView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateImgView");
            throw null;
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.upload_progress_failed_bg));
        View container = this.stateContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateContainer");
            throw null;
        }
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * The dialog is not cancelable, so super.onBackPressed() does not close it. The listener gets
     * onDialogBackPressed and decides what happens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UploadProgressListener listener = getListener();
        if (listener != null) {
            listener.onDialogBackPressed();
        }
    }

    /**
     * onCancel comes from the no-retry button and the cancel icon, onRetry from the retry button,
     * and onDialogBackPressed from the back key.
     */
    public interface UploadProgressListener {

        void onCancel();

        void onDialogBackPressed();

        void onRetry();
    }
}
