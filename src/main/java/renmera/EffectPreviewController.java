/*
 * Shows a bitmap through a GLSurfaceView sized to fit a container, applies tone curves or
 * adjustment values through GLRenderer's filter chain, and captures the rendered frame for saving.
 * Calls follow one order: showPreview lays out the view and stores the bitmap, and the first
 * applyCurve or applyParams uploads it and then hides the overlay editor. saveImage captures the
 * frame, passes a vertically flipped copy to the listener on the UI thread, shows the overlay
 * again and removes the preview. release nulls the renderer, so it must come last.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import bolts.Task;
import kotlin.Unit;

/** 效果预览控制器（负责 GPU 预览显示 + 特效应用 + 图片保存） */
public class EffectPreviewController {

    private GLSurfaceView glView; // 预览用 GL View
    private FrameLayout container; // 放置 GLView 的容器
    /**
     * Decides the save path: set by applyCurve and cleared only by release, so after any curve
     * change saveImage captures the frame whatever params hold.
     */
    private boolean rendering = false; // 是否使用过曲线调节
    private Bitmap sourceBitmap; // 预览的原始 Bitmap
    /**
     * Set by showPreview and cleared by whichever of applyCurve or applyParams runs first, so the
     * bitmap is uploaded once per preview.
     */
    private boolean pendingApply = false; // 是否需要把原图载入渲染器

    private LayerEditor overlayView; // 预览期间隐藏的编辑视图
    private GLRenderer renderer; // 自定义渲染器
    private AdjustValues params; // 当前编辑参数

    // ===== 各种特效滤镜对象（延迟初始化） =====
    private SharpnessFilter saturationEffect;
    /**
     * Each filter is created on first need and then reused; rebuilds only update its value and add
     * it back.
     */
    private ContrastFilter contrastEffect;
    private SaturationFilter sharpnessEffect;
    private ToneCurveFilter curveEffect;
    private VignetteFilter2 warmthEffect;
    private HighlightsFilter brightnessEffect;
    private TemperatureFilter vignetteEffect;

