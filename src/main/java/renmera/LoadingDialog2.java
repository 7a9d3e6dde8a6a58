/*
 * Modal dialog that shows an AdLoadingView and cannot be cancelled by back or an outside touch.
 * Callers may set the text before or after show. Text is stored and applied again in show, while
 * progress goes straight to the view.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.lite.ad.R;

public class LoadingDialog2 extends SizedDialog {
    private AdLoadingView loadingView;
    private String loadingText;

    public LoadingDialog2(Context context) {
        super(context);
        setContentView(R.layout.ad_loading_dialog_layout);
        // findViewById works here only because setContentView ran on the line before.
        this.loadingView = this.findViewById(R.id.ad_loading_view);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        super.show();
        this.loadingView.showLoading(true);
        // Stored text is applied after showLoading(true), so text set before show is what the view
        // ends with.
        if (this.loadingText != null) {
            this.loadingView.setLoadingText(this.loadingText);
        }
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (this.loadingView != null) {
            this.loadingView.setLoadingText(loadingText);
        }
    }

    /**
     * Progress is not stored, so a value set before show is not applied again when show runs.
     */
    public void setLoadingProgress(int progress) {
        if (this.loadingView != null) {
            this.loadingView.setLoadingProgress(progress);
        }
    }
}
