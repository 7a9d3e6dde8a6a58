/*
 * Drives a large store button through eight int states. Each setter stores a status and calls
 * refreshUi, which sets the progress bar, label, icon and text color for that state. setProgress
 * only moves the bar during a download and leaves the status unchanged. The constructor only
 * inflates and finds views, so the shown state comes from the layout until a setter runs.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.extension.view.BaseButtonLayout;

import com.fennomex.camera.lite.store.R;

/**
 * Pop Store Large Button
 */
public class StoreLargeButton extends BaseButtonLayout {
    /**
     * Plain int codes; setStatus accepts any of them, and values outside 0 to 7 fall through to
     * default, leaving the views unchanged.
     */
    private static final int STATE_DOWNLOAD = 0;             //下载状态
    private static final int STATE_DOWNLOADING = 1;          //下载状态
    private static final int STATE_APPLY = 2;                //已下载应用状态
    private static final int STATE_RETRY = 3;                //重试状态
    private static final int STATE_CREDIT = 4;               //积分
    private static final int STATE_DOWNLOAD_SUCCESS = 5;     //下载成功
    private static final int STATE_DOWNLOAD_FAIL = 6;        //下载失败
    private static final int STATE_DOWNLOAD_PAUSE = 7;       //暂停

    /**
     * Starts as STATE_DOWNLOAD but is not rendered until a setter calls refreshUi.
     */
    private int status = STATE_DOWNLOAD;
    /**
     * Shown only in STATE_CREDIT; setCredit replaces the default of 10.
     */
    private int credit = 10;

    private ProgressBar progressBar;
    private ImageView loadingIcon;
    private TextView applyButton;

    public StoreLargeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.store_large_button, this);
        progressBar = findViewById(R.id.large_progress_bar);
        loadingIcon = findViewById(R.id.loading_icon);
        applyButton = findViewById(R.id.apply);
    }

    public void setApplyState() {
        status = STATE_APPLY;
        refreshUi();
    }

    /**
     * 下载出错
     */
    public void setFailedState() {
        status = STATE_RETRY;
        refreshUi();
    }

    public void setDownloadState() {
        status = STATE_DOWNLOAD;
        refreshUi();
    }

    /**
     * Moves only the bar; the next refreshUi sets it back to 0 or 100 depending on the state.
     */
    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    public void setStatus(int newStatus) {
        this.status = newStatus;
        refreshUi();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Switches to the credit state as well as storing the value, so calling it hides any download
     * label.
     */
    public void setCredit(int point) {
        status = STATE_CREDIT;
        this.credit = point;
        refreshUi();
    }

    private void refreshUi() {
        switch (status) {
            case STATE_DOWNLOAD: //立即下载
                // The download label, with the down-arrow icon.
                progressBar.setProgress(100);

                applyButton.setText(getContext().getResources()
                        .getString(R.string.album_download));

                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.setImageResource(R.drawable.common_arrows_down_big);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case STATE_DOWNLOADING: //下载中
                // Resets the bar to 0 so setProgress calls can fill it during the download.
                progressBar.setProgress(0);
                applyButton.setText(getContext().getResources()
                        .getString(R.string.store_downloading));
                applyButton.setTextColor(getResources().getColor(R.color.common_normal_text_color));

                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.setImageResource(R.drawable.ic_download_loading);

                break;
            case STATE_APPLY://立即应用
                progressBar.setProgress(100);

                applyButton.setText(getContext().getResources()
                        .getString(R.string.store_apply));

                loadingIcon.setVisibility(GONE);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                break;

            case STATE_RETRY://重试
                progressBar.setProgress(100);

                applyButton.setText(getContext().getResources()
                        .getString(R.string.store_download_fail));
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.setImageResource(R.drawable.common_arrows_down_big);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case STATE_CREDIT://xxxx积分
                progressBar.setProgress(100);
                // For a credit of 25 the label is "25 " followed by the credit_score string; no
                // text color is set in this branch, so the previous color stays.
                applyButton.setText(credit + " " + getContext().getResources()
                        .getString(R.string.credit_score));
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.setImageResource(R.drawable.store_ic_gold);

                break;
            case STATE_DOWNLOAD_SUCCESS:   // 下载成功
                progressBar.setProgress(100);

                applyButton.setText(getContext().getResources().getString(R.string.store_download_success));
                loadingIcon.setVisibility(GONE);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case STATE_DOWNLOAD_FAIL:  // 下载失败
                progressBar.setProgress(100);

                applyButton.setText(getContext().getResources().getString(R.string.store_download_retry));
                loadingIcon.setVisibility(VISIBLE);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                loadingIcon.setImageResource(R.drawable.common_arrows_down_big);
                break;
            case STATE_DOWNLOAD_PAUSE:   // 暂停状态
                progressBar.setProgress(100);

                // The pause state reuses the downloading label but shows the down-arrow icon and a
                // full bar.
                applyButton.setText(getContext().getResources().getString(R.string.store_downloading));
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.setImageResource(R.drawable.common_arrows_down_big);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the live bar value, which reflects refreshUi resets as well as setProgress.
     */
    public int getProgress() {
        return progressBar.getProgress();
    }


}
