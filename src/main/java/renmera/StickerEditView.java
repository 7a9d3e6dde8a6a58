/*
 * Hosts two interchangeable layer editors and a GL surface, and keeps the stickerView field
 * pointed at whichever editor is active. setEditMode(true) switches to layerOperationView and
 * builds a LayerDataHelper that pushes filters, blends, blur and adjustments to glSurfaceView;
 * setEditMode(false) returns to layersEditView. Most public methods delegate to stickerView, and
 * the GL-facing ones return early unless editMode is set. onLayout and the scale and drag
 * listeners keep every layer aligned with the editor's image matrix by comparing it with values
 * saved from the previous layout. renderBitmap flattens the background, background mask, stickers
 * and optional watermark onto a copy of the background bitmap, and the export methods hand
 * stickerView to an EffectPreviewController that is created on demand.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.app.camera.lite.business.view.EditParamsProvider;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.List;

/**
 * 贴纸编辑视图
 * 编辑模式下使用 GL 视图渲染图层效果，否则使用普通图层编辑视图
 */
public class StickerEditView extends FrameLayout {
    /**
     * The editor that the delegating methods forward to. initViews sets it to layersEditView, and
     * switchViewMode repoints it on every mode change, so a reference obtained from getStickerView
     * can go stale after setEditMode.
     */
    private LayerEditor stickerView;
    /**
     * Editor shown in edit mode above glSurfaceView; it is hidden while editMode is false.
     */
    private LayersEditView layerOperationView;
    /**
     * Editor shown outside edit mode, and the initial value of stickerView.
     */
    private StickerView layersEditView;
    /**
     * GL surface that renders layer effects in edit mode; switchViewMode calls setupRenderer on it
     * before layerRenderer is built around it.
     */
    private LayerOperationView glSurfaceView;
    /**
     * Rebuilt by switchViewMode each time edit mode is entered, and kept after leaving it. It is
     * null until the first setEditMode(true), so methods that use it without checking editMode,
     * such as applyFilter, need that call to have happened.
     */
    private LayerDataHelper layerRenderer;
    private Bitmap backgroundBitmap;
    /**
     * Container handed to EffectPreviewController when an export preview starts.
     */
    private FrameLayout glViewLayout;
    /**
     * Created lazily by startExport and set back to null by the finish and release paths, so each
     * export after a release builds a new controller.
     */
    private EffectPreviewController exportHelper;
    /**
     * Group layer remembered by storeHandingGroup or selectGroupSticker, and consumed once by
     * restoreGroupSelection.
     */
    private BaseLayer cachedGroupLayer;
    /**
     * Package-visible flag read by the GL-facing methods. Instance initializers run before
     * initViews and the constructor never sets it, so it is false throughout construction.
     */
    boolean editMode = false;
    private ImageView previewImage;
    // 画笔触摸提示
    private CrossCircleView penTipView;
    /**
     * Transfer modes built on first use by the mask drawing helpers and reused on later renders.
     */
    private PorterDuffXfermode srcXfermode;
    private PorterDuffXfermode srcInXfermode;
    private PorterDuffXfermode dstInXfermode;
    /**
     * Image-matrix translation and X scale from the last layout, so onLayout can move layers by
     * the change instead of the absolute offset. They are only read once matrixInitialized is
     * true, so the starting -1 and 0 are never used as a baseline.
     */
    private int lastOffsetX = -1;
    private int lastOffsetY = -1;
    private float lastScale = 0;
    /**
     * Full image matrix from the last layout; onLayout inverts it to carry layer transforms over
     * to a new scale.
     */
    private final Matrix lastImageMatrix = new Matrix();
    /**
     * False until a layout records a baseline. setBackgroundBitmapWithRenderer resets it, so the
     * next layout records a fresh baseline instead of shifting layers against the old image
     * matrix.
     */
    private boolean matrixInitialized = false;
    /**
     * Scratch array reused by onLayout to read matrix entries without allocating.
     */
    final float[] imageMatrixValues = new float[9];
    /**
     * Scratch matrix that holds the inverse of lastImageMatrix during onLayout.
     */
    Matrix tempMatrix = new Matrix();

    /**
     * Inflates the layout at once; the drag and scale listeners are attached later, when
     * setEditMode runs switchViewMode.
     */
    public StickerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public StickerEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * GL rendering is paused only in edit mode, but pending work is committed whenever a
     * LayerDataHelper exists, including one left over from an earlier edit session.
     */
    public void pauseRendering() {
        if (editMode) {
            glSurfaceView.pauseRendering();
        }
        if (layerRenderer != null) {
            layerRenderer.commitOperation();
        }
    }

    public void setZoomable(boolean zoomEnable) {
        stickerView.setZoomable(zoomEnable);
    }

    public void setWatermarkClickEnable(boolean enable) {
        stickerView.setWatermarkClickEnable(enable);
    }

