/*
 * Hosts an editing canvas made of a sticker layout with a blur mask above it, plus a reward panel
 * with an animated hand guide. Most public methods forward straight to the sticker layout or its
 * layer editor; this class itself keeps the background bitmap, whether the background counts as
 * empty, and the current edit mode number. setEditMode turns that number into a set of flags on
 * the sticker layout and shows the blur mask only for mode 3, which needs a background bitmap set
 * beforehand. The helpers near the end defer an action until a zoom ends, a layout pass finishes
 * or the main thread is idle.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.lite.R;

import java.util.List;

/**
 * Frame wrapping a StickerEditView and a BlurMaskView. Most methods forward to the sticker layout,
 * and editMode picks which editing controls are active.
 */
public class CutoutEditView extends FrameLayout {

    private final boolean readOnly = false;
    private StickerEditView stickerLayout;
    private BlurMaskView blurMaskView;
    public final String label = "";
    private Bitmap backgroundBitmap;
    /**
     * Last value given to setEditMode, or 0 after initCanvas or finishErase with keep false; only
     * 0 to 9 change the sticker layout, and any other number is stored with nothing else
     * happening.
     */
    public int editMode;
    /**
     * True at start. showTransparentBackground and applyBitmap with keepRatio true clear it;
     * applyBitmap with keepRatio false, initCanvas and resetBackground set it. hasBackground and
     * isBackgroundEmpty both read it.
     */
    private boolean backgroundEmpty = true;
    private View rewardContainer;
    private LottieAnimationView handGuideView;
    private View rewardButton;
    private OnRewardClickListener rewardListener;
    /**
     * Mirrors the last value setBlurryVisible applied; it keeps its old value, false at start,
     * when the reward container was not in the layout.
     */
    private boolean blurryVisible;

