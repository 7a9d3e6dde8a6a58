/*
 * An image view that shows one background bitmap, zoomed and panned through ImageMatrixHelper,
 * under a stack of editable layers, a background mask layer and a watermark layer. Drawing paints
 * the checker pattern, the image, the mask, every layer clipped to stickerClipRect, and then the
 * selected layer's frame and corner control icons. Touches first pass through a GestureDetector
 * for taps and eraser strokes. When the eraser is off they go either to handleEditTouch, which
 * drags, pinches or hands off to an icon while snapping to guides, or to the matrix helper for the
 * background. Selection lives in selectedLayer and selectMode, and changes are reported through
 * LayerListener. Eraser strokes are kept as EditSnapshot entries with an index that steps back and
 * forth through them.
 */
package renmera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Implements LayerEditor. Several interface methods do something other than their names suggest,
 * so read each body before calling one.
 */
public class StickerView extends AppCompatImageView implements LayerEditor{

    /**
     * Values for touchState. NONE is used between gestures and DOWN after a plain press on the
     * selected layer. DOUBLE_DOWN is used during a two-finger pinch, ACTIVE_DRAG while a control
     * icon owns the gesture, and CLICK only briefly inside handleTouchUp.
     */
    public static final int TOUCH_NONE = 0;

    public static final int TOUCH_DOWN = 1;

    public static final int TOUCH_DOUBLE_DOWN = 2;

    public static final int TOUCH_ACTIVE_DRAG = 3;

    public static final int TOUCH_CLICK = 4;

    /**
     * Shadow settings applied to borderPaint in the constructor.
     */
    private static final float SHADOW_RADIUS = 4.0F;

    private static final float SHADOW_DX = 0.0F;

    private static final float SHADOW_DY = 0.0F;

    private static final String SHADOW_COLOR = "#20000000";

    /**
     * When false, drawLayer stops after the border, so no icons are laid out and their hit
     * positions keep their last values.
     */
    private boolean iconsVisible;

    private boolean borderVisible;

    /**
     * When true, each touch down moves the selected layer to the end of layers. drawLayers paints
     * from the end toward index 0, so the end of the list is painted first.
     */
    private final boolean bringToFrontOnTouch;

    private int borderColor;

    /**
     * One system distance serves two purposes: the tap-versus-drag limit in handleTouchUp and the
     * snapping distance for every guide and snapshot match.
     */
    private final int touchSlop;

    /**
     * Mask drawn directly by onDraw right after the image, never through layers. Moving or scaling
     * it also moves its source layer.
     */
    private MaskLayer backgroundMask;

    /**
     * Refitted to the image's display rect on every frame and drawn above all other layers.
     */
    private BitmapLayer watermarkLayer;

    /**
     * Empty until setDisplayBounds runs. Every layer draw is clipped to it intersected with
     * canvasClip, so before that call no layers, mask or watermark show.
     */
    private final Rect stickerClipRect = new Rect();

    private Rect canvasClip = new Rect();

    private boolean selectable;

    private StickerControlIcon closeIcon;

    private StickerControlIcon scaleIcon;

    private StickerControlIcon flipIcon;

    private StickerControlIcon deleteIcon;

    private StickerControlIcon turnDownIcon;

    private StickerControlIcon copyIcon;

    private StickerControlIcon editIcon;

    private StickerControlIcon recutIcon;

    /**
     * Per-background data: filterInfo, styleInfo, thumbnailPath and the layer and kind values
     * compared against layer hosts.
     */
    public MaterialDraft background = new MaterialDraft();

    /**
     * Rebuilt by updateIconList on each drawLayer call. findTouchedIcon hit-tests whatever it held
     * after the last draw, in list order.
     */
    private final List<StickerControlIcon> iconList = new ArrayList<>(4);

    private BaseLayer selectedLayer;

    /**
     * Icon found under the finger at touch down. While touchState is ACTIVE_DRAG it receives the
     * move events.
     */
    private StickerControlIcon activeIcon;

    /**
     * Bounds of the other layers and masks, captured at touch down and used as snapping targets
     * while dragging or scaling.
     */
    private LinkedList<LayerBounds> snapshots = new LinkedList<>();

    /**
     * Zero until the first layoutIcon call, which sets it to twice the icon padding. Pinch and
     * scale-icon code derive the smallest allowed scale from it.
     */
    private float iconSize;

    private boolean backgroundDeleteEnabled = true;

    private boolean turnDownEnabled = false;

    private boolean deleteIconEnabled = true;

    private boolean doubleClickTip = false;

    private boolean locked;

    private boolean transparentBackground;

    private LayerListener layerListener;

    private Drawable textBgShadow;

    private Paint textPaint = new Paint();

    private Paint dashPaint = new Paint();

    private Paint maskPaint;

    private String replaceText;

    /**
     * Owns the image matrix, display rect, zoom state and background touch handling. It is created
     * in initView, so the overrides below that may run during the superclass constructor check it
     * for null.
     */
    private ImageMatrixHelper matrixHelper;

    /**
     * A scale type that setScaleType received before matrixHelper existed. initView applies it.
     */
    private ImageView.ScaleType pendingScaleType;

    private ColorFilter colorFilter;

    private Bitmap transparentBitmap;

    private int transparentBgResId;

    private boolean drawBackground = true;

    /**
     * When set, takes precedence over background.filterInfo in both applyColorFilter and
     * getEditRendererBean.
     */
    private ColorAdjust editRenderer;

    /**
     * Last bitmap given to setImageBitmap. onDraw draws the image and background mask only while
     * it is non-null and not recycled.
     */
    private Bitmap sourceBitmap;

    private PointF tempPointF = new PointF();

    private RectF tempRect = new RectF();

    private final Paint iconPaint = new Paint();

    /**
     * While true, taps cannot change the selection, only the drag and flip icons react, and
     * invalidateView does nothing.
     */
    private boolean lockedHandling = false;

    public final String cacheKey = "";

    /**
     * Mode 2 draws only the group that owns the selected layer plus the selected layer's frame.
     * Every other value draws everything.
     */
    private int drawMode = 0;

    /**
     * Scratch copy of layers that drawLayers iterates instead of the live list.
     */
    private final List<BaseLayer> drawList = new ArrayList<>();

    /**
     * Width of the translucent ring drawn outside the eraser cursor circle.
     */
    private final int handleRadius = DisplayUtils.dp2px(CameraApp.getGlobalContext(), 2.0F);

    private Paint circlePaint;

    private int penSize;

    private int penType = 1;

    /**
     * Counted by hand from the action codes in onTouchEvent. Eraser strokes stop while it is above
     * 1.
     */
    private int pointerCount;

    /**
     * Zero means normal layer editing. Any other value turns single-finger scrolls into eraser
     * strokes on the selected stroke group.
     */
    private int eraserType;

    /**
     * Stroke history. Entries 0..graffitiIndex are applied and later entries are redo steps. A
     * value of -1 means none are applied.
     */
    private List<EditSnapshot> graffitiList = new ArrayList<>();

    /**
     * Stroke being drawn now, or null between strokes. commitGraffiti moves it into graffitiList.
     */
    private EditSnapshot currentGraffiti;

    private int graffitiIndex = -1;

    private float touchX;

    private float touchY;

    private float prevX;

    private float prevY;

    /**
     * Animated from 0 to maxEraseOffset after a press. Stroke points are only recorded once it
     * reaches the maximum, and every drawn point is shifted up by it, so the stroke lands above
     * the fingertip.
     */
    private int eraseOffset = 0;

    private int maxEraseOffset = EditSnapshot.getMaxOffset();

    private ValueAnimator eraseAnimator = ValueAnimator.ofInt(0, maxEraseOffset);

    private BaseLayer effectsLayer;

    private int screenWidth;

    private int strokeMargin;

    /**
     * Pixel margin of the magnified preview box from the top and the side of the screen.
     */
    private int previewOffsetX;

    private int previewOffsetY;

    private float previewWidth;

    private float previewHeight;

    /**
     * Vertical position of the lifted eraser point, that is touchY minus eraseOffset.
     */
    private float drawY;

    private BitmapShader graffitiShader;

    /**
     * 0 means nothing is selected, 1 a layer is selected, 2 the background image itself is
     * selected.
     */
    private int selectMode = 0;

    /**
     * Shared scratch array. isTouchPointInLayerRegion, getSelectedCenter and getSelectedPosition
     * all write into it, so never hold its contents across those calls.
     */
    private final float[] tempFloats = new float[2];

    private final Matrix tempMatrix = new Matrix();

    /**
     * Pivot for pinch and scale-icon transforms. getMidpoint and getSelectedCenter overwrite this
     * same object and return it.
     */
    private PointF touchCenter = new PointF();

    private float startDistance = 0.0F;

    private float startAngle = 0.0F;

    /**
     * Despite the name, holds the smallest scale the pinch and scale-icon code allow.
     */
    private float maxScale;

    private int touchState = TOUCH_NONE;

    private long lastTapTime = 0L;

    private long downTime = 0L;

    /**
     * Window in milliseconds within which a second tap counts as a double tap in handleTouchUp.
     */
    private int minClickDelayTime = 300;

    /**
     * Index 0 is painted last and so appears on top. findTouchedLayer also checks index 0 first. A
     * layer whose rotation is 3 marks the effects slot, and new layers are inserted just after it.
     */
    private final List<BaseLayer> layers = new ArrayList<>();

    private final Paint borderPaint = new Paint();

    private int borderColorAlt = Color.WHITE;

    final float[] matrixValues = new float[9];