    /**
     * Each call reruns switchViewMode, so calling it with true again builds a new LayerDataHelper
     * and registers the listeners again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        switchViewMode();       // 切换显示模式
    }

    // 操作范围：21100 全部图层，21101 背景，21102 背景遮罩，其他为单个图层
    public void applyFilter(BaseLayer layer, Filter renderer, float progress, LayoutNode state) {
        // A null state is ignored. 21102 has no case here, so it reaches default and filters only
        // the given layer.
        if (state == null) return;
        switch (state.index) {
            // All-layer case: a transparent background skips the background and its mask, and then
            // every sticker and each group's mask gets the same filter.
            case 21100:
                if (!stickerView.getTransparentBackground()) {
                    // Each element records the filter id and the filter's own intensity. The
                    // progress argument goes only to the renderer, and a null renderer leaves any
                    // earlier id in place while still being sent on.
                    if (stickerView.getBackgroundLayerElement().styleInfo == null) {
                        stickerView.getBackgroundLayerElement().styleInfo = new FilterEffect();
                    }
                    if (renderer != null) {
                        stickerView.getBackgroundLayerElement().styleInfo.id = renderer.id;
                        stickerView.getBackgroundLayerElement().styleInfo.progress = renderer.intensity;
                    }
                    layerRenderer.applyFilter(renderer, progress);
                    BaseLayer backgroundLayer = stickerView.getBackgroundLayerMask();
                    if (backgroundLayer != null) {
                        layerRenderer.applyLayerFilter(backgroundLayer, renderer, progress);
                    }
                }
                List<BaseLayer> layers = stickerView.getLayersList();
                for (int i = 0; i < layers.size(); i++) {
                    BaseLayer baseLayer = layers.get(i);
                    if (baseLayer.getHost().styleInfo == null) {
                        baseLayer.getHost().styleInfo = new FilterEffect();
                    }
                    if (renderer != null) {
                        baseLayer.getHost().styleInfo.id = renderer.id;
                        baseLayer.getHost().styleInfo.progress = renderer.intensity;
                    }
                    layerRenderer.applyLayerFilter(baseLayer, renderer, progress);
                    if (baseLayer instanceof StrokeLayerGroup) {
                        MaskLayer maskLayer = ((StrokeLayerGroup) baseLayer).getMaskLayer();
                        if (maskLayer != null) {
                            layerRenderer.applyLayerFilter(maskLayer, renderer, progress);
                        }
                    }
                }
                break;
            case 21101:
                layerRenderer.applyFilter(renderer, progress);
                break;
            default:
                layerRenderer.applyLayerFilter(layer, renderer, progress);
                break;
        }
        // Selection is cleared after every case, including the single-layer one.
        stickerView.clearSelection();
    }

    public void applyLayerEffect(BaseLayer layer, EditParams renderer, LayoutNode state) {
        if (state == null) return;
        // 编辑模式下才同步
        if (editMode) {
            switch (state.index) {
                case 21100:
                    if (!stickerView.getTransparentBackground()) {
                        // Index -1 addresses the background and the boolean picks the mask
                        // variant, so the background mask is sent as (-1, true).
                        layerRenderer.applyFilterConfig(-1, false, renderer);
                        if (stickerView.getBackgroundLayerMask() != null) {
                            layerRenderer.applyFilterConfig(-1, true, renderer);
                        }
                    }
                    List<BaseLayer> layers = stickerView.getLayersList();
                    for (int i = 0; i < layers.size(); i++) {
                        BaseLayer baseLayer = layers.get(i);
                        // Sticker positions follow list order, and a group's mask reuses its
                        // group's index with the mask flag set.
                        layerRenderer.applyFilterConfig(i, false, renderer);
                        if (baseLayer instanceof StrokeLayerGroup) {
                            MaskLayer maskLayer = ((StrokeLayerGroup) baseLayer).getMaskLayer();
                            if (maskLayer != null) {
                                layerRenderer.applyFilterConfig(i, true, renderer);
                            }
                        }
                    }
                    break;
                case 21101:
                    layerRenderer.applyFilterConfig(-1, false, renderer);
                    break;
                default:
                    // getLayerIndex maps a mask to its owner's index; a layer that is neither a
                    // group nor a mask gets -1, the same index used for the background.
                    int pos = getLayerIndex(layer);
                    boolean isMask = layer instanceof MaskLayer;
                    layerRenderer.applyFilterConfig(pos, isMask, renderer);
                    break;
            }
        }
    }

    // 将样式应用到图层上
    private void applyLayerFilterData(BaseLayer layer, FilterEffect styleInfo) {
        if (layerRenderer == null) return;
        if (styleInfo == null) {
            layerRenderer.applyLayerFilter(layer, null, 1F);
        } else if (styleInfo.type == 0) {
            // 获取滤镜
            Filter resource =
                    FilterManager.INSTANCE.getFilter(styleInfo.id);
            if (null == resource) {
                layerRenderer.applyLayerFilter(layer, null, 1F);
            } else {
                layerRenderer.applyLayerFilter(layer, resource, styleInfo.progress);
            }
        } else {
            // Non-zero types are rebuilt from the id through EditParamsProvider and sent by index.
            // Masks resolve to their owning group's index.
            int pos = getLayerIndex(layer);
            boolean isMask = layer instanceof MaskLayer;
            EditParams renderer = EditParamsProvider.createParams(
                    CameraApp.getGlobalContext(), styleInfo.id);
            layerRenderer.applyFilterConfig(pos, isMask, renderer);
        }
    }

    /**
     * state must be non-null here, unlike applyFilter. 21100 and 21101 are accepted but change
     * nothing, 21102 targets the background opacity, and any other index targets the handled
     * layer.
     */
    public void applyOperation(BlendParams data, LayoutNode state) {
        if (!editMode) return;
        switch (state.index) {
            case 21100:
            case 21101:
                break;
            case 21102:
                layerRenderer.applyBackgroundOpacity(data);
                break;
            default:
                layerRenderer.applyHandingOpacity(data);
                break;
        }
    }

    public void adjustGroupLayer(MaskLayer mask, int state) {
        if (!editMode) return;
        // getHandingGroupLayer returns null for anything that is not a StrokeLayerGroup. If there is
        // also no background mask, both sides are null and the background branch is taken.
        if (getHandingGroupLayer() == stickerView.getBackgroundLayerMask()) {
            layerRenderer.applyShapeToBackground(mask, state);
        } else {
            layerRenderer.applyShapeToHanding(mask, state);
        }
    }

    /**
     * Null layers and calls outside edit mode are dropped; nothing is queued for replay when edit
     * mode is entered later.
     */
    public void attachLayer(BaseLayer layer) {
        if (layer == null) return;
        if (!editMode) return;
        layerRenderer.applyModifyLayer(layer);

    }

    public void removeLayer(BaseLayer layer) {
        if (!editMode) return;
        layerRenderer.applyLayerState(layer);
    }

    public void updateLayer(BaseLayer layer) {
        if (!editMode) return;
        layerRenderer.applyLayerModify(layer);
    }

    public MaskLayer addBitmapLayer(Bitmap source) {
        return stickerView.addBitmapLayer(source);
    }

    public MaskLayer addBitmapToGroup(StrokeLayerGroup group, Bitmap target) {
        return stickerView.replaceStickerBitmap(group, target);
    }

    // 设置GL背景颜色
    public void setGLBackgroundColor(float[] color) {
        // Outside edit mode the color is discarded, not stored for later.
        if (!editMode) return;
        glSurfaceView.setGLBackgroundColor(color);
    }

    /**
     * In edit mode, setupRenderer runs before the LayerDataHelper is built around glSurfaceView.
     * stickerView is reassigned before the shared setup below, so the scale type, editable flag
     * and listeners land on the editor that is now visible.
     */
    private void switchViewMode() {
        if (editMode) {
            // 显示GLSurfaceView和layerOperationView，隐藏layersEditView
            layerOperationView.setVisibility(VISIBLE);
            layersEditView.setVisibility(INVISIBLE);
            // 初始化layerRenderer
            glSurfaceView.setupRenderer();
            // Each entry into edit mode replaces the previous helper instead of reusing it.
            layerRenderer = new LayerDataHelper(glSurfaceView, layerOperationView);
            glSurfaceView.setVisibility(VISIBLE);
            glSurfaceView.enableRender();
            stickerView = layerOperationView;
        } else {
            // 隐藏GLSurfaceView和layerOperationView，显示layersEditView
            glSurfaceView.setVisibility(INVISIBLE);
            layerOperationView.setVisibility(INVISIBLE);
            layersEditView.setVisibility(VISIBLE);
            stickerView = layersEditView;
        }
        stickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        stickerView.setEditable(true);
        // Listeners go on the active editor. Both this one and the drag listener read the
        // stickerView field when they fire, so listeners left on the other editor act on whichever
        // editor is current.
        stickerView.setOnScaleChangeListener(this::onScaleChanged);
        stickerView.setOnViewDragListener(new OnViewDragListener() {
            @Override
            public void onDragStart(float x, float y) {
            }

            @Override
            public void onDrag(float dx, float dy) {
                // A zero move is skipped. The background mask, watermark and stickers all shift by
                // the same delta so they stay aligned.
                if (dx == 0 && dy == 0) return;
                if (stickerView == null) return;
                // 移动背景图层
                BaseLayer background = stickerView.getBackgroundLayerMask();
                if (background != null) {
                    stickerView.moveLayer(background, dx, dy);
                }
                // 移动水印图层
                BaseLayer watermark = stickerView.getWatermarkLayer();
                if (watermark != null) {
                    stickerView.moveLayer(watermark, dx, dy);
                }
                // 移动所有贴纸图层
                List<BaseLayer> layers = stickerView.getLayersList();
                // A null list returns after the background and watermark have already moved, and
                // updateLayers is then not called.
                if (layers == null) return;
                for (BaseLayer item : layers) {
                    stickerView.moveLayer(item, dx, dy);
                }
                stickerView.updateLayers();
            }
        });
    }

