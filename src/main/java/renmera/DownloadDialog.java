/*
 * Shows a full-screen dialog that cannot be cancelled, with a state label, a percentage text and a
 * progress view. onCreate binds the views and applies the initial state, so setProgress,
 * setFixedPercentage and setSpinSpeed throw an uninitialized-property exception if they are called
 * before the dialog is created. The cancel icon and the back key both report to an optional
 * Listener, and neither dismisses the dialog on its own.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaren.picku.gallery.R;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadDialog extends Dialog
{
    /**
     * These views stay null until onCreate binds them.
     */
    private UploadProgressView progressBar;
    private TextView progressText;
    private TextView stateTextView;
    private Listener listener;
    /**
     * Any value of -1 or less selects the default downloading text.
     */
    private final int stateResId;
    
    public DownloadDialog(final Context context, final int stateResId) {
        super(context, R.style.dialog);
        Intrinsics.checkNotNullParameter(context, "context");
        this.stateResId = stateResId;
    }
    
    public final Listener getListener() {
        return this.listener;
    }
    
    public final void setListener(final Listener listener) {
        this.listener = listener;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_dialog);
        final Window window = this.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the window fills both width and height.
            window.setLayout(-1, -1);
        }
        final View viewById = this.findViewById(R.id.tv_state);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(R.id.tv_state)");
        this.stateTextView = (TextView)viewById;
        final View viewById2 = this.findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(R.id.progress_bar)");
        this.progressBar = (UploadProgressView)viewById2;
        final View viewById3 = this.findViewById(R.id.tv_progress_text);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(R.id.tv_progress_text)");
        this.progressText = (TextView)viewById3;
        // There is no null check here, so the layout must contain iv_cancel.
        final ImageView imageView = (ImageView)this.findViewById(R.id.iv_cancel);
        // With these settings, neither the back key nor an outside touch closes the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        final DownloadDialog dialog = this;
        imageView.setOnClickListener(view -> onCancelClicked(dialog, view));
        this.initState();
    }
    
    /**
     * Only notifies the listener; the dialog stays open.
     */
    private static final void onCancelClicked(final DownloadDialog dialog, final View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        final Listener listener = dialog.getListener();
        if (listener != null) {
            listener.onCancel();
        }
    }
    
    private final void initState() {
        if (this.stateResId <= -1) {
            this.setStateText(R.string.store_downloading);
        }
        else {
            this.setStateText(this.stateResId);
        }
    }
    
    /**
     * Each state change also makes the progress view visible and resets progress to 0%.
     */
    private final void setStateText(final int text) {
        final UploadProgressView progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressbar");
            throw null;
        }
        progressBar.setVisibility(View.VISIBLE);
        final TextView stateTextView = this.stateTextView;
        if (stateTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stateTextView");
            throw null;
        }
        stateTextView.setText(text);
        this.setProgress(0);
    }
    
    /**
     * Takes a percentage: 45 shows "45%" and passes 0.45 to the progress view. Values outside 0 to
     * 100 are passed through unchanged.
     */
    public final void setProgress(final int n) {
        final TextView progressText = this.progressText;
        if (progressText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressText");
            throw null;
        }
        progressText.setText((CharSequence)(n + "%"));
        final UploadProgressView progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(n / 100.0f);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        throw null;
    }
    
    public final void setFixedPercentage(final boolean fixedPercentage) {
        final UploadProgressView progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setFixedPercentage(fixedPercentage);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        throw null;
    }
    
    public final void setSpinSpeed(final float spinSpeed) {
        final UploadProgressView progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setSpinSpeed(spinSpeed);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressbar");
        throw null;
    }
    
    @Override
    public void onBackPressed() {
        // super only cancels cancelable dialogs, so this one stays open, but the listener is still
        // told.
        super.onBackPressed();
        final Listener listener = this.listener;
        if (listener != null) {
            listener.onBack();
        }
    }
    
    public interface Listener
    {
        void onCancel();
        
        void onBack();
    }
}
