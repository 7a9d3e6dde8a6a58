/*
 * Custom Android view for editing a stack of layers over a background image. It selects, drags,
 * pinch-scales, rotates and snaps the current layer, shows corner control icons, and runs an
 * eraser brush with stroke undo and redo. Touches enter onTouchEvent and feed a GestureDetector
 * for taps and eraser scrolls. They then go either to MatrixHelper for the background image or to
 * handleLayerTouch for the selected layer. Geometry changes are reported as matrices through
 * LayerTransformListener, while list order and content changes are mirrored to LayerDataHelper;
 * onDraw paints only outlines, icons, guides and eraser aids. currentLayer and selectMode hold the
 * shared selection state, and setGLDataHelper must come before any path that reaches glDataHelper.
 */
package renmera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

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

public class LayersEditView extends View implements LayerEditor {

  /**
   * Values of selectMode. MODE_MATRIX_FLING marks the background image itself as selected, which
   * is what lets drawCropFrame draw its frame and close icon.
   */
  private static final int MODE_NONE = 0;
  private static final int MODE_SELECT_STICKER = 1;
  private static final int MODE_MATRIX_FLING = 2;
  /**
   * drawMode value under which onDraw handles only the current layer. It is also the only mode in
   * which a MaskLayer takes layer touches and in which type 4 layers get close and scale icons.
   */
  private static final int DRAW_MODE_SINGLE = 2;
  /**
   * eraserType value meaning the eraser is off; every other value turns on the eraser paths in the
   * gesture listener and onTouchEvent.
   */
  private static final int NO_OP = 0;  // no operation
  private static final int DRAW_TYPE_PEN = 1;
  /**
   * Values of touchState. ACTION_DOWN sets drag, a second pointer sets scale-rotate, a press on a
   * control icon sets icon, and finishTouch may turn a short still drag into a tap.
   */
  private static final int TOUCH_IDLE = 0;
  private static final int TOUCH_DRAG = 1;
  private static final int TOUCH_SCALE_ROTATE = 2;
  private static final int TOUCH_DOWN_ICON = 3;
  private static final int TOUCH_TAP = 4;

  /**
   * Control icons shared by every layer. drawLayer places each one on the corner given by its
   * getIndex(), and editIcon's index is reassigned in updateIcons because it appears on different
   * corners.
   */
  private StickerControlIcon closeIcon;
  private StickerControlIcon backgroundCloseIcon;
  private StickerControlIcon scaleIcon;
  private StickerControlIcon editIcon;
  private StickerControlIcon flipIcon;
  private StickerControlIcon copyIcon;
  private StickerControlIcon turnDownIcon;
  private StickerControlIcon recutIcon;
  private StickerControlIcon refreshIcon;
  private StickerControlIcon removeIcon;
  private Drawable textBackground;
  private String doubleClickTipText;
  private String singleClickTipText;
  /**
   * Mask layer laid over the background image. moveLayer and transformLayer keep its source
   * transform in step with its own, and several removal methods clear it and fire onReset.
   */
  private MaskLayer backgroundMaskLayer;
  /**
   * Single watermark layer. It is created or reused by addBackgroundLayer, refitted to the display
   * rect when the background bitmap changes, and hit-tested ahead of the list layers.
   */
  private BitmapLayer watermarkLayer;
  private Paint highlightPaint;
  private BitmapShader graffitiShader;
  private OnMatrixChangeListener matrixChangeListener;
  private LayerTransformListener layerChangeListener;
  private MatrixHelper matrixHelper;
  private boolean transparentBackground;
  private Bitmap imageBitmap;
  private Paint eraserPaint;
  private int eraserType;
  private int penSize; // Pen size
  private int pointerCount;
  /**
   * Eraser path under construction by onScroll; commitStroke moves it into strokes and clears it.
   */
  private EditSnapshot currentStroke;
  /**
   * Previous point of the eraser path. The pair (0, 0) is the "new stroke" marker, which
   * commitStroke restores, so the first scroll of a stroke starts from the down event instead.
   */
  private float strokeStartX, strokeStartY;
  /**
   * Latest finger position, set by onDown and onScroll. The eraser cursor, eraser center and
   * magnifier are all drawn from it.
   */
  private float downX, downY;
  private StickerControlIcon pressedIcon;
  /**
   * Position of the last ACTION_DOWN. Tap and icon hit tests use it rather than the current event,
   * and the snapping code moves it to rebase a drag once a guide catches.
   */
  private float touchDownX, touchDownY;
  private LayerListener operationListener;
  private int magnifierInset;
  private int magnifierLeft;
  private int magnifierTop;
  /**
   * Y of the erased point, which is the finger Y lifted by eraserOffset; drawMagnifier centers its
   * preview on (downX, eraserY).
   */
  private float eraserY;
  private float previewWidth;
  private float previewHeight;
  private boolean magnifierOnLeft;
  private int screenWidth;
  private BaseLayer lastTemplateLayer;
  private boolean layerEditingDisabled;
  /**
   * Recomputed on every scale step as min(1, 1.5 × baseIconSize / shorter layer side). It works as
   * the smallest scale a pinch or scale icon may shrink the layer to.
   */
  private float maxScale;
  private GestureDetector gestureDetector;
  private AdsorptionGuide guideLines;
  private Paint guidePaint;
  private LayerDataHelper glDataHelper;
  /**
   * Twice the padding of the first icon positioned, latched once by positionIcon; it feeds the
   * smallest allowed layer scale.
   */
  protected float baseIconSize;
  private StickerControlIcon previousIconDummyGuard;
  public final String defaultText = "";
  private boolean lockedHandling = false;
  private int drawMode = 0;
  private int selectMode = 0;
  private final PointF tmpPoint = new PointF();
  private final RectF tmpRect = new RectF();
  /**
   * Centers, sizes and rotations of the other layers, captured at drag start. The snapping code
   * aligns the dragged or scaled layer against them.
   */
  private final LinkedList<LayerBounds> snapshots = new LinkedList<>();
  private final float[] matrixValues = new float[9];
  private int eraserSize = 0;
  private int iconPadding = 0;
  public int templateMode = 0;
  /**
   * Icons for the current layer, rebuilt by updateIcons on every drawLayer call. findHitIcon
   * therefore tests the positions of the last drawn frame.
   */
  private final List<StickerControlIcon> iconList = new ArrayList<>(4);
  private boolean deleteIconEnable = true;
  private boolean backgroundDeleteEnable = true;
  private boolean watermarkClickEnable = true;
  private boolean backgroundSelectEnable = true;
  private final List<BaseLayer> layers = new ArrayList<>();
  private final Paint borderPaint = new Paint();
  private final Paint iconPaint = new Paint();
  private final Paint tipPaint = new Paint();
  private boolean doubleClickTipEnabled = false;
  private boolean singleClickTipEnabled = false;
  private boolean turnDownEnabled = false;
  private final Paint dashPaint = new Paint();
  /**
   * startMatrix holds the layer transform at gesture start. Each move rebuilds workMatrix from it
   * and reports workMatrix to the listener, so moves do not accumulate rounding.
   */
  private final Matrix startMatrix = new Matrix();
  private final Matrix workMatrix = new Matrix();
  private final Paint clearPaint = new Paint();
  private Rect clipRect = new Rect();
  private final float[] layerPointsA = new float[8];
  private final float[] layerPointsB = new float[8];
  private final float[] tmpPointsA = new float[2];
  private final float[] tmpPointsB = new float[2];
  /**
   * Shared pivot object. getTouchCenter, getLayerCenter and getTouchPivot write into it and return
   * it, so any caller holding the reference sees later overwrites.
   */
  private PointF layerCenter = new PointF();
  /**
   * Finger distance and angle captured at gesture start. Scale and rotation are computed as the
   * ratio and difference against these values.
   */
  private float touchDistance = 0.0F;
  private float touchAngle = 0.0F;
  private int touchState = TOUCH_IDLE;
  private BaseLayer currentLayer = findLayerUnderTouch();
  private long lastTapTime = 0L;
  private long downTime = 0L;
  /**
   * Milliseconds between two quick taps that finishTouch counts as a double tap.
   */
  private final int doubleTapWindow = 300;
  /**
   * Area guides are clipped to, set by setDisplayBounds. addBitmapLayer, replaceStickerBitmap and
   * placeLayer fit new layers into it when its width is non-zero.
   */
  private final Rect stickerClipRect = new Rect();
  private final int noSelection = -1;
  /**
   * Scratch copy of layers so that drawLayers iterates over a stable list.
   */
  private final List<BaseLayer> drawOrder = new ArrayList<>();
  private MaterialDraft backgroundElement = new MaterialDraft();
  private RectF displayRectCache = new RectF();
  private final Rect canvasClipRect = new Rect();
  private final int guideStrokeWidth = DisplayUtils.dp2px(CameraApp.getGlobalContext(), 2.0F);
  private int penType = DRAW_TYPE_PEN;
  private final List<EditSnapshot> strokes = new ArrayList<>();
  /**
   * Index of the last applied entry in strokes, -1 when none. Entries above it are undone strokes
   * that redo can bring back until commitStroke drops them.
   */
  private int strokeIndex = -1;
  private Point eraserCenter = new Point();
  private Point eraserPoint = new Point();
  private int eraserOffset = 0; // Offset for dragging the eraser above the finger
  private final int eraserMaxOffset = EditSnapshot.getMaxOffset();
  /**
   * Animates eraserOffset from 0 to eraserMaxOffset so the eraser point rises above the finger;
   * onScroll erases only once the full offset is reached.
   */
  private final ValueAnimator eraserAnimator = ValueAnimator.ofInt(0, eraserMaxOffset);
  /**
   * Strokes 0..strokeIndex, rebuilt by restoreStrokes and sent to glDataHelper while a redo tail
   * exists.
   */
  private final List<EditSnapshot> visibleStrokes = new ArrayList<>();
  private final Matrix graffitiMatrix = new Matrix();
  private final int touchSlop;
  private boolean iconsEnabled;
  private boolean borderEnabled;
  private final int highlightColor;
  private int touchDownIconDummy;

