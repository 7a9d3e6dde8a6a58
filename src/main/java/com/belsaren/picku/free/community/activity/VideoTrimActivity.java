/*
 * Lets the user pick a time range of a local video in a StoryCropVideoView, then returns either
 * the original file or a trimmed MP4. The source path comes from the "extra_data" extra and an
 * optional TrimOperation from "extra_operation". On confirm, onDismissed either hands back the
 * source file or starts an asynchronous Transcoder job into a new file in the video directory,
 * with a progress dialog showing. The TranscoderListener callbacks update that dialog, and the
 * completed and failed callbacks go to handleTrimResult. handleTrimResult checks the output's
 * duration, sets a RESULT_TRIM result carrying the file Uri when valid, and finishes the activity.
 */
package com.belsaren.picku.free.community.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.belsaren.picku.free.community.mp4trim.StoryCropVideoView;
import com.belsaren.picku.free.community.mp4trim.VideoDirectory;
import com.belsaren.picku.gallery.R;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.resize.FractionResizer;
import com.otaliastudios.transcoder.sink.DefaultDataSink;
import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.source.FilePathDataSource;
import com.otaliastudios.transcoder.source.TrimDataSource;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;
import java.util.concurrent.Future;

import renmera.DownloadDialog;
import kotlin.text.StringsKt;
import renmera.ToastUtils;

public final class VideoTrimActivity extends StatusBarActivity implements TranscoderListener {

    /**
     * Result code set only when the output file has a positive duration, so callers must check for
     * this value rather than RESULT_OK.
     */
    public static final int RESULT_TRIM = 3004;

    private String sourcePath = "";
    private TrimOperation operation;
    private DownloadDialog progressDialog;
    /**
     * Assigned in onDismissed before transcoding starts, and read later by the listener callbacks
     * and by the dialog's cancel handler.
     */
    private String outputPath;
    /**
     * Handle to the running transcode, kept so the dialog can cancel it.
     */
    private Future<Void> trimFuture;
    private long startTime;
    /**
     * Every transcode downmixes audio to one channel at 22050 Hz.
     */
    private final DefaultAudioStrategy audioFormat = new DefaultAudioStrategy.Builder().channels(1).sampleRate(22050).build();

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_trim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("extra_data");
        sourcePath = data == null ? "" : data;
        // Null when the launcher passed no operation; each later use checks for null.
        operation = getIntent().getParcelableExtra("extra_operation");
        if (sourcePath.isEmpty()) {
            finish();
            return;
        }

        DownloadDialog dialog = new DownloadDialog(this, R.string.waiting);
        dialog.setListener(new DownloadDialog.Listener() {
            @Override
            public void onCancel() {
                // Cancel stops the transcode and lets the operation clean up the partial output,
                // while back only stops it and leaves the file.
                if (trimFuture != null) {
                    trimFuture.cancel(true);
                }
                if (operation != null) {
                    operation.cleanUp(VideoTrimActivity.this, outputPath);
                }
                DialogRegistry.dismissSafely(progressDialog);
            }

            @Override
            public void onBack() {
                if (trimFuture != null) {
                    trimFuture.cancel(true);
                }
                DialogRegistry.dismissSafely(progressDialog);
            }
        });
        progressDialog = dialog;

        // Leaves without setting a result.
        findViewById(R.id.iv_trim_back).setOnClickListener(view -> finish());

        findViewById(R.id.iv_trim_ok).setOnClickListener(view -> {
            // Taps rejected by ClickUtils.canClick() are ignored.
            if (!ClickUtils.canClick()) {
                return;
            }
            onDismissed();
        });

