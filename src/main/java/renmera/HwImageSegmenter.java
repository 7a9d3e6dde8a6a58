/*
 * Runs on-device image segmentation with the ML Kit analyzer and reports through a three-argument
 * callback: whether a foreground was produced, a byte array that is always null here, and the
 * foreground bitmap. segment rejects a recycled input at once; otherwise it copies the input and
 * runs startAnalysis on a background thread, where a new analyzer is created, fed the copy, and
 * stopped when its success or failure listener finishes. prepare and initialize do nothing, so no
 * setup is needed before segment.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;

import bolts.Task;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 使用华为ML Kit进行图像分割
 */
public final class HwImageSegmenter {
    /**
     * Single shared instance set in the static initializer; the private constructor blocks any
     * other.
     */
    public static final HwImageSegmenter INSTANCE;

    private HwImageSegmenter() {
    }

    public void prepare() {
    }

    public void initialize(Context context) {
    }

    public void segment(final Bitmap input, final Function3<? super Boolean, ? super byte[], ? super Bitmap, Unit> result) {
        if (input.isRecycled()) {
            result.invoke(false, null, null);
        } else {
            // Analysis uses this immutable copy, so the caller may recycle input afterwards; if no
            // copy can be made, segment returns without invoking result at all.
            final Bitmap bitmap = input.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmap == null) {
                return;
            }
            Task.callInBackground(() -> {
                return startAnalysis(bitmap, result);
            });
        }
    }

    private static com.huawei.hmf.tasks.Task<MLImageSegmentation> startAnalysis(final Bitmap bitmap,
            final Function3<? super Boolean, ? super byte[], ? super Bitmap, Unit> result) {
        MLImageSegmentationSetting settings = (new MLImageSegmentationSetting.Factory()).setAnalyzerType(0).create();
        final MLImageSegmentationAnalyzer detector = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(settings);
        MLFrame frame = (new MLFrame.Creator()).setBitmap(bitmap).create();
        // The analysis returns at once; the listeners below deliver the outcome, and the task with
        // the failure listener attached is what the background task returns.
        com.huawei.hmf.tasks.Task<MLImageSegmentation> task = detector.asyncAnalyseFrame(frame);

        // OnSuccessListener、OnFailureListener
        task.addOnSuccessListener(segmentation -> {
            try {
                Boolean recycled;
                Bitmap foreground;
                if (segmentation != null && (foreground = segmentation.getForeground()) != null) {
                    recycled = foreground.isRecycled();
                } else {
                    recycled = null;
                }
                // recycled is null when there is no segmentation or foreground and true when the
                // foreground was recycled; only FALSE leads to a success result.
                if (!Boolean.FALSE.equals(recycled)) {
                    result.invoke(false, null, null);
                    ReportUtils.reportOnly("fun_request", "hw_mlkit", "img_error");
                } else {
                    // Hands the callback a fresh copy of the foreground.
                    result.invoke(true, null, segmentation.getForeground().copy(Bitmap.Config.ARGB_8888, false));
                    ReportUtils.reportOnly("fun_request", "hw_mlkit", "ok");
                }
                // Each call builds its own analyzer, so each listener stops it after reporting.
                detector.stop();
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        });
        return task.addOnFailureListener(exception -> {
            try {
                ReportUtils.reportOnly("fun_request", "hw_mlkit", "error");
                detector.stop();
                result.invoke(false, null, null);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        });
    }

    // 在不能声明受检异常的回调中原样抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type is never produced and only lets call sites write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

    static {
        INSTANCE = new HwImageSegmenter();
    }
}
