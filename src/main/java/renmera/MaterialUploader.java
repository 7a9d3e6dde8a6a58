/*
 * Uploads a batch of user images as materials through one shared instance. startUpload first
 * builds shared form fields. A background Bolts task then shrinks oversized images into temporary
 * files and hands the prepared paths to a FilesUploader, whose events are relayed to the caller.
 * The uploader field doubles as the busy flag: while it is non-null, new uploads are refused, and
 * it is cleared on dismissal or cancel. Counters gathered along the way feed an
 * UploadStatsReporter event when the upload ends or is cancelled.
 */
package renmera;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MaterialUploader {
    public static final Companion INSTANCE_HOLDER = new Companion(null);
    private static final MaterialUploader instance = new MaterialUploader();
    /**
     * Read by the background preparation and its continuation without holding the lock. volatile
     * makes a cancel visible to them.
     */
    private volatile boolean cancelled;
    /**
     * Whole seconds since startUpload, recorded on error or dismissal.
     */
    private int elapsedSeconds;
    private int errorCode;
    private int successCount;
    private int totalFiles;
    /**
     * Total size on disk of the prepared files. It is summed during preparation, before anything
     * is sent.
     */
    private long uploadedBytes;
    private FilesUploader uploader;
    private String sequenceId;
    private boolean running = true;
    /**
     * Paths of resized copies written by prepareFiles. Only these are deleted afterwards, never
     * the caller's original files.
     */
    private final ArrayList<String> tempFiles = new ArrayList<>();
    private String errorMessage = "";

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MaterialUploader getInstance() {
            return MaterialUploader.instance;
        }
    }

    /**
     * Joins the session token, the next counter value from FeedSharePrefs and the current
     * milliseconds with '-'. This gives each batch its own id.
     */
    private final String generateSequenceId() {
        return UserSession.INSTANCE.getSessionToken() + '-' + FeedSharePrefs.provider.getInstance().nextSequenceId() + '-' + System.currentTimeMillis();
    }

    /**
     * Returns false if an upload is already active or there is no user info. Otherwise it starts
     * the work asynchronously and returns true at once, and every later outcome arrives through
     * filesUploaderCallback. synchronized keeps it from interleaving with cancelUpload.
     */
    public final synchronized boolean startUpload(long primaryClassifyId, long secondClassifyId, long subjectId, String userTag, final List<String> files, final FilesUploader.UploadCallback filesUploaderCallback) {
        Intrinsics.checkNotNullParameter(files, "files");
        Intrinsics.checkNotNullParameter(filesUploaderCallback, "filesUploaderCallback");
        if (this.uploader != null) {
            return false;
        }
        this.cancelled = false;
        this.running = true;
        this.tempFiles.clear();
        if (UserSession.INSTANCE.getUserInfo() == null) {
            return false;
        }
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        this.successCount = 0;
        this.elapsedSeconds = 0;
        this.totalFiles = files.size();
        this.uploadedBytes = 0L;
        this.sequenceId = generateSequenceId();
        // Fields sent with every file. The classify ids and subject id are added only when
        // positive, and the tag only when non-empty. For example, a subjectId of 0 or -1 leaves
        // subject_id out.
        final HashMap hashMap = new HashMap();
        Map map = hashMap;
        String packageName = SdkFacade.getApplication().getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getApplicationContext().packageName");
        map.put("package_name", packageName);
        map.put("sequence_id", this.sequenceId);
        if (primaryClassifyId > 0) {
            map.put("primary_classify_id", String.valueOf(primaryClassifyId));
        }
        if (secondClassifyId > 0) {
            map.put("second_classify_id", String.valueOf(secondClassifyId));
        }
        if (subjectId > 0) {
            map.put("subject_id", String.valueOf(subjectId));
        }
        if (!TextUtils.isEmpty(userTag)) {
            map.put("user_tag", String.valueOf(userTag));
        }
        // Every entry starts as image/jpeg. prepareFiles changes an entry to image/png only when
        // it re-encodes a PNG.
        final MediaType[] mediaTypes = new MediaType[files.size()];
        int length = mediaTypes.length;
        for (int i = 0; i < length; i++) {
            mediaTypes[i] = MediaType.Companion.get("image/jpeg");
        }
        final int batchSize = UploadConfig.Companion.getUPLOAD_BATCH_SIZE();
        Task.call(new Callable<ArrayList<String>>() {
            @Override
            public final ArrayList<String> call() {
                return MaterialUploader.this.prepareFiles(files, mediaTypes);
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ArrayList<String>, Unit>() {
            @Override
            public final Unit then(final Task<ArrayList<String>> task) {
                // A cancel during preparation ends here without telling the callback. cancelUpload
                // has already reported the batch and scheduled cleanup.
                if (MaterialUploader.this.cancelled) {
                    return Unit.INSTANCE;
                }
                // When preparation fails, running is cleared, any resized copies are removed, and
                // code -998 goes to the callback on the UI thread. uploader stays null, so a new
                // upload can start.
                if (task.getError() != null) {
                    MaterialUploader.this.running = false;
                    MaterialUploader.this.deleteTempFiles();
                    Task.call(new Callable<Void>() {
                        @Override
                        public final Void call() {
                            filesUploaderCallback.onError(-998, "Exception prepare send files: " + task.getError().getMessage());
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    return Unit.INSTANCE;
                }
                final ArrayList<String> preparedFiles = task.getResult();
                // The provider and callback built here connect this batch to FilesUploader.
                // Fields, media types and URLs come from this class, and FilesUploader's events
                // are passed on to the caller.
                MaterialUploader.this.uploader = new FilesUploader((List) preparedFiles, (FilesUploader.UploadProvider) new FilesUploader.UploadProvider() {
                    @Override
                    public MediaType getMediaType(int index) {
                        return mediaTypes[index];
                    }

                    @Override
                    public void fillRequestParams(int index, Map<String, String> paramMap) throws Exception {
                        Intrinsics.checkNotNullParameter(paramMap, "paramMap");
                        String fileSign = UrlHashUtil.fileMd5(new File(preparedFiles.get(index)));
                        if (fileSign == null) {
                            throw new Exception(preparedFiles.get(index) + " fileMD5 == null");
                        }
                        paramMap.putAll(hashMap);
                        paramMap.put("file_sign", fileSign);
                    }

                    @Override
                    public void fillCommonParams(boolean success, Map<String, String> paramMap) {
                        Intrinsics.checkNotNullParameter(paramMap, "paramMap");
                        String sequenceId = MaterialUploader.this.sequenceId;
                        Intrinsics.checkNotNull(sequenceId);
                        paramMap.put("sequence_id", sequenceId);
                        paramMap.put("status", success ? "1" : "0");
                    }

                    @Override
                    public String getSessionKey() {
                        return MaterialUploader.this.buildUrl("cut/v2/material/finish");
                    }

                    @Override
                    public String getUrl() {
                        return MaterialUploader.this.buildUrl("cut/v2/material/upload");
                    }
                }, (FilesUploader.UploadCallback) new FilesUploader.UploadCallback() {
                    @Override
                    public void onFileSent(int index) {
                        filesUploaderCallback.onFileSent(index);
                    }

                    @Override
                    public void onFileFailed(int index, int code, String message) {
                        filesUploaderCallback.onFileFailed(index, code, message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        filesUploaderCallback.onError(code, message);
                        MaterialUploader.this.elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - elapsedRealtime) / 1000);
                        MaterialUploader.this.errorCode = code;
                        MaterialUploader materialUploader = MaterialUploader.this;
                        if (message == null) {
                            message = "";
                        }
                        materialUploader.errorMessage = message;
                    }

                    @Override
                    public void onDismissed() {
                        Task.callInBackground(new Callable<Unit>() {
                            @Override
                            public final Unit call() {
                                MaterialUploader.this.deleteTempFiles();
                                return Unit.INSTANCE;
                            }
                        });
                        filesUploaderCallback.onDismissed();
                        MaterialUploader.this.uploader = null;
                        // Integer division truncates: an upload that ends 95,400 ms after start
                        // records 95 seconds.
                        MaterialUploader.this.elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - elapsedRealtime) / 1000);
                        if (MaterialUploader.this.elapsedSeconds < 1800000) {
                            UploadStatsReporter.Events companion = UploadStatsReporter.events;
                            String sequenceId = MaterialUploader.this.sequenceId;
                            Intrinsics.checkNotNull(sequenceId);
                            companion.reportMaterialUpload(sequenceId, "0", "", MaterialUploader.this.successCount, MaterialUploader.this.elapsedSeconds, (int) MaterialUploader.this.uploadedBytes, "" + MaterialUploader.this.totalFiles);
                        }
                    }
                }, batchSize, 1, true);
                // Re-checked under the same lock cancelUpload takes. A cancel that has already
                // been seen therefore keeps this batch from starting.
                synchronized (MaterialUploader.this) {
                    if (MaterialUploader.this.cancelled) {
                        return Unit.INSTANCE;
                    }
                    FilesUploader filesUploader = MaterialUploader.this.uploader;
                    if (filesUploader != null) {
                        Boolean.valueOf(filesUploader.start());
                    }
                }
                return Unit.INSTANCE;
            }
        });
        return true;
    }

    /**
     * Stops preparation through cancelled and cancels any active FilesUploader. It clears uploader
     * so a new upload may start, and deletes resized copies in the background.
     */
    public final void cancelUpload() {
        synchronized (this) {
            this.cancelled = true;
            this.running = false;
            FilesUploader filesUploader = this.uploader;
            if (filesUploader != null) {
                filesUploader.cancel();
            }
            this.uploader = null;
            Task.callInBackground(new Callable<Unit>() {
                @Override
                public final Unit call() {
                    MaterialUploader.this.deleteTempFiles();
                    return Unit.INSTANCE;
                }
            });
        }
        if (this.elapsedSeconds < 1800000) {
            // An error already recorded by onError is kept. Otherwise the report uses -997 with
            // "user cancelled".
            if (this.errorCode == 0) {
                this.errorCode = -997;
                this.errorMessage = "user cancelled";
            }
            // sequenceId stays null until a startUpload call gets past its checks, so no report is
            // sent before that.
            if (this.sequenceId != null) {
                UploadStatsReporter.Events companion = UploadStatsReporter.events;
                String sequenceId = this.sequenceId;
                Intrinsics.checkNotNull(sequenceId);
                companion.reportMaterialUpload(sequenceId, this.errorCode + "", this.errorMessage, this.successCount, this.elapsedSeconds, (int) this.uploadedBytes, "" + this.totalFiles);
            }
        }
    }

    /**
     * True only while running is set and the FilesUploader exists and reports itself running. A
     * null uploader yields null, which is not equal to true, so the result is false.
     */
    public final boolean isUploading() {
        if (this.running) {
            Boolean bool = true;
            FilesUploader filesUploader = this.uploader;
            if (!(!Intrinsics.areEqual(bool, filesUploader != null ? Boolean.valueOf(filesUploader.isRunning()) : null))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts one success and calls retry() on the active uploader. successCount goes into both the
     * dismissal report and the cancel report.
     */
    public final void onFileUploaded() {
        this.successCount++;
        FilesUploader filesUploader = this.uploader;
        if (filesUploader != null) {
            filesUploader.retry();
        }
    }

    /**
     * A failed deletion is skipped and the loop goes on. The list is not cleared here; startUpload
     * clears it.
     */
    private final void deleteTempFiles() {
        for (String path : this.tempFiles) {
            try {
                new File(path).delete();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns paths in input order. If a cancel is seen between files, it stops early with a
     * shorter list. Images whose decoded bounds are at most 2048 on both sides are used as they
     * are. Larger ones are rotated per EXIF, shrunk, re-encoded into a new file and tracked in
     * tempFiles.
     */
    private ArrayList<String> prepareFiles(List<String> files, MediaType[] mediaTypes) {
        ArrayList<String> preparedFiles = new ArrayList<>(files.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (int i = 0; i < files.size(); i++) {
            if (this.cancelled) {
                return preparedFiles;
            }
            String path = files.get(i);
            // A bounds-only decode fills width, height and MIME type without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int targetWidth = 2048;
            if (outWidth <= 2048 && outHeight <= 2048) {
                preparedFiles.add(path);
                this.uploadedBytes += new File(path).length();
            } else {
                // Larger images are scaled down so that their longer side is 2048 px
                Bitmap source = ExifUtils.rotateByExif(BitmapFactory.decodeFile(path), path, true);
                int width = source.getWidth();
                int height = source.getHeight();
                int targetHeight;
                // For a 4000x3000 image, the width is 2048 and the height is
                // (int)(3000*2048/4000+0.5) = 1536. For 1000x3000, the width is (int)(682.67+0.5)
                // = 683 and the height is 2048. Math.max keeps the short side at least 1 px.
                if (width > height) {
                    targetHeight = Math.max((int) (height * 2048.0 * 1.0 / width + 0.5), 1);
                } else {
                    targetWidth = Math.max((int) (width * 2048.0 * 1.0 / height + 0.5), 1);
                    targetHeight = 2048;
                }
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
                // createScaledBitmap can return the source itself when the size already matches.
                // Recycling it in that case would destroy the bitmap still being saved.
                if (!Intrinsics.areEqual(resizedBitmap, source)) {
                    source.recycle();
                }
                Application application = SdkFacade.getApplication();
                String mimeType = options.outMimeType;
                // isPng stays null when the MIME type is unknown, and that selects the JPEG path.
                Boolean isPng = null;
                if (mimeType != null) {
                    String lowerMimeType = mimeType.toLowerCase(Locale.getDefault());
                    isPng = StringsKt.endsWith(lowerMimeType, "png", false);
                }
                Context context = application;
                String outputPath = StorageUtils.createPhotoFilePath(context, Intrinsics.areEqual(Boolean.valueOf(true), isPng) ? ".png" : ".jpg");
                if (Intrinsics.areEqual(Boolean.valueOf(true), isPng)) {
                    // PNG copies are written with saveBitmap and their media type entry becomes
                    // image/png. All other copies go through saveJpeg with 90.
                    BitmapUtil.saveBitmap(resizedBitmap, outputPath, 90);
                    mediaTypes[i] = MediaType.Companion.get("image/png");
                } else {
                    BitmapUtil.saveJpeg(context, resizedBitmap, outputPath, 90);
                }
                resizedBitmap.recycle();
                this.uploadedBytes += new File(outputPath).length();
                preparedFiles.add(outputPath);
                this.tempFiles.add(outputPath);
            }
        }
        return preparedFiles;
    }

    /**
     * Puts exactly one slash between host and path. A host "h/" or "h" plus
     * "cut/v2/material/upload" both give "h/cut/v2/material/upload".
     */
    private final String buildUrl(String path) {
        StringBuilder sb = new StringBuilder();
        String ugcUploadHost = HostConfig2.getUgcUploadHost();
        sb.append(ugcUploadHost);
        sb.append(StringsKt.endsWith(ugcUploadHost, "/", false) ? "" : "/");
        sb.append(path);
        return sb.toString();
    }
}