    /**
     * Applies one uniform scale and translation to the background mask, watermark and each
     * sticker, then posts a display-bounds sync that runs after this callback returns.
     */
    private void onScaleChanged(float scale, float transX, float transY) {
        // 缩放并更新所有图层
        if (stickerView == null) return;
        // 背景图层
        BaseLayer background = stickerView.getBackgroundLayerMask();
        if (background != null) {
            stickerView.transformLayer(background, scale, scale, transX, transY);
        }
        // 水印层
        BaseLayer watermark = stickerView.getWatermarkLayer();
        if (watermark != null) {
            stickerView.transformLayer(watermark, scale, scale, transX, transY);
        }
        List<BaseLayer> layers = stickerView.getLayersList();
        if (layers == null) return;
        for (BaseLayer item : layers) {
            stickerView.transformLayer(item, scale, scale, transX, transY);
        }// 缩放所有的图层
        scheduleMatrixSync();      //同步矩阵
        stickerView.updateLayers();           //更新图层
    }

    /**
     * editMode is still false here, so stickerView always starts as layersEditView.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sticker_layout, this);
        previewImage = findViewById(R.id.preview_image);
        layersEditView = findViewById(R.id.layers_edit_view);
        penTipView = findViewById(R.id.penTipView);

        glViewLayout = findViewById(R.id.gl_view_layout);
        layerOperationView = findViewById(R.id.layer_operation);
        glSurfaceView = findViewById(R.id.cut_edit_texture_gl_surface_view);

        if (editMode) {
            stickerView = layerOperationView;
        } else {
            stickerView = layersEditView;
        }
    }

    /**
     * Both overlay methods forward to exportHelper, so startExport must have created it first.
     */
    public void addOverlay(AdjustValues fxData) {
        exportHelper.applyParams(fxData);
    }

    public void applyFrameOverlay(int index, CGPoint[] points) {
        exportHelper.applyCurve(index, points);
    }

    // 导出模式切换
    public void startExport() {
        // An existing controller is reused, so calling startExport twice shows the preview again
        // on the same controller.
        if (null == exportHelper) {
            exportHelper = new EffectPreviewController(glViewLayout);
        }
        // The preview uses this view's current size and the last bitmap stored by
        // setBackgroundBitmapWithRenderer.
        exportHelper.showPreview(stickerView, backgroundBitmap, getWidth(), getHeight());
    }

    // 退出导出模式
    public void finishExport(boolean deferred, BitmapSaveListener callback) {
        // Without a callback nothing is saved: the editor becomes visible again and the controller
        // is released 50 ms later.
        if (callback == null) {
            stickerView.setViewVisibility(View.VISIBLE);
            postDelayed(this::releaseExportHelper, 50);
            return;
        }
        // The deferred path hands stickerView to saveImage and then only drops the reference;
        // release is not called on this path.
        if (deferred) {
            exportHelper.saveImage(stickerView, callback);
            // 释放辅助类
            exportHelper = null;
        } else {
            // The immediate path restores visibility and releases on the next pass of the message
            // queue. releaseExportHelperAsync has no null check, so exportHelper must still be set
            // when it runs.
            stickerView.setViewVisibility(View.VISIBLE);
            post(this::releaseExportHelperAsync);
        }
    }

    /**
     * Null-safe release used by the 50 ms delayed path.
     */
    private void releaseExportHelper() {
        if (exportHelper != null) {
            exportHelper.release();
        }
        exportHelper = null;
    }

    private void releaseExportHelperAsync() {           // 异步释放辅助对象
        exportHelper.release();
        exportHelper = null;
    }

    /**
     * Follows the same three paths as finishExport, using its own pair of release methods.
     */
    public void finishExportDelayed(boolean deferred, BitmapSaveListener callback) {
        if (callback == null) {
            stickerView.setViewVisibility(View.VISIBLE);
            postDelayed(this::releaseExportHelperDelayed, 50);
            return;
        }
        if (deferred) {
            exportHelper.saveImage(stickerView,
                    callback);
            exportHelper = null;                                //释放辅助类
        } else {
            stickerView.setViewVisibility(View.VISIBLE);
            post(this::releaseExportHelperPost);
        }
    }

    private void releaseExportHelperDelayed() {
        if (exportHelper != null) {
            exportHelper.release();
        }
        exportHelper = null;
    }

    private void releaseExportHelperPost() {           // 异步释放辅助对象
        exportHelper.release();
        exportHelper = null;
    }

    /**
     * New stickers are fitted to a third of the clip area, which is the non-background case of
     * fitLayerInClip.
     */
    public void addLayer(BaseLayer baseLayer) {
        fitLayerInClip(baseLayer, false);
    }

    // 恢复上次缓存的组选择状态
    public boolean restoreGroupSelection() {
        if (cachedGroupLayer != null) {
            stickerView.isLayerSelectable(cachedGroupLayer);  // 选中缓存的组贴纸
            cachedGroupLayer = null;
            return true;
        } else {
            stickerView.isLayerSelectable(null);
            return false;
        }
    }

    // 存储当前手持的组图层状态
    public void storeHandingGroup() {
        //缓存当前手持图层
        BaseLayer handingLayer = stickerView.getHandingGroupLayer();
        // A layer whose rotation field equals 3 is not cached; in that case an earlier cached
        // group stays in place.
        if (handingLayer != null && handingLayer.rotation != 3) {
            cachedGroupLayer = handingLayer;
        }
        stickerView.restoreState();
    }

    public void clearSelection() {
        stickerView.saveState();
    }

    public void selectGroupSticker(StrokeLayerGroup layer) {
        // The currently handled group is cached first, so restoreGroupSelection can return to it.
        BaseLayer handingLayer = stickerView.getHandingGroupLayer();
        if (handingLayer != null && handingLayer.rotation != 3) {
            cachedGroupLayer = handingLayer;
        }
        Rect clipRect = stickerView.getStickerClipRect();
        float scale = 0;
        // The larger of the two clip-to-layer ratios makes the group cover the clip: a 1080 x 1080
        // clip and a 540 x 270 group give max(2, 4) = 4. A zero-width clip leaves the scale at 0.
        if (clipRect.width() != 0) {
            scale = Math.max(clipRect.width() * 1.0f / layer.getWidth(),
                    clipRect.height() * 1.0f / layer.getHeight());
        }
        stickerView.setLayerScale(layer, 1, scale);
    }

    public StrokeLayerGroup getCurrentEffectsSticker() {
        return stickerView.getCurrentEffectsSticker();
    }

    public void resetLayer(BaseLayer layer) {
        stickerView.onLayerSelected(layer);
    }

    // 适应贴纸的大小
    public void fitLayerInClip(BaseLayer layer, boolean isBg) {
        if (isBg) {
            // Background layers go straight to setLayerScale with 32 and a zero scale; the clip is
            // not consulted.
            stickerView.setLayerScale(layer, 32, 0);
        } else {
            Rect clip = stickerView.getStickerClipRect();
            float scale = 0;
            if (clip.width() != 0) {
                // Fits the layer inside a third of the clip: a 900 x 1200 clip and a 300 x 600
                // layer give min(1.0, 0.667) = 0.667. A zero-width clip leaves the scale at 0.
                float scaleX = clip.width() / 3f / layer.getWidth();
                float scaleY = clip.height() / 3f / layer.getHeight();
                scale = Math.min(scaleX, scaleY);
            }
            stickerView.setLayerScale(layer, 1, scale);
        }
    }

