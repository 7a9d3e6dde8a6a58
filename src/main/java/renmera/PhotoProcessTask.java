/*
 * Sets up how a captured photo is decoded and filtered. adjust derives target dimensions from the
 * callback's size and crop type and stores them in the static BaseImageFilter fields sharedCount
 * and sharedIndex. It then installs a decoder on the task's result. The decoder downsamples the
 * image bytes, can run a single-frame HDR pass and a smoothing pass, and returns the bitmap.
 * setResult later moves any bitmap held in the bitmap field into the filter parameters. Because
 * the dimensions are static, every BaseImageFilter shares them, and decode reads and rewrites
 * them.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.util.ArrayList;

public class PhotoProcessTask extends BaseImageFilter {
    Bitmap bitmap;
    HdrProcessor hdrProcessor;

    @Override
    public void setResult() {
        super.setResult();
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            getFilterParam().setResult(bitmap);
            // Clearing the field makes a second setResult call pass nothing on.
            this.bitmap = null;
        }
    }

    @Override
    public ImageTask adjust(final ImageTask task) {
        sharedCount = task.getCallback().getWidth();
        sharedIndex = task.getCallback().getHeight();
        // A square crop uses the shorter side for both dimensions.
        if (task.getCallback().getCropType() == CropType.CROP_TYPE_1_1) {
            // Example: 4000 by 3000 becomes 3000 by 3000.
            if (sharedCount > sharedIndex) {
                sharedCount = sharedIndex;
            } else {
                sharedIndex = sharedCount;
            }
        }
        if (task.getData() != null) {
            getFilterParam().setData(task.getData());
        }
        task.getResult().setDecoder(new ImageDecoder() {
            @Override
            public Bitmap decode(byte[] data) {
                // Returns null without decoding when no step would change the image.
                if (!needsProcessing()) {
                    return null;
                }
                Point screenSize = CameraUtils.getScreenSize();
                int screenWidth = screenSize.x;
                int screenHeight = screenSize.y;
                try {
                    Bitmap decodeSampled;
                    if (BaseImageFilter.sharedCount == BaseImageFilter.sharedIndex) {
                        // The side is clamped to the screen's shorter side. For example, 3000 with
                        // a 1080 by 2340 screen gives 1080, and Glide center-crops to 1080 by
                        // 1080. get blocks until the load finishes, and skipping both caches keeps
                        // an earlier decode from being reused.
                        BaseImageFilter.sharedIndex = BaseImageFilter.sharedCount = Math.min(Math.min(screenHeight, screenWidth), BaseImageFilter.sharedCount);
                        decodeSampled = Glide.with(CameraApp.getGlobalContext()).asBitmap().load(data).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(BaseImageFilter.sharedCount, BaseImageFilter.sharedIndex).get();
                    } else {
                        // Rotated by 90 or 270 degrees: swap the target width and height.
                        if ((ExifWriter.getOrientation(data) + task.getCallback().getRotation()) % 180 != 0) {
                            // Example: EXIF orientation 90 plus rotation 0 gives 90, so 4000 by
                            // 3000 becomes 3000 by 4000.
                            int swap = BaseImageFilter.sharedIndex;
                            BaseImageFilter.sharedIndex = BaseImageFilter.sharedCount;
                            BaseImageFilter.sharedCount = swap;
                        }
                        // The decode is sampled to the screen size; the swapped fields are not
                        // passed to this call.
                        decodeSampled = BitmapUtil.decodeSampled(data, screenWidth, screenHeight, false);
                    }
                    // HDR needs API 21. The processor works on a one-element list, and the result
                    // is read back from index 0. release runs right after process.
                    if (Build.VERSION.SDK_INT >= 21 && task.isFlagA()) {
                        PhotoProcessTask.this.hdrProcessor = new HdrProcessor(CameraApp.getGlobalContext());
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(decodeSampled);
                        PhotoProcessTask.this.hdrProcessor.process(arrayList, true, null, true, null, 0.3f, 4, HdrProcessor.ToneMapAlgorithm.TONEMAPALGORITHM_REINHARD);
                        PhotoProcessTask.this.hdrProcessor.release();
                        decodeSampled = (Bitmap) arrayList.get(0);
                    }
                    if (!PhotoProcessTask.this.isIdentity()) {
                        CameraFilterGroup.SmoothPass smoothFilter = new CameraFilterGroup.SmoothPass();
                        // The task's scale sets the smoothing strength.
                        smoothFilter.setLevel(task.getScale());
                        decodeSampled = PhotoProcessTask.this.process(smoothFilter, decodeSampled);
                    }
                    return decodeSampled;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public boolean needsProcessing() {
                // True when a filter is set, the crop is square, or either task flag is on. These
                // are the cases where decode does work.
                return !PhotoProcessTask.this.isIdentity() || BaseImageFilter.sharedCount == BaseImageFilter.sharedIndex || task.isFlagA() || task.isFlagB();
            }

            @Override
            public GlFilter createFilter() {
                // The beauty GL filter is used only when flag B is set.
                if (task.isFlagB()) {
                    return new BeautyFilter(CameraApp.getGlobalContext());
                }
                return null;
            }

            @Override
            public GlFilter createPostFilter() {
                return null;
            }
        });
        // Reports the dimensions computed above. decode may change these shared fields later.
        task.getCallback().getReporter().report("", "", task.getKey(), task.getCallback().getName(), sharedCount, sharedIndex);
        return null;
    }
}