    public void setBlurryVisible(boolean visible) {
        // Without the reward container nothing happens, not even the flag update; with it,
        // handGuideView must be present too, since it is called without a check.
        if (rewardContainer != null) {
            rewardContainer.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                handGuideView.playAnimation();
                // Logged on every call with true, so showing the panel twice logs twice.
                StatEvents.logTimedFieldEvent("template_unlock_guide", null, "video",
                        null, null, "native", 0L,
                        "cutout_sub_page");
            } else {
                handGuideView.pauseAnimation();
            }
            blurryVisible = visible;
        }
    }

    public boolean getBlurryVisible() {
        return blurryVisible;
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.cut_edit_v2_canvas_view, this);
        stickerLayout = findViewById(R.id.sticker_layout);
        blurMaskView = findViewById(R.id.blurMaskView);
        rewardContainer = findViewById(R.id.cl_reward_container);
        rewardButton = findViewById(com.renmera.photo.editor.R.id.ac4);

        handGuideView = findViewById(com.camera.menu.R.id.lottie_view);
        // The inflated layout must contain the Lottie view: it is configured here without a null
        // check, and the hand animation frames load from the anim assets folder.
        handGuideView.setImageAssetsFolder("anim");
        handGuideView.setAnimation(R.raw.hand_touch);
        handGuideView.setOnClickListener(v -> onRewardClick(v));
    }

    private void onRewardClick(final View v) {
        // Tapping the guide hides it for good, since nothing in this class makes it visible again,
        // then calls the listener if one was set.
        handGuideView.pauseAnimation();
        handGuideView.setVisibility(GONE);
        if (rewardListener != null) {
            rewardListener.onClick();
        }
    }

    public void setRewardClickListener(OnRewardClickListener listener) {
        // A null listener or a layout without the button is ignored and keeps any earlier
        // listener. Once set, the button and the hand guide both reach listener.onClick; only the
        // guide tap also hides the guide.
        if (rewardButton != null && listener != null) {
            this.rewardListener = listener;
            rewardButton.setOnClickListener(v -> listener.onClick());
        }
    }

    public void enableStickerEdit() {
        stickerLayout.setEditMode( true);
        stickerLayout.setEnableDoubleClickTip(false);
    }

    private Bitmap getTransparentBackground() {
        // The cast needs the drawable to be a bitmap drawable; any other type throws
        // ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.transparent_bg);
        return drawable.getBitmap();
    }

    public void showTransparentBackground() {
        // Loads the transparent image only when no background bitmap is held, so an existing
        // bitmap is shown again instead; resetBitmap clears the field first to force the load.
        if (backgroundBitmap == null) {
            backgroundBitmap = getTransparentBackground();
        }
        backgroundEmpty = false;
        stickerLayout.setBackgroundBitmapWithRenderer( backgroundBitmap,
                null, true);
        // Resetting the background layer element drops earlier background settings; the editor
        // must hold a background element, since reset is called without a check.
        getBackgroundLayerElement().reset();
    }

    public boolean isBackgroundEmpty() {
        return backgroundEmpty;
    }

    public BaseLayer getSelectedLayer() {
        return stickerLayout.getStickerView().getSelectedLayer();
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmapWithOption(bitmap, false);
    }

    public void setBitmapWithOption(Bitmap bitmap, boolean keepRatio) {
        applyBitmap(bitmap, null, keepRatio);
    }

    public void setBitmapWithEdit(final Bitmap bitmap, final ColorAdjust rendererBean) {
        applyBitmap(bitmap, rendererBean, false);
    }

    public void applyBitmap(Bitmap bitmap, ColorAdjust params, boolean keepRatio) {
        if (bitmap == null) {
            return;
        }
        // keepRatio true counts as a real background and false as empty: setBitmap passes false,
        // so a photo set that way still leaves hasBackground false. A null bitmap returns before
        // any field changes.
        backgroundEmpty = !keepRatio;
        backgroundBitmap = bitmap;
        stickerLayout.setBackgroundBitmapWithRenderer( bitmap,
                params, keepRatio);
    }

    public void applyBackgroundSettings(BackgroundConfig config) {
        if (config == null) {
            return;
        }
        // Writes into the background element the editor returns, mapping blurParams to frameInfo,
        // adjustParams to filterInfo and filter to styleInfo; a null config leaves it untouched.
        MaterialDraft backgroundLayerElement = getStickerView().getBackgroundLayerElement();
        backgroundLayerElement.frameInfo = config.blurParams;
        backgroundLayerElement.filterInfo = config.adjustParams;
        backgroundLayerElement.styleInfo = config.filter;
    }

    public void clearStickers() {
        stickerLayout.refreshStickers();
    }

    public void setBackgroundFilterData(FilterEffect backgroundFilterData) {
        stickerLayout.setBackgroundFilterData(backgroundFilterData);
    }

    public MaterialDraft createBackgroundLayer(String label) {
        // Works on copy() of the editor's background element, so the title set here goes to the
        // returned draft, which the caller can later pass to setBackgroundLayerElement.
        MaterialDraft backgroundLayerElement = stickerLayout.getStickerView().getBackgroundLayerElement().copy();
        backgroundLayerElement.title = label;
        return backgroundLayerElement;
    }

    public MaterialDraft getBackgroundLayerElement() {
        return stickerLayout.getStickerView().getBackgroundLayerElement();
    }

    public void setBackgroundLayerElement(MaterialDraft el) {
        stickerLayout.getStickerView().setBackgroundLayerElement( el);
    }

    public void addEffectsSticker(final StrokeLayerGroup layer) {
        stickerLayout.fitLayerHeight( layer);
    }

    public void selectLayer(BaseLayer layer) {
        stickerLayout.resetLayer( layer);
    }

    public void removeEffectsSticker(StrokeLayerGroup layer) {
        stickerLayout.addLayer( layer);
    }

    public void attachEffectsSticker(StrokeLayerGroup layer) {
        stickerLayout.selectGroupSticker( layer);
    }

    public StrokeLayerGroup getCurrentEffectsSticker() {
        return stickerLayout.getCurrentEffectsSticker();
    }

    public int indexOfLayer(BaseLayer layer) {
        return stickerLayout.getLayerIndex(layer);
    }

    public void clearEdits() {
        stickerLayout.clearSelection();
    }

    public boolean hasHandlingLayer() {
        return stickerLayout.restoreGroupSelection();
    }

    public void cancelEdit() {
        stickerLayout.storeHandingGroup();
    }

    public void applyEffectsSticker(StrokeLayerGroup layer, boolean fromAlbum) {
        stickerLayout.fitLayerInClip( layer, fromAlbum);
    }

    public void layerToTop(StrokeLayerGroup layer) {
        stickerLayout.sendLayerBackward( layer);
    }

    public void setEffectsStickerIndex(StrokeLayerGroup layer, int index) {
        stickerLayout.setLayerOpacity( layer, index);
    }

    public void refreshStickerView() {
        stickerLayout.getStickerView().refresh();
    }

    public void undoSticker() {
        stickerLayout.getStickerView().clearLayers();
    }

    public void setOnStickerOperationListener(LayerListener listener) {
        stickerLayout.setLayerOperationListener( listener);
    }

    public void reorderLayer(BaseLayer layer) {
        stickerLayout.bringLayerToTop( layer);
    }

    public void releaseEditor() {
        stickerLayout.refreshView();
    }

    public void setEditMode(int mode) {
        // Each mode sets only the flags it lists; flags a mode leaves out keep whatever an earlier
        // mode set, e.g. mode 2 after mode 7 keeps the delete icon off.
        editMode = mode;
        switch (mode) {
            // Free editing: handling layer and other layers unlocked, border, icons, deleting and
            // zoom on, blur mask hidden and reset.
            case 0:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( false);
                stickerLayout.setLockedLayersEdit( false);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                stickerLayout.setDeleteIconEnable( true);
                stickerLayout.setBackgroundDeleteEnable( true);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable( true);
                blurMaskView.resetState();
                break;
            // Same as mode 0 but the handling layer is locked; the locked-layers flag is not
            // touched here.
            case 1:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( true);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                stickerLayout.setDeleteIconEnable( true);
                stickerLayout.setBackgroundDeleteEnable( true);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable( true);
                blurMaskView.resetState();
                break;
            // Handling layer locked, border on, icons and zoom off; the delete flags are left as
            // they were.
            case 2:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( true);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( false);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable( false);
                blurMaskView.resetState();
                break;
            case 3:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( true);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( false);
                blurMaskView.setVisibility(VISIBLE);
                // Needs backgroundBitmap set, else this throws NullPointerException. The ratio is
                // height over width, e.g. 1080x1920 gives 1920 / 1080 ≈ 1.78, and here the mask
                // keeps its state instead of being reset.
                final float ratio = (float) backgroundBitmap.getHeight() / (float) backgroundBitmap.getWidth();
                // Posted so the ratio reaches the mask on a later main-thread turn, after the
                // visibility change has been queued.
                blurMaskView.post(() -> setBlurRatio(ratio));
                break;
            // Draw mode 1 with the handling layer locked; zoom is left as the previous mode set
            // it.
            case 4:
                stickerLayout.setDrawMode( 1);
                stickerLayout.setLockedHandlingLayer( true);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                stickerLayout.setDeleteIconEnable( true);
                stickerLayout.setBackgroundDeleteEnable( true);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetState();
                break;
            // Draw mode 2; like mode 4, but the delete flags are left unchanged.
            case 5:
                stickerLayout.setDrawMode( 2);
                stickerLayout.setLockedHandlingLayer( true);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetState();
                break;
            // Sets the same flags as mode 0.
            case 6:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( false);
                stickerLayout.setLockedLayersEdit( false);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                stickerLayout.setDeleteIconEnable( true);
                stickerLayout.setBackgroundDeleteEnable( true);
                stickerLayout.setZoomable( true);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetState();
                break;
            // Unlocked handling layer, but deleting of layers and of the background both off.
            case 7:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( false);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                stickerLayout.setDeleteIconEnable( false);
                stickerLayout.setBackgroundDeleteEnable( false);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetState();
                break;
            // View-only: every lock on, and border, icons, deleting and zoom all off.
            case 8:
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedLayersEdit( true);
                stickerLayout.setLockedHandlingLayer( true);
                stickerLayout.setBorder( false);
                stickerLayout.setIcons( false);
                stickerLayout.setDeleteIconEnable( false);
                stickerLayout.setBackgroundDeleteEnable( false);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable( false);
                blurMaskView.resetState();
                break;
            // The only case here that sets template mode, to 2; no other case changes it, so it
            // stays after switching to another mode.
            case 9:
                stickerLayout.setTemplateMode( 2);
                stickerLayout.setDrawMode( 0);
                stickerLayout.setLockedHandlingLayer( false);
                stickerLayout.setBorder( true);
                stickerLayout.setIcons( true);
                stickerLayout.setLockedLayersEdit( false);
                stickerLayout.setDeleteIconEnable( false);
                stickerLayout.setBackgroundDeleteEnable( false);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetState();
                break;
        }
    }

    private void setBlurRatio(float ratio) {
        blurMaskView.setRatio(ratio);
    }

    public void setBlurType(int type) {
        blurMaskView.setBlurType(type);
    }

    public void setBlurMaskLevel(int level, boolean updateUI) {
        blurMaskView.showBlurType(level, updateUI);
    }

    public BlurMaskView getBlurMaskView() {
        return blurMaskView;
    }

    public void setOnMoveListener(BlurMaskView.OnMoveListener listener) {
        blurMaskView.setOnMoveListener(listener);
    }

    public void setIcons(boolean icon) {
        if (stickerLayout != null) {
            stickerLayout.setIcons( icon);
        }
    }

    public void setLockedWithListener(boolean locked, OnAngleChangeListener listener) {
        // When locking, the listener is not registered at all; only unlocking passes it with style
        // 1, as setFunctionListener does.
        stickerLayout.setLockedHandlingLayer( locked);
        if (!locked) {
            stickerLayout.setLayerStyle( 1, listener);
        }
    }

    public void setZoomable(boolean canZoom) {
        stickerLayout.setZoomable( canZoom);
    }

    public void setFunctionListener(OnAngleChangeListener listener) {
        stickerLayout.setLayerStyle( 1, listener);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public StrokeLayerGroup getHandingGroupLayer() {
        if (stickerLayout != null) {
            return stickerLayout.getHandingGroupLayer();
        }
        return null;
    }

    public BaseLayer getHandingLayer() {
        if (stickerLayout != null) {
            return stickerLayout.getHandingLayer();
        }
        return null;
    }

    public boolean isStickerSelectMode() {
        // Select mode 2 of the layer editor counts as sticker selection; false without a sticker
        // layout.
        return stickerLayout != null && stickerLayout.getStickerView().getSelectMode() == 2;
    }

    public void setBorder(boolean show) {
        if (stickerLayout != null) {
            stickerLayout.setBorder( show);
        }
        // A visible border leaves the frame transparent; hiding it fills the frame with the canvas
        // background colour. The colour changes even without a sticker layout.
        if (show) {
            setBackgroundColor(0x00000000);
        } else {
            setBackgroundColor(getResources().getColor(R.color.cut_ui_canvas_bg_color));
        }
    }

    public void saveStickerView() {
        stickerLayout.getStickerView().restoreState();
    }

    public StickerEditView getStickerLayout() {
        return stickerLayout;
    }

    public LayerEditor getStickerView() {
        if (stickerLayout == null) {
            return null;
        }
        return stickerLayout.getStickerView();
    }

    public Matrix getImageMatrix() {
        return getStickerLayout().getStickerView().getImageMatrix();
    }

    public List<BaseLayer> getLayersList() {
        return stickerLayout.getStickerView().getLayersList();
    }

    public StrokeLayerGroup getMainCutoutSticker() {
        return stickerLayout.getStickerView().getMainCutoutSticker();
    }

    public List<StrokeLayerGroup> getCutoutLayerList() {
        return stickerLayout.getStickerView().getCutoutLayerList();
    }

    public ColorAdjust getEditRendererBean() {
        if (stickerLayout == null) {
            // Without a sticker layout a fresh default ColorAdjust is returned, never null, while
            // getBackgroundEditRendererBean returns null in that case.
            return new ColorAdjust();
        } else {
            return stickerLayout.getEditRendererBean();
        }
    }

    public ColorAdjust getBackgroundEditRendererBean() {
        if (stickerLayout == null) {
            return null;
        }
        ColorAdjust param = stickerLayout.getBackgroundEditRendererBean();
        if (param == null) {
            return null;
        }
        return param.copy();
    }

    public void setEditRendererBean(ColorAdjust editRendererBean) {
        if (stickerLayout == null) {
            return;
        }
        stickerLayout.setEditRendererBean( editRendererBean);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void resetEditMode() {
        // Unlike exitEditMode, this also calls resetStickerView, the same reset resetImageMatrix
        // uses, and returns nothing.
        setEditMode(0);
        stickerLayout.resetStickerView();
        stickerLayout.setEraserType( 0);
    }

    public void setEnableDoubleClickTip(boolean enable) {
        stickerLayout.setEnableDoubleClickTip( enable);
    }

    public boolean exitEditMode() {
        // Read before setEditMode(0), which unlocks the handling layer, so the result tells
        // whether it was locked when the caller left the mode.
        boolean hasGroupSelection = stickerLayout.isHandlingLocked();
        setEditMode(0);
        stickerLayout.setEraserType( 0);
        return hasGroupSelection;
    }

    public void setEraserType(int type) {
        stickerLayout.setEraserType(type);
    }

    public void setPenType(int type) {
        stickerLayout.setPenType( type);
    }

    public void setPenSize(int size) {
        stickerLayout.setPenSize(size);
    }

    public void undoDraw() {
        stickerLayout.showPenTip();
    }

    public void redoDraw() {
        stickerLayout.hidePenTip();
    }

    public boolean canUndo() {
        return stickerLayout.canUndo();
    }

    public boolean canRedo() {
        return stickerLayout.canRedo();
    }

    public boolean hasDrawHistory() {
        return stickerLayout.isBackgroundSelected();
    }

    public boolean hasEraseHistory() {
        return stickerLayout.isTemplateMode();
    }

    public void applyFilter(BaseLayer layer, Filter filter, float intensity, LayoutNode info) {
        stickerLayout.applyFilter( layer, filter, intensity, info);
    }

    public void applyAdjust(BaseLayer layer, EditParams param, LayoutNode info) {
        stickerLayout.applyLayerEffect( layer, param, info);
    }

    public void applyMaterial(BlendParams param, LayoutNode info) {
        stickerLayout.applyOperation( param, info);
    }

    public void setMaterialLayer(MaskLayer layer, int index) {
        stickerLayout.adjustGroupLayer( layer, index);
    }

    public void addLayer(BaseLayer layer) {
        // attachLayer only updates a layer the canvas holds: a new one joins the canvas first.
        if (!getLayersList().contains(layer)) {
            stickerLayout.getStickerView().addLayer(layer, true);
        }
        stickerLayout.attachLayer( layer);
    }

    public void removeLayer(BaseLayer layer) {
        stickerLayout.removeLayer( layer);
    }

    public void applyBrush(LayerManager handler, LayoutNode info, int type) {
        stickerLayout.applyAdjustment( handler, info, type);
    }

    /**
     * Counts layers whose rotation field equals 1 and returns the count as text, "0" when none
     * match; null when there is no sticker layout.
     */
    public String countLayers() {
        if (stickerLayout == null) {
            return null;
        } else {
            List<BaseLayer> layers = stickerLayout.getStickerView().getLayersList();
            int count = 0;
            for (BaseLayer layer : layers) {
                if (layer.rotation == 1) {
                    count++;
                }
            }
            return String.valueOf(count);
        }
    }

    public void commitEdit() {
        stickerLayout.pauseRendering();
    }

    public boolean hasBackground() {
        return !backgroundEmpty;
    }

    public void updateLayer(BaseLayer layer) {
        stickerLayout.updateLayer(layer);
    }

    /**
     * Name of the current background: the label its layer element carries, or null without one.
     */
    public String getBackgroundName() {
        MaterialDraft element = getBackgroundLayerElement();
        return element == null ? null : element.title;
    }

    /**
     * Puts the canvas into its first state: sticker editing on, no background, nothing selected.
     */
    public void initCanvas() {
        enableStickerEdit();
        // Only the field is set to 0; setEditMode is not called, so the layout's flags stay as an
        // earlier mode left them.
        backgroundEmpty = true;
        editMode = 0;
    }

    /**
     * Drops the zoom and pan of the canvas, so the background image shows at its base matrix.
     */
    public void resetImageMatrix() {
        stickerLayout.resetStickerView();
    }

    /**
     * Zooms the canvas back to scale 1 and runs the action once the zoom has been applied.
     */
    public void resetScale(final Runnable action) {
        // The zoom callback's angle argument is ignored; post defers the action to a later
        // main-thread turn instead of running it inside the callback. A null action is skipped.
        stickerLayout.getStickerView().zoomTo(1f, angle -> {
            if (action != null) {
                post(action);
            }
        });
    }

    /**
     * Ends the eraser: the pen is put away, the handling layer is unlocked and, with keep false,
     * the canvas leaves the erase mode. The action runs after the view has taken the change.
     */
    public void finishErase(boolean keep, Runnable action) {
        stickerLayout.hidePenTip();
        stickerLayout.setLockedHandlingLayer(false);
        if (!keep) {
            // With keep true the draw mode and editMode stay as they were; the handling layer is
            // unlocked and the pen tip hidden either way.
            stickerLayout.setDrawMode(0);
            editMode = 0;
        }
        if (action != null) {
            post(action);
        }
    }

    /**
     * Takes back every stroke of the eraser still on the history of the canvas: canRedo answers
     * whether a stroke is still applied, and hasEraseHistory takes back the last one.
     */
    public void restoreErase() {
        while (canRedo()) {
            hasEraseHistory();
        }
    }

    /**
     * Readies the effects sticker for editing: the current one becomes the handling layer.
     */
    public void prepareEffects() {
        StrokeLayerGroup current = getCurrentEffectsSticker();
        // Without a current effects sticker the handling layer is left as it is.
        if (current != null) {
            stickerLayout.setHandlingLayer(current);
        }
    }

    /**
     * Takes the size, matrix and background of a template layout.
     */
    public void applyLayout(EditLayer layout) {
        if (layout == null) {
            return;
        }
        // Each part is applied only when present; filter and colour settings go in before the
        // bitmap, and the bitmap goes through setBitmap, so backgroundEmpty ends true.
        if (layout.filter != null) {
            setBackgroundFilterData(layout.filter);
        }
        if (layout.adjustParams != null) {
            stickerLayout.setBackgroundEditRendererBean(layout.adjustParams);
        }
        if (layout.bitmap != null) {
            setBitmap(layout.bitmap);
        }
    }

    /**
     * Drops the background bitmap; the canvas shows its transparent background again.
     */
    public void resetBitmap() {
        // Clearing the field first makes showTransparentBackground load the transparent image
        // instead of showing the old bitmap again; the canvas then counts as having a background.
        backgroundBitmap = null;
        showTransparentBackground();
    }

    /**
     * Clears the background layer element and marks the canvas as having no background.
     */
    public void resetBackground() {
        MaterialDraft element = getBackgroundLayerElement();
        if (element != null) {
            element.reset();
        }
        // backgroundBitmap is kept, so getBackgroundBitmap still returns it and mode 3 can still
        // read its ratio.
        backgroundEmpty = true;
    }

    /**
     * Runs the action once the main thread has nothing else queued.
     */
    public void runOnIdle(final Runnable action) {
        // Uses the main thread's queue whatever thread calls this; returning false removes the
        // handler after one run, so the action runs once. The action must not be null.
        android.os.Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            action.run();
            return false;
        });
    }

    /**
     * Runs the action once the view is laid out: at once when it already is, else after layout.
     */
    public void runWhenReady(Runnable action) {
        // isLaidOut is true once the view has been through layout since it was last attached; in
        // that case the action runs now, on the calling thread.
        if (isLaidOut()) {
            action.run();
        } else {
            runAfterLayout(action);
        }
    }

    /**
     * Runs the action after the next layout pass of this view.
     */
    public void runAfterLayout(final Runnable action) {
        getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the action, so the action runs once
                // even when layout passes repeat.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    /**
     * Receives taps from both the reward button and the hand guide.
     */
    public interface OnRewardClickListener {
        void onClick();
    }
}