  /**
   * Handles taps and eraser drags coming from gestureDetector; onTouchEvent feeds it every event
   * before its own routing.
   */
  GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
      // Any tap stops a pending eraser lift so the cursor does not appear after the tap.
      eraserAnimator.cancel();
      // A tap on the watermark goes only to onWatermarkClick, but only while the delete icon is
      // disabled.
      if (!deleteIconEnable) {
        if (isPointInLayer(watermarkLayer, event.getX(), event.getY())) {
          if (operationListener != null) {
            operationListener.onWatermarkClick(watermarkLayer);
          }
          return true;
        }
      }
      // Mask and bitmap layers test their icons first, before the background close icon is
      // considered.
      if (currentLayer instanceof MaskLayer || currentLayer instanceof BitmapLayer) {
        StickerControlIcon hitIcon = findHitIcon();
        if (hitIcon != null && currentLayer != null) {
          hitIcon.onActionUp(LayersEditView.this, event);
          return true;
        }
      }
      // Close icon of the background frame
      if (selectMode == MODE_MATRIX_FLING && !lockedHandling && backgroundDeleteEnable) {
        // Hit when the tap lies within twice the icon padding of its center; for example, padding
        // 20 accepts taps up to 40 px away. closeIcon's center comes from the last drawCropFrame.
        float dx = closeIcon.getOffsetX() - touchDownX;
        float dy = closeIcon.getOffsetY() - touchDownY;
        if (dx * dx + dy * dy <= Math.pow(closeIcon.getPadding() + closeIcon.getPadding(), 2.0)) {
          closeIcon.onActionUp(LayersEditView.this, event);
          return true;
        }
      }
      // An icon tap runs the icon's action and leaves the selection unchanged.
      StickerControlIcon icon = findHitIcon();
      if (icon != null && currentLayer != null) {
        icon.onActionUp(LayersEditView.this, event);
        return true;
      }
      // Selection logic runs only when no layer is locked for handling and interaction is not
      // disabled.
      if (!lockedHandling && !isInteractionBlocked()) {
        int oldMode = selectMode;
        // The mode and the layer hash are recorded before the change, so onLayerAction fires only
        // when one of them actually changed.
        int oldHash = currentLayer != null ? currentLayer.hashCode() : 0;
        BaseLayer touched = findLayerUnderTouch();
        // Empty area. With background selection off, everything is cleared; a second tap on the
        // selected background clears it; otherwise the background becomes selected when the tap
        // falls inside the image display rect and the background is opaque.
        if (touched == null) {
          if (!backgroundSelectEnable) {
            currentLayer = null;
            setSelectMode(MODE_NONE);
          } else if (selectMode == MODE_MATRIX_FLING) {
            setSelectMode(MODE_NONE);
          } else {
            currentLayer = null;
            if (transparentBackground) {
              setSelectMode(MODE_NONE);
            } else {
              RectF rect = matrixHelper.getDisplayRect();
              float x = event.getX();
              float y = event.getY();
              if (rect != null && rect.contains(x, y)) {
                setSelectMode(MODE_MATRIX_FLING);
              } else {
                setSelectMode(MODE_NONE);
              }
            }
          }
        } else if (touched == currentLayer) {
          if (singleClickTipEnabled) {
            operationListener.onLayerClick(currentLayer);
          } else if (pressedIcon == null) {
            currentLayer = null;
            setSelectMode(MODE_NONE);
          }
        } else {
          currentLayer = touched;
          setSelectMode(MODE_SELECT_STICKER);
        }
        int newHash = currentLayer != null ? currentLayer.hashCode() : 0;
        if ((oldMode != selectMode || oldHash != newHash) && operationListener != null) {
          operationListener.onLayerAction(selectMode, currentLayer);
        }
        invalidate();
      }
      return true;
    }

    @Override
    public boolean onDown(MotionEvent event) {
      downX = event.getX();
      downY = event.getY();
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (eraserType == NO_OP) {
        return false;
      }
      if (pointerCount > 1) {
        return false;
      }
      if (currentLayer == null) {
        return false;
      }
      // At the stroke start marker the segment begins at the down event; after that it begins at
      // the previous e2 point, which was kept in downX and downY.
      if (strokeStartX == 0.0F && strokeStartY == 0.0F) {
        strokeStartX = e1.getX();
        strokeStartY = e1.getY();
      } else {
        strokeStartX = downX;
        strokeStartY = downY;
      }
      downX = e2.getX();
      downY = e2.getY();
      // Nothing is drawn until the lift animation has placed the eraser point a full
      // eraserMaxOffset above the finger.
      if (eraserOffset == eraserMaxOffset) {
        if (currentStroke == null) {
          // A new stroke captures the layer transform at that moment, so later layer moves do not
          // shift the stroke.
          currentStroke = new EditSnapshot(penSize, penType, currentLayer.getTransform());
          currentStroke.path.moveTo(strokeStartX, strokeStartY - eraserOffset);
        }
        // Both endpoints are lifted by eraserOffset, and the control point is the midpoint of the
        // previous and current lifted points.
        currentStroke.path.quadTo((downX + strokeStartX) / 2.0F,
            (downY - eraserOffset * 2 + strokeStartY) / 2.0F, downX,
            downY - eraserOffset);
        eraserY = downY - eraserOffset;
        updateMagnifierSide(downX, eraserY);
        // The eraser center is in view coordinates; computeEraserPoint then places the preview
        // spot away from it before the stroke and the history are sent to glDataHelper.
        eraserCenter.set((int) downX, (int) (downY - eraserOffset));
        computeEraserPoint();
        glDataHelper.applyEraserStrokeFull(currentLayer, currentStroke, strokes, eraserCenter, eraserPoint, eraserSize);
      }
      invalidate();
      return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
      if (eraserType == NO_OP) {
        return;
      }
      if (pointerCount > 1) {
        return;
      }
      startEraserAnimation();
      commitStroke();
    }
  };

  @Override
  public LayerEditor addLayer(BaseLayer layer, boolean above) {
    return appendLayer(layer, above);
  }

  public LayersEditView(Context ctx, AttributeSet attrs, int defStyle) {
    // Reads the styled attributes, builds the paints, then creates the helpers, sizes and icons in
    // that order; the TypedArray is recycled even if reading fails.
    super(ctx, attrs, defStyle);
    eraserSize = (int) ctx.getResources().getDimension(R.dimen.eraser_magnifier_size);
    iconPadding = (int) ctx.getResources().getDimension(R.dimen.dimen_2dp);
    touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
    TypedArray ta = null;
    try {
      // Attribute indices: 7 icons shown, 6 border shown, 1 border color, 2 border width, 0 border
      // alpha, 5 icon color, 4 icon alpha; unset values fall back to the defaults given here.
      ta = ctx.obtainStyledAttributes(attrs, R.styleable.LayersEditView);
      iconsEnabled = ta.getBoolean(7, false);
      borderEnabled = ta.getBoolean(6, false);
      // border paint
      borderPaint.setAntiAlias(true);
      highlightColor = ta.getColor(1, ContextCompat.getColor(getContext(), com.camera.menu.R.color.colorPrimary));
      borderPaint.setColor(highlightColor);
      borderPaint.setStyle(Paint.Style.STROKE);
      // A soft shadow of blur radius 4 keeps the outline visible over both light and dark content.
      borderPaint.setShadowLayer(4f, 0f, 0f, Color.parseColor("#20000000"));
      borderPaint.setStrokeWidth(ta.getDimensionPixelSize(2, ScreenUtils.dpToPx(getContext(), 1.0F)));
      borderPaint.setAlpha(ta.getInteger(0, 255));
      // icon paint
      iconPaint.setAntiAlias(true);
      iconPaint.setColor(ta.getColor(5, Color.WHITE));
      iconPaint.setAlpha(ta.getInteger(4, 255));
      // tip paint
      tipPaint.setAntiAlias(true);
      tipPaint.setColor(ContextCompat.getColor(getContext(), com.camera.menu.R.color.colorPrimary));
      tipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getContext().getResources().getDisplayMetrics()));
      // dash paint
      dashPaint.setStyle(Paint.Style.STROKE);
      dashPaint.setAntiAlias(true);
      dashPaint.setColor(Color.RED);
      dashPaint.setStrokeWidth(3f);
      // Dash pattern of 5 px on and 5 px off, twice, with a phase of 1.
      float[] lineStep = {5, 5, 5, 5};
      dashPaint.setPathEffect(new DashPathEffect(lineStep, 1));
    } finally {
      if (ta != null) {
        ta.recycle();
      }
    }
    initHelpers();
    initSizes();
    initIcons();
  }

  /**
   * Required before any path that reaches glDataHelper; many of them call it without a null check.
   */
  public void setGLDataHelper(LayerDataHelper helper) {
    this.glDataHelper = helper;
  }

  @Override
  public void setDrawMode(int drawMode) {
    this.drawMode = drawMode;
    invalidate();
  }

  @Override
  public void setLockedHandlingLayer(boolean locked) {
    if (lockedHandling == locked) {
      return;
    }
    this.lockedHandling = locked;
    invalidate();
  }

  @Override
  public void setTemplateMode(int templateMode) {
    this.templateMode = templateMode;
  }

  /**
   * Builds the tip texts, the tip background and every control icon, each with the TouchOperation
   * that runs when it is pressed or released.
   */
  public void initIcons() {
    singleClickTipText = getContext().getResources().getString(R.string.single_click_replace);
    doubleClickTipText = getContext().getResources().getString(R.string.double_click_replace);
    textBackground = ContextCompat.getDrawable(getContext(), R.drawable.text_bg_shadow);

    closeIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_close_cn), 0);
    closeIcon.setListener(new DeleteOperation());

    backgroundCloseIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_close_cn), 0);
    backgroundCloseIcon.setListener(new CommitOperation());

    scaleIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_scale_cn), 3);
    scaleIcon.setListener(new DragOperation());

    editIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), com.camera.menu.R.drawable.cutout_sticker_icon_edit_cn), 2);
    editIcon.setListener(new UnlockOperation());

    flipIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_flip_cn), 2);
    flipIcon.setListener(new UndoOperation());

    copyIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_copy_cn), 1);
    copyIcon.setListener(new SelectGroupOperation());

    turnDownIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), com.camera.menu.R.drawable.cutout_sticker_icon_turn_down_cn), 1);
    turnDownIcon.setListener(new LayerTapOperation());

    recutIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_recut_cn), 1);
    recutIcon.setListener(new LayerDeselectOperation());

    refreshIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), com.camera.menu.R.drawable.cutout_sticker_icon_edit_cn), 0);
    refreshIcon.setListener(new RefreshOperation());

    removeIcon = new StickerControlIcon(ContextCompat.getDrawable(getContext(), R.drawable.cutout_sticker_icon_close_cn), 1);
    removeIcon.setListener(new RefreshOperation());
  }

  @Override
  public void setBorder(boolean enable) {
    borderEnabled = enable;
    invalidate();
  }

  @Override
  public void setDeleteIconEnable(boolean enable) {
    deleteIconEnable = enable;
  }

  @Override
  public void setBackgroundDeleteEnable(boolean enable) {
    backgroundDeleteEnable = enable;
  }

  @Override
  public void setBackgroundLayerSelectEnable(boolean enable) {
    backgroundSelectEnable = enable;
  }

  @Override
  public void setIcons(boolean show) {
    this.iconsEnabled = show;
    postInvalidate();
  }

  public LayersEditView(Context ctx, AttributeSet attrs) {
    this(ctx, attrs, 0);
  }

  /**
   * Creates MatrixHelper, attaching a listener if one was already set, plus the gesture detector,
   * the guide paint and the clearing paint.
   */
  private void initHelpers() {
    matrixHelper = new MatrixHelper(this);
    if (matrixChangeListener != null) {
      matrixHelper.setOnMatrixChangeListener(matrixChangeListener);
    }
    gestureDetector = new GestureDetector(getContext(), gestureListener);

    guidePaint = new Paint();
    guidePaint.setAntiAlias(true);
    guidePaint.setColor(Color.RED);
    guidePaint.setStyle(Paint.Style.FILL);
    guidePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.adsorption_line_height));
    guideLines = new AdsorptionGuide();

    clearPaint.setAntiAlias(true);
    clearPaint.setColor(Color.TRANSPARENT);
    clearPaint.setStyle(Paint.Style.FILL);
    // A transparent source with SRC_OUT writes zero alpha, so drawing with this paint erases what
    // lies under it inside a saveLayer.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
  }

  /**
   * The listener is kept so that it can still be attached if MatrixHelper is created later.
   */
  public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
    this.matrixChangeListener = listener;
    if (matrixHelper != null) {
      matrixHelper.setOnMatrixChangeListener(listener);
    }
  }

  public void setOnLayerListener(LayerTransformListener listener) {
    this.layerChangeListener = listener;
  }

  @Override
  public void moveLayer(BaseLayer layer, float dx, float dy) {
    layer.getTransform().postTranslate(dx, dy);
    // The background mask's source image moves with it so the two stay aligned.
    if (layer == backgroundMaskLayer) {
      backgroundMaskLayer.getSource().getTransform().postTranslate(dx, dy);
    }
    // The mask of a stroke group moves with the group, is marked dirty and is reported separately.
    if (layer instanceof StrokeLayerGroup) {
      MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
      if (maskLayer != null) {
        maskLayer.getTransform().postTranslate(dx, dy);
        maskLayer.markDirty();
        notifyLayerChanged(maskLayer);
      }
    }
    notifyLayerChanged(layer);
  }

  private void notifyLayerChanged(BaseLayer layer) {
    if (layerChangeListener != null) {
      layerChangeListener.onLayerMatrixChanged(layer, layer.getTransform());
    }
  }

  @Override
  public void transformLayer(BaseLayer layer, float scaleX, float scaleY, float cx, float cy) {
    layer.getTransform().postScale(scaleX, scaleY, cx, cy);
    if (layer == backgroundMaskLayer) {
      backgroundMaskLayer.getSource().getTransform().postScale(scaleX, scaleY, cx, cy);
    }
    if (layer instanceof StrokeLayerGroup) {
      MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
      if (maskLayer != null) {
        maskLayer.getTransform().postScale(scaleX, scaleY, cx, cy);
        maskLayer.markDirty();
        notifyLayerChanged(maskLayer);
      }
    }
    notifyLayerChanged(layer);
  }

  @Override
  public void clearLayers() {
    int targetIndex = -1;
    for (int i = 0, n = layers.size(); i < n; i++) {
      if (layers.get(i) == currentLayer) {
        targetIndex = i;
        break;
      }
    }
    if (targetIndex >= 0 && targetIndex != (layers.size() - 1)) {
      Collections.swap(layers, targetIndex, targetIndex + 1);
      glDataHelper.applyIntPair(targetIndex, targetIndex + 1);
      invalidate();
    }
  }

  @Override
  public void refresh() {
    int targetIndex = -1;
    for (int i = 0, n = layers.size(); i < n; i++) {
      if (layers.get(i) == currentLayer) {
        targetIndex = i;
        break;
      }
    }

    // A value of -1 (not found) and 0 (already first) both stop here.
    if (targetIndex <= 0) {
      return;
    }
    Collections.swap(layers, targetIndex, targetIndex - 1);
    glDataHelper.applyIntPair(targetIndex, targetIndex - 1);
    invalidate();
  }

  /**
   * A layer counts as a cutout group when its rotation field is 1 and its host kind is 1.
   */
  private boolean isCutoutGroup(BaseLayer layer) {
    return layer != null && layer.rotation == 1 && layer.getHost() != null && layer.getHost().kind == 1;
  }

  @Override
  public void onLayerSelected(BaseLayer layer) {
    if (!isCutoutGroup(layer)) {
      return;
    }
    int topIndex = -1;
    for (int i = 0, n = layers.size(); i < n; i++) {
      if (isCutoutGroup(layers.get(i))) {
        topIndex = i;
        break;
      }
    }
    if (topIndex == -1) {
      return;
    }
    int selectedIndex = layers.indexOf(layer);
    if (selectedIndex == -1) {
      return;
    }
    if (topIndex == selectedIndex) {
      return;
    }
    // Adjacent swaps keep the order of the other layers; for example, with the first group at 1
    // and the selection at 4, the swaps are (4,3), (3,2), (2,1).
    while (selectedIndex != topIndex) {
      Collections.swap(layers, selectedIndex, selectedIndex - 1);
      glDataHelper.applyIntPair(selectedIndex, selectedIndex - 1);
      selectedIndex--;
    }
    invalidate();
  }

  @Override
  public MaterialDraft getBackgroundLayerElement() {
    return backgroundElement;
  }

  @Override
  public void setBackgroundLayerElement(MaterialDraft element) {
    if (element != null) {
      backgroundElement = element;
      glDataHelper.buildBaseOperation(element, imageBitmap, getTransparentBackground());
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      if (imageBitmap != null) {
        setBgImageBitmap(imageBitmap);
      }
    }
  }

  @Override
  public void setZoomable(boolean zoomable) {
    matrixHelper.setZoomable(zoomable);
  }

  @Override
  public void setWatermarkClickEnable(boolean enable) {
    watermarkClickEnable = enable;
  }

  @Override
  public int getImageAlphaVal() {
    if (backgroundElement.effectInfo != null) {
      return backgroundElement.effectInfo.opacity * 255 / 100;
    }
    return 255;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (drawMode != DRAW_MODE_SINGLE) {
      drawLayers(canvas);
    } else {
      drawActiveLayer(canvas);
    }
    drawGuideLines(canvas);
  }

  /**
   * Single mode: only the current layer is drawn, plus its inverted mask when it is an unlocked
   * mask in mode 1.
   */
  private void drawActiveLayer(Canvas canvas) {
    if (currentLayer instanceof MaskLayer && !currentLayer.locked) {
      MaskLayer maskLayer = (MaskLayer) currentLayer;
      if (maskLayer.getMode() == 1) {
        maskLayer.drawInverted(canvas, drawMode);
      }
    }
    drawLayer(canvas, currentLayer);
  }

  /**
   * Draws the inverted overlays of the background mask and of each group mask in mode 1, then the
   * current layer's outline, the background frame, the eraser cursor and the magnifier.
   */
  private void drawLayers(Canvas canvas) {
    if (backgroundMaskLayer != null && !getTransparentBackground()
        && backgroundMaskLayer.getMode() == 1 && !backgroundMaskLayer.locked) {
      backgroundMaskLayer.drawInverted(canvas, drawMode);
    }

    // Iterate over a copy, the layer list may change while drawing.
    drawOrder.clear();
    drawOrder.addAll(layers);
    for (BaseLayer layer : drawOrder) {
      if (layer instanceof StrokeLayerGroup) {
        MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
        if (maskLayer != null && maskLayer.getMode() == 1) {
          maskLayer.drawInverted(canvas, drawMode);
        }
      }
    }

    drawLayer(canvas, currentLayer);
    drawCropFrame(canvas);
    drawEraserCursor(canvas);
    drawMagnifier(canvas);
  }

  /**
   * Mode 0 draws nothing. Mode 1 draws a horizontal line at centerY, mode 2 a vertical line at
   * centerX, and mode 3 both. Modes 4 to 7 draw the left, top, right or bottom edge line, and
   * modes 8 to 11 draw corner pairs: top-left, bottom-left, top-right and bottom-right.
   */
  private void drawGuideLines(Canvas canvas) {
    if (guideLines.mode == 0) {
      return;
    }
    canvas.save();
    // The guides span the whole view, but the second clip limits them to stickerClipRect.
    canvas.clipRect(canvasClipRect);
    canvas.clipRect(stickerClipRect, Region.Op.INTERSECT);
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

  /**
   * Drawn only while the eraser is lifted. A dark ring and a white disc of radius penSize / 2 show
   * the erased point, and at full lift a larger pair of circles marks the preview spot.
   */
  private void drawEraserCursor(Canvas canvas) {
    if (eraserOffset == 0) {
      return;
    }
    if (eraserPaint == null) {
      eraserPaint = new Paint();
      eraserPaint.setColor(Color.WHITE);
      eraserPaint.setAntiAlias(true);
      eraserPaint.setStrokeJoin(Paint.Join.ROUND);
      eraserPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    eraserPaint.setColor(Color.parseColor("#1E000000"));
    // penSize / 2 is integer division, so an odd size such as 25 gives radius 12 plus the ring
    // width.
    canvas.drawCircle(downX, downY - eraserOffset, penSize / 2 + guideStrokeWidth, eraserPaint);
    if (eraserOffset == eraserMaxOffset) {
      canvas.drawCircle(eraserPoint.x, eraserPoint.y, penSize + guideStrokeWidth, eraserPaint);
    }
    eraserPaint.setColor(Color.WHITE);
    canvas.drawCircle(downX, downY - eraserOffset, penSize / 2, eraserPaint);
    if (eraserOffset == eraserMaxOffset) {
      canvas.drawCircle(eraserPoint.x, eraserPoint.y, penSize, eraserPaint);
    }
  }

  @Override
  public RectF getDisplayRect() {
    return matrixHelper.getDisplayRect();
  }

  /**
   * Draws the frame only when the background is selected and no layer is current, then adds the
   * close icon when allowed.
   */
  private void drawCropFrame(Canvas c) {
    if (currentLayer != null) {
      return;
    }
    if (selectMode != MODE_MATRIX_FLING) {
      return;
    }
    if (!matrixHelper.hasDisplayRect()) {
      return;
    }
    RectF dispr = matrixHelper.getDisplayRect();
    if (dispr == null) {
      return;
    }
    borderPaint.setColor(highlightColor);
    // The frame is clamped to the view so that a zoomed image still shows all four sides.
    float left = Math.max(0f, dispr.left);
    float top = Math.max(0f, dispr.top);
    float right = Math.min(getWidth(), dispr.right);
    float bottom = Math.min(getHeight(), dispr.bottom);
    // Inset by half the stroke width so the whole stroke lies inside; for example, a 4 px stroke
    // is drawn 2 px in.
    c.drawRect(left + borderPaint.getStrokeWidth() / 2,
        top + borderPaint.getStrokeWidth() / 2,
        right - borderPaint.getStrokeWidth() / 2,
        bottom - borderPaint.getStrokeWidth() / 2, borderPaint);

    if (lockedHandling) {
      return;
    }

    if (transparentBackground) {
      return;
    }

    if (!backgroundDeleteEnable) {
      return;
    }

    // The icon center is placed one icon size in from the image's top-left corner, with negative
    // coordinates clamped to 0.
    float centerX = (int) dispr.left;
    float centerY = (int) dispr.top;
    if (centerX < 0) {
      centerX = 0;
    }
    if (centerY < 0) {
      centerY = 0;
    }

    positionIcon(closeIcon, centerX + closeIcon.getWidth(), centerY + closeIcon.getHeight(), 0);
    closeIcon.drawWithPaint(c, iconPaint);
  }

  /**
   * Leaving layer selection also clears the snapping guides so that no stale line stays drawn.
   */
  private void setSelectMode(int newMode) {
    if (selectMode != newMode) {
      selectMode = newMode;
      if (newMode != MODE_SELECT_STICKER) {
        guideLines.reset();
      }
    }
  }

  /**
   * Clears the layer selection and selects the background, unless the background is transparent.
   */
  private void resetSelection() {
    currentLayer = null;
    if (transparentBackground) {
      setSelectMode(MODE_NONE);
    } else {
      setSelectMode(MODE_MATRIX_FLING);
    }
  }

  @Override
  public int getSelectMode() {
    return selectMode;
  }

  @Override
  public void invalidateView() {
    if (lockedHandling) {
      return;
    }

    currentLayer = null;
    int mode = selectMode;
    setSelectMode(MODE_NONE);
    if (operationListener != null && selectMode != mode) {
      operationListener.onLayerAction(selectMode, currentLayer);
    }
    invalidate();
  }

  @Override
  public void reset() {
    resetSelection();
    invalidate();
  }

  @Override
  public void setBackgroundFilterData(FilterEffect data) {
    backgroundElement.styleInfo = data;
  }

  @Override
  public void clearCache() {
    if (imageBitmap != null) {
      backgroundElement.thumbnailPath = String.valueOf(IdGenerator2.nextId());
      FileBitmapCache.getInstance().putBitmap(backgroundElement.thumbnailPath, imageBitmap);
    }
  }

  public String getBackgroundBitmapToCacheKey() {
    return backgroundElement.thumbnailPath;
  }

  @Override
  public void setEditRendererBean(ColorAdjust bean) {
    if (bean == null) {
      return;
    }
    if (currentLayer != null) {
      currentLayer.getHost().filterInfo = bean;
    } else {
      backgroundElement.filterInfo = bean;
    }
    if (glDataHelper != null) {
      glDataHelper.applyAdjustSelected(bean);
    }
  }

  @Override
  public ColorAdjust getBackgroundEditRendererBean() {
    return backgroundElement.filterInfo;
  }

  @Override
  public void setBackgroundEditRendererBean(ColorAdjust bean) {
    backgroundElement.filterInfo = bean;
    if (glDataHelper != null) {
      glDataHelper.applyAdjustAll(bean);
    }
  }

  @Override
  public ColorAdjust getEditRendererBean() {
    if (currentLayer != null) {
      if (currentLayer instanceof StrokeLayerGroup) {
        return ((StrokeLayerGroup) currentLayer).getColorAdjust();
      } else if (currentLayer instanceof MaskLayer) {
        return ((MaskLayer) currentLayer).getOrCreateColorAdjust();
      } else {
        return new ColorAdjust();
      }
    } else {
      if (backgroundElement.filterInfo == null) {
        backgroundElement.filterInfo = new ColorAdjust();
      }
      return backgroundElement.filterInfo;
    }
  }

  @Override
  public void setTransparentBackground(boolean transparent) {
    transparentBackground = transparent;
  }

  @Override
  public boolean getTransparentBackground() {
    return transparentBackground;
  }

  @Override
  public void setDisplayBounds(int left, int top, int right, int bottom) {
    stickerClipRect.left = left + 1;
    stickerClipRect.top = top;
    stickerClipRect.right = getWidth() - right - 1;
    stickerClipRect.bottom = getHeight() - bottom;

    canvasClipRect.left = 0;
    canvasClipRect.top = 0;
    canvasClipRect.right = getWidth();
    canvasClipRect.bottom = getHeight();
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
  public float getScale() {
    return matrixHelper.getScale();
  }

  /**
   * Null is ignored. The watermark layout is reset only when the size differs from the previous
   * bitmap, and the display rect is cached after MatrixHelper recomputes it.
   */
  public void setImageBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    // Bitmap size changed, reset the watermark layout
    if (watermarkLayer != null && isBitmapSizeChanged(imageBitmap, bitmap)) {
      watermarkLayer.resetLayout();
    }
    imageBitmap = bitmap;
    if (matrixHelper != null) {
      matrixHelper.setBitmap(imageBitmap);
      matrixHelper.refresh();
      RectF displayRect = getDisplayRect();
      if (displayRect != null) {
        displayRectCache.set(displayRect);
      }
    }
    // If there is still no watermark after 500 ms, releaseWatermarkCache runs.
    if (watermarkLayer == null) {
      postDelayed(this::releaseWatermarkCache, 500L);
    }
  }

  private void releaseWatermarkCache() {
    if (watermarkLayer == null) {
      Analytics.INSTANCE.reapplySelected();
    }
  }

  @Override
  public void onDragStart() {
    postDelayed(LayersEditView::releaseImageCache, 100L);
  }

  private static void releaseImageCache() {
    Analytics.INSTANCE.reapplySelected();
  }

  @Override
  public void setBgImageBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap);
    if (glDataHelper != null) {
      glDataHelper.setBaseBitmap(bitmap, backgroundElement, transparentBackground);
    }
    updateWatermarkRect();
  }

  /**
   * Resets the watermark and fits it to the current display rect, then reports its matrix.
   */
  private void updateWatermarkRect() {
    if (matrixHelper == null || watermarkLayer == null) {
      return;
    }
    watermarkLayer.resetLayout();
    watermarkLayer.fitToRect(matrixHelper.getDisplayRect());
    if (layerChangeListener != null) {
      layerChangeListener.onLayerMatrixChanged(watermarkLayer, watermarkLayer.getTransform());
    }
  }

  @Override
  public Matrix getImageMatrix() {
    return matrixHelper.getImageMatrix();
  }

  /**
   * A missing bitmap on either side counts as a size change.
   */
  private boolean isBitmapSizeChanged(Bitmap oldBitmap, Bitmap newBitmap) {
    return oldBitmap == null || newBitmap == null || oldBitmap.getWidth() != newBitmap.getWidth()
        || oldBitmap.getHeight() != newBitmap.getHeight();
  }

  @Override
  public Rect getStickerClipRect() {
    return stickerClipRect;
  }

  /**
   * Draws a layer's outline, tap tip and control icons from its four mapped corners; nothing is
   * drawn when editing is disabled or the layer is locked.
   */
  protected void drawLayer(Canvas canvas, BaseLayer layer) {
    if (layer == null) {
      return;
    }
    if (layerEditingDisabled || layer.locked) {
      return;
    }
    // Corners 1-2, 1-3, 2-4 and 4-3 form the outline.
    getLayerVertices(layer, layerPointsA);
    float x1 = layerPointsA[0];
    float y1 = layerPointsA[1];
    float x2 = layerPointsA[2];
    float y2 = layerPointsA[3];
    float x3 = layerPointsA[4];
    float y3 = layerPointsA[5];
    float x4 = layerPointsA[6];
    float y4 = layerPointsA[7];
    if (borderEnabled) {
      if (layer instanceof MaskLayer) {
        MaskLayer maskLayer = (MaskLayer) layer;
        // Set on every draw so that changes the mask reports trigger a redraw of this view.
        maskLayer.setListener(this::invalidate);
        if (maskLayer.getMode() == 0) {
          borderPaint.setColor(Color.WHITE);
        } else {
          borderPaint.setColor(Color.WHITE);
        }
      } else {
        borderPaint.setColor(Color.WHITE);
      }

      if (eraserOffset == eraserMaxOffset) {
        // Keep the eraser preview area free of the border lines
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), borderPaint);
        canvas.drawLine(x1, y1, x2, y2, borderPaint);
        canvas.drawLine(x1, y1, x3, y3, borderPaint);
        canvas.drawLine(x2, y2, x4, y4, borderPaint);
        canvas.drawLine(x4, y4, x3, y3, borderPaint);

        // A square of eraserSize centered on the preview spot is erased from the offscreen layer
        // before it is merged back.
        clipRect.set(0, 0, eraserSize, eraserSize);
        clipRect.offset(eraserPoint.x - eraserSize / 2, eraserPoint.y - eraserSize / 2);
        canvas.drawRect(clipRect, clearPaint);
        canvas.restoreToCount(saveCount);
      } else {
        canvas.drawLine(x1, y1, x2, y2, borderPaint);
        canvas.drawLine(x1, y1, x3, y3, borderPaint);
        canvas.drawLine(x2, y2, x4, y4, borderPaint);
        canvas.drawLine(x4, y4, x3, y3, borderPaint);
      }
    }
    // The tip sits at the midpoint of corners 1 and 4 and is rotated by the angle of edge 3-4.
    if (singleClickTipEnabled) {
      drawTip(canvas, (x1 + x4) / 2, (y1 + y4) / 2, angleBetween(x4, y4, x3, y3), singleClickTipText);
    }

    if (iconsEnabled) {
      float angle = angleBetween(x4, y4, x3, y3);
      // The icon list is rebuilt here before placement, so icons follow the layer's current type
      // and flags.
      updateIcons();
      for (int i = 0; i < iconList.size(); i++) {
        StickerControlIcon icon = iconList.get(i);
        // Icon index selects the corner it is placed on
        switch (icon.getIndex()) {
          case 0:
            positionIcon(icon, x1, y1, angle);
            break;
          case 1:
            positionIcon(icon, x2, y2, angle);
            break;
          case 2:
            positionIcon(icon, x3, y3, angle);
            break;
          case 3:
            positionIcon(icon, x4, y4, angle);
            break;
          default:
            break;
        }
        icon.drawWithPaint(canvas, iconPaint);
      }
      // The double-click tip is drawn only on stroke groups whose host layer value is not 1 and
      // whose host kind is not 3, 6, 7 or 8.
      if (deleteIconEnable && doubleClickTipEnabled && layer instanceof StrokeLayerGroup
          && iconList.size() > 0 && layer.getHost().layer != 1) {
        int kind = layer.getHost().kind;
        if (kind != 3 && kind != 6 && kind != 7 && kind != 8) {
          drawTip(canvas, (x1 + x2) / 2, (y1 + y2) / 2, angle, doubleClickTipText);
        }
      }
    }
  }

  // Update the icon list for the current layer
  private void updateIcons() {
    // Runs on every drawLayer call; with no current layer the list stays empty and no icon can be
    // hit.
    iconList.clear();
    if (currentLayer == null) {
      return;
    }
    // The choice depends on the layer type, then its rotation field, host kind, templateMode, the
    // enable flags and lockedHandling.
    switch (currentLayer.getType()) {
      case 0: {
        int kind = currentLayer.rotation;
        // Rotation value 2 puts the edit icon on corner 2, and the last slot holds either the
        // turn-down or the copy icon.
        if (kind == 2) {
          if (deleteIconEnable) {
            iconList.add(backgroundCloseIcon);
          }
          iconList.add(scaleIcon);
          // editIcon is shared, so its corner must be set here each time it is used.
          editIcon.setIndex(2);
          iconList.add(editIcon);
          if (turnDownEnabled) {
            iconList.add(turnDownIcon);
          } else {
            iconList.add(copyIcon);
          }
        } else if (kind != 3) {
          int hostKind = currentLayer.getHost().kind;
          if (hostKind != 1 && hostKind != 60003) {
            // Template mode 2 always uses the same four icons, with no close or copy icon.
            if (templateMode == 2) {
              iconList.add(scaleIcon);
              iconList.add(flipIcon);
              iconList.add(removeIcon);
              iconList.add(refreshIcon);
            } else {
              if (deleteIconEnable) {
                iconList.add(backgroundCloseIcon);
              }
              iconList.add(scaleIcon);
              iconList.add(flipIcon);
              if (templateMode == 1) {
                if (turnDownEnabled) {
                  iconList.add(turnDownIcon);
                }
              } else if (turnDownEnabled) {
                iconList.add(turnDownIcon);
              } else {
                iconList.add(copyIcon);
              }
            }
          } else {
            if (templateMode == 1) {
              if (deleteIconEnable) {
                iconList.add(backgroundCloseIcon);
              }
              iconList.add(scaleIcon);
              iconList.add(flipIcon);
              iconList.add(recutIcon);
            } else if (templateMode == 2) {
              iconList.add(scaleIcon);
              iconList.add(flipIcon);
              iconList.add(removeIcon);
              iconList.add(refreshIcon);
            } else if (currentLayer.getHost().layer == 1 && backgroundElement.layer == 1) {
              iconList.add(recutIcon);
            } else {
              if (deleteIconEnable) {
                iconList.add(backgroundCloseIcon);
              }
              iconList.add(scaleIcon);
              iconList.add(flipIcon);
              // Copy is offered only when no layer is locked for handling; otherwise recut takes
              // that slot.
              if (!lockedHandling) {
                iconList.add(copyIcon);
              } else {
                iconList.add(recutIcon);
              }
            }
          }
        }
        break;
      }
      // Type 4 layers get icons only in single draw mode.
      case 4:
        if (drawMode == DRAW_MODE_SINGLE) {
          iconList.add(backgroundCloseIcon);
          iconList.add(scaleIcon);
        }
        break;
      // Type 6 shows edit on corner 0 unless its rotation is 4, and scale unless its host flag is
      // set.
      case 6:
        if (currentLayer.rotation != 4) {
          editIcon.setIndex(0);
          iconList.add(editIcon);
        }
        if (!currentLayer.isHostFlag()) {
          iconList.add(scaleIcon);
        }
        break;
      default:
        if (deleteIconEnable) {
          iconList.add(backgroundCloseIcon);
        }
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
  public void setEnableDoubleClickTip(boolean enable) {
    doubleClickTipEnabled = enable;
  }

  @Override
  public void setEnableSingleClickTip(boolean enable) {
    singleClickTipEnabled = enable;
  }

  @Override
  public void setOperationIconTurnDownEnable(boolean re) {
    this.turnDownEnabled = re;
  }

  // Draws a tip bubble above the given point, only when the layer is nearly level
  private void drawTip(Canvas canvas, float x1, float y1, float pivotAngle, String text) {
    // For example, an edge at 12 degrees hides the tip, and one at -8 shows it.
    if (pivotAngle > 10 || pivotAngle < -10) {
      return;
    }
    float tipH = textBackground.getIntrinsicHeight();
    float tipTop = y1;
    float fixed = 45;
    // Keeps the bubble from being pushed above the top of the view for layers near the top edge.
    if (tipTop < tipH) {
      tipTop = tipH;
    }
    float halfTextSize = tipPaint.measureText(text) / 2;
    // The bubble is 45 px wider than the text on each side and ends 45 px above the anchor point.
    textBackground.setBounds((int) (x1 - halfTextSize - fixed), (int) (tipTop - fixed - tipH), (int) (x1 + halfTextSize + fixed),
        (int) (tipTop - fixed));
    textBackground.draw(canvas);
    tipPaint.setTextAlign(Paint.Align.CENTER);
    int delta = 3;
    // The centered text baseline is placed about the middle of the bubble, nudged up by 3 px.
    canvas.drawText(text, x1, tipTop - fixed - tipH / 2 + tipPaint.getTextSize() / 2 - delta, tipPaint);
  }

  /**
   * Stores the icon center for hit tests, then builds its matrix: rotate about the icon's own
   * center, then move that center to (centerX, centerY).
   */
  protected void positionIcon(StickerControlIcon icon, float centerX, float centerY, float pivotAngle) {
    // Latched from whichever icon is placed first; all icons are assumed to share its size.
    if (baseIconSize == 0) {
      baseIconSize = icon.getPadding() * 2;
    }
    icon.setOffsetX(centerX);
    icon.setOffsetY(centerY);
    icon.getTransform().reset();
    icon.getTransform().postRotate(pivotAngle, icon.getWidth() / 2f, icon.getHeight() / 2f);
    icon.getTransform().postTranslate(centerX - icon.getWidth() / 2f, centerY - icon.getHeight() / 2f);
  }

  /**
   * Commits the current stroke into the history, dropping any undone tail first, then resets the
   * stroke marker and the lift and sends the history to glDataHelper.
   */
  private void commitStroke() {
    // With nothing applied, every stored stroke is discarded.
    if (strokeIndex == -1) {
      strokes.clear();
    } else if (strokeIndex < strokes.size() - 1) {
      // Drop the strokes that were undone
      for (int i = strokes.size() - 1; i > strokeIndex; i--) {
        strokes.remove(i);
      }
    }
    // For example, with 5 strokes and index 2, indices 4 and 3 are removed, the new stroke becomes
    // index 3, and the size is 4.
    if (currentStroke != null) {
      strokes.add(currentStroke);
      strokeIndex++;
      currentStroke = null;
      if (operationListener != null) {
        operationListener.onStart();
      }
    }

    // Restores the "new stroke" marker used by onScroll and drops the lift, so the cursor
    // disappears.
    strokeStartX = 0;
    strokeStartY = 0;
    eraserOffset = 0;
    glDataHelper.applyEraserStroke(currentLayer, null, strokes);
  }

  /**
   * Puts the preview spot at the top-left of the image, clamped into the view and inset by
   * iconPadding; if the eraser itself is in that corner zone, the spot moves to the top-right.
   */
  private void computeEraserPoint() {
    RectF rect = getDisplayRect();
    int x = rect.left < 0 ? iconPadding + eraserSize / 2 : (int) rect.left + iconPadding + eraserSize / 2;
    int y = rect.top < 0 ? iconPadding + eraserSize / 2 : (int) rect.top + iconPadding + eraserSize / 2;
    // For example, with eraserSize 100 and iconPadding 6 on an image starting off-screen, the spot
    // is at (56, 56); any eraser center with x and y below 136 sends the spot right.
    if (eraserCenter.y < (y + eraserSize / 2 + iconPadding * 5)) {
      if (eraserCenter.x < (x + eraserSize / 2 + iconPadding * 5)) {
        x = rect.right > getWidth() ? getWidth() - iconPadding - eraserSize / 2 : (int) rect.right - iconPadding - eraserSize / 2;
      }
    }
    eraserPoint.x = x;
    eraserPoint.y = y;
  }

  /**
   * The update listener is replaced each time so that repeated presses do not stack listeners.
   */
  private void startEraserAnimation() {
    eraserAnimator.setDuration(300);
    eraserAnimator.removeAllUpdateListeners();
    eraserAnimator.addUpdateListener(this::onEraserAnimationUpdate);
    eraserAnimator.start();
  }

  /**
   * Each frame lifts the cursor; at the final value the eraser and preview positions are computed
   * and the preview is refreshed without a current stroke.
   */
  private void onEraserAnimationUpdate(ValueAnimator animation) {
    eraserOffset = (Integer) animation.getAnimatedValue();
    eraserY = downY - eraserOffset;
    invalidate();
    if (eraserOffset == eraserMaxOffset) {
      eraserCenter.set((int) downX, (int) (downY - eraserOffset));
      computeEraserPoint();
      // When strokes have been undone, only the visible ones are shown, so undone strokes do not
      // reappear.
      if (strokeIndex < strokes.size() - 1) {
        glDataHelper.applyEraserStrokeFull(currentLayer, null, visibleStrokes, eraserCenter, eraserPoint, eraserSize);
      } else {
        glDataHelper.applyEraserStrokeFull(currentLayer, null, strokes, eraserCenter, eraserPoint, eraserSize);
      }
    }
  }

  /**
   * Rebuilds the visible strokes up to strokeIndex and sends them to glDataHelper when a layer is
   * selected.
   */
  private void restoreStrokes() {
    visibleStrokes.clear();
    for (int i = 0; i <= strokeIndex; i++) {
      visibleStrokes.add(strokes.get(i));
    }
    if (currentLayer != null) {
      glDataHelper.applyEraserStroke(currentLayer, null, visibleStrokes);
    }
  }

  @Override
  public void deleteSelected() {
    if (currentLayer instanceof StrokeLayerGroup) {
      ((StrokeLayerGroup) currentLayer).undo();
      invalidate();
    }
    strokes.clear();
    visibleStrokes.clear();
    currentStroke = null;
    strokeIndex = -1;
  }

  @Override
  public void resetTransform() {
    // With, for example, minSize 10 and rangeSize 40, the size is 10 + 40 × 50 / 100 = 30.
    penSize = EditSnapshot.minSize + EditSnapshot.rangeSize * 50 / 100;
    penType = DRAW_TYPE_PEN;
    eraserType = NO_OP;
    strokes.clear();
    currentStroke = null;
    strokeIndex = -1;
    eraserOffset = 0;
  }

  @Override
  public boolean canUndo() {
    visibleStrokes.clear();
    strokes.clear();
    currentStroke = null;
    if (strokeIndex == -1) {
      return false;
    }
    strokeIndex = -1;
    if (currentLayer instanceof StrokeLayerGroup) {
      return ((StrokeLayerGroup) currentLayer).setPreview(true);
    }
    return false;
  }

  @Override
  public void setEraserType(int erasingType) {
    eraserType = erasingType;
    matrixHelper.setEraserMode(erasingType != NO_OP);
  }

  @Override
  public void setPenType(int type) {
    penType = type;
  }

  @Override
  public void setPenSize(int size) {
    penSize = size;
  }

  @Override
  public boolean isEditMode() {
    return strokeIndex < strokes.size() - 1;
  }

  @Override
  public boolean isBackgroundEditable() {
    return strokeIndex >= 0;
  }

  @Override
  public boolean isRotatable() {
    // Redo while there are undone strokes
    if (strokeIndex >= strokes.size() - 1) {
      return false;
    }

    // For example, with 4 strokes and index 1, the index becomes 2 and strokes 0 to 2 are shown
    // again.
    strokeIndex++;
    restoreStrokes();
    return true;
  }

  @Override
  public boolean isZoomed() {
    // Undo while there are strokes left
    if (strokeIndex < 0) {
      return false;
    }
    // For example, with index 0 the index becomes -1 and the visible list becomes empty.
    strokeIndex--;
    restoreStrokes();
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = event.getX();
        touchDownY = event.getY();
        pointerCount = 1;
        updateMagnifierSide(touchDownX, touchDownY);
        break;
      // A second finger ends the stroke so that a pinch does not paint.
      case MotionEvent.ACTION_POINTER_DOWN:
        pointerCount++;
        if (eraserType != NO_OP) {
          eraserAnimator.cancel();
          commitStroke();
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        pointerCount--;
        break;
      case MotionEvent.ACTION_UP:
        pointerCount = 1;
        if (eraserType != NO_OP) {
          eraserAnimator.cancel();
          commitStroke();
          invalidate();
        }
        break;
      default:
        break;
    }

    matrixHelper.setPointerCount(pointerCount);
    // Long press is turned off, so a held press leads to onShowPress and scrolling rather than a
    // long-press callback.
    gestureDetector.setIsLongpressEnabled(false);
    gestureDetector.onTouchEvent(event);

    // With the eraser off, the background takes the touch when nothing is selected; otherwise the
    // layer handler does.
    if (eraserType == NO_OP) {
      if (selectMode != MODE_SELECT_STICKER && currentLayer == null) {
        handleMatrixTouch(event);
      } else {
        handleLayerTouch(event);
      }
    } else if (pointerCount > 1) {
      // In eraser mode only multi-touch moves the image
      matrixHelper.handleTouch(event);
    }
    return true;
  }

  /**
   * With a transparent background there is no image to move, so the mode is cleared and the event
   * is not handled.
   */
  public boolean handleMatrixTouch(MotionEvent event) {
    if (transparentBackground) {
      setSelectMode(MODE_NONE);
      return false;
    }
    return matrixHelper.handleTouch(event);
  }

  /**
   * Each guard hands the event to View's default handling: editing disabled, host-flag, locked or
   * host-less layers, masks outside single mode, and a layer whose host and the background both
   * have layer value 1.
   */
  public boolean handleLayerTouch(MotionEvent event) {
    if (layerEditingDisabled) {
      return super.onTouchEvent(event);
    }
    if (currentLayer != null && currentLayer.isHostFlag()) {
      return super.onTouchEvent(event);
    }
    if (currentLayer != null && currentLayer.locked) {
      return super.onTouchEvent(event);
    }
    if (currentLayer != null && currentLayer.getHost() == null) {
      return super.onTouchEvent(event);
    }
    if (currentLayer instanceof MaskLayer && drawMode != DRAW_MODE_SINGLE) {
      return super.onTouchEvent(event);
    }
    if (currentLayer != null && currentLayer.getHost().layer == 1 && backgroundElement.layer == 1) {
      return super.onTouchEvent(event);
    }
    // Down starts a drag, move applies it, a second pointer starts scale-rotate, and up runs the
    // icon release and tap detection.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        if (startLayerDrag(event)) {
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (currentLayer != null) {
          onLayerMove(event);
          return true;
        }
        break;
      // The distance, angle and pivot are read from the two fingers; scale-rotate starts only when
      // the original touch was not on an icon.
      case MotionEvent.ACTION_POINTER_DOWN:
        if (currentLayer != null) {
          touchDistance = getTouchDistance(event);
          touchAngle = getTouchAngle(event);
          layerCenter = getTouchPivot(event);
          if (currentLayer != null && findHitIcon() == null) {
            touchState = TOUCH_SCALE_ROTATE;
            return true;
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting one of two fingers reports the layer through onLayerAdded and ends the gesture.
        if (touchState == TOUCH_SCALE_ROTATE && currentLayer != null && operationListener != null) {
          operationListener.onLayerAdded(currentLayer);
          touchState = TOUCH_IDLE;
          return true;
        }
        touchState = TOUCH_IDLE;
        break;
      case MotionEvent.ACTION_UP:
        // Only a drag with icons shown reaches finishTouch; a scale icon also gets its release
        // here.
        if (currentLayer != null && iconsEnabled) {
          if (pressedIcon != null && pressedIcon.getListener() instanceof DragOperation) {
            pressedIcon.onActionUp(this, event);
          }
          guideLines.reset();
          finishTouch(event);
          return true;
        }
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * Records the touch and finds a pressed icon. It captures the layer center, distance and angle
   * for icon-driven scaling, then the starting matrix and snapshots. It returns false when neither
   * a layer nor an icon is involved.
   */
  protected boolean startLayerDrag(MotionEvent event) {
    touchDownX = event.getX();
    touchDownY = event.getY();
    pressedIcon = findHitIcon();
    // A locked layer only reacts to the transform icons
    if (pressedIcon != null && lockedHandling && !isTransformIcon(pressedIcon)) {
      return false;
    }
    // The state starts as drag and becomes icon press if an icon was hit.
    touchState = TOUCH_DRAG;
    downTime = SystemClock.uptimeMillis();
    layerCenter = getLayerCenter();
    touchDistance = distanceBetween(layerCenter.x, layerCenter.y, touchDownX, touchDownY);
    touchAngle = angleBetween(layerCenter.x, layerCenter.y, touchDownX, touchDownY);
    if (pressedIcon != null) {
      touchState = TOUCH_DOWN_ICON;
      pressedIcon.onActionDown(this, event);
    }
    if (currentLayer != null) {
      startMatrix.set(currentLayer.getTransform());
      buildSnapshots();
    }
    invalidate();
    if (pressedIcon == null && currentLayer == null) {
      return false;
    }
    return true;
  }

  /**
   * Captures the background mask and every other list layer, plus each group's mask, so the
   * dragged layer can align with them.
   */
  private void buildSnapshots() {
    if (currentLayer == null) {
      return;
    }
    snapshots.clear();
    if (backgroundMaskLayer != null && currentLayer != backgroundMaskLayer) {
      LayerBounds snapshot = new LayerBounds();
      snapshot.capture(backgroundMaskLayer);
      snapshots.add(snapshot);
    }
    for (int i = 0; i < layers.size(); i++) {
      BaseLayer layer = layers.get(i);
      // Layers are compared by id, so the current layer is skipped even if the list holds another
      // object with the same id.
      if (layer != null && currentLayer != null && layer.getLayerId() != currentLayer.getLayerId()) {
        if (layer instanceof StrokeLayerGroup && ((StrokeLayerGroup) layer).getMaskLayer() != null) {
          LayerBounds snapshot = new LayerBounds();
          snapshot.capture(((StrokeLayerGroup) layer).getMaskLayer());
          snapshots.add(snapshot);
        }
        LayerBounds snapshot = new LayerBounds();
        snapshot.capture(layer);
        snapshots.add(snapshot);
      }
    }
  }

  /**
   * For example, moving less than touchSlop on both axes counts as a tap, and a second tap within
   * 300 ms of the last one reports onLayerTextChanged. A still press longer than 1000 ms counts as
   * a drag again and reports onLayerChanged.
   */
  protected void finishTouch(MotionEvent event) {
    long tapTime = SystemClock.uptimeMillis();
    if (touchState == TOUCH_DRAG
        && Math.abs(event.getX() - touchDownX) < touchSlop
        && Math.abs(event.getY() - touchDownY) < touchSlop) {
      if (currentLayer != null) {
        touchState = TOUCH_TAP;
        if (tapTime - lastTapTime < doubleTapWindow) {
          if (operationListener != null && !lockedHandling) {
            operationListener.onLayerTextChanged(currentLayer);
          }
        }
        if (tapTime - downTime > 1000L) {
          touchState = TOUCH_DRAG;
        }
      }
    }
    if (touchState == TOUCH_DRAG && currentLayer != null && operationListener != null) {
      operationListener.onLayerChanged(currentLayer);
    }
    touchState = TOUCH_IDLE;
    lastTapTime = tapTime;
  }

  /**
   * Scale and flip icons count as transform icons; they stay usable while a layer is locked for
   * handling.
   */
  private boolean isTransformIcon(StickerControlIcon icon) {
    if (icon == null) {
      return false;
    }
    TouchOperation operation = icon.getListener();
    return operation instanceof DragOperation || operation instanceof UndoOperation;
  }

  /**
   * Builds the new matrix in workMatrix and reports it; the layer's own transform is left for the
   * listener to update.
   */
  protected void onLayerMove(MotionEvent event) {
    switch (touchState) {
      case TOUCH_DRAG:
        if (currentLayer != null) {
          workMatrix.set(startMatrix);
          dragLayer(event);
          if (layerChangeListener != null) {
            layerChangeListener.onLayerMatrixChanged(currentLayer, workMatrix);
          }
          if (operationListener != null) {
            operationListener.onLayerMoved(currentLayer);
          }
        }
        break;
      case TOUCH_SCALE_ROTATE:
        if (currentLayer != null) {
          float newDistance = getTouchDistance(event);
          float newAngle = getTouchAngle(event);
          // For example, with baseIconSize 60 on a 300 × 200 layer, the floor is min(1, 90 / 200)
          // = 0.45.
          maxScale = Math.min(1f, baseIconSize * 3 / 2 / Math.min(currentLayer.getWidth(), currentLayer.getHeight()));
          float scale = getMatrixScale(startMatrix);
          // Growing is always allowed; shrinking is allowed only while the start scale is above
          // the floor, and the factor is clamped. For example, scale 0.5 with factor 0.8 becomes
          // factor 0.9.
          if (newDistance > touchDistance || scale > maxScale) {
            workMatrix.set(startMatrix);
            float factor = newDistance / touchDistance;
            if (scale * factor < maxScale) {
              factor = maxScale / scale;
            }
            workMatrix.postScale(factor, factor, layerCenter.x, layerCenter.y);
            workMatrix.postRotate(newAngle - touchAngle, layerCenter.x, layerCenter.y);
            if (layerChangeListener != null) {
              layerChangeListener.onLayerMatrixChanged(currentLayer, workMatrix);
            }
          }
        }
        break;
      case TOUCH_DOWN_ICON:
        if (currentLayer != null && pressedIcon != null) {
          pressedIcon.onActionMove(this, event);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Translates by the whole movement since touchDownX and touchDownY. It then tries, in order, the
   * view center, the display edges (for right-angle layers) and the centers of the other layers;
   * the guides are cleared if none catches.
   */
  private void dragLayer(MotionEvent event) {
    float dx = event.getX() - touchDownX;
    float dy = event.getY() - touchDownY;
    workMatrix.postTranslate(dx, dy);
    PointF position = getLayerCenterInView();
    if (snapToCenter(event, position.x, position.y)) {
      return;
    }
    if (currentLayer.isRightAngle() && snapToDisplayEdges(event)) {
      return;
    }
    for (int i = 0; i < snapshots.size(); i++) {
      PointF center = snapshots.get(i).getCenter();
      if (snapToPoint(event, position.x, position.y, center.x, center.y)) {
        return;
      }
    }
    guideLines.reset();
  }

  /**
   * Snaps to the view center.
   */
  private boolean snapToCenter(MotionEvent event, float currentX, float currentY) {
    return snapToPoint(event, currentX, currentY, getWidth() / 2f, getHeight() / 2f);
  }

  /**
   * Stops at the first other layer whose center, angle and size it could match.
   */
  private void alignToSnapshots() {
    for (int i = 0; i < snapshots.size(); i++) {
      if (snapToSnapshot(snapshots.get(i))) {
        return;
      }
    }
  }

  /**
   * When the centers are within touchSlop and the angles within 5 degrees, this centers and
   * rotates the layer to match. It then scales to the other layer's width or height if either is
   * within touchSlop.
   */
  private boolean snapToSnapshot(LayerBounds layerBounds) {
    PointF center = layerBounds.getCenter();
    PointF current = getLayerCenterInView();
    if (!isNear(center, current)) {
      return false;
    }
    float deltaAngle = layerBounds.getRotation() - getLayerRotation();
    boolean sameOrientation = Math.abs(deltaAngle) <= 5;
    if (!sameOrientation) {
      return false;
    }
    // The centering and rotation stay in workMatrix even when no size matches and false is
    // returned.
    workMatrix.postTranslate(center.x - current.x, center.y - current.y);
    workMatrix.postRotate(deltaAngle, center.x, center.y);

    float otherWidth = layerBounds.getDisplayWidth();
    float otherHeight = layerBounds.getDisplayHeight();
    float currentHeight = getLayerScaledHeight();
    float currentWidth = getLayerScaledWidth();
    // For example, a width of 300 against 296 with touchSlop 8 matches, and the scale becomes 300
    // / 296 ≈ 1.0135.
    boolean sameWidth = Math.abs(otherWidth - currentWidth) <= touchSlop;
    boolean sameHeight = Math.abs(otherHeight - currentHeight) <= touchSlop;

    if (sameWidth) {
      float scale = otherWidth / currentWidth;
      workMatrix.postScale(scale, scale, center.x, center.y);
      return true;
    }
    if (sameHeight) {
      float scale = otherHeight / currentHeight;
      workMatrix.postScale(scale, scale, center.x, center.y);
      return true;
    }
    return false;
  }

  private boolean isNear(PointF position, PointF p) {
    return Math.abs(position.x - p.x) <= touchSlop && Math.abs(position.y - p.y) <= touchSlop;
  }

  /**
   * Aligns the layer's mapped bounds to any display-rect edge within touchSlop. Corner pairs are
   * checked before single edges, and the result is true when any edge is near.
   */
  private boolean snapToDisplayEdges(MotionEvent event) {
    RectF displayRect = getDisplayRect();
    if (displayRect == null) {
      // With no display rect, true is returned so the other-layer snapping is skipped.
      return true;
    }
    currentLayer.mapBounds(workMatrix, tmpRect);
    float horizontalDiff = displayRect.left - tmpRect.left;
    boolean horizontalLeftEdge = Math.abs(horizontalDiff) <= touchSlop;
    float horizontalRightDiff = displayRect.right - tmpRect.right;
    boolean horizontalRightEdge = Math.abs(horizontalRightDiff) <= touchSlop;
    float verticalDiff = displayRect.top - tmpRect.top;
    boolean verticalTopEdge = Math.abs(verticalDiff) <= touchSlop;
    float verticalBottomDiff = displayRect.bottom - tmpRect.bottom;
    boolean verticalBottomEdge = Math.abs(verticalBottomDiff) <= touchSlop;

    // Entering a new guide mode rebases the drag at the snapped position. Later small moves are
    // snapped back each frame, so the layer stays put until the finger passes the slop.
    if (horizontalLeftEdge && verticalBottomEdge) {
      guideLines.left = displayRect.left;
      guideLines.bottom = displayRect.bottom;
      workMatrix.postTranslate(horizontalDiff, verticalBottomDiff);
      if (guideLines.mode != 9) {
        guideLines.mode = 9;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (horizontalLeftEdge && verticalTopEdge) {
      guideLines.left = displayRect.left;
      guideLines.top = displayRect.top;
      workMatrix.postTranslate(horizontalDiff, verticalDiff);
      if (guideLines.mode != 8) {
        guideLines.mode = 8;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (verticalTopEdge && horizontalRightEdge) {
      guideLines.right = displayRect.right;
      guideLines.top = displayRect.top;
      workMatrix.postTranslate(horizontalRightDiff, verticalDiff);
      if (guideLines.mode != 10) {
        guideLines.mode = 10;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (verticalBottomEdge && horizontalRightEdge) {
      guideLines.right = displayRect.right;
      guideLines.bottom = displayRect.bottom;
      workMatrix.postTranslate(horizontalRightDiff, verticalBottomDiff);
      if (guideLines.mode != 11) {
        guideLines.mode = 11;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (horizontalLeftEdge) {
      guideLines.left = displayRect.left;
      workMatrix.postTranslate(horizontalDiff, 0);
      if (guideLines.mode != 4) {
        guideLines.mode = 4;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (horizontalRightEdge) {
      workMatrix.postTranslate(horizontalRightDiff, 0);
      guideLines.right = displayRect.right;
      if (guideLines.mode != 6) {
        guideLines.mode = 6;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (verticalTopEdge) {
      workMatrix.postTranslate(0, verticalDiff);
      guideLines.top = displayRect.top;
      if (guideLines.mode != 5) {
        guideLines.mode = 5;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (verticalBottomEdge) {
      workMatrix.postTranslate(0, verticalBottomDiff);
      guideLines.bottom = displayRect.bottom;
      if (guideLines.mode != 7) {
        guideLines.mode = 7;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    }
    return horizontalLeftEdge || verticalTopEdge || horizontalRightEdge || verticalBottomEdge;
  }

  /**
   * Aligns the layer center to (otherX, otherY) on each axis within touchSlop. Mode 3 covers both
   * axes, mode 1 Y only and mode 2 X only, and the drag is rebased as in snapToDisplayEdges.
   */
  private boolean snapToPoint(MotionEvent event, float currentX, float currentY, float otherX, float otherY) {
    boolean horizontalSnap = Math.abs(currentX - otherX) <= touchSlop;
    boolean verticalSnap = Math.abs(currentY - otherY) <= touchSlop;
    if (horizontalSnap && verticalSnap) {
      guideLines.centerY = otherY;
      guideLines.centerX = otherX;
      workMatrix.postTranslate(otherX - currentX, otherY - currentY);
      if (guideLines.mode != 3) {
        guideLines.mode = 3;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (verticalSnap) {
      guideLines.centerY = otherY;
      workMatrix.postTranslate(0, otherY - currentY);
      if (guideLines.mode != 1) {
        guideLines.mode = 1;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else if (horizontalSnap) {
      guideLines.centerX = otherX;
      workMatrix.postTranslate(otherX - currentX, 0);
      if (guideLines.mode != 2) {
        guideLines.mode = 2;
        touchDownX = event.getX();
        touchDownY = event.getY();
        startMatrix.set(workMatrix);
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void dispatchTouch(MotionEvent event) {
    scaleLayer(currentLayer, event);
  }

  /**
   * For a uniform scale with rotation, this gives the scale factor; for example, scale 2 rotated
   * 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2.
   */
  private float getMatrixScale(Matrix matrix) {
    return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
  }

  /**
   * Reads into a shared array, so the value must be used before the next call.
   */
  private float getMatrixValue(Matrix matrix, int valueIndex) {
    matrix.getValues(matrixValues);
    return matrixValues[valueIndex];
  }

  /**
   * Single-finger scale and rotate around the layer center captured in startLayerDrag. It uses the
   * finger's distance and angle from that center, with the same floor as a pinch, then snaps
   * against other layers.
   */
  public void scaleLayer(BaseLayer layer, MotionEvent event) {
    if (layer == null) {
      return;
    }
    float newDistance = distanceBetween(layerCenter.x, layerCenter.y, event.getX(), event.getY());
    float newAngle = angleBetween(layerCenter.x, layerCenter.y, event.getX(), event.getY());
    maxScale = Math.min(1f, baseIconSize * 3 / 2 / Math.min(layer.getWidth(), layer.getHeight()));
    float scale = getMatrixScale(startMatrix);
    if (newDistance > touchDistance || scale > maxScale) {
      workMatrix.set(startMatrix);
      float factor = newDistance / touchDistance;
      if (scale * factor < maxScale) {
        factor = maxScale / scale;
      }
      workMatrix.postScale(factor, factor, layerCenter.x, layerCenter.y);
      workMatrix.postRotate(newAngle - touchAngle, layerCenter.x, layerCenter.y);
      alignToSnapshots();
      if (layerChangeListener != null) {
        layerChangeListener.onLayerMatrixChanged(currentLayer, workMatrix);
      }
    }
  }

  /**
   * Returns the first icon whose center lies within twice its padding of the down point; host-flag
   * layers have hittable icons only when they are bitmap layers.
   */
  protected StickerControlIcon findHitIcon() {
    if (currentLayer == null || !iconsEnabled) {
      return null;
    }
    if (currentLayer.isHostFlag() && !(currentLayer instanceof BitmapLayer)) {
      return null;
    }
    for (StickerControlIcon icon : iconList) {
      float dx = icon.getOffsetX() - touchDownX;
      float dy = icon.getOffsetY() - touchDownY;
      if (dx * dx + dy * dy <= Math.pow(icon.getPadding() + icon.getPadding(), 2)) {
        return icon;
      }
    }
    return null;
  }

  // Uses the gesture center when it lies inside the layer, else the layer center
  private PointF getTouchPivot(MotionEvent event) {
    PointF touch = getTouchCenter(event);
    if (isPointInLayer(currentLayer, touch.x, touch.y)) {
      return touch;
    }
    // The mapped center of the current layer is used when the two-finger midpoint lies outside the
    // layer.
    return currentLayer.getMappedCenter();
  }

  /**
   * Order: the current layer, then the watermark if clickable and unlocked, then the list in index
   * order, skipping rotation-3 and host-flag layers; the first hit wins.
   */
  protected BaseLayer findLayerUnderTouch() {
    if (currentLayer != null && isPointInLayer(currentLayer, touchDownX, touchDownY)) {
      return currentLayer;
    }
    if (watermarkClickEnable) {
      if (watermarkLayer != null && isPointInLayer(watermarkLayer, touchDownX, touchDownY) && !watermarkLayer.locked) {
        return watermarkLayer;
      }
    }
    for (int i = 0; i < layers.size(); i++) {
      if (layers.get(i).rotation != 3 && !layers.get(i).isHostFlag() && isPointInLayer(layers.get(i), touchDownX, touchDownY)) {
        return layers.get(i);
      }
    }
    return null;
  }

  /**
   * Null is never hit; the point goes through a shared array.
   */
  protected boolean isPointInLayer(BaseLayer layer, float x, float y) {
    if (layer == null) {
      return false;
    }
    tmpPointsB[0] = x;
    tmpPointsB[1] = y;
    return layer.containsPoint(tmpPointsB);
  }

  // Gets the gesture center.
  protected PointF getTouchCenter(MotionEvent event) {
    // Writes into and returns the shared layerCenter, using the midpoint of the first two
    // pointers, or (0, 0) when there are fewer than two.
    if (event != null && event.getPointerCount() >= 2) {
      float x = (event.getX(0) + event.getX(1)) / 2;
      float y = (event.getY(0) + event.getY(1)) / 2;
      layerCenter.set(x, y);
      return layerCenter;
    }
    layerCenter.set(0, 0);
    return layerCenter;
  }

  // Gets the center of the current layer.
  protected PointF getLayerCenter() {
    // The result is mapped into the shared layerCenter.
    if (currentLayer == null) {
      layerCenter.set(0, 0);
      return layerCenter;
    }
    currentLayer.mapCenter(layerCenter, tmpPointsA, tmpPointsB);
    return layerCenter;
  }

  /**
   * The center maps through workMatrix rather than the layer transform, so it reflects the move in
   * progress.
   */
  protected PointF getLayerCenterInView() {
    if (currentLayer == null) {
      tmpPoint.set(0, 0);
      return tmpPoint;
    }

    currentLayer.fillCenter(tmpPoint);
    tmpPointsA[0] = tmpPoint.x;
    tmpPointsA[1] = tmpPoint.y;
    workMatrix.mapPoints(tmpPointsB, tmpPointsA);
    tmpPoint.set(tmpPointsB[0], tmpPointsB[1]);
    return tmpPoint;
  }

  private float getLayerScaledWidth() {
    if (currentLayer == null) {
      return 0;
    }
    return currentLayer.getWidthFor(workMatrix);
  }

  private float getLayerScaledHeight() {
    if (currentLayer == null) {
      return 0;
    }
    return currentLayer.getHeightFor(workMatrix);
  }

  private float getLayerRotation() {
    if (currentLayer == null) {
      return 0;
    }
    return currentLayer.getAngle(workMatrix);
  }

  // Gets the gesture angle.
  protected float getTouchAngle(MotionEvent event) {
    if (event != null && event.getPointerCount() >= 2) {
      return angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }
    return 0;
  }

  // Gets the angle between two points.
  protected float angleBetween(float x1, float y1, float x2, float y2) {
    // Angle in degrees of the vector from point 2 to point 1; for example, a difference of (100,
    // 0) gives 0, and (100, 100) gives 45.
    double rad = Math.atan2(y1 - y2, x1 - x2);
    return (float) Math.toDegrees(rad);
  }

  // Gets the distance between touch points.
  protected float getTouchDistance(MotionEvent event) {
    if (event != null && event.getPointerCount() >= 2) {
      return distanceBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }
    return 0;
  }

  // Gets the distance between two points.
  protected float distanceBetween(float x1, float y1, float x2, float y2) {
    double dx = x1 - x2;
    double dy = y1 - y2;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  private void initSizes() {
    // Caches the screen width, the magnifier margins and size, a 2x zoom matrix, and the magnifier
    // frame paint.
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    magnifierInset = ScreenUtils.dpToPx(getContext(), 2.0F);
    magnifierLeft = ScreenUtils.dpToPx(getContext(), 20.0F);
    magnifierTop = ScreenUtils.dpToPx(getContext(), 20.0F);
    previewWidth = getResources().getDimension(R.dimen.cut_edit_preview_width);
    previewHeight = getResources().getDimension(R.dimen.cut_edit_preview_height);
    graffitiMatrix.setScale(2, 2);
    if (highlightPaint == null) {
      highlightPaint = new Paint();
      highlightPaint.setColor(Color.GREEN);
    }
  }

  // The magnifier goes to the right when the touch is in the top-left quarter
  private void updateMagnifierSide(float x, float y) {
    // The flag is true only in the top-left quarter; for example, a touch at (100, 100) on a 1080
    // × 1920 view sets it.
    magnifierOnLeft = x < getWidth() / 2.0 && y < getHeight() / 2.0;
  }

  /**
   * Draws nothing unless the eraser is lifted, the erased point is at least penSize / 2 from every
   * edge, and getGraffitiBitmap supplies a bitmap.
   */
  private void drawMagnifier(Canvas canvas) {
    if (eraserOffset == 0) {
      return;
    }
    if (downX <= penSize / 2.0 || downX >= getWidth() - penSize / 2.0) {
      return;
    }
    if (eraserY <= penSize / 2.0 || eraserY >= getHeight() - penSize / 2.0) {
      return;
    }
    Bitmap graffitiBitmap = getGraffitiBitmap();
    if (graffitiBitmap == null) {
      return;
    }
    if (!magnifierOnLeft) {
      // A frame rectangle, then the zoomed content inset by magnifierInset inside it.
      canvas.drawRect(magnifierLeft, magnifierTop, previewWidth + magnifierLeft, previewHeight + magnifierTop, highlightPaint);

      graffitiShader = new BitmapShader(graffitiBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      Paint shaderPaint = new Paint();
      shaderPaint.setShader(graffitiShader);
      graffitiMatrix.reset();
      // Scaling 2x about this pivot maps the point (downX, eraserY) to the preview center
      // (previewWidth / 2 + magnifierLeft, previewHeight / 2 + magnifierTop).
      graffitiMatrix.postScale(2, 2, downX * 2 - previewWidth / 2f - magnifierLeft, eraserY * 2 - previewHeight / 2f - magnifierTop);
      shaderPaint.getShader().setLocalMatrix(graffitiMatrix);
      canvas.drawRect(magnifierLeft + magnifierInset, magnifierTop + magnifierInset,
          previewWidth - magnifierInset + magnifierLeft, previewHeight - magnifierInset + magnifierTop, shaderPaint);
    } else {
      // The box sits previewWidth wide and magnifierLeft in from the screen's right edge.
      float left = screenWidth - previewWidth;
      canvas.drawRect(left - magnifierLeft, magnifierTop, screenWidth - magnifierLeft, previewHeight + magnifierTop, highlightPaint);

      graffitiShader = new BitmapShader(graffitiBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      Paint shaderPaint = new Paint();
      shaderPaint.setShader(graffitiShader);
      graffitiMatrix.reset();
      // Same as the left case, but mapping the point to the center of the right box, at x =
      // screenWidth − magnifierLeft − previewWidth / 2.
      graffitiMatrix.postScale(2, 2, downX * 2 + previewWidth / 2f - (screenWidth - magnifierLeft), eraserY * 2 - previewHeight / 2f - magnifierTop);
      shaderPaint.getShader().setLocalMatrix(graffitiMatrix);
      canvas.drawRect(left - magnifierLeft + magnifierInset, magnifierTop + magnifierInset,
          screenWidth - magnifierLeft - magnifierInset, previewHeight - magnifierInset + magnifierTop, shaderPaint);
    }
  }

  @Override
  public void undo() {
    currentLayer.getHost().hFlipped = !currentLayer.getHost().hFlipped;
    if (layerChangeListener != null) {
      layerChangeListener.onLayerAdjust(currentLayer, getLayerIndex(currentLayer));
    }
    if (operationListener != null) {
      operationListener.onLayerRotated(currentLayer);
    }
  }

  /**
   * Reports the index before removal so the listener gets the position the layer had, then
   * deselects it if it was current.
   */
  public boolean removeLayerIfPresent(BaseLayer layer) {
    if (layers.contains(layer)) {
      if (layerChangeListener != null) {
        layerChangeListener.onLayerIndexChanged(layer, getLayerIndex(layer));
      }
      layers.remove(layer);
      if (operationListener != null) {
        operationListener.onLayerFlipped(layer);
      }
      if (currentLayer == layer) {
        currentLayer = null;
        setSelectMode(MODE_NONE);
      }
      invalidate();
      return true;
    }
    return false;
  }

  @Override
  public boolean isLayerLocked(BaseLayer layer) {
    if (layer instanceof MaskLayer) {
      MaskLayer maskLayer = (MaskLayer) layer;
      if (backgroundMaskLayer == layer) {
        backgroundMaskLayer = null;
        currentLayer = null;
        notifyMaskCleared();
        setSelectMode(MODE_MATRIX_FLING);
        invalidate();
        return true;
      }
      // A mask's getOrientation value is matched against list layer ids to find its parent.
      int parentId = maskLayer.getOrientation();
      for (BaseLayer base : layers) {
        if (base.getLayerId() == parentId) {
          if (base instanceof StrokeLayerGroup) {
            ((StrokeLayerGroup) base).setMaskLayer(null);
            if (layerChangeListener != null) {
              layerChangeListener.onLayerIndexChanged(layer, getLayerIndex(layer));
            }
            currentLayer = base;
            invalidate();
          }
          // True is returned once a layer with that id is found, even if it is not a stroke group.
          return true;
        }
      }
      return false;
    }

    if (layers.contains(layer)) {
      if (layerChangeListener != null) {
        layerChangeListener.onLayerIndexChanged(layer, getLayerIndex(layer));
      }
      layers.remove(layer);
      if (currentLayer == layer) {
        currentLayer = null;
        setSelectMode(MODE_NONE);
      }
      invalidate();
      return true;
    }
    return false;
  }

  @Override
  public void restoreState() {
    if (operationListener != null && currentLayer != null) {
      operationListener.onLayerUnlocked(currentLayer);
    }
  }

  @Override
  public boolean isModified() {
    if (currentLayer instanceof MaskLayer) {
      currentLayer.setLocked(true);
      if (operationListener != null) {
        operationListener.onLayerFlipped(currentLayer);
      }
      if (currentLayer == backgroundMaskLayer) {
        notifyMaskCleared();
        if (layerChangeListener != null) {
          layerChangeListener.onLayerIndexChanged(currentLayer, -1);
        }
      } else {
        // Without a break, the last list layer with that id becomes the parent; an id of 0 leaves
        // it null, giving index -1.
        int parentId = currentLayer.getOrientation();
        BaseLayer parent = null;
        if (parentId != 0) {
          for (BaseLayer base : layers) {
            if (base.getLayerId() == parentId) {
              parent = base;
            }
          }
        }
        if (layerChangeListener != null) {
          layerChangeListener.onLayerIndexChanged(currentLayer, getLayerIndex(parent));
        }
      }
      invalidate();
      return true;
    }
    return removeLayerIfPresent(currentLayer);
  }

  private void notifyMaskCleared() {
    if (layerChangeListener != null) {
      layerChangeListener.onReset();
    }
  }

  @Override
  public void removeLayer(BaseLayer layer) {
    if (layer == backgroundMaskLayer) {
      backgroundMaskLayer = null;
      notifyMaskCleared();
      currentLayer = null;
      setSelectMode(MODE_NONE);
      invalidate();
    }
    if (layer instanceof MaskLayer) {
      int parentId = layer.getOrientation();
      BaseLayer parent = null;
      if (parentId != 0) {
        for (BaseLayer base : layers) {
          if (base.getLayerId() == parentId) {
            parent = base;
          }
        }
      }
      if (parent instanceof StrokeLayerGroup) {
        if (layerChangeListener != null) {
          layerChangeListener.onLayerIndexChanged(layer, layers.indexOf(parent));
        }
        ((StrokeLayerGroup) parent).removeMask(layer);
        currentLayer = parent;
        setSelectMode(MODE_SELECT_STICKER);
        invalidate();
      }
    }
  }

  @Override
  public void onRestore() {
    if (operationListener != null) {
      operationListener.onFinish();
    }
  }

  @Override
  public boolean isLayerSelectable(BaseLayer layer) {
    if (layer == null) {
      currentLayer = null;
      setSelectMode(MODE_NONE);
      invalidate();
      return false;
    }
    if (layer == backgroundMaskLayer || layer == watermarkLayer) {
      currentLayer = layer;
      setSelectMode(MODE_SELECT_STICKER);
      invalidate();
      return true;
    }
    int parentId = layer.getOrientation();
    for (BaseLayer base : layers) {
      if (base == layer) {
        currentLayer = layer;
        setSelectMode(MODE_SELECT_STICKER);
        invalidate();
        return true;
      }
      if (base.getLayerId() == parentId) {
        currentLayer = layer;
        setSelectMode(MODE_SELECT_STICKER);
        invalidate();
        return true;
      }
    }
    currentLayer = null;
    setSelectMode(MODE_NONE);
    invalidate();
    return false;
  }

  @Override
  public void disableTouch() {
    // The background bitmap is stored under a fresh key, as StickerView's disableTouch does.
    clearCache();
  }

  public void removeAllLayers() {
    // Clears the list and the GL view, then deselects; currentLayer itself is not cleared.
    layers.clear();
    glDataHelper.flushView();
    setSelectMode(MODE_NONE);
    postInvalidate();
  }

  @Override
  public void saveState() {
    isLayerSelectable(null);
    // Remove the effects layer.
    for (int i = 0; i < layers.size(); ) {
      BaseLayer layer = layers.get(i);
      if (layer.rotation != 3) {
        i++;
        continue;
      }
      layers.remove(layer);
      if (layerChangeListener != null) {
        layerChangeListener.onLayerIndexChanged(layer, i);
      }
      break;
    }
    invalidate();
  }

  @Override
  public LayerEditor setLayerScale(BaseLayer result, int position, float rotation) {
    if (ViewCompat.isLaidOut(this)) {
      placeLayer(result, position, rotation);
    } else {
      post(() -> placeLayerLater(result, position, rotation));
    }
    return this;
  }

  private void placeLayerLater(BaseLayer result, int position, float rotation) {
    placeLayer(result, position, rotation);
  }

  @Override
  public StrokeLayerGroup getCurrentEffectsSticker() {
    if (layers != null) {
      for (BaseLayer layer : layers) {
        if (layer.rotation == 3 && layer instanceof StrokeLayerGroup) {
          return (StrokeLayerGroup) layer;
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
  public BitmapLayer addBackgroundLayer(Bitmap bitmap, boolean typeFlag, boolean isSelectToEdit, WatermarkBean style, boolean toGl) {
    if (watermarkLayer == null) {
      watermarkLayer = new BitmapLayer(new MaterialDraft(), bitmap);
    } else {
      watermarkLayer.setLocked(false);
      watermarkLayer.setBitmap(bitmap);
    }
    if (style != null) {
      watermarkLayer.setStyle(style, toGl);
      watermarkLayer.getHost().setSource(style);
    }
    if (matrixHelper != null && watermarkLayer != null) {
      watermarkLayer.fitToRect(matrixHelper.getDisplayRect());
    }
    watermarkLayer.rotation = typeFlag ? 4 : 5;
    if (isSelectToEdit) {
      currentLayer = watermarkLayer;
    }
    setSelectMode(MODE_SELECT_STICKER);
    invalidate();
    glDataHelper.applyWatermarkLayer(watermarkLayer);
    return watermarkLayer;
  }

  @Override
  public void refreshWatermark() {
    if (watermarkLayer != null) {
      watermarkLayer.resetPending();
      invalidate();
    }
  }

  @Override
  public boolean hasLayers() {
    if (watermarkLayer != null && !watermarkLayer.locked) {
      watermarkLayer.setLocked(true);
      watermarkLayer.resetLayout();
      invalidate();
      glDataHelper.clearView();
      return true;
    }
    return false;
  }

  @Override
  public BaseLayer getBackgroundLayerMask() {
    return backgroundMaskLayer;
  }

  @Override
  public void setBackgroundLayerMask(MaskLayer mask) {
    if (currentLayer == backgroundMaskLayer) {
      currentLayer = mask;
    }
    backgroundMaskLayer = mask;
    if (mask == null) {
      notifyMaskCleared();
    } else {
      glDataHelper.applyImageLayer(mask);
    }
  }

  @Override
  public MaskLayer addBitmapLayer(Bitmap bitmap) {
    if (backgroundMaskLayer == null) {
      StrokeLayer source = new StrokeLayer(new MaterialDraft(), imageBitmap);
      source.getHost().thumbnailPath = getBackgroundBitmapToCacheKey();
      source.setTransform(getImageMatrix());
      backgroundMaskLayer = new MaskLayer(source, new MaterialDraft(), bitmap);
    } else {
      backgroundMaskLayer.replaceBitmap(bitmap);
      backgroundMaskLayer.setLocked(false);
    }
    backgroundMaskLayer.getTransform().reset();
    // Position 1 sets none of the placement bits, so the layer is centered.
    positionLayer(backgroundMaskLayer, 1);
    Rect r = getStickerClipRect();
    if (r.width() != 0) {
      // For example, a 1000 × 800 clip and a 2000 × 1000 bitmap give min(0.5, 0.8) = 0.5, scaled
      // about the view center.
      float scale = Math.min(r.width() * 1.0f / bitmap.getWidth(), r.height() * 1.0f / bitmap.getHeight());
      backgroundMaskLayer.getTransform().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }
    currentLayer = backgroundMaskLayer;
    setSelectMode(MODE_SELECT_STICKER);
    invalidate();
    glDataHelper.applyImageLayer(backgroundMaskLayer);
    return backgroundMaskLayer;
  }

  @Override
  public MaskLayer replaceStickerBitmap(StrokeLayerGroup targetLayer, Bitmap bitmap) {
    if (targetLayer == null || bitmap == null) {
      return null;
    }
    MaskLayer mask = targetLayer.createMask(bitmap);
    currentLayer = mask;
    positionLayer(mask, 1);
    Rect r = getStickerClipRect();
    if (r.width() != 0) {
      float scale = Math.min(r.width() * 1.0f / bitmap.getWidth(), r.height() * 1.0f / bitmap.getHeight());
      mask.getTransform().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }
    invalidate();
    glDataHelper.applyLayerImage(targetLayer, mask);
    return mask;
  }

  @Override
  public LayerEditor selectLayer(BaseLayer layer) {
    if (!layer.isHostFlag()) {
      currentLayer = layer;
    }
    // Find the effects layer position.
    boolean hasPos = false;
    int indexPos = 0;
    for (int i = 0; i < layers.size(); i++) {
      if (layers.get(i).rotation == 3) {
        hasPos = true;
        indexPos = i;
        break;
      }
    }
    if (hasPos) {
      // Place it above the effects layer.
      layers.add(indexPos + 1, layer);
      glDataHelper.applyLayerAt(layer, indexPos + 1);
    } else {
      insertLayer(layer);
    }
    setSelectMode(MODE_SELECT_STICKER);
    if (operationListener != null) {
      operationListener.onLayerInserted(layer);
    }
    invalidate();
    return this;
  }

  /**
   * Inserts at the index of the first cutout group, so the new layer comes before it. A flipped
   * layer, or a list with no cutout group, goes to index 0.
   */
  private void insertLayer(BaseLayer layer) {
    int index = -1;
    for (int i = 0; i < layers.size(); i++) {
      if (isCutoutGroup(layers.get(i))) {
        index = i;
        break;
      }
    }
    if (layer.isFlipped() || index < 0) {
      layers.add(0, layer);
      glDataHelper.applyLayerAt(layer, 0);
    } else {
      layers.add(index, layer);
      glDataHelper.applyLayerAt(layer, index);
    }
  }

  public LayersEditView appendLayer(BaseLayer layer, boolean above) {
    if (above) {
      // This stays -1 when there is no effects layer, so the layer goes to index 0.
      int indexPos = -1;
      for (int i = 0; i < layers.size(); i++) {
        if (layers.get(i).rotation == 3) {
          indexPos = i;
          break;
        }
      }
      // Place it above the effects layer.
      layers.add(indexPos + 1, layer);
      glDataHelper.applyLayerAt(layer, indexPos + 1);
      return this;
    }
    layers.add(layer);
    glDataHelper.applyLayerAt(layer, layers.size() - 1);
    return this;
  }

  @Override
  public LayerEditor setLayerOpacity(BaseLayer layer, int index) {
    if (!layer.isHostFlag()) {
      currentLayer = layer;
    }
    if (index >= 0 && index <= layers.size()) {
      layers.add(index, layer);
      glDataHelper.applyLayerAt(layer, index);
    } else {
      layers.add(0, layer);
      glDataHelper.applyLayerAt(layer, 0);
    }
    setSelectMode(MODE_SELECT_STICKER);
    return this;
  }

  /**
   * Sizes and positions a new layer, selects it, then inserts it relative to the effects layer. A
   * new effects layer replaces the existing one at the same index.
   */
  protected void placeLayer(BaseLayer layer, int position, float baseScale) {
    // Flag 0x20 picks a random size and one of three bottom slots inside the sticker clip rect.
    if ((position & 0x20) > 0) {
      Rect r = getStickerClipRect();
      if (r.width() != 0) {
        // Random size and one of three horizontal slots at the bottom
        int range = new Random().nextInt(100);
        float size;
        int side;
        if (r.height() > r.width()) {
          size = r.height() * 0.4f;
          side = r.height();
        } else {
          size = r.width() * 0.4f;
          side = r.width();
        }
        // For example, with a 1000 × 800 clip and a random value of 50, the size is 400 + 1000 ×
        // 0.2 × 0.5 = 500 px and the slot is 50 % 3 = 2, centered at two thirds of the width.
        size = size + side * 0.20000002f * range / 100f;
        float scale = Math.min(size / layer.getWidth(), size / layer.getHeight());
        int slot = range % 3;
        layer.getTransform().postScale(scale, scale, 0, 0);
        float dx = 0;
        switch (slot) {
          case 0:
            dx = r.left + r.width() / 3f - layer.getWidth() * scale / 2;
            break;
          case 1:
            dx = r.left + r.width() / 2f - layer.getWidth() * scale / 2;
            break;
          case 2:
            dx = r.left + r.width() * 2f / 3f - layer.getWidth() * scale / 2;
            break;
          default:
            break;
        }
        // The bottom of the scaled layer sits on the clip bottom.
        float dy = r.top + r.height() - layer.getHeight() * scale;
        layer.getTransform().postTranslate(dx, dy);
      }
    } else {
      // Other positions use positionLayer, then scale about the view center so the longer side
      // fits the sticker size dimension.
      positionLayer(layer, position);
      float scaleWidth;
      float size;
      int height;
      if (layer.rotation == 1) {
        scaleWidth = getResources().getDimension(R.dimen.cutout_sticker_size) / layer.getWidth();
        size = getResources().getDimension(R.dimen.cutout_sticker_size);
        height = layer.getHeight();
      } else {
        scaleWidth = getResources().getDimension(com.camera.menu.R.dimen.edit_sticker_size) / layer.getWidth();
        size = getResources().getDimension(com.camera.menu.R.dimen.edit_sticker_size);
        height = layer.getHeight();
      }
      float scaleBase = Math.min(scaleWidth, size / height);
      // A rotation argument of 0 means the fitted scale is used; any other value is applied as the
      // scale.
      if (baseScale == 0) {
        baseScale = scaleBase;
      }
      layer.getTransform().postScale(baseScale, baseScale, getWidth() / 2f, getHeight() / 2f);
    }
    if (!layer.isHostFlag()) {
      currentLayer = layer;
    }
    setSelectMode(MODE_SELECT_STICKER);
    BaseLayer effectsLayer = null;
    boolean hasPos = false;
    int indexPos = 0;
    for (int i = 0; i < layers.size(); i++) {
      BaseLayer base = layers.get(i);
      if (base.rotation == 3) {
        effectsLayer = base;
        hasPos = true;
        indexPos = i;
        break;
      }
    }
    // Rotation 3 marks the effects layer. It replaces the existing one in place or is inserted,
    // and it is remembered for selectEffectsLayer.
    if (layer.rotation == 3) {
      if (hasPos) {
        if (layerChangeListener != null) {
          layerChangeListener.onLayerIndexChanged(effectsLayer, indexPos);
        }
        // Replace the existing effects layer.
        layers.remove(effectsLayer);
        layers.add(indexPos, layer);
        glDataHelper.applyLayerAt(layer, indexPos);
      } else {
        insertLayer(layer);
      }
      lastTemplateLayer = layer;
    } else if (hasPos) {
      // Place it above the effects layer.
      layers.add(indexPos + 1, layer);
      glDataHelper.applyLayerAt(layer, indexPos + 1);
    } else {
      insertLayer(layer);
    }
    if (operationListener != null) {
      operationListener.onLayerInserted(layer);
    }
    invalidate();
  }

  @Override
  public void setApplyTemplateFlag(boolean flag) {
    if (glDataHelper != null) {
      glDataHelper.setRefreshPaused(flag);
    }
  }

  @Override
  public void selectEffectsLayer() {
    if (lastTemplateLayer != null) {
      isLayerSelectable(lastTemplateLayer);
    } else {
      currentLayer = lastTemplateLayer = getCurrentEffectsSticker();
      invalidate();
    }
  }

  /**
   * Bits 2 and 0x10 pick a quarter or three quarters of the free height, and bits 4 and 8 do the
   * same for the free width; otherwise the layer is centered. For example, a 1080 × 1920 view with
   * a 200 × 200 layer and flag 2 gives left 440, top 430.
   */
  protected void positionLayer(BaseLayer result, int position) {
    float horizontal = getWidth() - result.getWidth();
    float vertical = getHeight() - result.getHeight();
    float top = (position & 2) > 0 ? vertical / 4f : (position & 0x10) > 0 ? vertical * 0.75f : vertical / 2f;
    float left = (position & 4) > 0 ? horizontal / 4f : (position & 8) > 0 ? horizontal * 0.75f : horizontal / 2f;
    result.getTransform().postTranslate(left, top);
  }

  @Override
  public void moveLayerToBack(BaseLayer result) {
    RectF r = getDisplayRect();
    result.getTransform().reset();
    float width = r.width();
    float height = r.height();
    int resultH = result.getHeight();
    float scale = width / result.getWidth();
    result.getTransform().postScale(scale, scale);
    result.getTransform().postTranslate(r.left, r.top);
    result.getTransform().postTranslate(0, height - resultH * scale);
    layerChangeListener.onLayerMatrixChanged(result, result.getTransform());
  }

  @Override
  public void duplicateLayer(BaseLayer result) {
    float viewScale = getMatrixValue(getImageMatrix(), Matrix.MSCALE_X);
    PointF center = result.getMappedCenter();
    float layerScale = getMatrixValue(result.getTransform(), Matrix.MSCALE_X);
    float d = viewScale / layerScale;
    result.getTransform().postScale(d, d, center.x, center.y);
    layerChangeListener.onLayerMatrixChanged(result, result.getTransform());
  }

  @Override
  public void lockLayer(BaseLayer result) {
    RectF r = getDisplayRect();
    float scale = getMatrixValue(result.getTransform(), Matrix.MSCALE_X);
    float dy = getMatrixValue(result.getTransform(), Matrix.MTRANS_Y);
    result.getTransform().setTranslate(r.left, dy);
    result.getTransform().postScale(scale, scale, r.left, dy);
    layerChangeListener.onLayerMatrixChanged(result, result.getTransform());
  }

  @Override
  public void editLayer(BaseLayer result) {
    RectF r = getDisplayRect();
    float scale = getMatrixValue(result.getTransform(), Matrix.MSCALE_X);
    float dx = getMatrixValue(result.getTransform(), Matrix.MTRANS_X);
    result.getTransform().setTranslate(dx, r.top);
    result.getTransform().postScale(scale, scale, dx, r.top);
    layerChangeListener.onLayerMatrixChanged(result, result.getTransform());
  }

  @Override
  public void mirrorLayer(BaseLayer result) {
    RectF r = getDisplayRect();
    float scale = getMatrixValue(result.getTransform(), Matrix.MSCALE_X);
    float dy = getMatrixValue(result.getTransform(), Matrix.MTRANS_Y);
    float dx = r.right - result.getWidth() * scale;
    result.getTransform().setTranslate(dx, dy);
    result.getTransform().postScale(scale, scale, dx, dy);
    layerChangeListener.onLayerMatrixChanged(result, result.getTransform());
  }

  @Override
  public void alignLayer(BaseLayer result) {
    RectF r = getDisplayRect();
    float scale = getMatrixValue(result.getTransform(), Matrix.MSCALE_X);
    float dx = getMatrixValue(result.getTransform(), Matrix.MTRANS_X);
    float dy = r.bottom - result.getHeight() * scale;
    result.getTransform().setTranslate(dx, dy);
    result.getTransform().postScale(scale, scale, dx, dy);
    layerChangeListener.onLayerMatrixChanged(result, result.getTransform());
  }

  // Gets the four corner points of the layer in view coordinates.
  public void getLayerVertices(BaseLayer layer, float[] vertices) {
    if (layer == null) {
      Arrays.fill(vertices, 0);
      return;
    }
    // Uses layerPointsB as scratch, so callers must not pass that array.
    layer.fillBoundsCorners(layerPointsB);
    layer.mapPoints(vertices, layerPointsB);
  }

  @Override
  public int getStickerCount() {
    return layers.size();
  }

  @Override
  public int getLayerIndex(BaseLayer layer) {
    if (layer == null) {
      return -1;
    }
    // A mask layer takes the index of its parent layer.
    if (layer instanceof MaskLayer) {
      for (int i = 0; i < layers.size(); i++) {
        if (layers.get(i).getLayerId() == layer.getOrientation()) {
          return i;
        }
      }
    }
    return layers.indexOf(layer);
  }

  public boolean isInteractionBlocked() {
    return layerEditingDisabled;
  }

  @Override
  public LayerEditor setEditable(boolean editable) {
    layerEditingDisabled = editable;
    return this;
  }

  @Override
  public LayerEditor setLayerOperationListener(LayerListener listener) {
    operationListener = listener;
    return this;
  }

  @Override
  public LayerListener getLayerOperationListener() {
    return operationListener;
  }

  @Override
  public BaseLayer getHandingGroupLayer() {
    if (currentLayer != null) {
      // Find the parent layer.
      int parentId = currentLayer.getOrientation();
      if (parentId != 0) {
        for (BaseLayer base : layers) {
          if (base.getLayerId() == parentId) {
            return base;
          }
        }
      }
    }
    return currentLayer;
  }

  @Override
  public BaseLayer getSelectedLayer() {
    for (BaseLayer layer : layers) {
      if (layer.getHost().layer == 1) {
        return layer;
      }
    }
    return null;
  }

  @Override
  public BaseLayer getHandingLayer() {
    return currentLayer;
  }

  @Override
  public StrokeLayerGroup getMainCutoutSticker() {
    StrokeLayerGroup cutoutSticker = null;
    for (BaseLayer layer : layers) {
      if (layer instanceof StrokeLayerGroup && !layer.isHostFlag()) {
        MaterialDraft element = layer.getHost();
        if (element.layer == 1) {
          return (StrokeLayerGroup) layer;
        }
        if (cutoutSticker == null && element.kind == 1) {
          cutoutSticker = (StrokeLayerGroup) layer;
        }
      }
    }
    return cutoutSticker;
  }

  @Override
  public List<StrokeLayerGroup> getCutoutLayerList() {
    List<StrokeLayerGroup> list = new ArrayList<>();
    for (BaseLayer layer : layers) {
      if (layer instanceof StrokeLayerGroup && !layer.isHostFlag()) {
        MaterialDraft element = layer.getHost();
        if (element.layer == 1) {
          list.add((StrokeLayerGroup) layer);
          continue;
        }
        if (element.kind == 1) {
          list.add((StrokeLayerGroup) layer);
        }
      }
    }
    return list;
  }

  @Override
  public List<BaseLayer> getLayersList() {
    return layers;
  }

  /**
   * Applies each stored matrix to the layer with the matching id, found by findLayerById; entries
   * are applied only while some layer is selected, and entries without a matrix are skipped.
   */
  public void applyLayerData(ArrayList<LayerOperation> layerDataList) {
    if (layerDataList != null && !layerDataList.isEmpty()) {
      for (LayerOperation layerData : layerDataList) {
        if (layerData.getMatrix() == null) {
          continue;
        }
        if (currentLayer != null) {
          if (currentLayer != null && currentLayer.getLayerId() == layerData.getLayer().getLayerId()) {
            currentLayer.setTransform(layerData.getMatrix());
            continue;
          }
          BaseLayer layer = findLayerById(layerData.getLayer().getLayerId());
          if (layer != null) {
            layer.setTransform(layerData.getMatrix());
          }
        }
      }
      postInvalidate();
    }
  }

  /**
   * Search order: the background mask, the watermark, then each list layer and its group mask.
   */
  private BaseLayer findLayerById(int id) {
    if (backgroundMaskLayer != null && backgroundMaskLayer.getLayerId() == id) {
      return backgroundMaskLayer;
    }
    if (watermarkLayer != null && watermarkLayer.getLayerId() == id) {
      return watermarkLayer;
    }
    for (BaseLayer layer : layers) {
      if (layer.getLayerId() == id) {
        return layer;
      }
      if (layer instanceof StrokeLayerGroup) {
        MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
        if (maskLayer != null && maskLayer.getLayerId() == id) {
          return maskLayer;
        }
      }
    }
    return null;
  }

  @Override
  public void updateLayers() {
    requestLayout();
  }

  // Redraws the layers after their content changed outside the view.
  @Override
  public void commitChanges() {
    invalidate();
  }

  @Override
  public void onLayerDeselected(BaseLayer layer) {
    if (layer != null) {
      glDataHelper.applyModifyLayer(layer);
    }
    postInvalidate();
  }

  @Override
  public void setSelectable(boolean selectable) {
  }

  public Bitmap getGraffitiBitmap() {
    return null;
  }

  @Override
  public void setBringToFrontCurrentSticker(BaseLayer layer) {
  }

  @Override
  public void setTransparentBackgroundResId(int resId) {
  }
}