        StoryCropVideoView cropVideo = findViewById(R.id.crop_video);
        cropVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Loading waits for the first layout so the view has its size, and the listener
                // removes itself so the file is set only once.
                cropVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cropVideo.setFilePath(sourcePath);
            }
        });
    }

    private void onDismissed() {
        StoryCropVideoView cropVideo = findViewById(R.id.crop_video);
        // Playback is stopped before the trim starts.
        cropVideo.stop();
        String directory = VideoDirectory.INSTANCE.getVideoDirectory(this);
        if (directory == null) {
            return;
        }
        // Builds a name of the form <directory>/<current millis>.mp4.
        String path = new StringBuilder()
                .append(directory == null ? null : directory + File.separator)
                .append(System.currentTimeMillis())
                .append(".mp4")
                .toString();
        outputPath = path;
        if (path == null) {
            return;
        }

        // Times are in milliseconds; TrimDataSource gets microseconds, so 1500 ms becomes 1500000.
        long startMs = cropVideo.getStartTimeMs();
        long endMs = cropVideo.getEndTimeMs();
        // If the selected range is basically the whole original, skip re-encoding and
        // hand the original file straight back.
        if (Math.abs(cropVideo.getDurationMs() - (endMs - startMs)) <= 50L) {
            handleTrimResult(sourcePath, false);
            return;
        }

        TranscoderOptions.Builder builder = Transcoder.into(new DefaultDataSink(path));
        DataSource source = new FilePathDataSource(sourcePath);
        // TrimDataSource takes the time cut from the start and the time cut from the end.
        builder.addDataSource(new TrimDataSource(source, startMs * 1000, (cropVideo.getDurationMs() - endMs) * 1000));

        startTime = System.currentTimeMillis();
        // transcode() returns at once, and progress and the outcome arrive through this activity's
        // listener methods.
        trimFuture = builder.setListener(this)
                .setAudioTrackStrategy(audioFormat)
                .setVideoTrackStrategy(createEncodeConfig())
                .transcode();
        // The dialog is reset to 0% because the same dialog is reused for each trim.
        DialogRegistry.showSafely(progressDialog);
        if (progressDialog != null) {
            progressDialog.setProgress(0);
        }
        if (progressDialog != null) {
            progressDialog.setSpinSpeed(360f);
        }
        if (progressDialog != null) {
            progressDialog.setFixedPercentage(true);
        }
    }

    private void handleTrimResult(String outputPath, boolean hasError) {
        // Checked exceptions from MediaMetadataRetriever.release() are rethrown unchanged.
        try {
            DialogRegistry.dismissSafely(progressDialog);
            // A failed, null or blank output leads to the toast-and-finish path below, with no
            // result set.
            if (!hasError && outputPath != null && !StringsKt.isBlank(outputPath)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(outputPath);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A positive METADATA_KEY_DURATION is taken as proof that the output is
                    // playable.
                    if (duration.length() != 0 && Integer.parseInt(duration) > 0) {
                        Intent result = new Intent();
                        result.setData(Uri.fromFile(new File(outputPath)));
                        setResult(RESULT_TRIM, result);
                    } else {
                        if (operation != null) {
                            operation.cleanUp(this, outputPath);
                        }
                        ToastUtils.showToast(this, R.string.trim_video_fail);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(this, R.string.trim_video_fail);
                } finally {
                    // The retriever is released and the activity finishes whether the check
                    // passed, failed or threw.
                    retriever.release();
                    animateFinish = false;
                    finish();
                }
                return;
            }
            ToastUtils.showToast(this, R.string.trim_video_fail);
            finish();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private DefaultVideoStrategy createEncodeConfig() {
        StoryCropVideoView cropVideo = findViewById(R.id.crop_video);
        int width = cropVideo.getVideoWidth();
        int height = cropVideo.getVideoHeight();
        // If either dimension is still 0, the product is 0 and the fraction branch below is taken.
        int pixels = width * height;

        // 视频尺寸太小
        if (pixels > 0 && pixels < 921600) {
            return DefaultVideoStrategy.exact(width, height)
                    .bitRate(800L * 1000)
                    .frameRate(25)
                    .keyFrameInterval(3f)
                    .build();
        }
        // Larger or unknown sizes are scaled by half, so 1920x1080 becomes 960x540 at 25 fps.
        return new DefaultVideoStrategy.Builder()
                .addResizer(new FractionResizer(0.5f))
                .frameRate(25)
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StoryCropVideoView cropVideo = findViewById(R.id.crop_video);
        cropVideo.stop();
        // The player is released only when the activity is finishing, so a plain pause followed by
        // a resume keeps it.
        if (isFinishing()) {
            cropVideo.releaseExoPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((StoryCropVideoView) findViewById(R.id.crop_video)).start();
    }

    @Override
    public void onTranscodeCompleted(int code) {
        if (progressDialog != null) {
            // The dialog is set to 100% before the result check dismisses it.
            progressDialog.setProgress(100);
        }
        handleTrimResult(outputPath, false);
    }

    @Override
    public void onTranscodeProgress(double progress) {
        // A progress of 0.437 is truncated to 43.
        int percent = (int) (progress * 100);
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void onTranscodeFailed(Throwable exception) {
        handleTrimResult(outputPath, true);
    }

    /**
     * Cancellation needs no work here because the dialog listener already handled it.
     */
    @Override
    public void onTranscodeCanceled() {
    }
}
