/*
 * Renders camera frames that arrive on an OES SurfaceTexture to a GLSurfaceView through a fixed
 * chain. SourceFilter applies the texture transform, an optional FilterEffectManager applies the
 * chosen filter, TransformBFilter places and crops the image, and GlFilter draws it on screen.
 * During a transition the frame is blurred once by six blur passes and cached. The overlay's scale
 * then rises by 0.05 per frame while the crop layout can blend from the previous crop state to the
 * current one, and at 1 the draw-done listener is called. Setters change fields from the caller's
 * thread while the Renderer callbacks run on the GL thread, and size changes take effect in
 * resizeFilters on the next drawn frame.
 */
package renmera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.camera.lite.business.filter.BlurPassFilter;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.TransformBFilter;
import com.belsaren.picku.free.model.AspectRatio;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FilterRenderer2 implements android.graphics.SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    /**
     * Direct, native-order buffers of 4-byte floats, as GLES20 attribute pointers need;
     * uploadVertices rewrites them on every frame.
     */
    protected final FloatBuffer vertexBuffer;
    protected final FloatBuffer texCoordBuffer;
    public OnDrawDoneListener drawDoneListener;
    public SurfaceListener frameListener;
    private SurfaceTexture surfaceTexture;
    private int viewWidth;
    private int viewHeight;
    /**
     * OES texture backing surfaceTexture; -1 means no texture exists.
     */
    private int textureId = -1;
    private SourceFilter sourceFilter = null;
    /**
     * Six passes, used as three pairs in onDrawFrame, and only during transitions.
     */
    private BlurPassFilter[] passFilters = null;
    private TransformBFilter overlayFilter = null;
    private GlFilter outputFilter = null;
    /**
     * Set when a transition's progress reaches 1; while it is false, each animated frame
     * recomputes the overlay layout.
     */
    private boolean transitionDone = false;
    private float[] texMatrix = new float[16];
    ImageRenderer.ScaleType scaleMode = ImageRenderer.ScaleType.CENTER_INSIDE;
    private FilterEffectManager filterChain = null;
    private Context context;
    Rotation rotation = Rotation.NORMAL;
    boolean mirror;
    boolean viewportDirty;
    // 滤镜强度
    int intensity = 100;
    private GLSurfaceView glView;
    /**
     * cacheReady and cachedTexture hold the blurred frame made on the first transition frame and
     * reused for the rest; every non-animated frame resets them.
     */
    private boolean cacheReady = false;
    private int cachedTexture = -1;
    private int cachedResult = -1;
    private boolean needsRebuild = false;
    // 当前与上一次的裁切参数
    private volatile CropState currentParams = new CropState();
    private volatile CropState previousParams = new CropState();

    public FilterRenderer2(GLSurfaceView v, SurfaceListener l, Context context) {
        this.glView = v;
        this.frameListener = l;
        this.context = context;
        vertexBuffer = ByteBuffer.allocateDirect(VertexData.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VertexData.VERTEX_COORDS).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(VertexData.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(VertexData.TEXTURE_COORDS).position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(255.0F, 255.0F, 255.0F, 0.0F);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Filters are created once per renderer, but init runs on every surface creation because
        // GL objects from a lost context are gone.
        if (sourceFilter == null)
            sourceFilter = new SourceFilter(context);
        sourceFilter.init();

        if (overlayFilter == null)
            overlayFilter = new TransformBFilter(context);
        overlayFilter.init();

        if (passFilters == null) {
            passFilters = new BlurPassFilter[6];
            for (int i = 0; i < passFilters.length; i++)
                passFilters[i] = new BlurPassFilter(context);
        }
        for (int i = 0; i < passFilters.length; i++)
            passFilters[i].init();

        if (outputFilter == null)
            outputFilter = new GlFilter(context);
        outputFilter.init();

        // 创建输入纹理与 SurfaceTexture
        // A new GL context invalidates the previous OES texture, so it is made again here.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        textureId = -1;
        if (textureId == -1) {
            // The OES input texture and its SurfaceTexture are made on each surface creation. If
            // creation returns -1, surfaceTexture stays null and the listener below receives null.
            textureId = TextureUtils2.createOesTexture();
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(this);
            }
        }

        // 通知外部纹理可用
        frameListener.onSurfaceAvailable(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // needsRebuild defers framebuffer resizing to onDrawFrame, where it runs before the next
        // frame is drawn.
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        rotation = Rotation.NORMAL;
        viewportDirty = true;
        needsRebuild = true;
    }

    boolean animating = false;
    boolean pendingBlend = false;

    /**
     * Takes effect on the next drawn frame. The listener is kept until replaced and is called on
     * the GL thread when the transition finishes.
     */
    public void startTransition(boolean isAnim, OnDrawDoneListener l) {
        animating = isAnim;
        drawDoneListener = l;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Framebuffers are resized before the first draw after a size or crop change, so every
        // filter renders at the current view size.
        if(needsRebuild){
            resizeFilters();
            needsRebuild = false;
        }
        // 开始新的一帧，清除颜色和深度缓冲区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 更新 SurfaceTexture 纹理，获取最新帧
        surfaceTexture.updateTexImage();
        // 获取 SurfaceTexture 的变换矩阵，用于处理纹理坐标
        surfaceTexture.getTransformMatrix(texMatrix);
        // 更新 SourceFilter 的变换矩阵
        sourceFilter.setTransform(texMatrix);

        // In the non-animated path every frame is drawn fresh, with the current crop layout at
        // overlay scale 1.
        if (!animating) {
            int tex = textureId;
            // 应用 SourceFilter 处理纹理
            tex = sourceFilter.drawToTexture(tex);
            if (filterChain != null) {
                tex = filterChain.draw(tex);
            }

            overlayFilter.setScale(1.0f);
            overlayFilter.setInTransition(-1);
            applyLayout(computeLayout(currentParams));
            tex = overlayFilter.draw(tex);

            // 更新顶点缓冲区数据
            uploadVertices();
            // 进行屏幕纹理绘制
            outputFilter.onDraw(tex, vertexBuffer, texCoordBuffer);

            // Scale is reset to 0 so that a later transition starts its progress from 0. The blur
            // cache is dropped so that the transition blurs the newest frame.
            overlayFilter.setScale(0f);
            cacheReady = false;
            cachedTexture = -1;

            transitionDone = false;
            // The last composited texture is kept in cachedResult.
            cachedResult = tex;
        } else {
            int tex = textureId;
            // The blur runs only on the first frame of a transition and later frames reuse
            // cachedTexture. New camera frames are still consumed by updateTexImage but are not
            // shown until the transition ends.
            if (!cacheReady) {
                int input = tex;
                // 应用 SourceFilter 处理纹理
                input = sourceFilter.drawToTexture(input);
                if (filterChain != null) {
                    input = filterChain.draw(input);
                }
                for (int i = 0; i < passFilters.length / 2; i++) {
                    // The three pairs use radii 1, 2 and 3, and each pair draws with direction 1
                    // and then -1 at the same radius.
                    float radius = (i % 3) + 1;
                    passFilters[i * 2].step = 1;
                    passFilters[i * 2].direction = 1;
                    passFilters[i * 2].radius = radius;
                    input = passFilters[i * 2].draw(input);

                    passFilters[i * 2 + 1].step = 1;
                    passFilters[i * 2 + 1].direction = -1;
                    passFilters[i * 2 + 1].radius = radius;
                    input = passFilters[i * 2 + 1].draw(input);
                }
                tex = input;
                cachedTexture = tex;
                cacheReady = true;
            } else {
                tex = cachedTexture;
            }

            overlayFilter.setInTransition(1);

            if (!transitionDone) {
                // pendingBlend is set when crop parameters change during a transition, and the
                // layout is then interpolated by the current progress. For example, at 0.4 the
                // offset is 40% of the way from the previous state to the current one.
                if (pendingBlend) {
                    float p = overlayFilter.getScale();
                    CropState param = blendParams(previousParams, currentParams, p);
                    applyLayout(computeLayout(param));
                } else {
                    applyLayout(computeLayout(currentParams));
                }
            }

            tex = overlayFilter.draw(tex);
            // 更新顶点缓冲区数据
            uploadVertices();
            // 进行最终的屏幕渲染
            outputFilter.onDraw(tex, vertexBuffer, texCoordBuffer);

            // Starting at 0, twenty steps of 0.05 bring progress to about 1, so a transition lasts
            // about twenty drawn frames; float rounding can add one more.
            float progress = overlayFilter.getScale();
            // 逐步增加动画进度
            if (progress < 1.0f)
                progress += 0.05f;
            // Clearing animating on completion sends the next frame down the direct path.
            if (progress >= 1.0f) {
                transitionDone = true;
                animating = false;
                pendingBlend = false;
                if (drawDoneListener != null)
                    drawDoneListener.onRenderDone();
                // 动画结束，进度固定为 1
                progress = 1.0f;
            }
            // 设置 overlayFilter 的动画进度
            overlayFilter.setScale(progress);
        }
    }

    @Override
    public void onFrameAvailable(android.graphics.SurfaceTexture surfaceTexture) {
        // Each new camera frame asks the view for a draw.
        glView.requestRender();
    }

    public void requestRedraw() {
        if (glView != null)
            glView.requestRender();
    }

    /**
     * Sets every existing filter to the current view size. It is called only from GL-thread code
     * here: onDrawFrame and the queued setFilter event.
     */
    private void resizeFilters() {
        if (filterChain != null) {
            filterChain.setOutputSize(viewWidth, viewHeight);
            filterChain.setFrameSize(viewWidth, viewHeight);
            filterChain.initFramebuffer(viewWidth, viewHeight);
        }
        if (sourceFilter != null) {
            sourceFilter.setOutputSize(viewWidth, viewHeight);
            sourceFilter.initFramebuffer(viewWidth, viewHeight);
        }
        if (overlayFilter != null) {
            overlayFilter.setOutputSize(viewWidth, viewHeight);
            overlayFilter.setFrameSize(viewWidth, viewHeight);
            overlayFilter.initFramebuffer(viewWidth, viewHeight);
        }

        if (passFilters != null) {
            for (int i = 0; i < passFilters.length; i++) {
                passFilters[i].setOutputSize(viewWidth, viewHeight);
                passFilters[i].setFrameSize(viewWidth, viewHeight);
                passFilters[i].initFramebuffer(viewWidth, viewHeight);
            }
        }
        if (outputFilter != null) {
            outputFilter.setOutputSize(viewWidth, viewHeight);
            outputFilter.setFrameSize(viewWidth, viewHeight);
            outputFilter.initFramebuffer(viewWidth, viewHeight);
        }
    }

    public void setFilter(final Filter filter) {
        // The chain is made on the caller's thread so that setIntensity has a target before the
        // queued event runs.
        if (filterChain == null) {
            filterChain = new FilterEffectManager();
        }
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // An earlier queued event may already have released the chain, so it is made again.
                if (filterChain == null)
                    filterChain = new FilterEffectManager();
                // On the GL thread the filter and intensity are set and the framebuffers resized;
                // if the chain then holds no filters, releaseFilterChain releases and drops it.
                filterChain.setFilter(context, filter);
                filterChain.setIntensity(intensity);
                resizeFilters();
                // 当过滤器链为空时，释放过滤器资源
                releaseFilterChain();
            }
        });
        glView.requestRender();
    }

    /**
     * 设置滤镜强度
     *
     */
    public void setIntensity(int intensity) {
        this.intensity = intensity;
        // The field is read once into a local, so a release that nulls it cannot land between the
        // check and the call. The stored value also lets a chain made later by setFilter pick it
        // up.
        FilterEffectManager chain = filterChain;
        if (chain == null) return;
        chain.setIntensity(intensity);
    }

    /**
     * 当过滤器链为空时，释放过滤器链
     */
    private void releaseFilterChain() {
        // Needs filterChain to be non-null; its only caller, setFilter's queued event, makes sure
        // of that.
        if (!filterChain.getFilters().isEmpty())
            return;
        if (filterChain.getFilters().size() == 0) {
            filterChain.release();
            filterChain = null;
            // Resizes the remaining filters after the chain has been dropped.
            resizeFilters();
        }
    }

    public void setScaleType(ImageRenderer.ScaleType t) {
        scaleMode = t;
    }

    public interface OnDrawDoneListener {
        void onRenderDone();
    }

    /**
     * 裁切参数（一组完整的裁切与位置信息）
     */
    private class CropState {
        // 目标宽高比
        float scale = -1f;
        // 底部偏移
        int offsetX = -1;
        /**
         * All fields start at -1, meaning unset. computeLayout treats offsetX as the space cut
         * from the bottom of the view, and uses cropWidth and cropHeight only when both are above
         * 0.
         */
        int offsetY = -1;
        int width = -1;
        // 裁切区域宽度
        int cropWidth = -1;
        // 裁切区域高度
        int cropHeight = -1;

        /**
         * 深拷贝当前参数
         */
        public CropState copy() {
            // Returns an independent snapshot, so setCropParams can build a new state without
            // touching the one in use.
            CropState c = new CropState();
            c.scale = this.scale;
            c.offsetX = this.offsetX;
            c.offsetY = this.offsetY;
            c.width = this.width;
            c.cropWidth = this.cropWidth;
            c.cropHeight = this.cropHeight;
            return c;
        }
    }

    /**
     * 实际裁切区域计算结果
     */
    private class CropRect {
        // 视图宽度
        int width = 0;
        // 视图高度
        int height = 0;
        // 水平留白
        int gapX = 0;
        // 垂直留白
        int gapY = 0;
        // 底部偏移
        int bottomPadding = 0;
        // 左侧剪裁比例（UV空间）
        float cropLeft = 0f;
        // 右侧剪裁比例（UV空间）
        float cropRight = 1f;
        // 底部剪裁比例
        float cropBottom = 0f;
        // 顶部剪裁比例
        float cropTop = 1f;
    }

    /**
     * 根据宽高比与偏移、裁切尺寸计算完整布局
     */
    private CropRect computeLayout(CropState p) {
        // For example, take a 1080×1920 view with offsetX 0, scale 0.75, no crop and NORMAL
        // rotation. displayRatio is 0.5625 and diff is above 0, so needH = 1080 / 0.75 = 1440,
        // with no swap since drawH > drawW. That gives gapX 0 and gapY 240. target is 1440/1080 ≈
        // 1.33, above 0.75, so w = 1440·1440/1080 = 1920 and part = 0.5·840/1920 ≈ 0.219, which
        // gives cropLeft ≈ 0.219 and cropRight ≈ 0.781.
        int vw = viewWidth;
        int vh = viewHeight;
        int bottom = vh - p.offsetX;
        float ratio = p.scale;

        int drawW = vw;
        int drawH = bottom;
        // For 90 and 270 degrees the drawing area's width and height are swapped.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            drawW = bottom;
            drawH = vw;
        }

        float displayRatio = (float) drawW / drawH;
        float diff = ratio - displayRatio;

        int needH = drawH;
        int needW = drawW;

        // When diff > 0 the full width is kept and the height shrinks to width / ratio; when diff
        // < 0 the height is kept and the width shrinks to height × ratio.
        if (0f == diff) {
            // 比例一致，无需额外裁切
            needW = drawW;
            needH = drawH;
        } else if (0f < diff) {
            // 高度优先重新计算
            needH = (int) (drawW / ratio);
        } else {
            // 宽度优先重新计算
            needW = (int) (drawH * ratio);
        }

        // An explicit crop size wins only when both sides are positive. On landscape areas (drawH
        // < drawW), width and height are swapped before the ratio test.
        boolean hasCrop = p.cropWidth > 0 && p.cropHeight > 0;
        int width = hasCrop ? p.cropWidth : needW;
        int height = hasCrop ? p.cropHeight : needH;
        if (drawH < drawW) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        int leftPad = (drawW - needW) / 2;
        int topPad = (drawH - needH) / 2;

        float left = 0f;
        float right = 1f;
        float bottomFrac = 0f;
        float topFrac = 1f;
        float target = (float) height / (float) width;
        float current = ratio;
        if (target == current) {
            left = 0f;
            right = 1f;
            bottomFrac = 0f;
            topFrac = 1f;
        } else if (target < current) {
            // Integer arithmetic multiplies before dividing, and the trimmed fraction is split
            // equally between bottom and top.
            int h = needW * width / height;
            float remain = (float) Math.abs(h - needH);
            float part = 0.5f * remain / h;
            bottomFrac = part;
            topFrac = 1 - part;
        } else {
            int w = needH * height / width;
            float remain = (float) Math.abs(w - needW);
            float part = 0.5f * remain / w;
            left = part;
            right = 1 - part;
        }

        CropRect r = new CropRect();
        // The result keeps the full view size rather than the draw area; the gaps centre the
        // needed area within the draw area.
        r.width = vw;
        r.height = vh;
        r.gapX = leftPad;
        r.gapY = topPad;
        r.bottomPadding = p.offsetX;
        r.cropLeft = left;
        r.cropRight = right;
        r.cropBottom = bottomFrac;
        r.cropTop = topFrac;
        return r;
    }

    /**
     * 从旧→新布局参数插值
     */
    public CropState blendParams(CropState a, CropState b, float t) {
        // Only offsetX and scale are interpolated; the crop size and the other fields come from
        // the previous state a. For example, t = 0.5 with offsetX 0→200 and scale 0.75→1.0 gives
        // 100 and 0.875.
        CropState r = a.copy();
        r.offsetX = lerpInt(a.offsetX, b.offsetX, t);
        r.scale = lerp(a.scale, b.scale, t);
        return r;
    }

    /**
     * 上传顶点与纹理坐标
     */
    private void uploadVertices() {
        float[] vertices = VertexData.VERTEX_COORDS;
        // Texture coordinates are fetched again on each frame because rotation, mirror and
        // viewportDirty can change between frames.
        float[] tex = CameraUtils.getTextureCoords(rotation, mirror, viewportDirty);
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        texCoordBuffer.clear();
        texCoordBuffer.put(tex).position(0);
    }

    /**
     * 应用布局到 overlayFilter
     */
    private void applyLayout(CropRect l) {
        overlayFilter.setViewWidth(l.width);
        overlayFilter.setViewHeight(l.height);
        overlayFilter.setGapX(l.gapX);
        overlayFilter.setGapY(l.gapY);
        overlayFilter.setBottomPadding(l.bottomPadding);
        overlayFilter.setCropLeft(l.cropLeft);
        overlayFilter.setCropRight(l.cropRight);
        overlayFilter.setCropBottom(l.cropBottom);
        overlayFilter.setCropTop(l.cropTop);
    }

    /**
     * 设置裁切参数
     */
    public void setCropParams(AspectRatio ratio, int offsetX, int cropW, int cropH, boolean isTarget){
        // A new state object is built and swapped in rather than edited, so computeLayout, which
        // reads the fields of one object, never sees a half-updated state. previousParams keeps a
        // copy of the old state for blending, and ratio must be non-null.
        CropState next = currentParams.copy();
        next.scale = ratio.toFloat();
        next.offsetX = offsetX;
        next.cropWidth = cropW;
        next.cropHeight = cropH;
        previousParams = currentParams.copy();
        currentParams = next;
        // Forces a framebuffer resize on the next frame. If a transition is running, its remaining
        // frames blend toward the new state.
        needsRebuild = true;
        if (animating) {
            pendingBlend = true;
        }
    }

    /**
     * 插值工具（lerp）
     */
    private float lerp(float a, float b, float t) {
        // t = 0 gives a and t = 1 gives b.
        return a * (1 - t) + b * t;
    }

    private int lerpInt(int a, int b, float t) {
        // Truncates toward zero: a = 0, b = 5 and t = 0.5 give 2.
        return (int) (a * (1 - t) + b * t);
    }
}