    /**
     * The GL view is built here but joins the container only in layoutPreview.
     */
    public EffectPreviewController(FrameLayout frameLayout) {
        container = frameLayout;

        // 初始化渲染器
        renderer = new GLRenderer();

        // 创建 GL 预览视图
        glView =  new GLSurfaceView(frameLayout.getContext());
        glView.setEGLContextClientVersion(2); // 使用 OpenGL ES 2.0
        glView.setEGLConfigChooser(
            8, 8, 8, 8, // RGBA 8位
            16, // Depth 16 位
            8 // Stencil
        );
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); // 持续渲染
        glView.setPreserveEGLContextOnPause(true); // 切后台时不销毁上下文
    }

    /** 初始化视图布局 */
    public void layoutPreview(Bitmap flippedVerticalBitmap, int viewW, int viewH) {
        // 目标视图区域（fit center）
        CGRect viewRect = new CGRect(0, 0, viewW, viewH);

        // 源图尺寸
        CGRect bitmapRect = new CGRect(0, 0, flippedVerticalBitmap.getWidth(), flippedVerticalBitmap.getHeight());
        // Only the width and height of fitRect are used; the view is centered by gravity, not by
        // fitRect's origin.
        CGRect fitRect = bitmapRect.transformed(bitmapRect.contentTransform(viewRect, FitConfig.CENTER_INSIDE));

        // 重新挂载 GLView 到容器
        container.removeAllViews();
        // Emptying the container first lets this run again for a new preview, since addView
        // rejects a child that still has a parent.
        container.addView(glView);
        container.setVisibility(View.VISIBLE);

        // 调整 GLView 布局参数
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) glView.getLayoutParams();
        containerParams.gravity = Gravity.CENTER;
        containerParams.width = (int) Math.round(fitRect.getWidth());
        containerParams.height = (int) Math.round(fitRect.getHeight());
        glView.setLayoutParams(containerParams);
    }

    // === 显示预览 ===
    public void showPreview(LayerEditor flowEditText, Bitmap flippedVerticalBitmap, int renderWidth, int renderHeight) {
        // 调整预览布局
        layoutPreview(flippedVerticalBitmap, renderWidth, renderHeight);

        // 保存原始 bitmap，等待首次调节时载入
        sourceBitmap = flippedVerticalBitmap;
        pendingApply = true;
        // This overlay is hidden after the first upload; saveBitmap restores the one passed to
        // saveImage instead.
        overlayView = flowEditText;
    }

    // === 应用曲线调节 ===
    public void applyCurve(int index, CGPoint[] points) {
        rendering = true;
        // The flag is cleared before uploading so later adjustments skip the upload.
        if (pendingApply) {
            pendingApply = false;
            renderer.setImage(
                sourceBitmap,
                ImageOrientation.UP,
                FitConfig.CENTER_INSIDE,
                () -> { // 载入完成后回调
                    // Hiding runs on the UI thread, 50 ms after the renderer reports the image
                    // loaded.
                    Task.call(() -> {
                        glView.postDelayed(
                            () -> {
                                overlayView.setViewVisibility(View.INVISIBLE);
                            },
                            50L); // 延迟隐藏覆盖层

                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                    return null;
                });
        }

        // 排队执行曲线更新
        renderer.queueFrameTask(
            () -> {
                // Starts from straight-line curves from (0,0) to (255,255) on all three channels,
                // added to the chain only once.
                if (curveEffect == null) {
                    // 初始化三组默认曲线
                    CGPoint[] red = new CGPoint[] { new CGPoint(0, 0), new CGPoint(255, 255) };
                    CGPoint[] green = new CGPoint[] { new CGPoint(0, 0), new CGPoint(255, 255) };
                    CGPoint[] blue = new CGPoint[] { new CGPoint(0, 0), new CGPoint(255, 255) };
                    curveEffect = new ToneCurveFilter(red, green, blue);
                    // 注册到滤镜链
                    renderer.getFilterChain().addFilter(curveEffect);
                }

                // 根据通道设置对应的曲线
                switch (index) {
                    // Index 0 sets the combined RGB curve and 1 to 3 the red, green and blue
                    // curves; other values only make sure the filter exists.
                    case 0 :
                        curveEffect.setRgbPoints(points);
                        break;
                    case 1 :
                        curveEffect.setRedPoints(points);
                        break;
                    case 2 :
                        curveEffect.setGreenPoints(points);
                        break;
                    case 3 :
                        curveEffect.setBluePoints(points);
                        break;
                    default :
                        break;
                }
            }, 2);
    }

    // === 应用参数调节 ===
    public void applyParams(AdjustValues editParams) {
        // The caller's object is kept, not copied, so field changes made after this call show up
        // in the next rebuild.
        params = editParams;
        if (pendingApply) {
            pendingApply = false;
            renderer.setImage(
                sourceBitmap,
                ImageOrientation.UP,
                FitConfig.CENTER_INSIDE,
                () -> { // 载入完成后回调
                    Task.call(() -> {
                        glView.postDelayed(() -> {
                            overlayView.setViewVisibility(View.INVISIBLE);
                        }, 50);
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                    return null;
                });
        }

        // Each call queues a full rebuild from the current params.
        renderer.runOnDraw(this::rebuildFilterChain);
    }

    // === 重新构建滤镜链（依赖当前 params） ===
    private void rebuildFilterChain() {
        // The chain is emptied every time, which also drops a curve filter added by applyCurve,
        // then refilled in fixed order for brightness, contrast, saturation, sharpness, warmth and
        // vignette when they differ from their neutral defaults.
        FilterChain2 filterChain = renderer.getFilterChain();
        filterChain.getFilters().clear();
        AdjustValues value = params;
        if (value != null) {
            // 依次检查各参数是否变化 → 动态启用对应特效
            if (value.brightness != 0f) {
                if (brightnessEffect == null) {
                    brightnessEffect = new HighlightsFilter(value.brightness);
                }
                brightnessEffect.setHighlights(value.brightness);
                filterChain.addFilter(brightnessEffect);
            }
            if (value.contrast != 1f) {
                if (contrastEffect == null) {
                    contrastEffect = new ContrastFilter(value.contrast);
                }
                contrastEffect.setContrast(value.contrast);
                filterChain.addFilter(contrastEffect);
            }
            if (value.saturation != 0f) {
                if (saturationEffect == null) {
                    saturationEffect = new SharpnessFilter(value.saturation);
                }
                saturationEffect.setSharpness(value.saturation);
                filterChain.addFilter(saturationEffect);
            }
            if (value.sharpness != 1f) {
                if (sharpnessEffect == null) {
                    sharpnessEffect = new SaturationFilter(value.sharpness);
                }
                sharpnessEffect.setSaturation(value.sharpness);
                filterChain.addFilter(sharpnessEffect);
            }
            if (value.warmth != 0f) {
                if (warmthEffect == null) {
                    // The 0.4f is fixed at creation; only the alpha follows warmth.
                    warmthEffect = new VignetteFilter2(0.4f, value.warmth);
                }
                warmthEffect.setAlpha(value.warmth);
                filterChain.addFilter(warmthEffect);
            }
            if (value.vignette != 5000f) {
                if (vignetteEffect == null) {
                    // Starts at 5000, the same neutral value AdjustValues uses, then takes the
                    // current vignette value.
                    vignetteEffect = new TemperatureFilter(5000f, 0f);
                }
                vignetteEffect.setTemperature(value.vignette);
                filterChain.addFilter(vignetteEffect);
            }
        }
    }

    // === 释放资源，清空视图与渲染器 ===
    public void release() {
        if (glView != null) {
            glView.setVisibility(View.INVISIBLE);
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);

        // 清理引用
        params = null;
        renderer = null;
        curveEffect = null;
        rendering = false;
    }

    // === 保存当前预览结果 ===
    public void saveImage(LayerEditor save, BitmapSaveListener listener) {
        // A curve session captures the frame even when params are unchanged or null.
        if (rendering) {
            // 曲线模式 → 截取当前帧
            renderer.captureBitmap(bitmap -> {
                saveBitmapWhenReady(save, listener, bitmap);
                return null;
            });
        } else {
            // With no params, e.g. after a previous save, it returns without calling the listener
            // or touching the views.
            if (params == null) {
                return;
            }

            // 没有参数修改 → 不回调结果，只恢复视图
            if (!params.isModified()) {
                // A null listener means flipVertical never sees the null bitmap; the overlay still
                // comes back and the preview is removed.
                saveBitmap(save, null, null);
                return;
            }

            // 清空参数
            params = null;

            // params is already null here, so a second save in the same session returns early.
            renderer.captureBitmap(bitmap -> {
                saveBitmapDirect(save, listener, bitmap);
                return null;
            });
        }
    }

    // 曲线模式截帧后保存
    private Unit saveBitmapWhenReady(LayerEditor save, BitmapSaveListener listener, Bitmap frame) {
        // Identical to saveBitmapDirect; both only forward to saveBitmap and return null for the
        // Unit callback.
        saveBitmap(save, listener, frame);
        return null;
    }

    // 参数模式截帧后保存
    private Unit saveBitmapDirect(LayerEditor save, BitmapSaveListener listener, Bitmap captured) {
        saveBitmap(save, listener, captured);
        return null;
    }

    // 回调结果并恢复覆盖层
    private void saveBitmap(LayerEditor save, BitmapSaveListener listener, Bitmap flippedVerticalBitmap) {
        // Only the UI work runs inside Task.call; the chain's input image is cleared separately
        // afterwards, so after each save only a new showPreview sets up another upload.
        Task.call(() -> {
            if (listener != null) {
                listener.onBitmapSaveResult(flipVertical(flippedVerticalBitmap)); // 回调保存结果
            }
            save.setViewVisibility(View.VISIBLE); // 恢复显示 UI 覆盖层
            container.postDelayed(() -> {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }, 50); // 延迟清理视图

            return null;
        }, Task.UI_THREAD_EXECUTOR); // 回到主线程执行 UI 更新

        // 清空滤镜链的输入图像
        renderer.runOnDraw(() -> renderer.getFilterChain().setInputImage((RenderSource) null));
    }

    // 垂直翻转 Bitmap
    private Bitmap flipVertical(Bitmap bitmap) {
        // postScale(1, -1) mirrors rows top to bottom; with this non-identity matrix createBitmap
        // returns a new bitmap of the same size and leaves the input unchanged.
        Matrix flipMatrix = new Matrix();
        flipMatrix.reset(); // 重置矩阵

        // 垂直翻转（X轴翻转）
        flipMatrix.postScale(1.0f, -1.0f);

        // 应用矩阵生成新的 Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
    }
}