    /**
     * Handles taps and, in eraser mode, scrolls and presses. onTouchEvent feeds it every event
     * before its own handling.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override  public boolean onDown(MotionEvent e) {
            // Keeps the last touch position fresh. The first eraser scroll segment and the cursor
            // use it.
            touchX = e.getX();
            touchY = e.getY();
            return false;
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Strokes are only recorded in eraser mode, with one finger, while some layer is
            // selected.
            if (eraserType == 0) return false;
            if (pointerCount > 1) return false;
            if (selectedLayer == null) return false;

            // prevX and prevY of zero act as a marker that commitGraffiti has just reset them. The
            // segment then starts at the gesture's down point instead of the previous move.
            if (prevX == 0 && prevY == 0) {
                prevX = e1.getX();
                prevY = e1.getY();
            } else {
                prevX = touchX;
                prevY = touchY;
            }

            touchX = e2.getX();
            touchY = e2.getY();

            // Points only count once the lift animation has finished. Before that the finger moves
            // without drawing.
            if (eraseOffset == maxEraseOffset) {
                if (currentGraffiti == null) {
                    // The snapshot is built from the current pen size, pen type and the selected
                    // layer's transform, and starts at the lifted previous point.
                    currentGraffiti = new EditSnapshot(penSize, penType, selectedLayer.getTransform());
                    currentGraffiti.path.moveTo(prevX, prevY - eraseOffset);
                }
                // The control point is the midpoint of the lifted previous and current points, and
                // the curve ends at the lifted current point. With prev (100,500), touch (110,520)
                // and offset 60, the control is (105,450) and the end is (110,460).
                currentGraffiti.path.quadTo((touchX + prevX) / 2, (touchY - eraseOffset * 2 + prevY) / 2,
                        touchX, touchY - eraseOffset);
                // Pushes the applied history plus this unfinished stroke to the selected stroke
                // group, so it shows while drawing.
                updateGraffitiLayer();
                drawY = touchY - eraseOffset;
                // Re-picks the preview corner for the lifted point so the magnifier stays away
                // from the finger.
                updatePreviewSide(touchX, drawY);
            }

            invalidate();

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Fires when a press is held still. That starts the lift animation and commits any
            // stroke left from the previous press.
            if (eraserType == 0) return;
            if (pointerCount > 1) return;
            startEraseAnimation();
            commitGraffiti();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap ends any lift animation that the press started.
            eraseAnimator.cancel();
            // With the delete icon disabled, a tap on the watermark is reported as a watermark
            // click and goes no further.
            if (!deleteIconEnabled && watermarkLayer != null
                    && isTouchPointInLayerRegion(watermarkLayer, e.getX(), e.getY())) {
                if (layerListener != null) {
                    layerListener.onWatermarkClick(watermarkLayer);
                }
                return true;
            }
            // Icons of a selected mask or bitmap layer get the first chance at the tap.
            if (selectedLayer instanceof MaskLayer || selectedLayer instanceof BitmapLayer) {
                StickerControlIcon icon2 = findTouchedIcon();
                if (icon2 != null && selectedLayer !=null) {
                    icon2.onActionUp(StickerView.this, e);
                    return true;
                }
            }
            // In background mode the delete icon is not in iconList, so it is hit-tested here. The
            // circle has a radius of twice its padding around its center and uses the down
            // position: with padding 20, a down point 30 px from the center gives 900 <= 1600,
            // which is a hit.
            if (selectMode == 2 && !lockedHandling && backgroundDeleteEnabled) {
                float diffX = deleteIcon.getOffsetX() - downX;
                float diffY = deleteIcon.getOffsetY() - downY;
                if (diffX * diffX + diffY * diffY
                        <= Math.pow(deleteIcon.getPadding() + deleteIcon.getPadding(), 2.0D)) {
                    deleteIcon.onActionUp(StickerView.this, e);
                    return true;
                }
            }
            StickerControlIcon icon = findTouchedIcon();
            if (icon != null && selectedLayer != null) {
                icon.onActionUp(StickerView.this, e);
                return true;
            }
            // Once icons have had their chance, a locked view or locked handling ignores the tap
            // for selection purposes.
            if (lockedHandling || isLocked()) return true;
            int oldMode = selectMode;
            // The selection before the tap is recorded by mode and identity hash, so the listener
            // below is only told about real changes.
            int oldSelectedHashCode = selectedLayer != null ? selectedLayer.hashCode() : 0;
            BaseLayer layer = findTouchedLayer();

            // A tap on empty space leaves background mode. Otherwise it clears the selection and
            // selects the background if the tap falls inside the displayed image, unless the
            // background is transparent.
            if (layer == null) {
                if (selectMode == 2) {
                    setSelectMode(0);
                } else {
                    selectedLayer = null;
                    if (transparentBackground) {
                        setSelectMode(0);
                    } else {
                        RectF r = matrixHelper.getDisplayRect();
                        float x = e.getX();
                        float y = e.getY();
                        if (r != null && r.contains(x, y)) {
                            setSelectMode(2);
                        } else {
                            setSelectMode(0);
                        }
                    }
                }
            } else if (layer != selectedLayer) {
                selectedLayer = layer;
                setSelectMode(1);
            } else if (activeIcon == null) {
                selectedLayer = null;
                setSelectMode(0);
            }
            int newMode = selectMode;
            int newSelectedHashCode = selectedLayer != null ? selectedLayer.hashCode() : 0;
            if (oldMode != newMode || oldSelectedHashCode != newSelectedHashCode) {
                if (layerListener != null) {
                    layerListener.onLayerAction(selectMode, selectedLayer);
                }
            }
            invalidate();
            return true;
        }
    };

    private float downX;

    private float downY;

    private GestureDetector gestureDetector;


    private final Matrix graffitiMatrix = new Matrix();

    private AdsorptionGuide guideLines;

    private Paint guidePaint;

    private final Matrix startMatrix = new Matrix();

    private final float[] tempValues = new float[8];

    private final float[] tempValues2 = new float[8];

    private final float[] tempPoint2Values = new float[2];

    private final PointF tempPoint2 = new PointF();

    private float ratioHigh = 0.6F;

    private float ratioLow = 0.4F;

    private float ratioHigh2 = 0.6F;

    private float ratioLow2 = 0.4F;

    /**
     * Field initializers have run by now, but layers is still empty and watermarkLayer null, so
     * this lookup always yields null here.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedLayer = findTouchedLayer();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        TypedArray ta = null;
        try {
            // The numeric indices are positions inside the LayersEditView styleable array, so they
            // follow the attribute order declared in resources.
            ta = context.obtainStyledAttributes(attrs, R.styleable.LayersEditView);
            iconsVisible = ta.getBoolean(7, false);
            borderVisible = ta.getBoolean(6, false);
            bringToFrontOnTouch = ta.getBoolean(3, false);
            borderPaint.setAntiAlias(true);
            borderColor = ta.getColor(1,
                    ContextCompat.getColor(getContext(), com.camera.menu.R.color.colorPrimary));
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, Color.parseColor(SHADOW_COLOR));
            borderPaint.setStrokeWidth(ta.getDimensionPixelSize(2,
                            ScreenUtils.dp2px(getContext(), 1.0F)));
            borderPaint.setAlpha(ta.getInteger(0, 255));
            iconPaint.setAntiAlias(true);
            iconPaint.setColor(ta.getColor(5, Color.WHITE));
            iconPaint.setAlpha(ta.getInteger(4, 255));
            textPaint.setAntiAlias(true);
            textPaint.setColor(ContextCompat.getColor(getContext(), com.camera.menu.R.color.colorPrimary));
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    12,getContext().getResources().getDisplayMetrics()));
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setAntiAlias(true);
            dashPaint.setColor(Color.RED);
            dashPaint.setStrokeWidth(3f);
            dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            if (ta != null) ta.recycle();
        }
        // initView creates matrixHelper and the gesture detector, which onTouchEvent and most
        // delegating methods need. initIcons builds the icons that drawing and hit tests refer to.
        initView();
        initDimensions();
        initIcons();
    }

    @Override
    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        invalidate();
    }

    @Override
    public void setLockedHandlingLayer(boolean lockedHandling) {
        // Skips a redraw when the value does not change.
        if (this.lockedHandling == lockedHandling) return;
        this.lockedHandling = lockedHandling;
        invalidate();
    }

    /**
     * The second constructor argument is the corner the icon sits on, as used by drawLayer: 0
     * top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Icons that share an index share a
     * corner.
     */
    public void initIcons() {
        replaceText = getContext().getResources().getString(R.string.double_click_replace);
        textBgShadow = ContextCompat.getDrawable(getContext(),R.drawable.text_bg_shadow);

        // Same drawable as closeIcon but with a delete action. It is only drawn and hit-tested for
        // background selection, never placed in iconList.
        deleteIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.cutout_sticker_icon_close_cn),
                0);
        deleteIcon.setListener(new DeleteOperation());

        closeIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.cutout_sticker_icon_close_cn),
                0);
        closeIcon.setListener(new CommitOperation());

        scaleIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.cutout_sticker_icon_scale_cn),
                3);
        scaleIcon.setListener(new DragOperation());

        // editIcon's corner is moved at runtime: updateIconList sets index 2 for some layers and 0
        // for type 6 layers.
        editIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                com.camera.menu.R.drawable.cutout_sticker_icon_edit_cn),
                2);
        editIcon.setListener(new UnlockOperation());

        flipIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.cutout_sticker_icon_flip_cn),
                2);
        flipIcon.setListener(new UndoOperation());

        copyIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.cutout_sticker_icon_copy_cn),
                1);
        copyIcon.setListener(new SelectGroupOperation());

        turnDownIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                com.camera.menu.R.drawable.cutout_sticker_icon_turn_down_cn),
                1);
        turnDownIcon.setListener(new LayerTapOperation());

        recutIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(),
                R.drawable.cutout_sticker_icon_recut_cn),
                1);
        recutIcon.setListener(new LayerDeselectOperation());
    }

    @Override
    public void setBorder(boolean visible) {
        this.borderVisible = visible;
        invalidate();
    }

    @Override
    public void  setDeleteIconEnable(boolean enable){
        this.deleteIconEnabled = enable;
    }

    @Override
    public void setBackgroundDeleteEnable(boolean enable){
        this.backgroundDeleteEnabled = enable;
    }

    @Override
    public void setIcons(boolean visibility) {
        // postInvalidate lets this be called from any thread.
        this.iconsVisible = visibility;
        postInvalidate();
    }


    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setViewVisibility(int visibility){
        this.setVisibility(visibility);
    }

    @Override
    public void clearSelection() {
        postInvalidate();
    }

    @Override
    public void onLayerDeselected(BaseLayer layer) {
        postInvalidate();
    }

    @Override
    public int getImageAlphaVal() {
        return getImageAlpha();
    }

    @Override
    public void updateLayers() {
        requestLayout();
    }

    private void initView() {
        matrixHelper = new ImageMatrixHelper(this);
        // The ImageView itself always runs in MATRIX mode so the helper's matrix is what gets
        // drawn. Any other scale type is handled inside the helper.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        // A scale type set while matrixHelper was still null is parked in pendingScaleType by
        // setScaleType and applied here once the helper exists.
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(Color.RED);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.adsorption_line_height));

        guideLines = new AdsorptionGuide();
    }

    @Override
    public void moveLayer(BaseLayer layer, float dx, float dy) {
        layer.getTransform().postTranslate(dx, dy);
        if (layer == backgroundMask) backgroundMask.getSource().getTransform().postTranslate(dx, dy);

        if (layer instanceof StrokeLayerGroup) {
            MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
            if (maskLayer != null) {
                maskLayer.getTransform().postTranslate(dx, dy);
            }
        }
    }

    @Override
    public void transformLayer(BaseLayer layer, float scaleX, float scaleY, float px, float py) {
        layer.getTransform().postScale(scaleX, scaleY, px, py);
        if (layer == backgroundMask) {
            backgroundMask.getSource().getTransform().postScale(scaleX, scaleY, px, py);
        }

        if (layer instanceof StrokeLayerGroup) {
            MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
            if (maskLayer != null) {
                maskLayer.getTransform().postScale(scaleX, scaleY, px, py);
            }
        }
    }

    @Override
    public MaterialDraft getBackgroundLayerElement() {
        return background;
    }

    @Override
    public void setBackgroundLayerElement(MaterialDraft element) {
        // Null is ignored, so background is never null.
        if (element != null){
            background = element;
        }
    }


    @Override
    public void clearLayers() {
        int pos = -1;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) == selectedLayer) {
                pos = i;
                break;
            }
        }
        if (pos < 0 || pos == layers.size() - 1) return;
        Collections.swap(layers, pos, pos + 1);
        invalidate();
    }

    @Override
    public void refresh() {
        int pos = -1;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) == selectedLayer) {
                pos = i;
                break;
            }
        }
        if ( pos <= 0) return;
        Collections.swap(layers, pos, pos - 1);
        invalidate();
    }

    @Override
    public void setBringToFrontCurrentSticker(BaseLayer currentSticker) {
        for (BaseLayer sticker : layers) {
            if (sticker == currentSticker) {
                layers.remove(sticker);
                break;
            }
        }
        layers.add(currentSticker);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // The helper recomputes its matrix only when the frame actually changed.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            matrixHelper.update();
        }
        return changed;
    }

    @Override
    public boolean isTouchInside(int left, int top, int right, int bottom) {
        return setFrame(left, top, right, bottom);
    }

    @Override
    public void setZoomable(boolean zoomable) {
        matrixHelper.setZoomable(zoomable);
    }

    @Override
    public void setSelectable(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    private void drawBackgroundPattern(Canvas canvas) {
        if (!drawBackground) return;
        // A transparent background tiles the chosen bitmap over a rectangle inset by the image
        // translation on both sides. Otherwise the default tile is clipped to the display rect.
        if (transparentBackground && transparentBitmap != null) {
            getImageMatrix().getValues(matrixValues);
            int x = (int) matrixValues[Matrix.MTRANS_X];
            int y = (int) matrixValues[Matrix.MTRANS_Y];
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            // Tile counts are ceiling divisions: a 1080 px canvas with 100 px tiles gives (1080 +
            // 99) / 100 = 11 columns.
            int l = (canvasWidth + transparentBitmap.getWidth() - 1) / transparentBitmap.getWidth();
            int m = (canvasHeight + transparentBitmap.getHeight() - 1) / transparentBitmap.getHeight();
            canvas.save();
            canvas.clipRect(x, y, canvasWidth - x, canvasHeight - y);
            for (int i = 0; i < l; i++) {
                for (int j = 0; j < m; j++) {
                    canvas.drawBitmap(transparentBitmap, i * transparentBitmap.getWidth(), j * transparentBitmap.getHeight(), null);
                }
            }
            canvas.restore();
        } else {
            RectF r = matrixHelper.getDisplayRect();
            if (r == null) return;
            if (transparentBitmap == null) {
                // Loaded lazily on first use. The resource must be a bitmap drawable or the cast
                // throws.
                transparentBitmap = ((BitmapDrawable) getResources().getDrawable(
                        com.camera.menu.R.drawable.common_dark_repeat)).getBitmap();
            }
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            int l = (canvasWidth + transparentBitmap.getWidth() - 1) / transparentBitmap.getWidth();
            int m = (canvasHeight + transparentBitmap.getHeight() - 1) / transparentBitmap.getHeight();
            canvas.save();
            canvas.clipRect(r.left, r.top, r.right, r.bottom);
            for (int i = 0; i < l; i++) {
                for (int j = 0; j < m; j++) {
                    canvas.drawBitmap(transparentBitmap, i * transparentBitmap.getWidth(), j * transparentBitmap.getHeight(), null);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order: checker pattern, image, background mask, the layers chosen by drawMode,
        // watermark, then snapping guides on top.
        drawBackgroundPattern(canvas);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            super.onDraw(canvas);
            if (backgroundMask != null && !backgroundMask.locked) {
                canvas.save();
                canvas.clipRect(canvasClip);
                canvas.clipRect(stickerClipRect, Region.Op.INTERSECT);
                // Only a selected background mask is drawn with the current drawMode. Otherwise it
                // is drawn in mode 0.
                if (selectedLayer == backgroundMask) {
                    backgroundMask.draw(canvas, drawMode);
                } else {
                    backgroundMask.draw(canvas, 0);
                }
                canvas.restore();
            }
        }

        if (matrixHelper != null && watermarkLayer != null) {
            // The watermark is refitted on every frame, so it follows zoom and pan of the image.
            watermarkLayer.fitToRect(matrixHelper.getDisplayRect());
        }

        switch (drawMode) {
            case 0:
                drawAll(canvas);
                break;
            case 1:
                drawAll(canvas);
                break;
            case 2:
                drawLayerMode(canvas);
                break;
            default:
                drawAll(canvas);
        }
        drawWatermark(canvas);
        drawGuides(canvas);
    }

    private void drawLayerMode(Canvas canvas) {
        // With the background mask selected, the other layers are left out so only the mask and
        // its frame remain.
        if (selectedLayer != backgroundMask) {
            drawLayers(canvas);
        }
        drawLayer(canvas, selectedLayer);
    }

    private void drawAll(Canvas canvas) {
        drawLayers(canvas);
        // The selected layer's frame and icons are drawn after all layers so they are never
        // covered.
        drawLayer(canvas, selectedLayer);
        drawSelectionBorder(canvas);
        drawEraserCursor(canvas);
        drawGraffitiPreview(canvas);
    }

    private void drawWatermark(Canvas canvas) {
        // Without a watermark this calls applyDefaultOfficial on every frame and draws nothing.
        if (watermarkLayer == null) {
            Analytics.INSTANCE.applyDefaultOfficial();
            return;
        }
        if (watermarkLayer.locked) return;
        if (matrixHelper == null || matrixHelper.getDisplayRect() == null) return;
        canvas.save();
        canvas.clipRect(canvasClip);
        canvas.clipRect(stickerClipRect, Region.Op.INTERSECT);
        watermarkLayer.draw(canvas, 0);
        canvas.restore();
        // The selected frame is drawn again here so it stays above the watermark.
        drawLayer(canvas, selectedLayer);
    }

    private void drawGuides(Canvas canvas) {
        if (guideLines.mode == 0) return;
        canvas.save();
        canvas.clipRect(canvasClip);
        canvas.clipRect(stickerClipRect, Region.Op.INTERSECT);
        // Guide modes: 1 center row, 2 center column, 3 both, 4 left, 5 top, 6 right, 7 bottom, 8
        // top-left, 9 bottom-left, 10 top-right, 11 bottom-right. Lines span the whole view before
        // clipping.
        if (guideLines.mode == 1) {
            drawHorizontalGuide(canvas, guideLines.centerY);
        } else if (guideLines.mode == 2) {
            drawVerticalGuide(canvas, guideLines.centerX);
        } else if (guideLines.mode == 3) {
            drawHorizontalGuide(canvas, guideLines.centerY);
            drawVerticalGuide(canvas, guideLines.centerX);
        } else if (guideLines.mode == 4) {
            drawVerticalGuide(canvas, guideLines.left);
        } else if (guideLines.mode == 6) {
            drawVerticalGuide(canvas, guideLines.right);
        } else if (guideLines.mode == 5) {
            drawHorizontalGuide(canvas, guideLines.top);
        } else if (guideLines.mode == 7) {
            drawHorizontalGuide(canvas, guideLines.bottom);
        } else if (guideLines.mode == 9) {
            drawHorizontalGuide(canvas, guideLines.bottom);
            drawVerticalGuide(canvas, guideLines.left);
        } else if (guideLines.mode == 8) {
            drawHorizontalGuide(canvas, guideLines.top);
            drawVerticalGuide(canvas, guideLines.left);
        } else if (guideLines.mode == 10) {
            drawHorizontalGuide(canvas, guideLines.top);
            drawVerticalGuide(canvas, guideLines.right);
        } else if (guideLines.mode == 11) {
            drawHorizontalGuide(canvas, guideLines.bottom);
            drawVerticalGuide(canvas, guideLines.right);
        }
        canvas.restore();
    }

    private void drawHorizontalGuide(Canvas canvas, float y) {
        canvas.drawLine(0, y, getWidth(), y, guidePaint);
    }

    private void drawVerticalGuide(Canvas canvas, float x) {
        canvas.drawLine(x, 0, x, getHeight(), guidePaint);
    }

    private void drawEraserCursor(Canvas canvas) {
        // Only drawn while the lift animation or a lifted stroke is active.
        if (eraseOffset == 0) return;
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAntiAlias(true);
            circlePaint.setStrokeJoin(Paint.Join.ROUND);
            circlePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        circlePaint.setColor(Color.parseColor("#1E000000"));
        // Both circles sit at the lifted point. The outer ring is handleRadius wider than the pen,
        // and penSize / 2 is integer division, so a pen size of 25 gives a radius of 12.
        canvas.drawCircle(touchX, touchY - eraseOffset, penSize / 2 + handleRadius, circlePaint);
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(touchX, touchY - eraseOffset, penSize / 2, circlePaint);
    }

    @Override
    public RectF getDisplayRect() {
        return matrixHelper.getDisplayRect();
    }

    private void drawSelectionBorder(Canvas canvas) {
        // The background frame only shows in mode 2, with no layer selected, while zooming is
        // enabled.
        if (selectedLayer != null) return;
        if (selectMode == 2 && matrixHelper.isZoomable()) {
            RectF r = matrixHelper.getDisplayRect();
            if (r == null) return;
            borderPaint.setColor(borderColor);
            // The rectangle is clamped to the view and inset by half the stroke so the whole
            // stroke stays visible. With a 4 px stroke and a display left of -50, the line sits at
            // x = 2.
            canvas.drawRect(
                    Math.max(0, r.left) + borderPaint.getStrokeWidth() / 2,
                    Math.max(0, r.top) + borderPaint.getStrokeWidth() / 2,
                    Math.min(getWidth(), r.right) - borderPaint.getStrokeWidth() / 2,
                    Math.min(getHeight(), r.bottom) - borderPaint.getStrokeWidth() / 2,
                    borderPaint);
            if (!lockedHandling && !transparentBackground && backgroundDeleteEnabled) {
                // The delete icon is placed one icon size in from the image's top-left corner,
                // clamped to the view edge. layoutIcon also records this position for the tap hit
                // test.
                float transX = (int) r.left;
                float transY = (int) r.top;
                if (transX < 0) transX = 0;
                if (transY < 0) transY = 0;
                layoutIcon(this.deleteIcon, transX + this.deleteIcon.getWidth(),
                        transY + this.deleteIcon.getHeight(), 0.0F);
                deleteIcon.drawWithPaint(canvas, iconPaint);
            }
        }
    }

    private void setSelectMode(int selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            // Guide lines only make sense while dragging a layer, so they are cleared whenever the
            // mode leaves 1.
            if (selectMode != 1) {
                guideLines.reset();
            }
        }
    }

    private void resetSelection() {
        // Selects the background itself unless it is transparent, in which case nothing is
        // selected.
        selectedLayer = null;
        if (transparentBackground) {
            setSelectMode(0);
        } else {
            setSelectMode(2);
        }
    }

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public void invalidateView() {
        // Clears the selection unless locked handling is on, and tells the listener only if the
        // mode actually changed. The listener then receives a null layer.
        if (lockedHandling) return;
        selectedLayer = null;
        int oldMode = selectMode;
        setSelectMode(0);
        if (layerListener != null) {
            if (selectMode != oldMode) {
                layerListener.onLayerAction(selectMode, selectedLayer);
            }
        }
        invalidate();
    }

    @Override
    public void reset() {
        resetSelection();
        invalidate();
    }

    @Override
    public void setBackgroundFilterData(FilterEffect bean) {
        background.styleInfo = bean;
    }

    @Override
    public void setEditRendererBean(ColorAdjust editRendererBean) {
        if (editRendererBean == null) return;
        // Mode 0 pushes the adjustment to every stroke group, its mask, the background mask and
        // the background. Mode 1 only touches a selected stroke group or mask, and mode 2 only the
        // background. Other modes are ignored.
        switch (selectMode) {
            case 0:
                for (BaseLayer baseLayer : layers) {
                    if (baseLayer instanceof StrokeLayerGroup) {
                        ((StrokeLayerGroup) baseLayer).setColorAdjust(editRendererBean);
                        MaskLayer maskLayer = ((StrokeLayerGroup) baseLayer).getMaskLayer();
                        if (maskLayer != null) {
                            maskLayer.setColorAdjust(editRendererBean);
                        }
                    }
                }
                if (backgroundMask != null) {
                    backgroundMask.setColorAdjust(editRendererBean);
                }
                if (editRenderer == null) editRenderer = new ColorAdjust();
                editRenderer.copyFrom(editRendererBean);
                applyColorFilter();
                break;
            case 1:
                if (selectedLayer != null) {
                    if (selectedLayer instanceof StrokeLayerGroup) {
                        ((StrokeLayerGroup) selectedLayer).setColorAdjust(editRendererBean);
                    } else if (selectedLayer instanceof MaskLayer) {
                        ((MaskLayer) selectedLayer).setColorAdjust(editRendererBean);
                    }
                    invalidate();
                }
                break;
            case 2:
                if (editRenderer == null) editRenderer = new ColorAdjust();
                editRenderer.copyFrom(editRendererBean);
                applyColorFilter();
                break;
        }
    }

    private void applyColorFilter() {
        // editRenderer wins over the stored filterInfo. With neither, the filter is removed and
        // image alpha is restored to 255.
        ColorAdjust editRendererBean = editRenderer != null ? editRenderer : background.filterInfo;
        if (editRendererBean == null) {
            colorFilter = null;
            setColorFilter(null);
            setImageAlpha(255);
            return;
        }
        colorFilter =  ColorMatrixFactory.createColorFilter(editRendererBean);
        setColorFilter(colorFilter);
    }

    @Override
    public ColorFilter getColorFilter() {
        // Hands back the filter this view built, if any, instead of asking the superclass.
        if (colorFilter != null) return colorFilter;
        return super.getColorFilter();
    }

    /**
     * Stores the current bitmap in FileBitmapCache under a freshly generated id and keeps that id as
     * the background's thumbnail key.
     */
    @Override
    public void disableTouch() {
        if (sourceBitmap != null) {
            // A new id is made on each call, so background keeps only the key of the latest store.
            background.thumbnailPath = String.valueOf(IdGenerator2.nextId());
            FileBitmapCache.getInstance().putBitmap(background.thumbnailPath, sourceBitmap);
        }
    }

    /**
     * The same store as disableTouch: the current bitmap goes into FileBitmapCache under a fresh id.
     */
    @Override
    public void clearCache() {
        disableTouch();
    }

    /**
     * Redraws the layers after their content changed outside the view.
     */
    @Override
    public void commitChanges() {
        invalidate();
    }

    /**
     * The delete icon's action: the listener is told to delete the selected layer, or the
     * background when none is selected (mode 2).
     */
    @Override
    public void deleteSelected() {
        if (layerListener != null) {
            // selectedLayer is passed as it is and may be null.
            layerListener.onLayerDeleted(selectedLayer);
        }
    }

    public String getBackgroundBitmapToCacheKey() {
        return background.thumbnailPath;
    }

    @Override
    public ColorAdjust getBackgroundEditRendererBean() {
        return background.filterInfo;
    }

    @Override
    public void setBackgroundEditRendererBean(ColorAdjust colorAdjust) {
        background.filterInfo = colorAdjust;
        applyColorFilter();
    }

    @Override
    public ColorAdjust getEditRendererBean() {
        // Stroke groups and masks hand back their own adjustment. Any other layer type gets a
        // fresh ColorAdjust that this view does not keep.
        if (selectedLayer != null) {
            if (selectedLayer instanceof StrokeLayerGroup) {
                return ((StrokeLayerGroup) selectedLayer).getColorAdjust();
            } else if (selectedLayer instanceof MaskLayer){
                return ((MaskLayer) selectedLayer).getOrCreateColorAdjust();
            } else {
                return new ColorAdjust();
            }
        }
        // Without a selection the result is never null, because background.filterInfo is created
        // on demand.
        if (editRenderer != null) return editRenderer;
        if (background.filterInfo == null) {
            background.filterInfo = new ColorAdjust();
        }
        return background.filterInfo;
    }

    @Override
    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground  = transparentBackground;
    }

    @Override
    public boolean getTransparentBackground() {
        return this.transparentBackground;
    }

    @Override
    public void setTransparentBackgroundResId(int resId) {
        transparentBgResId = resId;
        // The tile is decoded right away. The resource must be a bitmap drawable.
        transparentBitmap = ((BitmapDrawable) getResources().getDrawable(transparentBgResId)).getBitmap();
    }

    @Override
    public void zoomTo(float scale, OnAngleChangeListener listener) {
        matrixHelper.zoomTo(scale, listener);
    }


    @Override
    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        matrixHelper.setOnScaleChangeListener(listener);
    }

    @Override
    public void setOnViewDragListener(OnViewDragListener listener) {
        matrixHelper.setOnViewDragListener(listener);
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return matrixHelper.getScaleType();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Also reached from the superclass constructor, before initView has run.
        if (matrixHelper == null) {
            pendingScaleType = scaleType;
        } else {
            matrixHelper.setScaleType(scaleType);
        }
    }

    @Override
    public float getScale() {
        return matrixHelper.getScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor may call this before matrixHelper exists, hence the null
        // check.
        if (matrixHelper != null) {
            matrixHelper.resetMatrix();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The size is compared before sourceBitmap is replaced. A null on either side counts as a
        // change and resets the watermark layout.
        if (watermarkLayer != null && isBitmapSizeDifferent(sourceBitmap, bm)) {
            watermarkLayer.resetLayout();
        }
        sourceBitmap = bm;
        super.setImageBitmap(bm);
        if (matrixHelper != null) {
            matrixHelper.resetMatrix();
        }
    }

    @Override
    public void setBgImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Resource and URI images keep the current zoom and only refresh the helper, unlike
        // bitmaps and drawables, which reset it.
        if (matrixHelper != null) matrixHelper.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (matrixHelper != null) matrixHelper.update();
    }

    @Override
    public Matrix getImageMatrix() {
        // Drawing, placement and duplicateLayer all read the helper's matrix, not ImageView's own.
        return matrixHelper.getImageMatrix();
    }

    private boolean isBitmapSizeDifferent(Bitmap b1, Bitmap b2) {
        if (b1 == null || b2 == null) return true;
        return b1.getWidth() != b2.getWidth() || b1.getHeight() != b2.getHeight();
    }


    @Override
    public void setDisplayBounds(int left, int top, int right, int bottom) {
        // The arguments are insets from each edge. Left and right are pulled in one more pixel.
        // getWidth and getHeight are read here, so call this after layout. With width 1080 and
        // zero insets, the clip spans x 1..1079.
        stickerClipRect.left = left + 1;
        stickerClipRect.top = top;
        stickerClipRect.right =  getWidth() - right - 1;
        stickerClipRect.bottom = getHeight() - bottom;
        canvasClip.left =0;
        canvasClip.top = 0;
        canvasClip.right = getWidth();
        canvasClip.bottom = getHeight();
    }

    @Override
    public Rect getStickerClipRect() {
        return stickerClipRect;
    }

    protected void drawLayers(Canvas canvas) {
        canvas.save();
        canvas.clipRect(canvasClip);
        canvas.clipRect(stickerClipRect, Region.Op.INTERSECT);
        // In mode 2 only the group that owns the selected layer is drawn. Otherwise all layers are
        // drawn from the last index to index 0, so index 0 ends up on top.
        if (drawMode == 2) {
            BaseLayer layer = getHandingGroupLayer();
            if (layer != null) layer.draw(canvas, drawMode);
        } else {
            drawList.clear();
            drawList.addAll(layers);
            for (int i = drawList.size() - 1; i >= 0; i--) {
                BaseLayer layer = drawList.get(i);
                if (layer != null) layer.draw(canvas, drawMode);
            }
        }
        canvas.restore();
    }

    protected void drawLayer(Canvas canvas, BaseLayer layer) {
        // No frame or icons while the view is locked or the layer is locked.
        if (layer == null || locked || layer.locked) return;
        // Corners come back as top-left, top-right, bottom-left and bottom-right x,y pairs, in
        // screen space.
        mapLayerPoints(layer, tempValues);
        float leftTopX = tempValues[0];
        float leftTopY = tempValues[1];
        float rightTopX = tempValues[2];
        float rightTopY = tempValues[3];
        float leftBottomX = tempValues[4];
        float leftBottomY = tempValues[5];
        float rightBottomX = tempValues[6];
        float rightBottomY = tempValues[7];
        if (borderVisible) {
            if (layer instanceof MaskLayer) {
                MaskLayer maskLayer = (MaskLayer) layer;
                // A mask is hooked to this view's invalidate on every draw, and its mode picks the
                // frame color: the primary color in mode 0, white otherwise.
                maskLayer.setListener(this::invalidate);
                if (maskLayer.getMode() == 0) {
                    borderPaint.setColor(borderColor);
                } else {
                    borderPaint.setColor(borderColorAlt);
                }
            } else {
                borderPaint.setColor(borderColor);
            }
            canvas.drawLine(leftTopX, leftTopY, rightTopX, rightTopY, borderPaint);
            canvas.drawLine(leftTopX, leftTopY, leftBottomX, leftBottomY, borderPaint);
            canvas.drawLine(rightTopX, rightTopY, rightBottomX, rightBottomY, borderPaint);
            canvas.drawLine(rightBottomX, rightBottomY, leftBottomX, leftBottomY, borderPaint);
        }
        if (!iconsVisible) return;
        // The icon rotation is the angle of the bottom edge in degrees: 0 for an unrotated layer,
        // and 45 when bottom-left is (0,100) and bottom-right is (100,200).
        float rotation = angleBetween(rightBottomX, rightBottomY, leftBottomX, leftBottomY);
        updateIconList();
        for (int i = 0; i < iconList.size(); i++) {
            StickerControlIcon sticker = iconList.get(i);
            if (sticker != null) {
                // The icon index picks the corner, as set up in initIcons.
                switch (sticker.getIndex()) {
                    case 0:
                        layoutIcon(sticker, leftTopX, leftTopY, rotation);
                        break;
                    case 1:
                        layoutIcon(sticker, rightTopX, rightTopY, rotation);
                        break;
                    case 2:
                        layoutIcon(sticker, leftBottomX, leftBottomY, rotation);
                        break;
                    case 3:
                        layoutIcon(sticker, rightBottomX, rightBottomY, rotation);
                        break;
                }
                sticker.drawWithPaint(canvas, iconPaint);
            }
        }
        // The replace hint appears only when the tip and delete icon are enabled, the layer is a
        // stroke group with icons, its host layer is not 1, and its kind is not 3, 6, 7 or 8. It
        // is centered on the top edge's midpoint.
        if (deleteIconEnabled && doubleClickTip
                && (layer instanceof StrokeLayerGroup) && (iconList.size() > 0)) {
            MaterialDraft materialDraft = layer.getHost();
            if (materialDraft.layer != 1) {
                int mode = materialDraft.kind;
                switch (mode) {
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                        return;
                    default:
                        drawDeleteHint(canvas, (leftTopX + rightTopX) / 2,
                                (leftTopY + rightTopY) / 2, rotation);
                        return;
                }
            }
        }
    }


    private void updateIconList() {
        // The icon set depends on the selected layer's type and rotation field, and on the
        // turn-down, delete and host flags. List order matters because findTouchedIcon returns the
        // first hit.
        iconList.clear();
        if (selectedLayer == null) return;
        switch (selectedLayer.getType()) {
            case 0:
                // Type 0 layers: rotation 2 gets close, scale, edit and copy or turn-down, and
                // rotation 3 gets no icons. Otherwise the host kind and layer values choose
                // between a full set, recut alone, or a full set with recut.
                switch (selectedLayer.rotation) {
                    case 2:
                        iconList.add(closeIcon);
                        iconList.add(scaleIcon);
                        editIcon.setIndex(2);
                        iconList.add(editIcon);
                        if (turnDownEnabled) {
                            iconList.add(turnDownIcon);
                        } else {
                            iconList.add(copyIcon);
                        }
                        break;
                    case 3:
                        break;
                    default:
                        if (selectedLayer.getHost().kind != 1) {
                            if (deleteIconEnabled) iconList.add(closeIcon);
                            iconList.add(scaleIcon);
                            iconList.add(flipIcon);
                            if (turnDownEnabled) {
                                iconList.add(turnDownIcon);
                            } else {
                                iconList.add(copyIcon);
                            }
                        } else if (selectedLayer.getHost().layer == 1 && background.layer == 1) {
                            iconList.add(recutIcon);
                        } else {
                            if (deleteIconEnabled) iconList.add(closeIcon);
                            iconList.add(scaleIcon);
                            iconList.add(flipIcon);
                            iconList.add(recutIcon);
                        }
                        break;
                }
                break;
            case 4:
                // Type 4 layers only get icons while drawMode is 2.
                if (drawMode == 2) {
                    iconList.add(closeIcon);
                    iconList.add(scaleIcon);
                }
                break;
            case 6:
                // Type 6 layers get edit at the top-left unless rotation is 4, and scale unless
                // the host flag is set.
                if (selectedLayer.rotation != 4) {
                    editIcon.setIndex(0);
                    iconList.add(editIcon);
                }
                if (!selectedLayer.isHostFlag()) iconList.add(scaleIcon);
                break;
            default:
                if (deleteIconEnabled) iconList.add(closeIcon);
                iconList.add(scaleIcon);
                iconList.add(editIcon);
                if (turnDownEnabled) {
                    iconList.add(turnDownIcon);
                } else {
                    iconList.add(copyIcon);
                }
                break;
        }
    }

    @Override
    public void setOperationIconTurnDownEnable(boolean enable) {
        turnDownEnabled = enable;
    }

    @Override
    public void setEnableDoubleClickTip(boolean enable) {
        doubleClickTip = enable;
    }

    private void drawDeleteHint(Canvas canvas, float x, float y, float arc) {
        // The hint is hidden once the layer tilts more than 10 degrees either way.
        if (arc > 10f || arc < -10f) return;
        // 45 is used directly as a pixel count, both for the gap above the edge and for the extra
        // half-width of the bubble.
        int dp_45 = 45;
        float hei = textBgShadow.getIntrinsicHeight();
        // The bubble's bottom is clamped so it never rises above the top of the canvas.
        if (y < hei) y = hei;
        float width = textPaint.measureText(replaceText) / 2;
        textBgShadow.setBounds((int) (x - width - dp_45), (int) (y - dp_45 - hei),
                (int) (width + x + dp_45), (int) (y - dp_45));
        textBgShadow.draw(canvas);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(replaceText, x, y - dp_45 - (hei / 2) + textPaint.getTextSize() / 2 - 3, textPaint);
    }

    protected void layoutIcon(StickerControlIcon icon, float x, float y, float arc) {
        // iconSize is taken once, from whichever icon is laid out first.
        if (iconSize == 0) iconSize = icon.getPadding() * 2;
        icon.setOffsetX(x);
        icon.setOffsetY(y);
        // The transform rotates the icon about its own center and then centers it on (x, y).
        // offsetX and offsetY keep that center for hit tests.
        icon.getTransform().reset();
        icon.getTransform().postRotate(arc, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getTransform().postTranslate(x - (icon.getWidth() / 2), y - (icon.getHeight() / 2));
    }

    private void commitGraffiti() {
        if (currentGraffiti != null) {
            // Committing drops every redo entry beyond graffitiIndex. With size 5 and index 2,
            // entries 4 and 3 are removed and the new one is added, giving size 4 and index 3.
            int oldp = graffitiList.size() - 1;
            if (graffitiIndex < oldp) {
                for (int i = oldp; i > graffitiIndex; i--) {
                    graffitiList.remove(i);
                }
            }
            graffitiList.add(currentGraffiti);
            graffitiIndex++;
            currentGraffiti = null;
            if (layerListener != null) {
                layerListener.onStart();
            }
        }
        // Always resets the segment start marker and the lift, even when no stroke was pending.
        prevX = prevY = 0;
        eraseOffset = 0;
    }

    private void startEraseAnimation() {
        eraseAnimator.setDuration(300);
        // Old listeners are removed so repeated presses do not stack updates.
        eraseAnimator.removeAllUpdateListeners();
        eraseAnimator.addUpdateListener(animation -> onEraseOffsetChanged(animation));
        eraseAnimator.start();
    }

    private void onEraseOffsetChanged(final ValueAnimator anim) {
        eraseOffset = (int) anim.getAnimatedValue();
        drawY = touchY - eraseOffset;
        invalidate();
    }

    private List<EditSnapshot> tempGraffitiList = new ArrayList<>();

    private void updateGraffitiLayer() {
        // Rebuilds the applied part of the history, 0..graffitiIndex, and passes it with the
        // unfinished stroke, which may be null.
        tempGraffitiList.clear();
        for (int i = 0; i <= graffitiIndex; i++) {
            tempGraffitiList.add(graffitiList.get(i));
        }
        if (selectedLayer != null && selectedLayer instanceof StrokeLayerGroup) {
            ((StrokeLayerGroup) selectedLayer).addStroke(tempGraffitiList, currentGraffiti);
        }
    }

    @Override
    public void resetTransform() {
        if (selectedLayer != null && selectedLayer instanceof StrokeLayerGroup) {
            ((StrokeLayerGroup) selectedLayer).undo();
            invalidate();
        }
        graffitiList.clear();
        tempGraffitiList.clear();
        currentGraffiti = null;
        graffitiIndex = -1;
    }

    @Override
    public void restoreState() {
        // The default pen size is the middle of the range: with minSize 10 and rangeSize 40 it is
        // 30. The eraser is also switched off.
        penSize = EditSnapshot.minSize + EditSnapshot.rangeSize * 50 / 100;
        penType = 1;
        eraserType = 0;
        graffitiList.clear();
        currentGraffiti = null;
        graffitiIndex = -1;
        eraseOffset = 0;
    }

    @Override
    public boolean canUndo() {
        tempGraffitiList.clear();
        graffitiList.clear();
        currentGraffiti = null;
        graffitiIndex = -1;
        if (selectedLayer != null && selectedLayer instanceof StrokeLayerGroup) {
            return ((StrokeLayerGroup) selectedLayer).setPreview(false);
        }
        return false;
    }

    @Override
    public void setEraserType(int eraserType) {
        this.eraserType = eraserType;
        // The helper is told whether eraser mode is on.
        if (eraserType == 0) {
            matrixHelper.setEraserMode(false);
        } else {
            matrixHelper.setEraserMode(true);
        }
    }

    @Override
    public void setPenType(int penType) {
        this.penType = penType;
    }

    @Override
    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    @Override
    public boolean isEditMode() {
        return graffitiIndex < graffitiList.size() - 1;
    }

    @Override
    public boolean isBackgroundEditable() {
        return graffitiIndex >= 0;
    }

    @Override
    public boolean isRotatable() {
        if (graffitiIndex >= graffitiList.size() - 1) return false;
        graffitiIndex++;
        updateGraffitiLayer();
        invalidate();
        return true;
    }

    @Override
    public boolean isZoomed() {
        if (graffitiIndex >= 0) {
            graffitiIndex--;
            updateGraffitiLayer();
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracks the pointer count by hand. ACTION_UP sets it to 1, and a second finger commits
        // any eraser stroke so a pinch never draws.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pointerCount = 1;
                updatePreviewSide(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 1;
                if (eraserType != 0) {
                    eraseAnimator.cancel();
                    commitGraffiti();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                if (eraserType != 0) {
                    eraseAnimator.cancel();
                    commitGraffiti();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
        }
        matrixHelper.setPointerCount(pointerCount);
        // Long press is turned off before each event so that a held press reaches onShowPress,
        // which starts the eraser lift.
        gestureDetector.setIsLongpressEnabled(false);
        gestureDetector.onTouchEvent(event);
        // Without the eraser, touches edit the selected layer or else pan and zoom the background.
        // With it, only multi-finger gestures reach the helper. The result is always true so the
        // view keeps getting the rest of the gesture.
        if (eraserType == 0) {
            if (selectMode == 1 || selectedLayer != null) {
                handleEditTouch(event);
            } else {
                handleBackgroundTouch(event);
            }
        } else {
            if (pointerCount > 1) {
                matrixHelper.handleTouch(event);
            }
        }
        return true;
    }

    public boolean handleBackgroundTouch(MotionEvent event) {
        // A transparent background cannot be selected or moved, so the touch only clears the mode
        // and is not consumed.
        if (transparentBackground) {
            setSelectMode(0);
            return false;
        } else {
            return matrixHelper.handleTouch(event);
        }
    }

    public boolean handleEditTouch(MotionEvent event) {
        // These cases fall back to plain ImageView handling: a locked view, host-flag layers,
        // layers without a host, masks outside drawMode 2, and a main cutout over a main
        // background. The null-host test must stay before the host-layer test, which reads
        // getHost().
        if (locked) return super.onTouchEvent(event);
        if (this.selectedLayer != null && selectedLayer.isHostFlag()) return super.onTouchEvent(event);
        if (this.selectedLayer != null && selectedLayer.getHost() == null) return super.onTouchEvent(event);
        if (this.selectedLayer instanceof MaskLayer && drawMode != 2) {
            return super.onTouchEvent(event);
        }
        if (this.selectedLayer != null && selectedLayer.getHost().layer == 1
                && background.layer == 1) {
            return super.onTouchEvent(event);
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (handleTouchDown(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedLayer != null) {
                    handleMultiTouchMove(event);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selectedLayer != null) {
                    if (activeIcon != null && activeIcon.getListener() instanceof DragOperation) {
                        activeIcon.onActionUp(this, event);
                    }
                    guideLines.reset();
                    handleTouchUp(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selectedLayer != null) {
                    // A second finger starts a pinch. Distance, angle and pivot are recorded now
                    // and compared on each move.
                    startDistance = getDistance(event);
                    startAngle = getAngle(event);
                    touchCenter = resolveTouchPoint(event);

                    // The pinch is only taken when the down point did not hit an icon.
                    if (selectedLayer != null
                            && findTouchedIcon() == null) {
                        touchState = TOUCH_DOUBLE_DOWN;
                        return true;
                    }
                }
                break;
            case  MotionEvent.ACTION_POINTER_UP:
                // The end of a pinch is reported through onLayerAdded.
                if (touchState == TOUCH_DOUBLE_DOWN && selectedLayer != null  && layerListener != null) {
                    layerListener.onLayerAdded(selectedLayer);
                    touchState = TOUCH_NONE;
                    return true;
                }
                touchState = TOUCH_NONE;
                break;
        }
       return false;
    }

    protected boolean handleTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // While locked handling is on, only icons whose listener is DragOperation or UndoOperation
        // respond. Any other icon makes the down go unhandled.
        activeIcon = findTouchedIcon();
        if (activeIcon != null && lockedHandling) {
            if (!isIconTouched(activeIcon)) {
                return false;
            }
        }
        touchState = TOUCH_DOWN;
        downTime = SystemClock.uptimeMillis();
        // Distance and angle are measured from the layer center to the finger for the scale icon.
        // With center (500,500) and down (600,500) they are 100 and 180 degrees.
        touchCenter = getSelectedCenter();
        startDistance = distanceBetween(touchCenter.x, touchCenter.y, downX, downY);
        startAngle = angleBetween(touchCenter.x, touchCenter.y, downX, downY);
        boolean returnValue = false;
        if (activeIcon != null) {
            touchState = TOUCH_ACTIVE_DRAG;
            activeIcon.onActionDown(StickerView.this, event);
        } else if (selectedLayer != null) {
            returnValue = true;
        }
        if (selectedLayer != null) {
            // Moves are applied to this saved matrix each time, so repeated move events do not add
            // up.
            startMatrix.set(selectedLayer.getTransform());
            if (bringToFrontOnTouch) {
                this.layers.remove(selectedLayer);
                this.layers.add(selectedLayer);
            }
            // Snapping targets are captured once per gesture.
            buildSnapshots();
        }
        invalidate();

        return activeIcon != null || selectedLayer != null || returnValue;
    }


    private void buildSnapshots() {
        if (selectedLayer == null) return;
        snapshots.clear();
        // The background mask is a target unless it is the layer being moved.
        if (backgroundMask != null && selectedLayer != backgroundMask) {
            LayerBounds snapshot = new LayerBounds();
            snapshot.capture(backgroundMask);
            snapshots.add(snapshot);
        }
        for (int i = 0; i < layers.size(); i++) {
            BaseLayer layer  = layers.get(i);
            // Layers are matched by layer id, so any layer sharing the selected id is skipped. A
            // stroke group's mask is added before the group itself.
            if (layer.getLayerId() != selectedLayer.getLayerId()) {
                if (layer instanceof StrokeLayerGroup) {
                        MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
                        if (maskLayer != null) {
                            LayerBounds snapshot = new LayerBounds();
                            snapshot.capture(maskLayer);
                            snapshots.add(snapshot);
                        }
                }
                LayerBounds snapshot = new LayerBounds();
                snapshot.capture(layer);
                snapshots.add(snapshot);
            }
        }
    }

    protected void handleTouchUp(MotionEvent event) {
        long currentTime = SystemClock.uptimeMillis();
        float diffX = Math.abs(event.getX() - downX);
        float diffY = Math.abs(event.getY() - downY);
        // A tap is an up within touchSlop of the down while still in the DOWN state. An up within
        // minClickDelayTime of the previous up reports a double tap: a previous up at 1000 ms and
        // this one at 1250 ms gives 250 < 300.
        if (touchState == TOUCH_DOWN && diffX < touchSlop && diffY < touchSlop
                && selectedLayer != null) {
            touchState = TOUCH_CLICK;
            if (currentTime - lastTapTime < minClickDelayTime) {
                if (layerListener != null && !lockedHandling) {
                    layerListener.onLayerTextChanged(selectedLayer);
                }
            }
            // A press held over a second falls back to DOWN, so the change callback below fires as
            // it does after a drag.
            if (currentTime - downTime > 1000) {
                touchState = TOUCH_DOWN;
            }
        }
        if (touchState == TOUCH_DOWN && selectedLayer != null) {
            if (layerListener != null) {
                layerListener.onLayerChanged(selectedLayer);
            }
        }
        touchState = TOUCH_NONE;
        // Every up, drags included, starts the double-tap window.
        lastTapTime = currentTime;
    }

    private boolean isIconTouched(StickerControlIcon activeIcon) {
        if (activeIcon == null) return false;
        TouchOperation oper = activeIcon.getListener();
        return  (oper instanceof DragOperation) || (oper instanceof UndoOperation);
    }

    protected void handleMultiTouchMove(MotionEvent event) {
        switch (touchState) {
            case TOUCH_DOWN:
                if (selectedLayer != null) {
                    // Each move starts from the pose saved at touch down, adds the finger delta,
                    // applies snapping, and then writes the result back to the layer.
                    tempMatrix.set(startMatrix);
                    moveSelected(event);
                    selectedLayer.setTransform(tempMatrix);
                }
                break;
            case TOUCH_ACTIVE_DRAG:
                if (selectedLayer != null && activeIcon != null) {
                    activeIcon.onActionMove(StickerView.this, event);
                }
                break;
            case TOUCH_DOUBLE_DOWN:
                if (selectedLayer != null) {
                    float distance = getDistance(event);
                    float angle = getAngle(event);
                    // The smallest allowed scale is min(1, 1.5 × iconSize / shorter side). With
                    // iconSize 60 and a 400×300 layer that is 90/300 = 0.3.
                    maxScale = Math.min(1, iconSize * 3/2
                            / Math.min(selectedLayer.getWidth(), selectedLayer.getHeight()));
                    float scale =  getMatrixScale(startMatrix);
                    // Shrinking below that limit is blocked: the factor is raised so the scale
                    // lands exactly on the limit, and rotation still follows the fingers.
                    if (distance > startDistance || scale > maxScale) {
                        tempMatrix.set(startMatrix);
                        float diffScale = distance / startDistance;
                        if (scale * diffScale < maxScale) {
                            diffScale = maxScale / scale;
                        }
                        tempMatrix.postScale(diffScale, diffScale, touchCenter.x, touchCenter.y);
                        tempMatrix.postRotate(angle - startAngle, touchCenter.x, touchCenter.y);
                        selectedLayer.setTransform(tempMatrix);
                    }
                }
                break;
        }
    }

    private void moveSelected(MotionEvent event) {
        float diffX = event.getX() - downX;
        float diffY = event.getY() - downY;

        // Snapping is tried in order: view center, image edges for right-angled layers, then each
        // snapshot center. The first match wins and the guides are cleared when none match.
        tempMatrix.postTranslate(diffX, diffY);

        PointF point = getSelectedPosition();
        boolean stop = snapToCenter(event, point.x, point.y);
        if (stop) return;

        if (selectedLayer.isRightAngle()) {
            stop = snapToBounds(event);
            if (stop) return;
        }

        for (int i = 0; i < snapshots.size(); i++) {
            LayerBounds snapshot = snapshots.get(i);
            PointF p = snapshot.getCenter();
            stop = snapToPoint(event, point.x, point.y, p.x, p.y);
            if (stop) return;
        }
        guideLines.reset();
    }

    private boolean snapToCenter(MotionEvent event, float x1, float y1) {
        float x2 = getWidth() / 2f;
        float y2 = getHeight() / 2f;
        return snapToPoint(event, x1, y1, x2, y2);
    }

    private void snapAllSnapshots() {
        // Used while scaling with the icon. The first snapshot that fully matches stops the
        // search.
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapToSnapshot(snapshots.get(i))) {
                return;
            }
        }
    }

    private boolean snapToSnapshot(LayerBounds p) {
        PointF localCenter = p.getCenter();
        PointF pt = getSelectedPosition();
        // A match needs both centers within touchSlop and rotations within 5 degrees.
        boolean samePosition = isNear(localCenter, pt);
        if (!samePosition) return false;
        float localRotation = p.getRotation();
        float selectedRotation = getSelectedRotation();
        boolean sameRotation = Math.abs(localRotation - selectedRotation) <= 5;
        if (!sameRotation) return false;
        // The layer is moved onto the target center and turned to its rotation. This stays in
        // tempMatrix even when no size matches below and false is returned.
        tempMatrix.postTranslate(localCenter.x - pt.x, localCenter.y - pt.y);
        tempMatrix.postRotate(localRotation - selectedRotation, localCenter.x, localCenter.y);

        float localWidth = p.getDisplayWidth();
        float localHeight = p.getDisplayHeight();

        float selectedHeight = getSelectedHeight();
        float selectedWidth = getSelectedWidth();

        boolean sameWidth = Math.abs(localWidth - selectedWidth) <= touchSlop;
        boolean sameHeight = Math.abs(localHeight - selectedHeight) <= touchSlop;

        // A width or height within touchSlop is scaled to match exactly: a target width of 200
        // against 195 gives a factor of about 1.0256 about the target center.
        if (sameWidth) {
            float scale = localWidth / selectedWidth;
            tempMatrix.postScale(scale, scale, localCenter.x, localCenter.y);
            return true;
        } else if (sameHeight) {
            float scale = localHeight / selectedHeight;
            tempMatrix.postScale(scale, scale, localCenter.x, localCenter.y);
            return true;
        }
        return false;
    }

    private boolean isNear(PointF p1, PointF p2) {
        return  Math.abs(p1.x - p2.x) <= touchSlop
                && Math.abs(p1.y - p2.y) <= touchSlop;
    }

    // Snaps the selected layer's edges to the edges of the displayed image and records the guide lines to draw.
    private boolean snapToBounds(MotionEvent event) {
        RectF displayRect = getDisplayRect();
        // A null display rect counts as a snap, so moveSelected stops without moving toward any
        // other target.
        if (displayRect == null) return true;

        selectedLayer.mapBounds(tempMatrix, tempRect);

        float diffX1 = displayRect.left - tempRect.left;
        boolean samePositionX = Math.abs(diffX1) <= touchSlop;

        float diffX2 = displayRect.right - tempRect.right;
        boolean samePositionX2 = Math.abs(diffX2) <= touchSlop;

        float diffY1 = displayRect.top - tempRect.top;
        boolean samePositionY = Math.abs(diffY1) <= touchSlop;

        float diffY2 = displayRect.bottom - tempRect.bottom;
        boolean samePositionY2 = Math.abs(diffY2) <= touchSlop;

        boolean stop = false;

        // Corner pairs are checked before single edges. Each one shifts the layer onto the edge:
        // with a display left of 0 and a layer left of 6, it moves by -6.
        if (samePositionX && samePositionY2) {
            stop = true;
            guideLines.left = displayRect.left;
            guideLines.bottom = displayRect.bottom;
            tempMatrix.postTranslate(diffX1, diffY2);
            // On first entering a snap mode, the down point and start pose are reset to the
            // snapped state. The layer then holds still until the finger moves more than touchSlop
            // past it.
            if (guideLines.mode != 9) {
                guideLines.mode = 9;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionX &&  samePositionY) {
            stop = true;
            guideLines.left = displayRect.left;
            guideLines.top = displayRect.top;
            tempMatrix.postTranslate(diffX1, diffY1);
            if (guideLines.mode != 8) {
                guideLines.mode = 8;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionY && samePositionX2) {
            stop = true;
            guideLines.right = displayRect.right;
            guideLines.top = displayRect.top;
            tempMatrix.postTranslate(diffX2, diffY1);
            if (guideLines.mode != 10) {
                guideLines.mode = 10;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionY2 && samePositionX2) {
            stop = true;
            guideLines.right = displayRect.right;
            guideLines.bottom = displayRect.bottom;
            tempMatrix.postTranslate(diffX2, diffY2);
            if (guideLines.mode != 11) {
                guideLines.mode = 11;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionX) {
            stop = true;
            guideLines.left = displayRect.left;
            tempMatrix.postTranslate(diffX1, 0);
            if (guideLines.mode != 4) {
                guideLines.mode = 4;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionX2) {
            stop = true;
            tempMatrix.postTranslate(diffX2, 0);
            guideLines.right = displayRect.right;
            if (guideLines.mode != 6) {
                guideLines.mode = 6;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionY) {
            stop = true;
            tempMatrix.postTranslate(0, diffY1);
            guideLines.top = displayRect.top;
            if (guideLines.mode != 5) {
                guideLines.mode = 5;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionY2) {
            stop = true;
            tempMatrix.postTranslate(0, diffY2);
            guideLines.bottom = displayRect.bottom;
            if (guideLines.mode != 7) {
                guideLines.mode = 7;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        }

        if (!stop) {
            return false;
        } else {
            return true;
        }
    }

    private boolean snapToPoint(MotionEvent event, float x, float y, float x2, float y2) {
        boolean stop = false;
        // Both axes close give mode 3, only y close gives a horizontal guide (mode 1), and only x
        // close a vertical guide (mode 2). With slop 8, point (505,300) and target (500,500), only
        // x snaps and the layer moves 5 px left.
        boolean samePositionX = Math.abs(x - x2) <= touchSlop;
        boolean samePositionY = Math.abs(y - y2) <= touchSlop;
        if (samePositionX && samePositionY) {
            stop = true;
            guideLines.centerY = y2;
            guideLines.centerX = x2;
            tempMatrix.postTranslate(x2 - x, y2 - y);
            if (guideLines.mode != 3) {
                guideLines.mode = 3;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionY) {
            stop = true;
            guideLines.centerY = y2;
            tempMatrix.postTranslate(0, y2 - y);
            if (guideLines.mode != 1) {
                guideLines.mode = 1;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        } else if (samePositionX) {
            stop = true;
            guideLines.centerX = x2;
            tempMatrix.postTranslate(x2 - x, 0);
            if (guideLines.mode != 2) {
                guideLines.mode = 2;
                downX = event.getX();
                downY = event.getY();
                startMatrix.set(tempMatrix);
            }
        }
        return stop;
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        // Called by the scale icon's listener on each move.
        scaleLayer(selectedLayer, event);
    }

    private float getMatrixScale(Matrix matrix) {
        // Returns the length of the transformed x axis, so rotation does not change it. A 90
        // degree rotation with scale 2 gives MSCALE_X 0 and MSKEW_Y 2, so the result is 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2)
                + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    private float getMatrixValue(Matrix matrix, int valueIndex) {
        // Reuses matrixValues, so only the last read value is valid.
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public void scaleLayer(BaseLayer layer, MotionEvent event) {
        if (layer != null) {
            // One finger is compared with the layer center saved at touch down. Going from a
            // distance of 100 to 150 scales by 1.5, and the angle change rotates the layer.
            float distance = distanceBetween(touchCenter.x, touchCenter.y, event.getX(), event.getY());
            float angle = angleBetween(touchCenter.x, touchCenter.y, event.getX(), event.getY());

            maxScale = Math.min(1, iconSize * 3/2
                    / Math.min(layer.getWidth(), layer.getHeight()));
            float scale = getMatrixScale(startMatrix);

            if (distance > startDistance || scale > maxScale) {
                tempMatrix.set(startMatrix);
                float diffScale = distance / startDistance;
                if (scale *diffScale < maxScale) {
                    diffScale = maxScale / scale;
                }
                tempMatrix.postScale(diffScale, diffScale, touchCenter.x, touchCenter.y);
                tempMatrix.postRotate(angle - startAngle, touchCenter.x, touchCenter.y);
                // Size and position snapping to other layers runs before the result is stored.
                snapAllSnapshots();
                selectedLayer.setTransform(tempMatrix);
            }
        }
    }


    protected StickerControlIcon findTouchedIcon() {
        if (selectedLayer == null) return null;
        // Host-flag layers have no usable icons unless they are bitmap layers.
        if (selectedLayer.isHostFlag() && !(selectedLayer instanceof BitmapLayer)) return null;
        for (StickerControlIcon sticker : iconList) {
            float diffX = sticker.getOffsetX() - downX;
            float diffY = sticker.getOffsetY() - downY;
            double distance1 = diffX * diffX + diffY * diffY;

            // The hit radius is twice the padding, tested against the down position, not the
            // current one.
            float distance2 = sticker.getPadding() + sticker.getPadding();

            if (distance1 <= Math.pow(distance2, 2)) {
                return sticker;
            }
        }
        return null;
    }

    private PointF resolveTouchPoint(MotionEvent event) {
        PointF touchCenter = getMidpoint(event);
        // The pinch pivot is the midpoint of the fingers when it falls on the layer, and otherwise
        // the layer's center.
        if (isTouchPointInLayerRegion(selectedLayer, touchCenter.x, touchCenter.y)) {
            return touchCenter;
        } else {
            return selectedLayer.getMappedCenter();
        }
    }

    protected BaseLayer findTouchedLayer() {
        // The selected layer wins first, so overlapping layers cannot steal a touch on it. A
        // locked watermark is skipped. Layers are then checked from index 0, the topmost, ignoring
        // the effects slot and host-flag layers.
        if (selectedLayer != null
                && isTouchPointInLayerRegion(selectedLayer, downX, downY)) {
            return selectedLayer;
        } else {
            if (watermarkLayer != null
                    && isTouchPointInLayerRegion(watermarkLayer, downX, downY)) {
                if (!watermarkLayer.locked) {
                    return watermarkLayer;
                }
            }
            for (int i = 0; i < layers.size(); i++) {
                if (layers.get(i).rotation != 3 && !layers.get(i).isHostFlag()
                        && isTouchPointInLayerRegion(layers.get(i), downX, downY)) {
                    return layers.get(i);
                }
            }
            return null;
        }
    }

    protected boolean isTouchPointInLayerRegion(BaseLayer layer, float x, float y) {
        tempFloats[0] = x;
        tempFloats[1] = y;
        return layer.containsPoint(tempFloats);
    }

    protected PointF getMidpoint(MotionEvent event) {
        // Writes into the shared touchCenter and returns it. With fewer than two pointers it gives
        // (0,0).
        if (event != null && event.getPointerCount() >= 2) {
            float x = (event.getX(0) + event.getX(1)) / 2;
            float y = (event.getY(0) + event.getY(1)) / 2;
            touchCenter.set(x, y);
        } else {
            touchCenter.set(0, 0);
        }
        return touchCenter;
    }

    protected PointF getSelectedCenter() {
        if (selectedLayer == null) {
            touchCenter.set(0, 0);
            return touchCenter;
        }
        // Fills touchCenter with the layer center in screen space.
        selectedLayer.mapCenter(touchCenter, tempPoint2Values, tempFloats);
        return touchCenter;
    }

    protected PointF getSelectedPosition() {
        if (selectedLayer == null) {
            tempPointF.set(0, 0);
            return tempPointF;
        }
        // The center is mapped through tempMatrix, the pose being built, not the layer's stored
        // transform, so snapping tests the pending position.
        selectedLayer.fillCenter(tempPointF);
        tempPoint2Values[0] = tempPointF.x;
        tempPoint2Values[1] = tempPointF.y;
        tempMatrix.mapPoints(tempFloats, tempPoint2Values);
        tempPointF.set(tempFloats[0], tempFloats[1]);
        return tempPointF;
    }

    private float getSelectedWidth() {
        if (selectedLayer == null) return 0;
        // Width, height and rotation are all read through tempMatrix, for the same reason as
        // getSelectedPosition.
        return selectedLayer.getWidthFor(tempMatrix);
    }

    private float getSelectedHeight() {
        if (selectedLayer == null) return 0;
        return selectedLayer.getHeightFor(tempMatrix);
    }

    private float getSelectedRotation() {
        if (selectedLayer == null) return 0;
        return selectedLayer.getAngle(tempMatrix);
    }

    protected float getAngle(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0;
        return angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float angleBetween(float x1, float y1, float x2, float y2) {
        // Degrees from the second point toward the first, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    protected float getDistance(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0;
        return distanceBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float distanceBetween(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public Bitmap getGraffitiBitmap() {
        // Enables and builds the drawing cache of the whole view as a side effect, and returns the
        // cached bitmap.
        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        return getDrawingCache(true);
    }

    private void initDimensions() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        strokeMargin = ScreenUtils.dp2px(getContext(), 2);
        previewOffsetX = ScreenUtils.dp2px(getContext(), 20);
        previewOffsetY = ScreenUtils.dp2px(getContext(), 20);
        previewWidth = getResources().getDimension(R.dimen.cut_edit_preview_width);
        previewHeight = getResources().getDimension(R.dimen.cut_edit_preview_height);
        // The magnifier draws the view at twice its size.
        graffitiMatrix.setScale(2, 2);
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setColor(Color.WHITE);
        }
    }

    private boolean previewOnLeft;

    private void updatePreviewSide(float x, float y) {
        // True when the point is in the top-left quarter of the view. The preview then moves to
        // the top-right corner so the finger does not cover it.
        previewOnLeft = x < getWidth() / 2.0
                && y < (getHeight() / 2.0);
    }

    private void drawGraffitiPreview(Canvas canvas) {
        if (eraseOffset == 0) return;
        // No preview when the lifted point is within half a pen width of any view edge.
        if (touchX <= penSize / 2.0 || touchX >= getWidth() - penSize / 2.0
                || drawY <= penSize / 2.0 || drawY >= getHeight() - penSize / 2.0) return;
        Bitmap bitmap = getGraffitiBitmap();
        if (bitmap == null) return;

        if (previewOnLeft) {
            //画预览框,背景
            float left = screenWidth - previewWidth - previewOffsetX;
            float top = previewOffsetY;
            float right = screenWidth - previewOffsetX;
            float bottom = previewOffsetY + previewHeight;
            canvas.drawRect(left, top, right, bottom, maskPaint);
            graffitiShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint graffitiPaint = new Paint();
            graffitiPaint.setShader(graffitiShader);
            graffitiMatrix.reset();
            // The pivot is chosen so the lifted point, doubled, lands at the box center. With
            // touchX 300, a 60 px offset and a 300 px box on the left side, the pivot is 390, and
            // 2×300 − 390 = 210 = 60 + 150.
            float offsetX = 2 * touchX + previewWidth / 2 - (screenWidth - previewOffsetX);
            float offsetY = 2 * drawY - previewHeight / 2 - previewOffsetY;
            graffitiMatrix.postScale(2.0f, 2.0f, offsetX, offsetY);
            graffitiPaint.getShader().setLocalMatrix(graffitiMatrix);
            // The shader rectangle is inset by strokeMargin, so the white maskPaint rectangle
            // shows as a frame around it.
            left = screenWidth - previewWidth - previewOffsetX + strokeMargin;
            top = previewOffsetY + strokeMargin;
            right = screenWidth - previewOffsetX - strokeMargin;
            bottom = previewHeight - strokeMargin + previewOffsetY;
            canvas.drawRect(left, top, right, bottom, graffitiPaint);
        } else {
            //画预览框,背景
            float l =  previewOffsetX;
            float t =  previewOffsetY;
            float r = previewWidth + previewOffsetX;
            float b =  previewHeight + previewOffsetY;
            canvas.drawRect(l, t, r, b, maskPaint);
            graffitiShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint graffitiPaint = new Paint();
            graffitiPaint.setShader(graffitiShader);
            graffitiMatrix.reset();
            float offsetX = 2 * touchX - previewWidth / 2 - previewOffsetX;
            float offsetY = 2 * drawY - previewHeight / 2 - previewOffsetY;
            graffitiMatrix.postScale(2.0f, 2.0f, offsetX, offsetY);
            graffitiPaint.getShader().setLocalMatrix(graffitiMatrix);
            l =  previewOffsetX + strokeMargin;
            t = previewOffsetY + strokeMargin;
            r = previewWidth - strokeMargin + previewOffsetX;
            b = previewHeight - strokeMargin + previewOffsetY;
            canvas.drawRect(l, t, r, b, graffitiPaint);
        }
    }


    @Override
    public void undo() {
        // Mirrors the selected layer rather than undoing anything.
        flipLayer(selectedLayer);
    }

    public void flipLayer(BaseLayer layer) {
        if (layer == null) return;
        // Mirrors the layer's bitmap and, for a stroke group, its mask, then reports the change
        // through onLayerRotated.
        Bitmap b = layer.getBitmap();
        if (b != null) {
            layer.setBitmap(flipBitmap(b));
        }
        if (layer instanceof StrokeLayerGroup) {
            MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
            if (maskLayer != null) {
                maskLayer.setBitmap(flipBitmap(maskLayer.getBitmap()));
            }
        }
        if (layerListener != null) {
            layerListener.onLayerRotated(layer);
        }
        invalidate();
    }

    private Bitmap flipBitmap(Bitmap oldBitmap) {
        Bitmap newBitmap = oldBitmap.copy(oldBitmap.getConfig(), true);
        Matrix matrix = new Matrix();
        // Scaling x by -1 and then shifting by the width maps x to width − x: in a 100 px bitmap,
        // column 0 lands at 100 and column 99 at 1. The copy is cleared first so only the mirrored
        // pixels remain.
        matrix.setScale(-1, 1);
        matrix.postTranslate(oldBitmap.getWidth(), 0);
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        newCanvas.drawBitmap(oldBitmap, matrix, paint);
        return newBitmap;
    }

    public boolean removeLayerInternal(BaseLayer layer) {
        if (layers.contains(layer)) {
            layers.remove(layer);
            if (layerListener != null) {
                // The removal is reported through onLayerFlipped, and the selection is cleared if
                // it was this layer.
                layerListener.onLayerFlipped(layer);
            }
            if (selectedLayer == layer) {
                selectedLayer = null;
                setSelectMode(0);
            }
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLayerLocked(BaseLayer layer) {
        // Masks are not removed from layers. The background mask is detached and the background
        // selected. Any other mask is taken off the stroke group whose id equals the mask's
        // orientation, and that group becomes selected.
        if (layer instanceof MaskLayer) {
            MaskLayer maskLayer = (MaskLayer) layer;
            if (this.backgroundMask == layer) {
                this.backgroundMask = null;
                selectedLayer = null;
                setSelectMode(2);
                invalidate();
                return true;
            }
            int id = maskLayer.getOrientation();
            for (BaseLayer baseLayer : layers) {
                if (baseLayer.getLayerId() == id) {
                    if (baseLayer instanceof StrokeLayerGroup) {
                        ((StrokeLayerGroup) baseLayer).removeMask(null);
                        selectedLayer = baseLayer;
                        invalidate();
                    }
                    // True once a layer with that id is found, even if it is not a stroke group.
                    return true;
                }
            }
            return false;
        } else if (layers.contains(layer)) {
            layers.remove(layer);
            if (selectedLayer == layer) {
                selectedLayer = null;
                setSelectMode(0);
            }
            invalidate();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean isModified() {
        // A selected mask is locked rather than removed, so drawLayer skips its frame. Anything
        // else is removed from layers.
        if (selectedLayer instanceof MaskLayer) {
            selectedLayer.setLocked(true);
            if (layerListener != null) {
                layerListener.onLayerFlipped(selectedLayer);
            }
            invalidate();
            return true;
        }
        return removeLayerInternal(selectedLayer);
    }


    @Override
    public void removeLayer(BaseLayer layer) {
        if (layer == backgroundMask) {
            backgroundMask = null;
            selectedLayer = null;
            setSelectMode(0);
            invalidate();
        }
        if (layer instanceof MaskLayer) {
            int id = layer.getOrientation();
            BaseLayer baseLayer = null;
            // The owner is the last layer whose id equals the mask's orientation. An orientation
            // of 0 means no owner is searched for.
            if (id != 0) {
                for (BaseLayer layer1 : layers) {
                    if (layer1.getLayerId() == id) {
                        baseLayer= layer1;
                    }
                }
            }
            if (baseLayer instanceof StrokeLayerGroup) {
                ((StrokeLayerGroup) baseLayer).removeMask((MaskLayer) layer);
                selectedLayer = baseLayer;
                setSelectMode(1);
                invalidate();
            }
        }
    }

    @Override
    public void onRestore() {
        if (layerListener != null) {
            layerListener.onFinish();
        }
    }

    @Override
    public boolean isLayerSelectable(BaseLayer layer) {
        if (layer == null) {
            selectedLayer = null;
            setSelectMode(0);
            invalidate();
            return false;
        }
        // The background mask and watermark can be selected directly. Other layers can be selected
        // if they are in layers or if some layer's id equals their orientation.
        if (layer == backgroundMask || layer == watermarkLayer) {
            selectedLayer = layer;
            setSelectMode(1);
            invalidate();
            return true;
        }
        int id = layer.getOrientation();
        for (BaseLayer baseLayer : layers) {
            if (baseLayer == layer) {
                selectedLayer = layer;
                setSelectMode(1);
                invalidate();
                return true;
            }
            if (baseLayer.getLayerId() == id) {
                selectedLayer = layer;
                setSelectMode(1);
                invalidate();
                return true;
            }
        }
        selectedLayer = null;
        setSelectMode(0);
        invalidate();
        return false;
    }

    public void removeAllLayers() {
        layers.clear();
        if (selectedLayer != null) {
            // Only the selected layer is released. The others are just dropped from the list.
            selectedLayer.release();
            selectedLayer = null;
        }
        setSelectMode(0);
        postInvalidate();
    }

    @Override
    public void saveState() {
        // Clears the selection, then removes the first effects-slot layer (rotation 3).
        isLayerSelectable(null);
        for (int i = 0; i < layers.size(); i++) {
            BaseLayer layer = layers.get(i);
            if (layer.rotation == 3) {
                layers.remove(layer);
                break;
            }
        }
        invalidate();
    }

    @Override
    public LayerEditor setLayerScale(BaseLayer layer, int gravity, float fixedScale) {
        // Placement needs the view size, so before layout it is posted to run after layout.
        if (ViewCompat.isLaidOut(this)) {
            placeLayer(layer, gravity, fixedScale);
        } else {
            post(() -> addLayerAfterLayout(layer, gravity, fixedScale));
        }
        return this;
    }

    private void addLayerAfterLayout(BaseLayer layer, int gravity, float fixedScale) {
        placeLayer(layer, gravity, fixedScale);
    }

    @Override
    public StrokeLayerGroup getCurrentEffectsSticker() {
        if (layers != null) {
            BaseLayer layer;
            for (int i = 0; i < layers.size(); i++) {
                layer = layers.get(i);
                if (layer.rotation == 3) {
                    if (layer instanceof StrokeLayerGroup) {
                        return ((StrokeLayerGroup) layer);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public BaseLayer getWatermarkLayer() {
        return watermarkLayer;
    }

    @Override
    public BitmapLayer addBackgroundLayer(Bitmap bitmap,
                                      boolean placeAtBottom,
                                      boolean setAsSelected,
                                      WatermarkBean mWatermarkData,
                                      boolean isBlurry) {
        if (watermarkLayer == null) {
            // The watermark layer is created once and reused afterwards. Reuse unlocks it and
            // swaps its bitmap.
            watermarkLayer = new BitmapLayer(new MaterialDraft(), bitmap);
        } else {
            watermarkLayer.setLocked(false);
            watermarkLayer.setBitmap(bitmap);
        }
        if (mWatermarkData != null) {
            watermarkLayer.setStyle(mWatermarkData, isBlurry);
            watermarkLayer.getHost().setSource(mWatermarkData);
        }
        // placeAtBottom is kept in the rotation field as 4, otherwise 5. selectMode becomes 1 even
        // when setAsSelected is false and the selection is left alone.
        watermarkLayer.rotation = placeAtBottom ? 4 : 5;
        if (setAsSelected) {
            this.selectedLayer = watermarkLayer;
        }
        this.setSelectMode(1);
        this.invalidate();
        return watermarkLayer;
    }

    @Override
    public void refreshWatermark() {
        if (watermarkLayer != null) {
            watermarkLayer.resetPending();
            this.invalidate();
        }
    }

    @Override
    public boolean hasLayers() {
        // Locks, and so hides, an unlocked watermark and resets its layout. It returns whether
        // that happened.
        if (watermarkLayer != null && !watermarkLayer.locked) {
            watermarkLayer.setLocked(true);
            watermarkLayer.resetLayout();
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public BaseLayer getBackgroundLayerMask() {
        return this.backgroundMask;
    }

    @Override
    public void setBackgroundLayerMask(MaskLayer mask) {
        // If the old mask was selected, the selection moves to the new one.
        if (selectedLayer == backgroundMask) {
            selectedLayer = mask;
        }
        backgroundMask = mask;
    }

    @Override
    public MaskLayer addBitmapLayer(Bitmap bitmap) {
        if (backgroundMask == null) {
            // The first call wraps the current image in a StrokeLayer with the current image
            // matrix and builds the mask over it. Later calls swap the mask bitmap and unlock it.
            StrokeLayer backgroundLayer = new StrokeLayer(new MaterialDraft(), sourceBitmap);
            backgroundLayer.getHost().thumbnailPath = getBackgroundBitmapToCacheKey();
            backgroundLayer.setTransform(getImageMatrix());
            backgroundMask = new MaskLayer(backgroundLayer, new MaterialDraft(), bitmap);
        } else {
            backgroundMask.replaceBitmap(bitmap);
            backgroundMask.setLocked(false);
        }
        // Gravity 1 sets none of the bits alignLayer checks, so the mask is centered. It is then
        // scaled about the view center to fit the clip rect: a 1000×800 clip and a 2000×1000
        // bitmap give min(0.5, 0.8) = 0.5.
        backgroundMask.getTransform().reset();
        alignLayer(backgroundMask, 1);
        Rect clipArea = getStickerClipRect();
        if (clipArea.width() != 0) {
            float scale = Math.min(clipArea.width() * 1.0f / bitmap.getWidth(),
                    clipArea.height() * 1.0f / bitmap.getHeight());
            backgroundMask.getTransform().postScale(scale, scale,
                    getWidth()/2, getHeight()/2);
        }
        selectedLayer = backgroundMask;
        setSelectMode(1);
        invalidate();
        return backgroundMask;
    }

    @Override
    public MaskLayer replaceStickerBitmap(StrokeLayerGroup sticker, Bitmap bitmap) {
        if (sticker == null || bitmap == null) return null;
        // The new mask is centered and fitted like the background mask, but selectMode is left
        // unchanged.
        MaskLayer maskLayer = sticker.createMask(bitmap);
        selectedLayer = maskLayer;
        alignLayer(maskLayer, 1);
        Rect clipArea = getStickerClipRect();
        if (clipArea.width() != 0) {
            float scale = Math.min(clipArea.width() * 1.0f / bitmap.getWidth(),
                    clipArea.height() * 1.0f / bitmap.getHeight());
            maskLayer.getTransform().postScale(scale, scale,
                    getWidth()/2, getHeight()/2);
        }
        invalidate();
        return  maskLayer;
    }

    @Override
    public LayerEditor selectLayer(final BaseLayer layer) {
        // Host-flag layers are added but not selected. The layer goes just after the effects slot,
        // or to index 0, the top, when there is none.
        if (!layer.isHostFlag()) {
            selectedLayer = layer;
        }
        int effectIndex = 0;
        boolean hasEffect = false;
        for (int i =0 ; i < layers.size(); i++) {
            BaseLayer effectLayer = layers.get(i);
            if (effectLayer.rotation == 3) {
                hasEffect = true;
                effectIndex = i;
                break;
            }
        }

        if (hasEffect) {
            layers.add(effectIndex + 1, layer);
        } else {
            layers.add(0, layer);
        }
        setSelectMode(1);

        if (layerListener != null) {
            layerListener.onLayerInserted(layer);
        }
        invalidate();
        return this;

    }

    @Override
    public LayerEditor addLayer(BaseLayer layer, boolean newAdd) {
        return insertLayer(layer, newAdd);
    }

    public StickerView insertLayer(final BaseLayer layer, boolean newAdd) {
        if (newAdd) {
            // New layers go just after the effects slot. With no slot, -1 + 1 puts them at index
            // 0. Other layers are appended at the end, bottom of paint order.
            int effectIndex = -1;
            for (int i = 0; i < layers.size(); i++) {
                BaseLayer sticker = layers.get(i);
                if (sticker.rotation == 3) {
                    effectIndex = i;
                    break;
                }
            }
            layers.add(effectIndex + 1, layer);
        } else {
            layers.add(layer);
        }
        return this;
    }


    @Override
    public LayerEditor setLayerOpacity(BaseLayer layer, int index) {
        if (!layer.isHostFlag()) {
            selectedLayer = layer;
        }
        // An index equal to the size appends the layer, and anything out of range puts it at index
        // 0. Nothing is redrawn or reported.
        if (index >= 0 && index <= layers.size()) {
            layers.add(index, layer);
        } else {
            layers.add(0, layer);
        }
        setSelectMode(1);
        return this;
    }

    protected void placeLayer(BaseLayer layer, int gravity, float fixedScale) {
        // Gravity bit 0x20 places the layer randomly near the bottom of the clip rect, which must
        // already be set. The size is 40–60% of the clip's longer side, fitted into a square, and
        // the column is 1/3, 1/2 or 2/3 of the width.
        if ((gravity & 0x20) > 0) {
            Rect bounds = getStickerClipRect();
            if (bounds.width() != 0) {
                Random random = new Random();
                int temp = random.nextInt(100);
                float bitmapHeight;
                if (bounds.height() > bounds.width()) {
                    bitmapHeight = bounds.height() * ratioLow2
                            + (bounds.height() * (ratioHigh2 - ratioLow2) * temp / 100.0f);
                } else {
                    bitmapHeight = bounds.width() * ratioLow
                            + (bounds.width() * (ratioHigh - ratioLow) * temp / 100.0f);
                }
                // Example: a 1000×1500 clip with temp 50 gives 1500×0.4 + 1500×0.2×0.5 = 750. A
                // 500×250 layer then gets scale 1.5, temp % 3 = 2 gives tx = 666.7 − 375 ≈ 291.7,
                // and ty = 1500 − 375 = 1125.
                float scale = Math.min(bitmapHeight / layer.getWidth(), bitmapHeight / layer.getHeight());
                float tx = 0;
                float ty;
                switch (temp % 3) {
                    case 0:
                        tx = bounds.left + bounds.width() / 3.0f;
                        tx -= layer.getWidth() * scale / 2;
                        break;
                    case 1:
                        tx = bounds.left + bounds.width() / 2.0f;
                        tx -= layer.getWidth() * scale / 2;
                        break;
                    case 2:
                        tx = bounds.left + bounds.width() * 2.0f / 3.0f;
                        tx -= layer.getWidth() * scale / 2;
                        break;
                    default:
                        break;
                }
                ty = bounds.top + bounds.height() - layer.getHeight() * scale;
                layer.getTransform().postScale(scale, scale, 0, 0);
                layer.getTransform().postTranslate(tx, ty);
            }
        } else {
            // Otherwise the layer is placed by gravity and scaled about the view center so its
            // longer side equals the sticker dimension. A 300 px size and a 600×400 layer give
            // min(0.5, 0.75) = 0.5. A non-zero fixedScale replaces that value.
            alignLayer(layer, gravity);
            float scale;
            float bitmapWidth;
            if (layer.rotation == 1) {
                bitmapWidth = getResources().getDimension(R.dimen.cutout_sticker_size);
                scale = bitmapWidth / layer.getWidth();
                float maxBitmapWidth = getResources().getDimension(R.dimen.cutout_sticker_size);
                float maxScale = maxBitmapWidth / layer.getHeight();
                scale = scale > maxScale ? maxScale : scale;
            } else {
                bitmapWidth = getResources().getDimension(com.camera.menu.R.dimen.edit_sticker_size);
                scale  = bitmapWidth / layer.getWidth();
                float maxBitmapWidth = getResources().getDimension(com.camera.menu.R.dimen.edit_sticker_size);
                float maxScale = maxBitmapWidth / layer.getHeight();
                scale = scale > maxScale ? maxScale : scale;
            }
            if (fixedScale != 0) {
                scale = fixedScale;
            }
            layer.getTransform().postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        }
        if (!layer.isHostFlag()) selectedLayer = layer;
        setSelectMode(1);
        int effectIndex = 0;
        boolean hasEffect = false;
        BaseLayer effectLayer = null;
        for (int i =0 ; i < layers.size(); i++) {
            effectLayer = layers.get(i);
            if (effectLayer.rotation == 3) {
                hasEffect = true;
                effectIndex = i;
                break;
            }
        }
        // An effects layer takes over the existing effects slot in place, or index 0, and is
        // remembered in effectsLayer. Other layers go just after the slot.
        if (layer.rotation == 3) {
            if (hasEffect) {
                layers.remove(effectLayer);
                layers.add(effectIndex, layer);
            } else {
                layers.add(0, layer);
            }
            effectsLayer = layer;
        } else {
            if (hasEffect) {
                layers.add(effectIndex + 1, layer);
            } else {
                layers.add(0, layer);
            }
        }
        if (layerListener != null) {
            layerListener.onLayerInserted(layer);
        }
        invalidate();
    }


    @Override
    public void selectEffectsLayer() {
        // Selects the remembered effects layer through the normal path. Otherwise it looks one up
        // and selects it without changing selectMode.
        if (effectsLayer != null) {
            isLayerSelectable(effectsLayer);
        } else {
            effectsLayer = getCurrentEffectsSticker();
            selectedLayer = effectsLayer;
            invalidate();
        }
    }

    protected void alignLayer(BaseLayer layer, int gravity) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float spareHorizontal = viewWidth - layer.getWidth();
        float spareVertical = viewHeight - layer.getHeight();
        // Bit 2 puts the layer a quarter of the spare height from the top and bit 0x10 three
        // quarters, otherwise half. Bits 4 and 8 do the same horizontally: a 1000 px view and a
        // 200 px layer with bit 4 give tx = 200.
        float ty = (gravity & 2) > 0 ? spareVertical / 4 :
                (gravity & 0x10) > 0 ? spareVertical * 0.75F : spareVertical / 2;
        float tx = (gravity & 4) > 0 ? spareHorizontal / 4 :
                (gravity & 8) > 0 ? spareHorizontal * 0.75F : spareHorizontal / 2;
        layer.getTransform().postTranslate(tx, ty);
    }

    @Override
    public void moveLayerToBack(BaseLayer layer) {
        RectF rect = getDisplayRect();
        // Fits the layer to the display rect's width and rests it on the rect's bottom. A rect at
        // y 200..1640 that is 1080 wide and a 540×300 layer give scale 2 and a top of 200 + 1440 −
        // 600 = 1040.
        layer.getTransform().reset();
        float width = rect.width();
        float height = rect.height();
        int layerHeight = layer.getHeight();
        float scale = width / layer.getWidth();
        layer.getTransform().postScale(scale, scale);
        layer.getTransform().postTranslate(rect.left, rect.top);
        layer.getTransform().postTranslate(0, height - layerHeight * scale);
    }

    @Override
    public void duplicateLayer(BaseLayer layer) {
        // Rescales the layer about its center so its x scale equals the image's. Both values are
        // read from MSCALE_X, which equals the scale only while unrotated.
        float rootScale = getMatrixValue(getImageMatrix(), Matrix.MSCALE_X);
        PointF pivotPt = layer.getMappedCenter();
        float bitmapScale = getMatrixValue(layer.getTransform(), Matrix.MSCALE_X);
        float s = rootScale / bitmapScale;
        layer.getTransform().postScale(s, s, pivotPt.x, pivotPt.y);
    }

    @Override
    public void lockLayer(BaseLayer layer) {
        RectF r = getDisplayRect();
        float scale = getMatrixValue(layer.getTransform(), Matrix.MSCALE_X);
        float txNew = r.left;
        float tyNew = getMatrixValue(layer.getTransform(), Matrix.MTRANS_Y);
        // Rebuilds the transform as a scale followed by a move to (tx, ty). Scaling about that
        // same point leaves it fixed, so the layer keeps its scale and top y, snaps its left edge
        // to the image, and loses any rotation.
        layer.getTransform().setTranslate(txNew, tyNew);
        layer.getTransform().postScale(scale, scale, txNew, tyNew);
    }

    @Override
    public void editLayer(BaseLayer layer) {
        RectF r = getDisplayRect();
        float scale = getMatrixValue(layer.getTransform(), Matrix.MSCALE_X);
        float txNew = getMatrixValue(layer.getTransform(), Matrix.MTRANS_X);
        float tyNew = r.top;
        // Same rebuild, snapping the top edge to the image and keeping x and scale.
        layer.getTransform().setTranslate(txNew, tyNew);
        layer.getTransform().postScale(scale, scale, txNew, tyNew);
    }

    @Override
    public void mirrorLayer(BaseLayer layer) {
        RectF r = getDisplayRect();
        float scale = getMatrixValue(layer.getTransform(), Matrix.MSCALE_X);
        float tyNew = getMatrixValue(layer.getTransform(), Matrix.MTRANS_Y);
        // The left position is chosen so the scaled right edge meets the image's right edge.
        float txNew = r.right - layer.getWidth() * scale;
        layer.getTransform().setTranslate(txNew, tyNew);
        layer.getTransform().postScale(scale, scale, txNew, tyNew);
    }

    @Override
    public void alignLayer(BaseLayer layer) {
        RectF r = getDisplayRect();
        float scale = getMatrixValue(layer.getTransform(), Matrix.MSCALE_X);
        float txNew = getMatrixValue(layer.getTransform(), Matrix.MTRANS_X);
        // The top position is chosen so the scaled bottom edge meets the image's bottom edge.
        float tyNew = r.bottom - layer.getHeight() * scale;
        layer.getTransform().setTranslate(txNew, tyNew);
        layer.getTransform().postScale(scale, scale, txNew, tyNew);
    }

    public void mapLayerPoints(BaseLayer layer, float[] dst) {
        // A null layer yields all zeros. tempValues2 is used as scratch so that dst may be
        // tempValues.
        if (layer == null) {
            Arrays.fill(dst, 0);
            return;
        }
        layer.fillBoundsCorners(tempValues2);
        layer.mapPoints(dst, tempValues2);
    }

    @Override
    public int getStickerCount() {
        return layers.size();
    }

    @Override
    public int getLayerIndex(BaseLayer layer) {
        if (layer == null) return -1;
        return layers.indexOf(layer);
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public LayerEditor setEditable(boolean locked) {
        // Also makes handleEditTouch fall back to ImageView and hides frames and icons.
        this.locked = locked;
        invalidate();
        return this;
    }

    public int getMinClickDelayTime() {
        return minClickDelayTime;
    }

    @Override
    public LayerEditor setSelectionEnabled(boolean selectable) {
        // Only stored. No code here reads it back.
        this.selectable = selectable;

        postInvalidate();
        return this;
    }

    @Override
    public LayerEditor setLayerOperationListener(LayerListener listener) {
        this.layerListener = listener;
        return this;
    }

    @Override
    public LayerListener getLayerOperationListener() {
        return this.layerListener;
    }

    @Override
    public BaseLayer getHandingGroupLayer() {
        // Finds the layer whose id equals the selected layer's orientation. With no such layer, or
        // an orientation of 0, the selected layer itself is returned.
        if (selectedLayer != null) {
            int id  = selectedLayer.getOrientation();
            if (id != 0) {
                for (BaseLayer baseLayer : layers) {
                    if (baseLayer.getLayerId() == id) {
                        return baseLayer;
                    }
                }
            }
        }
        return selectedLayer;
    }

    @Override
    public BaseLayer getSelectedLayer() {
        // Returns the first layer whose host layer value is 1, whatever is currently selected.
        for (BaseLayer layer : layers) {
            if (layer.getHost().layer == 1) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public BaseLayer getHandingLayer() {
        return selectedLayer;
    }

    @Override
    public StrokeLayerGroup getMainCutoutSticker() {
        // A non-host stroke group with host layer 1 wins at once. Failing that, the first one of
        // kind 1 is returned.
        StrokeLayerGroup mains = null;
        for (BaseLayer layer : layers) {
            if (layer instanceof StrokeLayerGroup && !layer.isHostFlag()) {
                MaterialDraft materialDraft = layer.getHost();
                if (materialDraft.layer == 1) {
                    return (StrokeLayerGroup) layer;
                } else {
                    if (mains == null && materialDraft.kind == 1) {
                        mains = (StrokeLayerGroup) layer;
                    }
                }
            }
        }
        return mains;
    }


    @Override
    public List<StrokeLayerGroup> getCutoutLayerList() {
        List<StrokeLayerGroup> list = new ArrayList<>();
        // Collects, in list order, the non-host stroke groups that getMainCutoutSticker would
        // consider.
        for (BaseLayer layer : layers) {
            if (layer instanceof StrokeLayerGroup && !layer.isHostFlag()) {
                MaterialDraft materialDraft = layer.getHost();
                if (materialDraft.layer == 1) {
                    list.add((StrokeLayerGroup) layer);
                } else {
                    if (materialDraft.kind == 1) {
                        list.add((StrokeLayerGroup) layer);
                    }
                }
            }
        }
        return list;
    }


    @Override
    public List<BaseLayer> getLayersList() {
        // This is the live list, not a copy, so changes made by callers show up on the next draw.
        return this.layers;
    }
}