    // 按屏幕宽度的一半缩放贴纸，缩放比例不超过 1
    public void fitLayerWidth(BaseLayer layer) {
        Rect clip = stickerView.getStickerClipRect();
        // The screen width is used for both axes, so the limit is a square of half the screen
        // width; the clip only decides between scaling and a zero scale.
        float width = ScreenUtils.getScreenWidth(getContext());
        float scale = 1F;

        if (clip.width() != 0) {
            // On a 1080-pixel-wide screen, a 270 x 1080 layer gives min(2, 0.5) = 0.5, while a 100
            // x 100 layer gives 5.4, which is capped to 1.
            float scaleX = width / 2f / layer.getWidth();
            float scaleY = width / 2f / layer.getHeight();
            scale = Math.min(scaleX, scaleY);
            if (scale > 1) scale = 1;
        } else {
            scale = 0;
        }
        stickerView.setLayerScale(layer, 1, scale);
    }

    // 按裁剪区域铺满缩放贴纸
    public void fitLayerHeight(BaseLayer layer) {
        Rect clip = stickerView.getStickerClipRect();
        float scale = 0;
        if (clip.width() != 0) {
            float scaleX = clip.width() / (1f) / layer.getWidth();
            float scaleY = clip.height() / (1f) / layer.getHeight();
            // The larger ratio makes the layer cover the whole clip and crop the other axis: a
            // 1000 x 1000 clip and a 500 x 250 layer give max(2, 4) = 4.
            scale = Math.max(scaleX, scaleY);
        }
        stickerView.setLayerScale(layer, 1, scale);
    }

    public void sendLayerBackward(BaseLayer current) {
        stickerView.selectLayer(current);
    }

    public void setLayerOpacity(BaseLayer baseLayer, int opacity) {
        stickerView.setLayerOpacity(baseLayer, opacity);
    }

    public void setApplyTemplateFlag(boolean apply) {
        stickerView.setApplyTemplateFlag(apply);
    }

    public void refreshStickers() {
        stickerView.disableTouch();
    }

    public void setBackgroundFilterData(FilterEffect effect) {
        stickerView.setBackgroundFilterData(effect);
    }

    public void setTemplateMode(int model) {
        stickerView.setTemplateMode(model);
    }

    public void setBackgroundBitmap(Bitmap bitmap, boolean isTransparentBg) {
        setBackgroundBitmapWithRenderer(bitmap, null, isTransparentBg);
    }

    /**
     * A null bitmap is ignored entirely, so the previous background and filter info stay in place.
     */
    public void setBackgroundBitmapWithRenderer(Bitmap bitmap, ColorAdjust rendererBean, boolean isTransparentBg) {
        if (bitmap == null) return;
        stickerView.setViewVisibility(View.VISIBLE);
        backgroundBitmap = bitmap;
        // The given ColorAdjust replaces the background element's filterInfo, even when it is
        // null.
        stickerView.getBackgroundLayerElement().filterInfo = rendererBean;
        stickerView.setTransparentBackground(isTransparentBg);
        stickerView.setBgImageBitmap(bitmap);
        // Transparent backgrounds also get a repeating drawable resource behind them and an
        // immediate redraw.
        if (isTransparentBg) {
            stickerView.setTransparentBackgroundResId(com.camera.menu.R.drawable.common_dark_repeat);
            stickerView.invalidateView();
        }
        matrixInitialized = false;
        stickerView.updateLayers();// 更新背景位图
    }

    /**
     * Only a layout with changed bounds moves layers. An unchanged layout just re-reads the image
     * matrix as the new baseline and clears selection.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && stickerView != null) {
            stickerView.isTouchInside(left, top, right, bottom);
            stickerView.getImageMatrix().getValues(imageMatrixValues);
            int offsetx = (int) imageMatrixValues[Matrix.MTRANS_X];
            int offsety = (int) imageMatrixValues[Matrix.MTRANS_Y];
            float scalex = imageMatrixValues[Matrix.MSCALE_X];
            // The translation is passed for both corners, the same call syncMatrixValues makes.
            stickerView.setDisplayBounds(offsetx, offsety, offsetx, offsety);
            List<BaseLayer> layers = stickerView.getLayersList();
            if (layers != null) {
                // Layers are only adjusted once a baseline exists; the first changed layout that
                // has a layer list just records it.
                if (matrixInitialized) {
                    for (BaseLayer layer : layers) {
                        Matrix transform = layer.getTransform();
                        // On a scale change, each transform is followed by the inverse of the old
                        // image matrix and then the new image matrix, which keeps the layer at the
                        // same spot relative to the image. updateLayer then pushes it to the GL
                        // helper in edit mode.
                        if (scalex != lastScale) {
                            // 缩放变化时把图层矩阵从旧的图像矩阵换算到新的图像矩阵
                            if (lastImageMatrix != null) {
                                lastImageMatrix.invert(tempMatrix);
                                transform.postConcat(tempMatrix);
                                transform.postConcat(stickerView
                                        .getImageMatrix());
                            }
                            updateLayer(layer);
                        } else {
                            // With an unchanged scale only the translation moved, so layers shift
                            // by the difference: an offset going from (100, 40) to (120, 40) moves
                            // each layer by (20, 0).
                            stickerView.moveLayer(layer, offsetx - lastOffsetX, offsety - lastOffsetY);
                        }
                    }
                } else {
                    matrixInitialized = true;
                }
            }
            // The baseline is updated after the loop, so the next layout compares against this
            // one.
            lastOffsetX = offsetx;
            lastOffsetY = offsety;
            lastScale = scalex;
            lastImageMatrix.set(stickerView.getImageMatrix());
            stickerView.clearSelection();
        } else {
            // Unchanged bounds only refresh the baseline and mark it initialized, even when no
            // layers exist.
            stickerView.getImageMatrix().getValues(imageMatrixValues);
            int offsetx = (int) imageMatrixValues[Matrix.MTRANS_X];
            int offsety = (int) imageMatrixValues[Matrix.MTRANS_Y];
            float scalex = imageMatrixValues[Matrix.MSCALE_X];
            stickerView.setDisplayBounds(offsetx, offsety, offsetx, offsety);
            lastOffsetX = offsetx;
            lastOffsetY = offsety;
            lastScale = scalex;
            lastImageMatrix.set(stickerView.getImageMatrix());
            stickerView.clearSelection();
            matrixInitialized = true;
        }
    }

    public void setBringToFrontCurrentSticker(BaseLayer layer) {
        stickerView.setBringToFrontCurrentSticker(layer);
    }

    // 安排在下一帧执行的同步矩阵
    public void scheduleMatrixSync() {
        // Posting defers the matrix read until the current callback has returned.
        post(this::syncMatrixValues);
    }

    // 实际同步矩阵值的方法
    private void syncMatrixValues() {
        float[] matrixValues = new float[9];
        stickerView.getImageMatrix().getValues(matrixValues);
        int offsetx = (int) matrixValues[Matrix.MTRANS_X];
        int offsety = (int) matrixValues[Matrix.MTRANS_Y];
        stickerView.setDisplayBounds(offsetx, offsety, offsetx, offsety);
    }

    private Bitmap getTransparentBackground() {
        // Returns the drawable's own bitmap. renderBitmap copies it before drawing, because a
        // Canvas needs a mutable bitmap and the resource must not be painted over.
        return ((BitmapDrawable) getResources().getDrawable(R.drawable.transparent_bg)).getBitmap();
    }

    // 将当前图层渲染成一个位图。
    public synchronized Bitmap renderToBitmap() {
        return renderBitmap(false);
    }

    /**
     * Synchronized on this view, as renderToBitmap and createWatermarkBitmap are, so these three
     * never run at the same time on one instance; the other methods do not take the lock.
     */
    public synchronized Bitmap renderBitmap(boolean withWatermark) {
        boolean transparentBackground = stickerView.getTransparentBackground();
        Bitmap result;
        // The mutable ARGB_8888 copy lets the Canvas draw without touching backgroundBitmap. A
        // missing or recycled background falls back to the transparent drawable and forces the
        // transparent path.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            result = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            result.setHasAlpha(true);
        } else {
            result = getTransparentBackground().copy(Bitmap.Config.ARGB_8888,
                    true);
            transparentBackground = true;
        }
        Canvas canvas = new Canvas(result);
        // For an opaque background, the copy is cleared and the original is drawn back with the
        // editor's alpha and color filter, so the output carries the same tint as the screen.
        if (!transparentBackground) {
            ColorFilter colorFilter = stickerView.getColorFilter();
            int alphaVal = stickerView.getImageAlphaVal();
            Paint paint = new Paint();
            paint.setAlpha(alphaVal);
            if (colorFilter != null) {
                paint.setColorFilter(colorFilter);
            }
            // 用透明色清除画布
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        }

