/*
 * Produces a red cutout mask for a photo and can also apply a mask to an image on the GPU.
 * cutoutAsync decodes the source in the background, then on the UI thread either returns a bundled
 * sample image with its ready mask or picks a segmentation path: the remote face API when mode
 * flags, agreement, switch and quota allow, otherwise the local image segmenter, which a remote
 * error also falls back to. Both paths turn the segmentation output into a red mask with toRedMask
 * before calling CutoutCallback. cutoutWithMask, cropToMarkedArea and applyCutoutPipeline form a
 * separate synchronous path that renders a source through a mask and optionally crops to the
 * marked region.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import bolts.Task;

import com.camera.menu.R;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.FaceApiTimesStore;

/**
 * 抠图处理器
 * Cutout processor
 */
public class CutoutProcessor {

    /**
     * Loads the sample image and sample mask drawables and is passed to the scaled decode.
     */
    private Context context;

    /**
     * Created on the first face API request and reused for later ones.
     */
    private FaceCutoutUploader segmenter;

    /**
     * Chooses the extra flag that gates the face API in dispatchSegmentation: 0 adds the face
     * preview flag, 2 adds the artifact flag, and any other value relies on the upload switch
     * alone.
     */
    private int cutoutMode;

    public CutoutProcessor(Context context, int cutoutMode) {
        this.context = context;
        this.cutoutMode = cutoutMode;
    }

    /**
     * 使用掩码抠图
     * Cutout with mask
     * @param sourceBitmap 原图
     * @param maskBitmap 遮盖
     * @param autoCrop 是否按mask中的标记区域裁剪结果
     * @param outCropRect 裁剪出的mask的边界，将会作为输出参数传递出去
     * @param maskFromAlpha 遮盖判定是否依据alpha通道（否则依据red通道）
     * @param minAreaSize 标记区域宽或高为0时，以其两倍作为裁剪尺寸
     * @return 抠图结果；mask中没有标记时返回null
     */
    public Bitmap cutoutWithMask(Bitmap sourceBitmap, Bitmap maskBitmap, boolean autoCrop, Rect outCropRect, boolean maskFromAlpha, float minAreaSize) {
        //get mask color
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        // One ARGB int per mask pixel, row by row, width times height entries.
        int[] pixel_mask = new int[width * height];

        maskBitmap.getPixels(pixel_mask, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

        boolean hasMarked = false;
        int pixelCount = pixel_mask.length;
        // Every pixel is visited; a pixel counts as marked when the chosen channel is above 128,
        // so alpha 200 marks it under maskFromAlpha while alpha 128 does not.
        for (int i = 0; i < pixelCount; i++) {
            int color = pixel_mask[i];

            int value = maskFromAlpha ? Color.alpha(color) : Color.red(color);
            if (value > 128) {
                hasMarked = true;
            }
        }

        // mask中没有任何标记，不处理
        // nothing marked in the mask
        if (!hasMarked) {
            return null;
        }

        //以原图尺寸从mask像素创建位图
        Bitmap mask = Bitmap.createBitmap(pixel_mask, sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //在GPU中把mask与原图合并
        //on GPU, combine mask map and source image
        MaskBuilder maskBuilder = new MaskBuilder();
        // The builder is passed as the filter and applyCutoutPipeline destroys it after rendering,
        // so a new builder is needed per call.
        maskBuilder.setBitmap(mask);
        Bitmap result = applyCutoutPipeline(maskBuilder, sourceBitmap);

        //如果裁剪，就找到mask中标记像素的区域
        if (autoCrop) {
            // If no crop can be made the full-size render is kept, and outCropRect is only written
            // once cropToMarkedArea passes its edge checks.
            Bitmap crop = cropToMarkedArea(mask, result, outCropRect, minAreaSize);
            if (crop != null) {
                result = crop;
            }
        }

        return result;
    }

    /**
     * 按mask中涂抹过区域的边界裁剪源图
     * @param maskBitmap 参考mask
     * @param source 源图
     * @param outCropRect 需要返回裁剪矩形范围
     * @param minAreaSize 标记区域宽或高为0时，以其两倍作为裁剪尺寸
     * @return 裁剪结果；超出边界时返回null
     */
    private Bitmap cropToMarkedArea(Bitmap maskBitmap, Bitmap source, Rect outCropRect, float minAreaSize) {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return null;
        }
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        // Bounds start inverted (left at width, right at 0) so the first qualifying pixel sets all
        // four; with none they stay inverted and the sizes below come out non-positive.
        int left = width;
        int right = 0;
        int top = height;
        int bottom = 0;

        int[] pixels = new int[width * height];
        maskBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Only strong red pixels count: alpha above 20, red above 200, green and blue below 10, so
        // argb(255,255,0,0) qualifies while argb(255,255,20,0) does not.
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int alpha = Color.alpha(color);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            //找到标记（红色）像素所在的边界
            if (!(alpha > 20 && red > 200 && green < 10 && blue < 10)) {
                continue;
            }
            // The index runs row by row, so with width 100 index 250 gives x 50, y 2.
            int y = i / width;
            int x = i % width;
            left = Math.min(left, x);
            top = Math.min(top, y);

            right = Math.max(right, x);
            bottom = Math.max(bottom, y);
        }

        // Size is max minus min with no plus one, so a single marked column gives 0 and uses twice
        // minAreaSize; the width line casts before doubling, so 12.5 gives 24 here, while the
        // height line doubles first and gives 25.
        int areaWidth = right - left;
        if (areaWidth <= 0) {
            areaWidth = (int) minAreaSize * 2;
        }

        int areaHeight = bottom - top;
        if (areaHeight <= 0) {
            areaHeight = (int) (minAreaSize * 2);
        }
        // A crop running past the right or bottom edge returns null rather than being clamped,
        // e.g. left 90 with fallback width 24 on a 100-pixel mask.
        if (left + areaWidth > width) {
            return null;
        }

        if (top + areaHeight > height) {
            return null;
        }

        // outCropRect gets the marked extents as left, top, right, bottom, which differ from the
        // cut below when a fallback size was used.
        if (outCropRect != null) {
            outCropRect.set(left, top, right, bottom);
        }

        // createBitmap throws if the rectangle falls outside source, so source must cover the
        // mask's area.
        return Bitmap.createBitmap(source, left, top, areaWidth, areaHeight);
    }

