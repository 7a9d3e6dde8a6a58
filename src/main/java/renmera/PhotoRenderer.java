/*
 * Renders the camera preview through OpenGL ES and captures filtered photos. onSurfaceCreated
 * makes an external OES texture wrapped in a SurfaceTexture and hands it to contentListener as the
 * frame target. Each new frame calls requestRender, and onDrawFrame latches the frame and draws
 * it, either straight through SourceFilter or through SourceFilter into an offscreen texture and
 * then the CameraFilterGroup. Filter changes made from other threads are queued onto the GL thread
 * with queueEvent. A capture request only sets a flag; the next onDrawFrame runs CaptureTask on
 * the GL thread, which reads back the drawn pixels, crops, mirrors, watermarks, saves and reports
 * the result.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.model.Size;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.LogUtils;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import renmera.ImageRenderer.ScaleType;

import static renmera.GlConstants.ROTATION_DEGREES;
import static renmera.GlConstants.TEXTURE_COORDS;
import static renmera.GlConstants.VERTEX_COORDS;

public class PhotoRenderer implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    private Context context;
    private GLSurfaceView glView;
    public SurfaceListener contentListener;

    private SurfaceTexture surfaceTexture;
    /**
     * -1 means no texture exists; onSurfaceCreated creates one only in that state, and
     * releaseTexture resets it.
     */
    private int textureId = -1;

    protected final FloatBuffer vertexBuffer;
    protected final FloatBuffer texBuffer;

    private SourceFilter glPipeline = null;
    /**
     * Null selects the direct draw path in onDrawFrame. The filter methods create it lazily on the
     * caller thread, and it is released on the GL thread.
     */
    private CameraFilterGroup filterChain = null;

    private TextListener saveCallback = null;
    ResultListener captureListener;

    private float[] texMatrix = new float[16];

    private int viewWidth;
    private int viewHeight;

    private boolean saveToGallery = true;
    private boolean addWatermark = true;

    private Size outputSize;
    private boolean skipWatermark = false;

    private int orientationDegrees;
    Rotation rotation;
    boolean flipVertical;
    boolean mirrorHorizontal;

    private CropType cropType;
    ScaleType scaleType = ScaleType.CENTER_INSIDE;

    /**
     * Volatile because startCapture writes it on the caller thread while onDrawFrame reads it on
     * the GL thread.
     */
    private volatile boolean captureRequested = false;
    private boolean applyFilter = false;
    private int facing = -1;
    private Uri outputUri = null;
    GL10 gl = null;

    public PhotoRenderer(GLSurfaceView view, SurfaceListener callback, TextListener savedTextListener, Context ctx) {
        this.cropType = null;
        this.glView = view;
        this.contentListener = callback;
        this.context = ctx;
        saveCallback = savedTextListener;

        // GL needs direct buffers in native byte order, at 4 bytes per float. Rewinding to 0 makes
        // GL read from the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(VERTEX_COORDS)).position(0);

        texBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texBuffer.put(TEXTURE_COORDS)).position(0);

    }

    public void setFacing(int facingId) {
        facing = facingId;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(255.0f, 255.0f, 255.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The SourceFilter object is kept across calls, while init runs on every onSurfaceCreated.
        if (glPipeline == null) {
            glPipeline = new SourceFilter(context);
        }
        glPipeline.init();

        // If createOesTexture returns -1, no SurfaceTexture is made here, and the listener still
        // receives the current surfaceTexture field, which may be null.
        if (textureId == -1) {
            textureId = TextureUtils2.createOesTexture();
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(this);
            }
        }
        contentListener.onSurfaceAvailable(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.viewWidth = width;
        this.viewHeight = height;

        // Each size change resets rotation to NORMAL with a vertical flip and rebuilds the
        // coordinate buffers from the new view size.
        rotation = Rotation.NORMAL;

        flipVertical = true;
        updateVertexCoords();

        glPipeline.setSize(viewWidth, viewHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Latches the newest camera frame into textureId. The transform matrix belongs to that
        // frame, so it is read right after.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        glPipeline.setTransform(texMatrix);

        if (filterChain == null) {
            glPipeline.onDraw(textureId, vertexBuffer, texBuffer);
        } else {
            // drawToTexture renders into the framebuffer that applyFilterChain set up and returns
            // its texture, which the chain takes as input.
            int texture = glPipeline.drawToTexture(textureId);
            filterChain.setFilterLevel(texture);
            filterChain.draw(texture, vertexBuffer, texBuffer);
        }

        this.gl = gl;

        // Runs after the frame is drawn, so glReadPixels in CaptureTask sees this frame. The flag
        // is cleared afterwards, giving one capture per request.
        if (captureRequested) {
            new CaptureTask(gl).run();
            captureRequested = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        glView.requestRender();
    }

    public void refreshFilters() {
        if (filterChain == null) {
            return;
        }
        if (filterChain.getFilters() == null) {
            return;
        }
        if (filterChain.getFilters().isEmpty()) {
            return;
        }
        // The checks are repeated inside the runnable because filterChain can change before the GL
        // thread runs it.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterChain == null) {
                    return;
                }
                if (filterChain.getFilters() == null) {
                    return;
                }
                if (filterChain.getFilters().size() <= 0) {
                    return;
                }
                applyFilterChain();
            }
        });
        glView.requestRender();
    }

    /**
     * Called from queued runnables on the GL thread. With a chain, SourceFilter gets a framebuffer
     * at view size for the offscreen pass; without one, its framebuffers are destroyed, matching
     * the two paths in onDrawFrame. It returns early before the first onSurfaceCreated, while
     * glPipeline is still null.
     */
    public void applyFilterChain() {
        if (glPipeline == null) {
            return;
        }
        glPipeline.setSize(viewWidth, viewHeight);
        if (filterChain != null) {
            filterChain.setSize(viewWidth, viewHeight);
            filterChain.setFrameSize(viewWidth, viewHeight);
        }
        if (filterChain == null) {
            glPipeline.destroyFramebuffers();
        } else {
            glPipeline.initFramebuffer(viewWidth, viewHeight);
        }
    }

    public void addFilter(final Filter filter) {
        // The chain is created on the caller thread, so later calls see it at once, while the
        // filter itself is set on the GL thread.
        if (filterChain == null) {
            filterChain = new CameraFilterGroup();
        }
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterChain == null) {
                    return;
                }
                filterChain.setFilter(context, filter);
                applyFilterChain();

                // Drops the chain if setting this filter left it with no filters, which returns
                // onDrawFrame to the direct path.
                removeEmptyChain();
            }
        });
        glView.requestRender();
    }

    // 清理不符合条件的FilterChain
    private void removeEmptyChain() {
        // Runs only on the GL thread inside addFilter's runnable, so release runs with the GL
        // context current. applyFilterChain then destroys SourceFilter's framebuffers.
        if (filterChain.getFilters().isEmpty() && filterChain.getFilters().size() == 0) {
            filterChain.release();
            filterChain = null;
            applyFilterChain();
        }
    }

    public void addEffect() {
        if (filterChain == null) {
            filterChain = new CameraFilterGroup();
        }
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterChain == null) {
                    return;
                }
                filterChain.setBeautyLevel(context, 2);
                applyFilterChain();
            }
        });
        glView.requestRender();
    }

    /**
     * Enables the chain immediately on the caller thread and queues addSmoothFilter with a resize
     * on the GL thread; it removes no filters.
     */
    public void clearFilters() {
        if (filterChain == null) {
            filterChain = new CameraFilterGroup();
        }
        filterChain.enable();
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterChain == null) {
                    return;
                }
                filterChain.addSmoothFilter();
                applyFilterChain();
            }
        });
        glView.requestRender();
    }

    /**
     * This is not queued: the level and the enabled state change on the caller thread. A slider of
     * 0 disables the chain, and any other value, e.g. 0.5, sets that smooth level and enables it.
     */
    public void setFilterAlpha(float slider) {
        CameraFilterGroup chain = filterChain;
        if (chain == null) {
            chain = new CameraFilterGroup();
            filterChain = chain;
        }
        if (chain != null) {
            chain.setSmoothLevel(slider);
        }
        if (slider != 0) {
            chain.enable();
        } else {
            chain.disable();
        }
        glView.requestRender();
    }

    /**
     * Does nothing when there is no texture. The deletion is queued because GL calls need the GL
     * thread. Resetting textureId to -1 lets the next onSurfaceCreated build a new texture and
     * SurfaceTexture.
     */
    public void releaseTexture() {
        if (textureId == -1) {
            return;
        }
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterChain != null) {
                    filterChain.release();
                    filterChain = null;
                }
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            }
        });
    }

    /**
     * The volatile flag is written last, so once onDrawFrame sees it true, it also sees the
     * orientation, crop type and Uri stored here. blurEnabled becomes applyFilter, which
     * CaptureTask uses to decide mirroring and passes to SaveRequest.
     */
    public void startCapture(int orientation, CropType type, Uri uri, boolean blurEnabled) {
        orientationDegrees = orientation;
        cropType = type;
        outputUri = uri;
        applyFilter = blurEnabled;
        captureRequested = true;
    }

    public void startCaptureWithListener(int orientation, CropType type, Uri uri, boolean blurEnabled, ResultListener listener) {
        captureListener = listener;
        startCapture(orientation, type, uri, blurEnabled);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Fits the output aspect into the view. Example: a 1080x1920 view with outputSize 1440x1080
     * swaps the output to 1080x1440. Then ratioMax = max(1, 1.333) = 1.333, the scaled size is
     * 1440x1920, ratioWidth = 1.333 and ratioHeight = 1.
     */
    public void updateVertexCoords() {
        int imageWidth = PhotoRenderer.this.viewWidth;
        int imageHeight = PhotoRenderer.this.viewHeight;
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            imageWidth = PhotoRenderer.this.viewHeight;
            imageHeight = PhotoRenderer.this.viewWidth;
        }

        float outputWidth = (float) imageWidth;
        float outputHeight = (float) imageHeight;
        if (outputSize != null) {
            outputWidth = (float) outputSize.getWidth();
            outputHeight = (float) outputSize.getHeight();
        }

        // Matches the output's orientation to the image, so a landscape size is used as portrait
        // in a portrait view.
        if (imageHeight > imageWidth) {
            float temp = outputWidth;
            outputWidth = outputHeight;
            outputHeight = temp;
        }

        float ratio1 = ((float) imageWidth) / outputWidth;
        float ratio2 = ((float) imageHeight) / outputHeight;
        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round((float) (outputWidth * ratioMax));
        int imageHeightNew = Math.round((float) (outputHeight * ratioMax));

        float ratioWidth = (float) imageWidthNew / (float) imageWidth;
        float ratioHeight = (float) imageHeightNew / (float) imageHeight;

        float[] cube = VERTEX_COORDS;
        float[] textureCords = CameraUtils.getTextureCoords(rotation,
                mirrorHorizontal, flipVertical);
        // Trims the texture range to hide the overflow. In the example, distHorizontal = (1 -
        // 0.75) / 2 = 0.125 and distVertical = 0, so x coordinates become 0.125 and 0.875, cutting
        // 12.5% from each side.
        if (scaleType == ScaleType.CENTER_CROP) {
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            textureCords = new float[]{
                    flipCoord(textureCords[0], distHorizontal), flipCoord(textureCords[1], distVertical),
                    flipCoord(textureCords[2], distHorizontal), flipCoord(textureCords[3], distVertical),
                    flipCoord(textureCords[4], distHorizontal), flipCoord(textureCords[5], distVertical),
                    flipCoord(textureCords[6], distHorizontal), flipCoord(textureCords[7], distVertical),
            };
        }

        ((Buffer) vertexBuffer).clear();
        ((Buffer) vertexBuffer.put(cube)).position(0);
        ((Buffer) texBuffer).clear();
        ((Buffer) texBuffer.put(textureCords)).position(0);
    }

    /**
     * 判断滤镜是否在 filterChain 且已设置为开启
     */
    public boolean hasFilters() {
        return filterChain != null && filterChain.isEnabled();
    }

    public void setPreviewSize(Size size) {
        this.outputSize = size;
    }

    /**
     * A coordinate of 0 becomes coord and any nonzero one becomes 1 - coord, so a 0..1 range
     * shrinks to coord..1 - coord.
     */
    private float flipCoord(float flag, float coord) {
        return (flag != 0) ? (1 - coord) : coord;
    }

    /**
     * Created and run synchronously inside onDrawFrame, so all of it, including the file writes,
     * blocks the GL thread until it returns.
     */
    private class CaptureTask implements Runnable {
        private GL10 gl;

        CaptureTask(GL10 gl) {
            this.gl = gl;
        }

        @Override
        public void run() {
            contentListener.onSurfaceDestroyed();

            int h = PhotoRenderer.this.viewHeight;
            int w = PhotoRenderer.this.viewWidth;
            int x = 0;
            int y = 0;
            // A 1:1 crop reads the centred square. Example: a 1080x1920 view gives y = 960 - 540 =
            // 420 and a 1080x1080 read. A 1920x1080 view gives x = 420 with w and h both 1080.
            if (cropType == CropType.CROP_TYPE_1_1) {
                if (w > h) {
                    x = w / 2 - h / 2;
                    w = h;
                    h = w;
                } else {
                    y = h / 2 - w / 2;
                    h = w;
                }
            }

            Bitmap bmp = null;
            try {
                LogUtils.debug("PhotoRenderer", "使用滤镜拍照回调");
                ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(w * h * 4);
                pixelBuffer.order(ByteOrder.nativeOrder());
                gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

                // glReadPixels returns rows bottom-up, while Bitmap expects them top-down.
                flipBufferVertically(pixelBuffer, w, h);
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(pixelBuffer);

                LogUtils.debug("PhotoRenderer", "得到最新照片数据");
                ((Buffer) pixelBuffer).clear();

                boolean enableAutoMirror = CameraPreferences.getInstance().isAutoMirror();
                // Mirroring applies only when applyFilter is set and the auto-mirror preference is
                // off. If mirrorBitmap returns null after OutOfMemoryError, the original is
                // already recycled, and the null check below ends the capture.
                if (applyFilter && !enableAutoMirror) {
                    Bitmap bitmap2 = mirrorBitmap(bmp, orientationDegrees);
                    LogUtils.debug("PhotoRenderer", "得到镜像照片数据");
                    bmp.recycle();
                    bmp = bitmap2;
                }
            } catch (Exception e) {
                // Any failure while reading back ends the capture at the null check, with no
                // listener callback.
                bmp = null;
            }

            if (bmp == null) {
                return;
            }

            OutputStream os = null;
            try {
                boolean isWatermark = CameraPreferences.getInstance().isWaterMarkEnabled();
                isWatermark = true & isWatermark;

                // Caches the frame before rotation and watermark, so the cache holds the
                // unwatermarked frame; its path goes to SaveRequest.
                String videoCachePath = ImageCacheUtil.cacheBitmap(context, bmp, false);

                if (isWatermark && !skipWatermark) {
                    // Looked up before orientationDegrees is reset below, so it reflects the
                    // capture orientation. The w and h passed on stay the pre-rotation crop size.
                    int watermarkOrientation = ROTATION_DEGREES.get(orientationDegrees);

                    if (orientationDegrees != 0) {
                        bmp = rotateBitmap(bmp, orientationDegrees);
                    }
                    // the bitmap is already upright, so later saving needs no rotation
                    orientationDegrees = 0;
                    bmp = BitmapUtil.applyWatermark(bmp, w, h, watermarkOrientation, context);
                }

                String imagePath = "";
                if (!saveToGallery) {
                    imagePath = StorageUtils.createBeautyImagePath(context);
                } else {
                    imagePath = StorageUtils.createPhotoFilePath(context.getApplicationContext(), ".jpg");
                }
                // Without an output Uri the photo goes to the generated path; with one, it goes to
                // the content resolver stream for that Uri.
                if (outputUri == null) {
                    os = StorageUtils.openOutputStream(context, imagePath);
                } else {
                    os = context.getContentResolver().openOutputStream(outputUri);
                }

                // The file path goes through BitmapSaver with orientationDegrees, which is 0 once
                // the watermark step has rotated the bitmap. The Uri path writes a JPEG at quality
                // 100 with no rotation.
                if (outputUri == null) {
                    int finalOrientation = orientationDegrees;
                    BitmapSaver.save(bmp, os, finalOrientation, w, h);
                    LogUtils.debug("PhotoRenderer", "旋转并存储到本地成功");
                } else {
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                }

                // Nulling os keeps the finally block from closing it again.
                bmp.recycle();
                bmp = null;
                os.flush();
                os.close();
                os = null;

                if (outputUri == null) {
                    File path = new File(imagePath);

                    //打开水印的开关
                    if (saveToGallery && addWatermark) {
                        LogUtils.debug("PhotoRenderer", "开始启动水印Service，异步执行");
                        ImageSaver.saveJpeg(path, context, w, h, 0, false);
                    }
                    saveCallback.onText(imagePath);
                } else {
                    saveCallback.onDone();
                }

                // Passes the saved Uri or path, the cache path (empty if caching returned null),
                // the current filter id and the crop type to SaveRequest along with
                // captureListener. Height is passed before width.
                Uri resultUri = outputUri == null ? Uri.parse(imagePath) : outputUri;
                SaveRequest sr = new SaveRequest(3, orientationDegrees, viewHeight,
                        viewWidth, resultUri, Uri.parse(null == videoCachePath ? "" : videoCachePath), captureListener, applyFilter, FilterManager.getCurrentFilter().id, cropType);

                sr.save(null);
            } catch (Exception e) {
                // With no bytes and no output Uri, PhotoSaver reports a failed save (no path,
                // filter id -1) to the capture listener.
                new SaveRequest(3, orientationDegrees, viewHeight, viewWidth, null, null, captureListener,
                        applyFilter, -1, cropType).save(null);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        /**
         * Returns null for a null or recycled bitmap and the same object for 0 degrees. Otherwise
         * origin is recycled unless createBitmap returned it, so callers must use only the result.
         */
        public Bitmap rotateBitmap(Bitmap origin, int alpha) {
            if (origin == null || origin.isRecycled()) {
                return null;
            }
            if (alpha == 0) {
                return origin;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate((float) alpha);
            Bitmap newBm = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            if (newBm == origin) {
                return newBm;
            }
            origin.recycle();
            return newBm;
        }

        /**
         * For i from 1 to height / 2, swaps row i-1 from the top with row i-1 from the bottom. For
         * example, height 5 swaps rows 0 and 4 and rows 1 and 3, and leaves row 2. Rewinding lets
         * copyPixelsFromBuffer read from the start.
         */
        private void flipBufferVertically(ByteBuffer src, int width, int height) {
            int stride = width * 4;
            byte[] line = new byte[stride];
            int bottom = src.limit();
            int i = 0;
            while (i++ < height / 2) {
                int position = stride * i;
                System.arraycopy(src.array(), position - stride, line, 0, stride);
                System.arraycopy(src.array(), bottom - position, src.array(), position - stride, stride);
                System.arraycopy(line, 0, src.array(), bottom - position, stride);
            }
            ((Buffer) src).rewind();
        }

        /**
         * Flips about the centre: vertically for 90 and 270 degree captures, horizontally
         * otherwise. The copy is RGB_565, so alpha is dropped. src is not recycled here, and null
         * is returned on OutOfMemoryError.
         */
        private Bitmap mirrorBitmap(Bitmap src, int orientation) {
            try {
                int height = src.getHeight();//获取原图高度
                int weight = src.getWidth();//获取原图宽度
                Matrix matrix = new Matrix();

                //根据手机拍照方向方向调整不同角度的镜像显示。这里只处理正方向。
                if (orientation == 90 || orientation == 270) {
                    matrix.postScale(1, -1, (float) weight / 2, (float) height / 2);
                } else {
                    matrix.postScale(-1, 1, (float) weight / 2, (float) height / 2);
                }
                Bitmap bmp = Bitmap.createBitmap(weight, height, Bitmap.Config.RGB_565);//新建空白位图
                Canvas canvas = new Canvas(bmp);
                canvas.setMatrix(matrix);//画布的方向处理矩阵，这样后续绘制的所有元素都会根据矩阵处理了
                canvas.drawBitmap(src, 0, 0, null);//画的相册中的原位图
                return bmp;
            } catch (OutOfMemoryError oe) {
                return null;
            }
        }
    }
}