        float[] matrixValues = new float[9];
        Matrix drawMatrix = new Matrix(stickerView.getImageMatrix());
        drawMatrix.getValues(matrixValues);
        // Undoes the on-screen zoom: scaling the image matrix by 1 / MSCALE_X around the view
        // center and then subtracting the resulting translation inverts a uniform
        // scale-plus-translation image matrix. For a 1000 x 2000 view with scale 0.5 and
        // translation (0, 100), the translation becomes 2 x (0 - 500) + 500 = -500 and 2 x (100 -
        // 1000) + 1000 = -800, so each layer is later shifted by (500, 800) after the same center
        // scale.
        float scale = 1.0f / matrixValues[Matrix.MSCALE_X];
        int px = getWidth() / 2;
        int py = getHeight() / 2;
        drawMatrix.postScale(scale, scale, px, py);
        drawMatrix.getValues(matrixValues);
        float transx = matrixValues[Matrix.MTRANS_X];
        float transy = matrixValues[Matrix.MTRANS_Y];
        Paint paint = new Paint();
        // One Matrix and one Paint are shared by every draw helper, and each helper resets the
        // fields it uses before drawing.
        Matrix matrix = new Matrix();
        // 以视图中心点还原缩放后绘制
        MaskLayer layer = (MaskLayer) stickerView.getBackgroundLayerMask();
        // The background mask is drawn first, directly over the background; getBackgroundLayerMask
        // must return a MaskLayer or null for this cast.
        drawMaskLayer(canvas, layer, matrix, paint, scale, px, py, transx, transy);
        List<BaseLayer> layers = stickerView.getLayersList();             //从后往前绘制图层
        // Index 0 is drawn last and so ends up on top.
        for (int i = layers.size() - 1; i >= 0; i--) {
            BaseLayer baseLayer = layers.get(i);
            drawLayer(canvas, baseLayer, matrix, paint, scale, px, py, transx, transy);// 贴纸
        }
        if (withWatermark) {
            drawWatermark(canvas, matrix, paint, scale, px, py, transx, transy);
        }
        return result;
    }

    // 按水印图层的缩放创建同尺寸的空白位图
    public synchronized Bitmap createWatermarkBitmap() {
        BitmapLayer watermarkLayer = (BitmapLayer) stickerView.getWatermarkLayer();
        // A missing or locked watermark yields null, the same watermarks that drawWatermark skips.
        if (watermarkLayer == null || watermarkLayer.locked) {
            return null;
        }
        float[] matrixValues = new float[9];
        stickerView.getImageMatrix().getValues(matrixValues);   // 获取图形矩阵的值

        float scale = 1.0f / matrixValues[Matrix.MSCALE_X];

        Bitmap watermarkBitmap = watermarkLayer.getBitmap();
        watermarkLayer.getTransform().getValues(matrixValues);

        // The size is the watermark transform's scale (entry 0, MSCALE_X) divided by the image
        // scale. A 200 x 100 watermark with transform scale 0.5 under image scale 0.25 gives 2, so
        // a blank 400 x 200 bitmap; the int casts truncate.
        scale = matrixValues[0] * scale;
        int width = (int) (watermarkBitmap.getWidth() * scale);
        int height = (int) (watermarkBitmap.getHeight() * scale);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Composites one sticker. The blend mode from the host's effectInfo is set on the saveLayer
     * paint, so it applies when the offscreen layer is restored, while opacity and color filter
     * are applied to the bitmap drawn inside it.
     */
    private void drawLayer(Canvas canvas, BaseLayer baseLayer, Matrix matrix, Paint paint, float scale, int px, int py, float transx, float tansy) {
        if (baseLayer == null) return;
        Bitmap layerBitmap = baseLayer.getBitmap();
        if (layerBitmap == null) return;

        MaterialDraft layerState = baseLayer.getHost();
        if (layerState.effectInfo != null) {
            PorterDuff.Mode modeType = layerState.effectInfo.getPorterDuffMode();
            if (modeType != null) {                 // 将混合效果应用到绘制图层
                paint.setXfermode(new PorterDuffXfermode(modeType));
            } else {
                paint.setXfermode(null);
            }
        } else {
            paint.setXfermode(null);
        }
        // Alpha 255 and no color filter on the saveLayer paint keep the restore from dimming or
        // tinting the layer a second time.
        paint.setAlpha(255);
        paint.setColorFilter(null);
        int layerIndex = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);           //保存图层
        matrix.set(baseLayer.getTransform());
        matrix.postScale(scale, scale, px, py);
        matrix.postTranslate(-transx, -tansy);
        paint.setColorFilter(baseLayer.getColorFilter());
        paint.setAlpha(baseLayer.getOpacity());
        paint.setXfermode(null);
        canvas.drawBitmap(layerBitmap, matrix, paint);                                    // 在画布中绘制位图
        canvas.restoreToCount(layerIndex);
        // A group's mask is composited after the group itself, reusing the same matrix and paint.
        if (baseLayer instanceof StrokeLayerGroup) {
            drawMaskLayer(canvas, ((StrokeLayerGroup) baseLayer).getMaskLayer(), matrix, paint, scale, px, py, transx, tansy);
        }
    }

    /**
     * A mask's blend mode and opacity are set on the paint that the helper below uses for its
     * outer saveLayer. Opacity is a percentage, so 50 becomes 50 * 255 / 100 = 127 with integer
     * division.
     */
    private void drawMaskLayer(Canvas canvas, MaskLayer layer, Matrix matrix, Paint paint, float scale, int px, int py, float transx, float tansy) {
        if (layer == null) {
            return;
        }
        MaterialDraft layerState = layer.getHost();
        if (layerState.effectInfo != null) {
            PorterDuff.Mode modeType = layerState.effectInfo.getPorterDuffMode();
            if (modeType != null) {
                paint.setXfermode(new PorterDuffXfermode(modeType));
            } else {
                paint.setXfermode(null);
            }
            int opacity = layerState.effectInfo.opacity * 255 / 100;
            paint.setAlpha(opacity);
        } else {
            paint.setXfermode(null);
            paint.setAlpha(255);
        }
        paint.setColorFilter(layer.getColorFilter());
        // Mode 0 keeps the mask's own bitmap only where content was drawn (SRC_IN); any other mode
        // keeps the content only where the mask bitmap has alpha (DST_IN).
        if (layer.getMode() == 0) {
            drawMaskBlendSrcIn(canvas, layer, matrix, paint, scale, px, py, transx, tansy);
        } else {
            drawMaskDstIn(canvas, layer, matrix, paint, scale, px, py, transx, tansy);
        }
    }

    // SrcIn绘制遮罩图
    private void drawMaskBlendSrcIn(Canvas canvas, MaskLayer layer, Matrix matrix, Paint paint, float scale, int px, int py, float transx, float tansy) {

        // The outer layer takes the paint prepared by drawMaskLayer, so its blend mode, opacity
        // and color filter apply when it is restored; inside it, the paint is reset and the layer
        // is cleared.
        int layerIndex = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        paint.setAlpha(255);
        paint.setColorFilter(null);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //清空画布
        if (srcXfermode == null) {
            srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        paint.setXfermode(srcXfermode);
        drawMaskContent(canvas, layer, paint, matrix, scale, px, py, transx, tansy);
        if (srcInXfermode == null) {
            srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }

        // SRC_IN on the inner layer's paint keeps the mask bitmap only where the content drawn
        // above is opaque, scaled by that content's alpha.
        paint.setXfermode(srcInXfermode);
        // 绘制遮罩图
        int layerIndex2 = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);                 //设置新的图层，用于绘制srcIn模式的遮罩。
        Bitmap bitmap = layer.getLayerBitmap();
        //应用MaskLayer 矩阵变换到 到当前坐标
        matrix.set(layer.getTransform());
        matrix.postScale(scale, scale, px, py);            //缩放和平移变换
        matrix.postTranslate(-transx, -tansy);
        paint.setXfermode(null);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restoreToCount(layerIndex2);            // 恢复到保存的图层状态
        // The inner layer is restored first, so it blends into the content before the outer layer
        // composites onto the canvas.
        canvas.restoreToCount(layerIndex);
    }

    // DstIn绘制遮罩图片
    private void drawMaskDstIn(Canvas canvas, MaskLayer layer, Matrix matrix, Paint paint, float scale, int px, int py, float transx, float tansy) {
        int layerIndex = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        paint.setAlpha(255);
        // CLEAR ignores the color, so this empties the layer just as the SrcIn path does.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        if (srcXfermode == null) {
            srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        paint.setColorFilter(null);
        paint.setXfermode(srcXfermode);
        drawMaskContent(canvas, layer, paint, matrix, scale, px, py, transx, tansy);
        if (dstInXfermode == null) {
            dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
        // DST_IN keeps the content already in the outer layer wherever the mask bitmap has alpha,
        // so the mask bitmap acts as a stencil and is not shown itself.
        paint.setXfermode(dstInXfermode);
        int layerIndex2 = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(null);
        Bitmap bitmap = layer.getLayerBitmap();
        matrix.set(layer.getTransform());
        matrix.postScale(scale, scale, px, py);
        matrix.postTranslate(-transx, -tansy);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restoreToCount(layerIndex2);
        canvas.restoreToCount(layerIndex);
    }

    // 绘制遮罩图内容，没有自身位图时使用源图层的位图
    private void drawMaskContent(Canvas canvas, MaskLayer layer, Paint paint, Matrix matrix, float scale, int px, int py, float transx, float tansy) {
        // The content is placed with the source layer's transform even when the mask's own bitmap
        // is used. Without a source nothing is drawn, and if neither the mask nor the source has a
        // bitmap it returns early.
        Bitmap bitmap = layer.getBitmap();
        BaseLayer baseLayer = layer.getSource();
        if (baseLayer != null) {
            if (bitmap == null) {
                bitmap = baseLayer.getBitmap();
            }
            if (null == bitmap) {
                return;
            }
            matrix.set(baseLayer.getTransform());
            matrix.postScale(scale, scale, px, py);
            matrix.postTranslate(-transx, -tansy);
            paint.setXfermode(null);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Locked or missing watermarks are left out, the same test createWatermarkBitmap uses; the
     * watermark's opacity is applied to the bitmap inside its own saveLayer.
     */
    private void drawWatermark(Canvas canvas, Matrix matrix, Paint paint, float scale, int px, int py, float transx, float tansy) {
        BitmapLayer watermarkLayer = (BitmapLayer) stickerView.getWatermarkLayer();
        if (watermarkLayer == null || watermarkLayer.locked) {
            return;
        }
        Bitmap watermarkBitmap = watermarkLayer.getBitmap();
        paint.setAlpha(255);
        paint.setColorFilter(null);
        int layerIndex = canvas.saveLayer(0, 0, canvas.getWidth(),
                canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        matrix.set(watermarkLayer.getTransform());
        matrix.postScale(scale, scale, px, py);
        matrix.postTranslate(-transx, -tansy);
        paint.setAlpha(watermarkLayer.getOpacity());
        paint.setXfermode(null);
        canvas.drawBitmap(watermarkBitmap, matrix, paint);
        canvas.restoreToCount(layerIndex);
    }

    public void setLockedHandlingLayer(boolean locked) {
        stickerView.setLockedHandlingLayer(locked);
        stickerView.onRestore();
    }

    public void showPenTip() {
        penTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Fades out over 300 ms and sets GONE only in onAnimationEnd, so the tip stays visible while
     * it fades.
     */
    public void hidePenTip() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                penTipView.setVisibility(GONE);
            }
        });
        penTipView.startAnimation(anim);
    }

    public void resetStickerView() {
        stickerView.resetTransform();
    }

    public boolean isHandlingLocked() {
        return stickerView.canUndo();
    }

    public void setEnableDoubleClickTip(boolean enableDoubleClickTip) {
        stickerView.setEnableDoubleClickTip(enableDoubleClickTip);
    }

    public void setEnableSingleClickTip(boolean enableSingleClickTip) {
        stickerView.setEnableSingleClickTip(enableSingleClickTip);
    }


    public void setOperationIconTurnDownEnable(boolean operationIconTurnDownEnable) {
        stickerView.setOperationIconTurnDownEnable(operationIconTurnDownEnable);
    }

    public boolean canUndo() {
        return stickerView.isEditMode();
    }

    // 设置橡皮擦的类型
    public void setEraserType(int type) {
        stickerView.setEraserType(type);
    }

    public void setPenType(int type) {
        stickerView.setPenType(type);
    }

    /**
     * Maps a 0 to 100 slider value to EditSnapshot.minSize plus that share of rangeSize,
     * multiplying before the integer division; 50 adds half of rangeSize, rounded down. The tip
     * radius is half the result, also rounded down.
     */
    public void setPenSize(int penSize) {
        penSize = EditSnapshot.minSize + (EditSnapshot.rangeSize * penSize / 100);
        stickerView.setPenSize(penSize);
        penTipView.setRadius(penSize / 2);
    }

    public boolean canRedo() {
        return stickerView.isBackgroundEditable();
    }

    public boolean isBackgroundSelected() {
        return stickerView.isRotatable();
    }

    public boolean isTemplateMode() {
        return stickerView.isZoomed();
    }

    public void setLayerOperationListener(LayerListener callback) {
        stickerView.setLayerOperationListener(callback);
    }

    public void bringLayerToTop(BaseLayer layer) {
        stickerView.isLayerLocked(layer);
    }

    public void refreshView() {
        stickerView.clearSelection();
    }

    /**
     * 获取组图层
     */
    public StrokeLayerGroup getHandingGroupLayer() {
        // A handled layer that is not a StrokeLayerGroup yields null, which adjustGroupLayer
        // compares against the background mask.
        if (stickerView == null) {
            return null;
        }
        BaseLayer baseLayer = stickerView.getHandingGroupLayer();
        if (baseLayer instanceof StrokeLayerGroup) {
            return (StrokeLayerGroup) baseLayer;
        }
        return null;
    }

    /**
     * 设置选中的贴纸
     */
    public void setHandlingLayer(BaseLayer layer) {
        stickerView.isLayerSelectable(layer);
    }

    public LayerEditor getStickerView() {
        return stickerView;
    }

    public BaseLayer getHandingLayer() {
        if (stickerView == null) {
            return null;
        }
        return stickerView.getHandingLayer();
    }

    //设置是否有边框
    public void setBorder(boolean border) {
        if (stickerView == null) {
            return;
        }
        stickerView.setBorder(border);
    }

    // 设置锁定图层是否允许编辑
    public void setLockedLayersEdit(boolean isEdit) {
        if (stickerView == null) return;
        stickerView.setEditable(isEdit);
    }

    public void setDrawMode(int mode) {
        if (stickerView == null) return;
        stickerView.setDrawMode(mode);
    }

    public void setIcons(boolean showIcons) {
        if (stickerView == null) {
            return;
        }
        stickerView.setIcons(showIcons);
    }

    public void setDeleteIconEnable(boolean deleteIconEnable) {
        if (stickerView == null) {
            return;
        }
        stickerView.setDeleteIconEnable(deleteIconEnable);
    }

    public void setBackgroundDeleteEnable(boolean enable) {
        if (stickerView == null) {
            return;
        }
        stickerView.setBackgroundDeleteEnable(enable);
    }

    public void setBackgroundLayerSelectEnable(boolean enable) {
        if (stickerView == null) {
            return;
        }
        stickerView.setBackgroundLayerSelectEnable(enable);
    }

    public void setLayerStyle(int type, OnAngleChangeListener listener) {
        if (stickerView == null) {
            return;
        }
        stickerView.zoomTo(type, listener);
    }

    // 获取编辑页渲染Bean
    public ColorAdjust getEditRendererBean() {
        // Without an editor a fresh ColorAdjust is returned, while the background getter below
        // returns null in the same case.
        if (stickerView == null) {
            return new ColorAdjust();
        }
        return stickerView.getEditRendererBean();
    }

    // 获取背景处理渲染Bean
    public ColorAdjust getBackgroundEditRendererBean() {
        if (stickerView == null) {
            return null;
        }
        return stickerView.getBackgroundEditRendererBean();
    }

    public void setBackgroundEditRendererBean(ColorAdjust rendererBean) {
        if (stickerView == null) {
            return;
        }
        stickerView.setBackgroundEditRendererBean(rendererBean);
    }

    public void setEditRendererBean(ColorAdjust rendererBean) {
        if (stickerView == null) {
            return;
        }
        stickerView.setEditRendererBean(rendererBean);
    }

    public void clearCache() {
        stickerView.clearCache();
    }

    /**
     * Removes every sticker layer from the current view; the background and watermark stay.
     */
    public void clearStickers() {
        List<BaseLayer> layers = stickerView.getLayersList();
        // Iterates over a snapshot, so removeLayer changing the live list cannot skip entries or
        // break the loop.
        for (BaseLayer layer : new java.util.ArrayList<>(layers)) {
            stickerView.removeLayer(layer);
        }
    }

    // 按操作类型对图层执行对应的编辑动作
    public void applyLayerAction(BaseLayer current, int state) {
        if (stickerView == null) {
            return;
        }
        // Codes without a case are ignored.
        switch (state) {
            case 22027:
                stickerView.duplicateLayer(current);
                break;
            case 22028:
                stickerView.lockLayer(current);
                break;
            case 22029:
                stickerView.editLayer(current);
                break;
            case 22030:
                stickerView.mirrorLayer(current);
                break;
            case 22031:
                stickerView.alignLayer(current);
                break;
            case 22023:
                stickerView.moveLayerToBack(current);
                break;
            default:
                break;
        }
    }

    // 执行对蒙版的操作
    public void applyMaskAction(BaseLayer current, BlurConfig rendererBean) {
        if (!editMode) return;
        // A null layer blurs everything; the background mask is recognized by identity and sent
        // with the background flag set.
        if (current == null) {
            layerRenderer.applyBlurAll(rendererBean);
        } else if (current == stickerView.getBackgroundLayerMask()) {
            layerRenderer.applyBlurToLayer(current, rendererBean, true);
        } else {
            layerRenderer.applyBlurToLayer(current, rendererBean, false);
        }// 指定某层应用模糊
    }

    /**
     * Restores one kind of adjustment from dataSource's backups. filterMode uses the codes listed
     * above applyLayerAdjustment, and mode.index uses the scope codes of applyFilter, here with
     * 21102 meaning the background mask only; mode must be non-null.
     */
    public void applyAdjustment(LayerManager dataSource, LayoutNode mode, int filterMode) {
        if (dataSource == null) {
            return;
        }
        switch (mode.index) {
            case 21100: {
                // Whole-image restore: background style, then background mask, then each sticker
                // followed by its group's mask.
                applyBackgroundStyle(dataSource, filterMode);
                applyBackgroundAdjustment(dataSource, filterMode);
                List<BaseLayer> layers = stickerView.getLayersList();
                for (int i = 0; i < layers.size(); i++) {
                    BaseLayer layer = layers.get(i);
                    applyLayerAdjustment(dataSource, layer, filterMode);
                    if (layer instanceof StrokeLayerGroup) {
                        BaseLayer frame = ((StrokeLayerGroup) layer).getMaskLayer();
                        if (frame != null) {
                            applyLayerAdjustment(dataSource, frame, filterMode);
                        }
                    }
                }
                break;
            }
            case 21101:
                applyBackgroundStyle(dataSource, filterMode);
                break;
            case 21102:
                applyBackgroundAdjustment(dataSource, filterMode);
                break;
            default: {
                // Other indexes resolve to a layer through dataSource; an unknown one does
                // nothing.
                BaseLayer layer = dataSource.findLayerByState(mode);
                if (layer == null) {
                    return;
                }
                applyLayerAdjustment(dataSource, layer, filterMode);
                break;
            }
        }
    }

    // 设置当前是否为预览模式
    public void setPreviewMode(boolean isPreview) {
        if (!editMode) return;
        // Preview swaps the GL surface for a plain ImageView showing backgroundBitmap; leaving
        // preview removes the bitmap from the ImageView.
        if (isPreview) {
            previewImage.setVisibility(VISIBLE);
            previewImage.setImageBitmap(backgroundBitmap);
            glSurfaceView.setVisibility(View.INVISIBLE);
        } else {
            previewImage.setVisibility(GONE);
            previewImage.setImageBitmap(null);
            glSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    // 调整类型：1 调色，2 混合，3 滤镜，4 模糊
    private void applyLayerAdjustment(LayerManager dataSource, BaseLayer layer, int filterMode) {
        if (!editMode) return;
        MaterialDraft base = dataSource.getBackup(layer);
        // Ordinary layers use the editor's index, but a mask is re-indexed to its owning group
        // through getLayerIndex and is also passed as maskLayer for color adjustment.
        int pos = stickerView.getLayerIndex(layer);
        boolean isMask = layer instanceof MaskLayer;
        MaskLayer maskLayer;
        if (isMask) {
            maskLayer = (MaskLayer) layer;
            pos = getLayerIndex(layer);
        } else {
            maskLayer = null;
        }
        switch (filterMode) {
            case 4:
                // Blur goes through applyMaskAction with the backup's frameInfo, or null when
                // there is no backup.
                applyMaskAction(layer, base != null ? base.frameInfo : null);
                break;
            case 3:
                applyLayerFilterData(layer, base != null ? base.styleInfo : null);
                break;
            case 2:
                //更新图层的混合参数
                if (base != null && base.effectInfo != null) {
                    // The host receives base.effectInfo.copy() while the renderer gets the
                    // backup's own object; with no backup, the host field is cleared and a default
                    // BlendParams is sent.
                    layer.getHost().effectInfo = base.effectInfo.copy();
                    layerRenderer.applyLayerOpacity(layer, base.effectInfo, pos);
                } else {
                    layer.getHost().effectInfo = null;
                    layerRenderer.applyLayerOpacity(layer, new BlendParams(), pos);
                }
                break;
            case 1:
                if (base != null && base.filterInfo != null) {
                    layer.getHost().filterInfo = base.filterInfo.copy();
                    layerRenderer.applyAdjustLayer(base.filterInfo, pos, maskLayer);
                } else {
                    layer.getHost().filterInfo = null;
                    layerRenderer.applyAdjustLayer(new ColorAdjust(), pos, maskLayer);
                }
                break;
        }
    }

    /**
     * Only the background mask is restored; without one, nothing happens.
     */
    private void applyBackgroundAdjustment(LayerManager dataSource, int filterMode) {      // 用备份数据恢复背景遮罩图层
        if (!editMode) return;
        BaseLayer background = stickerView.getBackgroundLayerMask();
        if (background != null) {
            MaterialDraft base = dataSource.getBackup(background);
            switch (filterMode) {
                case 4:
                    applyMaskAction(background, base != null ? base.frameInfo : null);
                    break;
                case 3:
                    applyLayerFilterData(background, base != null ? base.styleInfo : null);
                    break;
                case 2:
                    if (base != null && base.effectInfo != null) {
                        background.getHost().effectInfo = base.effectInfo.copy();
                        // -1 marks the background mask for the opacity update.
                        layerRenderer.applyLayerOpacity(background, base.effectInfo, -1);
                    } else {           // 设置默认图层的效果信息
                        background.getHost().effectInfo = null;
                        layerRenderer.applyLayerOpacity(background, new BlendParams(), -1);
                    }
                    break;
                case 1:
                    if (base != null && base.filterInfo != null) {
                        background.getHost().filterInfo = base.filterInfo.copy();
                        layerRenderer.applyAdjustBackground(base.filterInfo);
                    } else {
                        background.getHost().filterInfo = null;
                        layerRenderer.applyAdjustBackground(new ColorAdjust());
                    }// 更新背景图层
                    break;
            }
        }
    }

    /**
     * Transparent backgrounds are skipped, and there is no case for mode 2, so a blend restore
     * leaves the background itself untouched.
     */
    private void applyBackgroundStyle(LayerManager dataSource, int filterMode) {                             // 将背景状态应用到背景
        if (!editMode) return;
        if (stickerView.getTransparentBackground()) {
            return;
        }
        MaterialDraft base = dataSource.getBackgroundState();
        switch (filterMode) {
            case 4:
                if (base != null && base.frameInfo != null) {
                    layerRenderer.applyBlurAll(base.frameInfo);
                    // The background element keeps the backup's frameInfo object itself, not a
                    // copy.
                    getStickerView().getBackgroundLayerElement().frameInfo = base.frameInfo;
                } else {
                    layerRenderer.applyBlurAll(new BlurConfig());
                    getStickerView().getBackgroundLayerElement().frameInfo = null;
                }
                break;
            case 3:
                if (base != null && base.styleInfo != null) {
                    // Type 0 looks up a Filter by id and passes the result on even when it is
                    // null; other types are rebuilt through EditParamsProvider and sent to index
                    // -1.
                    if (base.styleInfo.type == 0) {
                        // 获取滤镜
                        Filter resource =
                                FilterManager.INSTANCE.getFilter(base.styleInfo.id);
                        layerRenderer.applyFilter(resource, base.styleInfo.progress);
                    } else {
                        EditParams renderer =
                                EditParamsProvider.createParams(CameraApp.getGlobalContext(), base.styleInfo.id);
                        layerRenderer.applyFilterConfig(-1, false, renderer);
                    }
                } else {
                    layerRenderer.applyFilter(null, 1f);
                }
                break;
            case 1:
                if (base != null && base.filterInfo != null) {
                    stickerView.setBackgroundEditRendererBean(base.filterInfo);      // 应用调色到当前的背景图层
                } else {
                    stickerView.setBackgroundEditRendererBean(new ColorAdjust());     // 替换默认的背景调色渲染bean
                }
                break;
        }
    }

    /**
     * Both callback setters forward only in edit mode; otherwise the callback is dropped here and
     * this class never invokes it.
     */
    public void setSaveCallback(boolean deferred, LayerRenderer.ExportCallback callback) {
        if (!editMode) return;
        layerRenderer.applyBlendMode(deferred, callback);
    }

    public void setLayerCallback(BaseLayer current, LayerRenderer.ExportCallback callback) {
        if (!editMode) return;
        layerRenderer.applyLayerMode(current, callback);
    }

    public void applyPendingEdits() {
        if (!editMode) return;
        layerRenderer.notifyViewUpdate();
    }

    // 获取图层索引，遮罩图层返回其所属图层的索引
    public int getLayerIndex(BaseLayer layer) {
        if (layer == null) {
            return -1;
        }
        // Groups use the editor's own index. A mask matches the list entry whose getLayerId()
        // equals the mask's getOrientation(), so a mask pointing at the third entry returns 2;
        // anything else, or a mask with no match, returns -1.
        if (layer instanceof StrokeLayerGroup) {
            return stickerView.getLayerIndex(layer);
        } else if (layer instanceof MaskLayer) {
            List<BaseLayer> layers = stickerView.getLayersList();
            for (int i = 0; i < layers.size(); i++) {
                BaseLayer item = layers.get(i);
                if (item.getLayerId() == layer.getOrientation())
                    return i;
            }
        }
        return -1;
    }
}