    /**
     * 施加glFilter
     * @return 渲染结果；内存不足时返回原图
     */
    public Bitmap applyCutoutPipeline(GlFilter glFilter, Bitmap sourceBitmap) {
        // Both start null so the OutOfMemoryError handler releases only what was actually created.
        ImageRenderer renderer = null;
        OffscreenRenderer glRenderer = null;
        try {
            renderer = new ImageRenderer(glFilter);
            // The offscreen surface matches the source size, so the output keeps the source's
            // dimensions.
            glRenderer = new OffscreenRenderer(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            glRenderer.setRenderer(renderer);
            renderer.setImage(sourceBitmap, false);
            // The rendered frame is read back before the filter, texture and offscreen surface are
            // released, so the filter cannot serve another call.
            Bitmap result = glRenderer.getBitmap();
            glFilter.destroy();
            renderer.deleteTexture();
            glRenderer.release();
            return result;
        } catch (OutOfMemoryError e) {
            glFilter.destroy();
            if (renderer != null) {
                renderer.deleteTexture();
            }
            if (glRenderer != null) {
                glRenderer.release();
            }
            // On memory failure the caller gets the unmodified source, so a returned bitmap does
            // not prove the filter was applied.
            return sourceBitmap;
        }
    }

    public final int analyzerType = 2;
    private final int timeoutSeconds = 5;

    /**
     * 在后台加载图片并抠图，结果通过回调返回
     */
    public void cutoutAsync(boolean isSample, String srcFile, CutoutCallback callback) {
        // Loading runs on a background thread and its result is handled on the UI thread, where
        // the sample and failed-load callbacks are delivered.
        Task.callInBackground(() -> {
            return loadSourceBitmap(isSample, srcFile);
        }).continueWith(task -> {
            return onTaskComplete(callback, isSample, task);
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 获取Bitmap：示例图直接返回，否则按屏幕尺寸解码，并把宽度补齐为4的倍数
     */
    private Bitmap loadSourceBitmap(boolean isSample, String srcFile) throws Exception {
        Point screenSize = CameraUtils.getScreenSize();
        int width = screenSize.x;
        int height = screenSize.y;
        Bitmap bitmap;
        if (isSample) {
            // The sample comes straight from resources with no scaling, background or padding.
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gallery_guide_sample);
            bitmap = drawable.getBitmap();
        } else {
            // Decodes scaled against the screen's width and height.
            bitmap = BitmapUtil.decodeScaled(srcFile, (float) width * 1.0f, (float) height * 1.0f, context);
            if (bitmap == null) {
                return null;
            }
            // Transparent areas are flattened onto opaque black before segmentation.
            if (bitmap.hasAlpha()) {
                bitmap = withBackgroundColor(bitmap, 0xFF000000);
            }
            int widthPow2 = bitmap.getWidth();
            // Pads the width up to the next multiple of 4 by stretching, e.g. 1077 leaves
            // remainder 1 and becomes 1080; the height is unchanged.
            int remainder = widthPow2 % 4;
            if (remainder != 0) {
                widthPow2 = widthPow2 + (4 - remainder);
                bitmap = Bitmap.createScaledBitmap(bitmap, widthPow2, bitmap.getHeight(), true);
            }
        }
        return bitmap;
    }

    /**
     * 处理加载结果：示例图直接使用自带的mask，否则进行抠图
     */
    private Object onTaskComplete(CutoutCallback callback, boolean isSample, Task task) throws Exception {
        // A null bitmap means nothing was loaded; the callback then receives a null source and a
        // null mask.
        Bitmap bitmap = (Bitmap) task.getResult();
        if (bitmap == null) {
            if (callback != null) {
                callback.onCutoutResult(bitmap, null, false);
            }
            return null;
        }

        if (isSample) {
            Drawable drawable = context.getResources().getDrawable(com.fennomex.camera.lite.R.drawable.guide_sample_mask);
            // A mutable ARGB_8888 copy is handed out, so the caller can edit the mask without
            // touching the resource's bitmap.
            Bitmap mask = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            if (callback != null) {
                callback.onCutoutResult(bitmap, mask, false);
            }

            EventLogger.logEvent("mafxvr");
            return null;
        }
        dispatchSegmentation(bitmap, callback);
        return null;
    }

    /**
     * 根据情况决定使用FaceApi抠图或使用本地抠图工具
     */
    private void dispatchSegmentation(Bitmap sourceBitmap, CutoutCallback callback) {
        // The upload switch is the base condition; the mode can only narrow it.
        boolean useFaceApi = FaceCutoutUploader.isUploadEnabled();
        switch (cutoutMode) {
            case 0:
                useFaceApi = useFaceApi && FaceCutoutUploader.isFacePreviewEnabled();
                break;

            case 1:
                break;

            case 2:
                useFaceApi = useFaceApi && FaceCutoutUploader.isArtifactEnabled();
                break;

            default:
                break;
        }
        // canUseFaceApi re-checks the upload switch and adds agreement, the user switch and the
        // quota, so the face API runs only when all hold.
        if (useFaceApi && canUseFaceApi()) {
            segmentWithFaceApi(sourceBitmap, callback);
        } else {
            segmentWithHms(sourceBitmap, callback);
        }
    }

    private void segmentWithFaceApi(Bitmap sourceBitmap, CutoutCallback callback) {
        if (segmenter == null) {
            segmenter = new FaceCutoutUploader();
        }
        // On success the returned file is decoded and masked from its blue channel;
        // artifactInpainting is true only on this path.
        segmenter.uploadFaceCutout(sourceBitmap, 2, new DownloadCallback() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        if (callback != null) {
                            Bitmap bitmap = toRedMask(BitmapUtil.decodeFile(result.result), false);
                            callback.onCutoutResult(sourceBitmap, bitmap, true);
                        }
                        //请求成功；
                        //Successful request;
                        EventLogger.logEvent("mafxvr");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                       //请求失败，降级到本地抠图工具；
                        //Bad request, back to local segmentation
                        segmentWithHms(sourceBitmap, callback);

                    }
                }
        );
    }

    private void segmentWithHms(Bitmap sourceBitmap, CutoutCallback callback) {
        // The local result is masked from its alpha channel; when segmentation is unsupported the
        // callback gets a null mask.
        HwImageSegmenter.INSTANCE.segment(sourceBitmap, (support, docBounds, resultBitmap) -> {
            if (support) {
                callback.onCutoutResult(sourceBitmap, toRedMask(resultBitmap, true), false);
                EventLogger.logEvent("mafxvr");
            } else {
                callback.onCutoutResult(sourceBitmap, null, false);
            }
            return null;
        });
    }

    /**
     * 按alpha或blue通道生成红色mask
     * @param srcBitmap 分割结果
     * @param maskFromAlpha true依据alpha通道，false依据blue通道
     * @return 红色mask；srcBitmap为null时返回null
     */
    private Bitmap toRedMask(Bitmap srcBitmap, boolean maskFromAlpha) {
        if (srcBitmap == null) {
            return null;
        }
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int[] pixels = new int[width * height];
        srcBitmap.getPixels(pixels, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

        int pixelColor;
        int alpha;
        // Each pixel becomes pure red whose alpha is the chosen channel when above 20, else 2;
        // e.g. alpha 180 gives argb(180,255,0,0) and alpha 15 gives argb(2,255,0,0).
        for (int i = 0; i < pixels.length; i++) {
            pixelColor = pixels[i];
            if (maskFromAlpha) {
                alpha = Color.alpha(pixelColor);
            } else {
                alpha = Color.blue(pixelColor);
            }
            if (alpha > 20) {
                pixels[i] = Color.argb(alpha, 0xff, 0, 0);
            } else {
                pixels[i] = Color.argb(2, 0xff, 0, 0);
            }
        }
        return Bitmap.createBitmap(pixels, srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    //----------------------face api控制----------------//

    public boolean isFaceApiAgreed() {
        return PrefsUtils.getBoolean("agree_face_api_key", false);
    }

    public boolean canUseFaceApi() {
        // The upload switch and the user's agreement are checked first. When unlimited, only the
        // user switch decides;
        // otherwise the quota must also be above 0, so 0 remaining times refuses even with the
        // switch on.
        if (!FaceCutoutUploader.isUploadEnabled()) {
            return false;
        }
        if (!isFaceApiAgreed()) {
            return false;
        }

        // This allowance skips the quota check, leaving only the user switch.
        boolean noLimited = JuheSwitch.isJuheAllowed();
        boolean faceApiOff = !PrefsUtils.getBoolean("key_open_use_face_api", true);
        if (noLimited) {
            return !faceApiOff;
        }
        if (getFaceApiTimes() <= 0) {
            return false;
        }
        return !faceApiOff;
    }

    /**
     * Reads the remaining count from the store when external storage is mounted, otherwise from
     * preferences with defaultFaceApiTimes as fallback.
     */
    public int getFaceApiTimes() {
        if (StorageUtils.isExternalStorageMounted()) {
            return FaceApiTimesStore.instance.getFaceApiTimes();
        }
        return PrefsUtils.getInt("key_use_face_api_times", defaultFaceApiTimes);
    }

    /**
     * Used only when preferences hold no stored count.
     */
    private int defaultFaceApiTimes = 5;


    /**
     * 加个背景，支持带alpha的png图
     * @param src 原图
     * @param color 背景色
     * @return 带背景的副本
     */
    private Bitmap withBackgroundColor(Bitmap src, int color) {
        // The copy is mutable so a canvas can draw on it; drawColor fills it with the colour and
        // drawBitmap composites src on top, so translucent pixels blend toward the colour.
        Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(color);
        canvas.drawBitmap(src, 0f, 0f, null);
        return copy;
    }

    /**
     * srcBitmap is the loaded source (null when loading failed), result is the red mask or null,
     * and artifactInpainting is true only for a face API result.
     */
    public interface CutoutCallback {
        public void onCutoutResult(Bitmap srcBitmap, Bitmap result, boolean artifactInpainting);
    }
}
