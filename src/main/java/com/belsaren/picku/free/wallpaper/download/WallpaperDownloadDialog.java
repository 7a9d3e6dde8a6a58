/*
 * Downloads a wallpaper video into WallpaperDeActivity.getVideoFile(id) while showing a circular
 * progress dialog. startDownload checks its input, shows the dialog and starts a thread that
 * enqueues an OkHttp call. The response callback streams the body to disk and posts messages to
 * messageHandler: what 1 carries the percent in arg1, 2 means success, and 3 means failure.
 * handleMessage updates the bar or calls the callback and then dismisses, ignoring everything once
 * the dialog is hidden. dismiss logs the final progress and deletes the file unless progress is
 * 100. It then drops pending messages and clears the callback, so at most one of onSuccess or
 * onFailure2 fires after each show.
 */
package com.belsaren.picku.free.wallpaper.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.belsaren.picku.free.wallpaper.video.WallpaperDeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import renmera.StatEvents;

/**
 * 壁纸的Video进度下载 Dialog
 */
public class WallpaperDownloadDialog extends Dialog implements Handler.Callback {

    private CircleProgressBar progressBar;
    private WallpaperVideo video;
    private DownloadCallback callback;
    /**
     * Bound to the looper of the thread that constructs the dialog, so progress and result
     * messages from the download are handled there and not on network threads.
     */
    private final Handler messageHandler = new Handler(this);

    public WallpaperDownloadDialog(Context context) {
        super(context, R.style.WallpaperDownloadDialog);
        // Only outside touches are blocked; a back-key cancel still ends up in dismiss and deletes
        // the partial file.
        setCanceledOnTouchOutside(false);
    }

    /**
     *
     * @param video 壁纸推荐的Item
     * @param listener 回调
     */
    public boolean startDownload(WallpaperVideo video, DownloadCallback listener) {
        // Returns false without showing anything for a null video, an empty URL or a null
        // listener.
        if (video == null || TextUtils.isEmpty(video.getVideoUrl()) || listener == null) {
            return false;
        }

        this.callback = listener;
        this.video = video;
        // show() runs onCreate the first time, so progressBar is assigned before any download
        // message can be handled.
        show();
        startDownloadThread(video);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wp_download);
        progressBar = findViewById(R.id.pb);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages that arrive after dismissal are ignored, so a late result cannot reach a
        // cleared callback.
        if (!isShowing()) {
            return false;
        }
        switch (message.what) {
            case 1:
                progressBar.setProgress(message.arg1);
                break;
            case 2:
                if (callback != null) {
                    callback.onSuccess();
                }
                dismiss();
                break;
            case 3:
                if (callback != null) {
                    callback.onFailure2();
                }
                dismiss();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void dismiss() {
        int progress = progressBar.getProgress();
        StatEvents.logTripleEvent(
                "wallpaper_detail_page",
                "type_progress",
                String.valueOf(progress)
        );

        // Any stop short of 100 counts as incomplete: cancelling at 40 deletes the file, so no
        // partial video is left behind.
        if (progress != 100) {
            File videoFile = WallpaperDeActivity.getVideoFile( "" + video.getId());
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        messageHandler.removeCallbacksAndMessages(null);
        callback = null;
        super.dismiss();
    }

    public void startDownloadThread(final WallpaperVideo video) {
        // This thread only enqueues the request; OkHttp runs the call and its callbacks on its own
        // dispatcher threads.
        ShadowThread.setThreadName(new ShadowThread(() -> downloadFile(video), "\u200bcom.belsaren.picku.free.wallpaper.download.DownLoadDialog"),
                "\u200bcom.belsaren.picku.free.wallpaper.download.DownLoadDialog").start();
    }

    private void downloadFile(final WallpaperVideo video) {
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder().url(video.getVideoUrl()).build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(3);
                StatEvents.logTripleEvent("wallpaper_detail_page", "wallpaper_set_fail", "wallpaper_t_net_ex");
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                long total;
                try {
                    byte[] bytes = new byte[2048];
                    int len;
                    long sum = 0L;
                    inputStream = response.body() != null ? response.body().byteStream() : null;
                    total = response.body() == null ? 0 : response.body().contentLength();
                    // A non-successful HTTP status reports failure without creating the file and
                    // without logging a stat event.
                    if (!response.isSuccessful()) {
                        messageHandler.sendEmptyMessage(3);
                        return;
                    }
                    File videoFile = WallpaperDeActivity.getVideoFile( "" + video.getId());

                    File dir = videoFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // For an existing file createNewFile does nothing, and the stream below
                    // truncates it.
                    videoFile.createNewFile();
                    fileOutputStream = new FileOutputStream(videoFile);
                    if (inputStream != null) {
                        while ((len = inputStream.read(bytes)) != -1) {
                            fileOutputStream.write(bytes,0,len);
                            sum += len;
                            //计算当前下载百分比
                            int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;

                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = progress;
                            messageHandler.sendMessage(message);
                        }
                    }
                    //文件下载完成
                    fileOutputStream.flush();
                    // Sets 100 explicitly because unknown-length downloads never reach it in the
                    // loop, and it is posted before the success message so dismiss sees 100 and
                    // keeps the file.
                    messageHandler.sendMessage(Message.obtain(messageHandler, 1, 100, 0));
                    messageHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    StatEvents.logTripleEvent("wallpaper_detail_page", "wallpaper_set_fail", "wallpaper_t_io_ex");
                    messageHandler.sendEmptyMessage(3);
                } finally {
                    // Both streams are closed here whether the copy succeeded or failed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //关闭IO流
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess();
        /**
         * Called for network failures, unsuccessful HTTP statuses and IO errors alike.
         */
        void onFailure2();
    }
}
