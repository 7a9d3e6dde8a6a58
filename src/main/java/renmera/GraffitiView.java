/*
 * Lets the user paint a mask over a fitted, zoomable image. Strokes are recorded in a mutable mask
 * bitmap, which is drawn at half opacity over a base picture. onTouchEvent builds a smoothed path
 * in image coordinates with toImageX/toImageY. When the finger lifts or a second finger lands, it
 * passes a StrokeRecord to applyStroke, which draws it into maskCanvas. Pinch, scroll and
 * double-tap change zoomScale and transX/transY, the state that every coordinate conversion and
 * onDraw read. Each applied stroke or mask is saved to FileBitmapCache under an incrementing key
 * for undo/redo, and extractMaskedBitmap later turns the red mask area into a filtered, cropped
 * cutout.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 自定义的涂鸦控件
 */
public class GraffitiView extends View {

    // --- Constants ---
    private static final int ANIM_DURATION = 200;
    /**
     * Distance in view pixels from the press point that a finger may travel before drawing starts
     * at once, without waiting for the long-press delay.
     */
    private static final int DRAG_THRESHOLD = 10;
    /**
     * Smallest per-axis step, in view pixels, between accepted move points; shorter moves are
     * dropped, and on release an eraser press within this distance of the last point leaves no
     * mark.
     */
    private static final float DRAG_IMAGE_THRESHOLD = 2.0F;
    /**
     * Skip distance used only on the move that crosses DRAG_THRESHOLD, measured from the last
     * accepted point curX/curY.
     */
    private static final float DRAG_NEAR_THRESHOLD = 3.0F;
    /**
     * Zoom bounds applied only by ScaleListener during a pinch; zoomTo and setScale take any
     * value.
     */
    private static final float MAX_SCALE = 8.0F;
    private static final float DOUBLE_TAP_SCALE = 4.0F;
    private static final float MIN_SCALE = 1.0F;
    private static final int POINTER_LIMIT = 2;

    // --- Enums ---
    public enum PenType { HAND, ERASER, NONO }
    /**
     * Only HAND_WRITE exists; drawContent and drawRecord draw a stroke only for this shape.
     */
    public enum ShapeType { HAND_WRITE }

    // --- Callback interfaces ---
    public interface OnDealFinishListener {
        /**
         * Called on the UI thread once applyMaskAsync has installed its result; not called when
         * the input or the result is null or recycled.
         */
        void onDealFinish();
    }

    /**
     * Events sent by this view: onTouchDown on each press, onPointPlaced on single-finger moves,
     * onStrokeEnd on lifts without a stroke, on multi-finger moves and right after onStrokeBegin
     * in commitStroke, and onIdle 500 ms after a committed stroke.
     */
    public interface GraffitiCallback {
        void onTouchDown();
        void onStrokeBegin();
        void onPointPlaced(float x, float y, boolean isTopLeft);
        void onStrokeEnd();
        void onIdle();
    }

    // --- Fields ---
    private BitmapShader tileShader;    // repeating shader of the source image, used by the eraser
    private Bitmap baseBitmap;          // background drawn under the mask overlay
    public Bitmap sourceBitmap;         // image the mask is drawn on (null = no image loaded)
    private int imageWidth, imageHeight; // source image pixel dimensions
    private float centerX, centerY;     // image center (for rotation pivot)
    private int offsetY;                // vertical offset between the view center and the drawing point
    private Paint maskPaint;            // paint for drawing mask at alpha
    private int rotation;               // rotation angle (0/90/180/270)
    private boolean dashLineShown;      // whether dashed crosshair line is visible
    private boolean fullLineShown;      // whether the offset line under the cursor is shown
    private boolean multiTouch;         // true after ACTION_POINTER_DOWN
    private boolean pressPending;       // set onDown, cleared on drag
    boolean maskHidden;                 // when true, touches are ignored and the mask overlay is not drawn
    private int pointerId;              // tracked pointer ID
    private float pressX;               // raw X at ACTION_DOWN
    private float pressY;               // raw Y at ACTION_DOWN
    private int longPressDelay;         // delay in ms before a press starts draw mode
    private ScaleGestureHandler gestureHandler;
    private Runnable longPressRunnable; // posted on ACTION_DOWN, fires activateDrawing()
    private Matrix tempMatrix;          // reusable rotation matrix for hand pen
    private Matrix handMatrix;          // local matrix for hand shader
    private Matrix eraserMatrix;         // local matrix for eraser shader
    private boolean drawOutside;        // whether strokes can extend outside image bounds
    private float baseX, baseY;         // canvas offset (image drawn from this point)
    private float fitScale;             // initial scale to fit image in view at zoom=1
    private int fitWidth, fitHeight;    // image size in view coords at zoom=1
    private float zoomScale;            // current zoom level
    private float transX, transY;       // pan translation in view coords
    private GestureDetector gestureDetector; // for double-tap detection
    private float screenPaintSize;      // brush size in screen px
    private float paintSize;            // brush size in image px (screenPaintSize / zoomScale)
    private int screenWidth;            // screen width in px
    private int minPaintSize, maxPaintSize; // min/max brush sizes in screen px
    private final int cursorStroke;     // stroke width for cursor circle outline
    private int canvasWidth, canvasHeight; // externally specified canvas dimensions
    GraffitiCallback filter;
    private boolean hasMask;            // whether any drawing has been done
    private boolean drawing;            // true when actively drawing a stroke
    private PaintColor brushColor;      // current brush color/bitmap
    private float prevX, prevY;         // previous touch position (for quadTo interpolation)
    private float curX, curY;           // current touch position
    private float downX, downY;         // ACTION_DOWN touch position
    private int[] strokeBounds;         // [left,top,right,bottom] bounding box of current stroke
    private List<Point> handPoints;     // collected points for hand pen strokes, in image coords
    private int handX, handY;           // current hand position in image coords
    private Path strokePath;            // the current stroke path being drawn
    private Paint strokePaint;          // Paint for the stroke
    private PenType penType;            // current pen type
    private ShapeType shapeType;        // current shape type
    private Paint guidePaint;           // paint for dashed guide lines
    private Paint crossPaint;           // paint for the cursor offset line
    private Bitmap centerTip;           // bitmap shown at center of guide crosshair
    private Paint fillPaint;            // white fill paint
    private Paint cursorPaint;          // paint for the cursor circle
    private int limitX, limitY;         // allowed pan overflow (half of padding)
    private Canvas maskCanvas;          // canvas backing maskBitmap for drawing strokes
    private Canvas captureCanvas;       // temp canvas for captureView()
    private GraffitiCallback callback;  // callback for stroke events
    private Bitmap captureBitmap;       // temp bitmap for captureView()
    private Bitmap maskBitmap;          // master mask bitmap (where strokes are recorded)
    private Interpolator interpolator;  // animation interpolator for zoom
    private ToolbarStateListener stateListener; // undo/redo UI state
    /**
     * historyIndex is the key suffix of the snapshot in use and historyMax is the newest suffix
     * that redo may reach; both start at 0.
     */
    private int historyIndex;           // current position in the mask history cache
    private int historyMax;             // newest position in the mask history cache

    /**
     * listener must be non-null, because committing strokes, applying masks, undo and redo call it
     * without a check. init() later overwrites several of the defaults set here, such as paintSize
     * and penType.
     */
    public GraffitiView(final Context context, ToolbarStateListener listener) {
        super(context);
        this.maskPaint = new Paint();
        this.zoomScale = 1.0F;
        this.transX = 0.0F;
        this.transY = 0.0F;
        this.paintSize = 10.0F;
        this.screenPaintSize = 10.0F;
        this.drawing = false;
        this.drawOutside = false;
        this.penType = PenType.NONO;
        this.hasMask = false;
        this.pointerId = -1;
        // Posted on each press and removed on drag, lift or second finger; if it runs first,
        // holding still through the delay starts a stroke.
        this.longPressRunnable = new Runnable() {
            @Override
            public void run() {
                GraffitiView.this.activateDrawing();
            }
        };
        this.strokeBounds = new int[4];
        this.handPoints = new ArrayList<>();
        // Overwritten on every press: 100 ms for HAND and 50 ms for the other pens.
        this.longPressDelay = 150;
        this.interpolator = new AccelerateDecelerateInterpolator();

        if (Build.VERSION.SDK_INT >= 11) {
            // This view renders in software on API 11 and above.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.stateListener = listener;
        this.cursorStroke = DensityUtils.dp2px(this.getContext(), 1.0F);
        this.init();
    }

    // --- Public API ---

    /**
     * 设置绘制内容的显示画布大小
     */
    public void setCanvasSize(int width, int height) {
        // createMask sizes its output by these, undo/redo use them for empty fallbacks, and
        // cropToMask uses the width as row stride, so they must equal the mask's pixel size.
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * 应用抠图结果
     */
    public void applyMask(Bitmap image, OnDealFinishListener listener, boolean isAlphaMode) {
        // Runs the pixel threshold conversion in createMask; skipColorFilter false.
        this.applyMaskAsync(image, listener, isAlphaMode, false);
    }

    public void applyMaskAsync(final Bitmap image, final OnDealFinishListener listener,
                               final boolean isAlphaMode, final boolean skipColorFilter) {
        // A null or recycled image is ignored, so the listener is not called and history is
        // unchanged.
        if (image != null && !image.isRecycled()) {
            // createMask runs on a background thread, and the continuation runs on the UI thread
            // because it changes the view and calls listeners.
            Task.callInBackground(new Callable<Object>() {
                public Object call() throws Exception {
                    return GraffitiView.this.createMask(skipColorFilter, image, isAlphaMode);
                }
            }).continueWith(new Continuation<Object, Object>() {
                public Object then(Task<Object> task) throws Exception {
                    Bitmap result = (Bitmap) task.getResult();

                    // The result becomes both source and mask and is saved as a new history step,
                    // so undo turns on and any redo steps are cut off.
                    if (result != null && !result.isRecycled()) {
                        GraffitiView.this.setImageBitmap(result);
                        GraffitiView.this.pushHistoryAsync();
                        GraffitiView.this.invalidate();
                        GraffitiView.this.stateListener.onUndoStateChanged(true);
                        GraffitiView.this.stateListener.onRedoStateChanged(false);
                        if (listener != null) {
                            listener.onDealFinish();
                        }
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private Bitmap createMask(boolean skipFilter, Bitmap source, boolean isAlphaMode) throws Exception {
        // With skipFilter the source is returned as is and hasMask is set without looking at its
        // pixels.
        if (skipFilter) {
            this.hasMask = true;
        } else {
            int length = source.getWidth() * source.getHeight();
            int[] pixels = new int[length];

            source.getPixels(pixels, 0, source.getWidth(), 0, 0,
                    source.getWidth(), source.getHeight());

            for (int i = 0; i < length; ++i) {
                // Alpha or blue, by mode, sets the mask strength. Example: blue 200 becomes
                // argb(200,255,0,0), while blue 10 becomes argb(2,255,0,0), a faint red that stays
                // below the alpha-20 test in cropToMask.
                int threshold = isAlphaMode ? Color.alpha(pixels[i]) : Color.blue(pixels[i]);
                // Any pixel above 128 marks the image as masked; hasMask is only ever set here,
                // never cleared.
                if (threshold > 128) {
                    this.hasMask = true;
                }
                if (threshold > 20) {
                    pixels[i] = Color.argb(threshold, 255, 0, 0);
                } else {
                    pixels[i] = Color.argb(2, 255, 0, 0);
                }
            }

            // The new bitmap is canvasWidth × canvasHeight, not the source size, so the source's
            // pixel array must hold at least that many entries.
            source = Bitmap.createBitmap(pixels, this.canvasWidth, this.canvasHeight,
                    Bitmap.Config.ARGB_8888);
        }

        return source;
    }

    /**
     * Any exception from saveHistoryState is held in the returned Task, which is not kept, so a
     * failed snapshot is not reported.
     */
    private void pushHistoryAsync() {
        Task.call(new Callable<Object>() {
            public Object call() throws Exception {
                return GraffitiView.this.saveHistoryState();
            }
        });
    }

    private Boolean saveHistoryState() throws Exception {
        // Pre-increment makes the first snapshot key 1, so key 0 is not written here. Example:
        // after undos from historyMax 4 down to index 2, a new stroke writes key 3 and sets
        // historyMax to 3, and old key 4 can no longer be reached.
        String key = "mask_cache_temp" + (++this.historyIndex);
        // Removing first lets a snapshot left at this key from before an undo be replaced.
        if (FileBitmapCache.getInstance().hasBitmap(key)) {
            FileBitmapCache.getInstance().removeBitmap(key);
        }
        // This runs on the calling thread. It copies the current mask so later strokes don't
        // change the stored snapshot.
        Bitmap copy = this.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        FileBitmapCache.getInstance().putBitmap(key, copy);
        this.historyMax = this.historyIndex;
        return null;
    }

    /**
     * Steps back one key, staying at 0 once there, and loads that snapshot as the current mask.
     */
    private void applyPreviousMask() {
        String key;
        if (this.historyIndex > 0) {
            key = "mask_cache_temp" + (--this.historyIndex);
        } else {
            key = "mask_cache_temp" + this.historyIndex;
        }

        Bitmap cached = FileBitmapCache.getInstance().getBitmap(key);
        // A missing or recycled snapshot, the usual case for key 0, is replaced by an empty bitmap
        // of canvas size, which clears the mask. With no canvas size nothing is shown, though
        // historyIndex has already moved.
        if (cached == null || cached.isRecycled()) {
            if (this.canvasWidth == 0 || this.canvasHeight == 0) {
                return;
            }
            // If maskBitmap is null or recycled, cached stays null and setImageBitmap ignores it.
            if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                cached = BitmapUtil.createEmptyBitmap(this.canvasWidth, this.canvasHeight);
            }
        }

        // setImageBitmap draws strokes into a copy, so the cached snapshot is not changed; it does
        // become sourceBitmap.
        this.setImageBitmap(cached);
        this.invalidate();
    }

    /**
     * Mirrors applyPreviousMask: steps forward while below historyMax, otherwise reloads the
     * current key.
     */
    private void applyNextMask() {
        String key;
        if (this.historyIndex < this.historyMax) {
            key = "mask_cache_temp" + (++this.historyIndex);
        } else {
            key = "mask_cache_temp" + this.historyIndex;
        }

        Bitmap cached = FileBitmapCache.getInstance().getBitmap(key);
        if (cached == null || cached.isRecycled()) {
            if (this.canvasWidth == 0 || this.canvasHeight == 0) {
                return;
            }
            if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                cached = BitmapUtil.createEmptyBitmap(this.canvasWidth, this.canvasHeight);
            }
        }

        this.setImageBitmap(cached);
        this.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 设置背景图
     */
    public void setBaseBitmap(Bitmap bitmap) {
        this.baseBitmap = bitmap;
    }

    public void setBaseBitmapWithFlag(Bitmap bitmap, boolean isFilterReady) {
        // A true flag hides the mask overlay and makes onTouchEvent ignore touches through
        // maskHidden.
        this.maskHidden = isFilterReady;
        this.baseBitmap = bitmap;
        this.invalidate();
    }

    /**
     * 获取截图
     */
    public Bitmap captureView(float dimAlpha, float blur) {
        // Created once at the view's size at the first call and reused. Later calls redraw into
        // the same bitmap and return it, so an earlier result is overwritten, and its size does
        // not follow later view size changes.
        if (this.captureBitmap == null) {
            this.captureBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                    Bitmap.Config.ARGB_8888);
            this.captureCanvas = new Canvas(this.captureBitmap);
        }

        if (this.captureCanvas != null) {
            // Clearing first keeps transparent areas of this draw from holding pixels of the
            // previous capture.
            this.captureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.draw(this.captureCanvas);
        }

        return this.captureBitmap;
    }

    /**
     * 设置滤镜
     */
    public void setFilter(GraffitiCallback filter) {
        this.filter = filter;
    }

    /**
     * 设置绘制的参考图
     */
    public synchronized void setImageBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, leaving the current image in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.imageWidth = bitmap.getWidth();
            int h = this.imageHeight = bitmap.getHeight();
            this.centerX = this.imageWidth / 2.0F;
            this.centerY = h / 2.0F;
            // The old mask is recycled unless it is the very bitmap being set, because it is about
            // to be replaced by a copy.
            if (this.maskBitmap != bitmap && this.maskBitmap != null) {
                this.maskBitmap.recycle();
            }
            // The mask is a mutable copy so strokes can be drawn into it. sourceBitmap keeps the
            // caller's bitmap for the clip, the eraser shader and the fit, but fit and shader are
            // rebuilt only in updateLayout.
            this.maskBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.sourceBitmap = bitmap;
            this.initMaskCanvas();
        }
    }

    /**
     * 获取遮罩层
     */
    public Bitmap getGraffitiBitmap() {
        return this.maskBitmap;
    }

    /**
     * 获取画笔在屏幕上的大小
     */
    public float getPaintSize() {
        // Converts the image-pixel brush size to view pixels. paintSize is screenPaintSize /
        // zoomScale, so this equals screenPaintSize × fitScale. Example: screenPaintSize 60, zoom
        // 2, fitScale 0.5 gives paintSize 30 and a result of 30.
        return this.paintSize * (this.fitScale * this.zoomScale);
    }

    // --- Initialization ---

    public void init() {
        // Default brush size: 2.5% screen width minimum, 13% max, clamped to 40dp
        this.screenWidth = DensityUtils.getScreenWidth(this.getContext());
        // Example: a 1080 px wide screen gives min 27 and max 140; at 3 px per dp the 40 dp cap
        // lowers max to 120.
        this.minPaintSize = (int) (this.screenWidth * 0.025F);
        this.maxPaintSize = (int) (this.screenWidth * 0.13F);
        if (this.maxPaintSize > DensityUtils.dp2px(this.getContext(), 40.0F)) {
            this.maxPaintSize = DensityUtils.dp2px(this.getContext(), 40.0F);
        }

        this.zoomScale = 1.0F;
        this.brushColor = new PaintColor(-65536); // default: opaque red
        this.strokePaint = new Paint();
        // This width comes from the constructor's paintSize; drawContent and drawRecord set the
        // width again before every draw.
        this.strokePaint.setStrokeWidth(this.paintSize);
        this.strokePaint.setColor(this.brushColor.getColor());
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // setPaintSize(20) below replaces this with a value derived from screenPaintSize.
        this.paintSize = (float) this.minPaintSize;

        // Fill paint (white fill, anti-aliased)
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // Guide (dashed) line paint
        this.guidePaint = new Paint();
        this.guidePaint.setColor(Color.parseColor("#90FFFFFF"));
        this.guidePaint.setAntiAlias(true);
        this.guidePaint.setStrokeWidth(ScreenUtils.dp2px(this.getContext(), 0.5F));
        this.guidePaint.setPathEffect(new DashPathEffect(new float[]{12.0F, 12.0F}, 0.0F));

        // Crosshair paint (solid white)
        this.crossPaint = new Paint();
        this.crossPaint.setColor(Color.WHITE);
        this.crossPaint.setAntiAlias(true);
        this.crossPaint.setStrokeWidth(ScreenUtils.dp2px(this.getContext(), 1.0F));

        // Center tip icon
        this.centerTip = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_cut_tip_center);

        // Cursor paint (shared fill, then stroke)
        this.cursorPaint = new Paint();
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setStyle(Paint.Style.STROKE);
        this.cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        this.cursorPaint.setStrokeCap(Paint.Cap.ROUND);

        this.penType = PenType.NONO;
        this.shapeType = ShapeType.HAND_WRITE;
        this.handMatrix = new Matrix();
        this.eraserMatrix = new Matrix();
        this.tempMatrix = new Matrix();

        // The handler receives only events with several pointers (see onViewTouch); ScaleListener
        // turns them into pans and zooms.
        this.gestureHandler = new ScaleGestureHandler(this.getContext(), new ScaleListener());
        // Plus 68 dp, this is the height of the top-left region flagged to onPointPlaced.
        this.touchThreshold = DensityUtils.dp2px(this.getContext(), 120.0F);
        // Progress 20 on the 10–40 scale: with min 27 and max 120 this gives 27 + 93 × 10 / 30 =
        // 58 view pixels.
        this.setPaintSize(20.0F);
        this.gestureDetector = new GestureDetector(this.getContext(), this.gestureListener);
        // This listener sees each event before onTouchEvent and returns false, so every event
        // reaches both the gesture detectors and the stroke logic.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return GraffitiView.this.onViewTouch(v, event);
            }
        });
        // 调整设置初始的mask层的透明度
        this.maskPaint.setAlpha(128);
    }

    // 触摸事件拦截
    private boolean onViewTouch(View v, MotionEvent event) {
        // The double-tap detector gets every event; the scale handler gets only events with two or
        // more pointers, so single-finger moves are never passed to it.
        this.gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            this.gestureHandler.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Field initializers run before the constructor body, so this 0 is assigned first and init()
     * then replaces it with 120 dp.
     */
    private int touchThreshold = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the fit on every size change; without a source image this returns at once.
        this.updateLayout();
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Any zoom other than exactly 1 animates back to 1, otherwise the view zooms to
            // DOUBLE_TAP_SCALE around the image point under the tap. Example: at zoom 2.5 a double
            // tap returns to 1.
            float currentScale = GraffitiView.this.getScale();
            float x = GraffitiView.this.toImageX(e.getX());
            float y = GraffitiView.this.toImageY(e.getY());
            if (currentScale != 1.0F) {
                GraffitiView.this.zoomToAnimated(1.0F, x, y, true);
            } else {
                GraffitiView.this.zoomToAnimated(DOUBLE_TAP_SCALE, x, y, true);
            }
            return true;
        }
    };

    public void reset() {
    }

    /**
     * Run by longPressRunnable, so holding still through the delay starts a stroke with no drag.
     */
    private void activateDrawing() {
        this.drawing = true;
        this.invalidate();
    }

    // --- Touch Handling ---

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking keeps only the action and drops the pointer index, the same as
        // getActionMasked().
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // --- ACTION_DOWN: Start new stroke ---
                if (this.maskHidden) {
                    break;
                }
                // Each press starts a new path at the finger's image position; through toImageY
                // this point sits offsetY view pixels above the finger.
                this.handPoints.clear();
                // Only this pointer draws; other fingers only feed the gesture handlers.
                this.pointerId = event.getPointerId(event.getActionIndex());
                this.curX = event.getX();
                this.downX = this.curX;
                this.prevX = this.curX;
                this.curY = event.getY();
                this.downY = this.curY;
                this.prevY = this.curY;
                this.strokePath = new Path();
                this.strokePath.moveTo(this.toImageX(this.curX), this.toImageY(this.curY));
                if (this.penType == PenType.HAND) {
                    this.longPressDelay = 100;
                    this.handX = (int) this.toImageX(this.downX);
                    this.handY = (int) this.toImageY(this.downY);
                    // Hand points are kept only strictly inside the image: coordinate 0 and the
                    // width or height themselves are excluded.
                    if (this.handX > 0 && this.handX < this.imageWidth
                            && this.handY > 0 && this.handY < this.imageHeight) {
                        this.handPoints.add(new Point(this.handX, this.handY));
                    }
                } else {
                    // Eraser/other pen types: 50ms delay
                    this.longPressDelay = 50;
                }
                if (this.callback != null) {
                    this.callback.onTouchDown();
                }
                this.pressX = this.downX;
                // The bounding box starts as the press point alone and grows with each accepted
                // move.
                this.strokeBounds[0] = (int) this.toImageX(this.pressX);
                this.strokeBounds[2] = (int) this.toImageX(this.downX);
                this.strokeBounds[1] = (int) this.toImageY(this.downY);
                this.strokeBounds[3] = (int) this.toImageY(this.downY);
                this.pressY = this.downY;
                // pressPending means the finger has not yet moved past DRAG_THRESHOLD; it stays
                // set even after the long press fires.
                this.pressPending = true;
                this.multiTouch = false;
                this.postDelayed(this.longPressRunnable, this.longPressDelay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.maskHidden) {
                    break;
                }
                // For ACTION_MOVE the action index holds no pointer and reads 0, so moves count
                // only while the tracked pointer is at index 0, the same index getX()/getY() read.
                if (event.findPointerIndex(this.pointerId) != event.getActionIndex()) {
                    break;
                }
                boolean dragged = false;
                // Skipped once a second finger has landed, until the next press. Example: press at
                // x 100 and move to x 111 gives dx 11 > 10, so drawing starts at once and the
                // pending long press is removed.
                if (!this.multiTouch && this.pressPending) {
                    float dx = Math.abs(event.getX() - this.pressX);
                    float dy = Math.abs(event.getY() - this.pressY);
                    if (dx > DRAG_THRESHOLD || dy > DRAG_THRESHOLD) {
                        // Dragged beyond 10px before long press: enter draw mode
                        this.drawing = true;
                        this.pressPending = false;
                        this.removeCallbacks(this.longPressRunnable);
                        dragged = true;
                    }
                }
                if (this.drawing) {
                    if (dragged
                            && Math.abs(event.getX() - this.curX) <= DRAG_NEAR_THRESHOLD
                            && Math.abs(event.getY() - this.curY) <= DRAG_NEAR_THRESHOLD) {
                        // Skip if near previous point (jitter prevention)
                        break;
                    }
                    // Moves of 2 px or less on both axes are dropped. curX/curY stay at the last
                    // accepted point, so slow motion adds a point once it adds up to more than 2
                    // px.
                    if (Math.abs(event.getX() - this.curX) <= DRAG_IMAGE_THRESHOLD
                            && Math.abs(event.getY() - this.curY) <= DRAG_IMAGE_THRESHOLD) {
                        break;
                    }
                    this.prevX = this.curX;
                    this.prevY = this.curY;
                    this.curX = event.getX();
                    this.curY = event.getY();
                    this.strokeBounds[0] = (int) Math.min((float) this.strokeBounds[0], this.toImageX(this.curX));
                    this.strokeBounds[1] = (int) Math.min((float) this.strokeBounds[1], this.toImageY(this.curY));
                    this.strokeBounds[2] = (int) Math.max((float) this.strokeBounds[2], this.toImageX(this.curX));
                    this.strokeBounds[3] = (int) Math.max((float) this.strokeBounds[3], this.toImageY(this.curY));
                    // The previous point is the control point and the midpoint of previous and
                    // current is the end, so the segments join smoothly. Example: prev (100,100)
                    // and cur (110,104) end at (105,102).
                    this.strokePath.quadTo(this.toImageX(this.prevX), this.toImageY(this.prevY),
                            this.toImageX((this.curX + this.prevX) / 2.0F),
                            this.toImageY((this.curY + this.prevY) / 2.0F));
                    this.invalidate();
                    if (this.penType == PenType.HAND) {
                        this.handX = (int) this.toImageX(this.curX);
                        this.handY = (int) this.toImageY(this.curY);
                        if (this.handX > 0 && this.handX < this.imageWidth
                                && this.handY > 0 && this.handY < this.imageHeight) {
                            this.handPoints.add(new Point(this.handX, this.handY));
                        }
                    }
                }
                if (this.callback != null) {
                    // The flag is true when the finger is in the left half of the view and within
                    // touchThreshold + 68 dp of the top; moves with more fingers send onStrokeEnd
                    // instead.
                    if (event.getPointerCount() == 1) {
                        // Single touch: report coordinates for cursor/crosshair
                        this.callback.onPointPlaced(event.getX(), event.getY(),
                                event.getX() < (float) (this.getWidth() / 2)
                                && event.getY() < (float) (this.touchThreshold + ScreenUtils.dp2px(this.getContext(), 68.0F)));
                    } else {
                        this.callback.onStrokeEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.maskHidden) {
                    break;
                }
                // Lifting always removes the pending long press, so a tap shorter than the delay
                // never starts drawing.
                this.removeCallbacks(this.longPressRunnable);
                if (this.drawing) {
                    // An eraser stroke started by the long press and lifted within 2 px of the
                    // last point is dropped.
                    if (this.pressPending && this.penType == PenType.ERASER
                            && Math.abs(event.getX() - this.curX) <= DRAG_IMAGE_THRESHOLD
                            && Math.abs(event.getY() - this.curY) <= DRAG_IMAGE_THRESHOLD) {
                        // Tap in eraser mode: just cancel drawing, no stroke
                        this.drawing = false;
                        this.invalidate();
                    } else {
                        this.prevX = this.curX;
                        this.prevY = this.curY;
                        this.curX = event.getX();
                        this.curY = event.getY();
                        this.drawing = false;
                        // No movement at all since the press: nothing is committed and only
                        // onStrokeEnd is sent.
                        if (this.downX == this.curX && this.downY == this.curY
                                && this.downX == this.prevX && this.downY == this.prevY) {
                            // No movement detected
                            if (this.callback != null) {
                                this.callback.onStrokeEnd();
                            }
                        } else {
                            this.strokePath.quadTo(this.toImageX(this.prevX), this.toImageY(this.prevY),
                                    this.toImageX((this.curX + this.prevX) / 2.0F),
                                    this.toImageY((this.curY + this.prevY) / 2.0F));
                            // The record takes pen, shape, image-pixel size, a copy of the brush
                            // color, the path and the rotation pivot as they stand at the lift.
                            this.commitStroke(StrokeRecord.create(this.penType, this.shapeType,
                                    this.paintSize, this.brushColor.copy(), this.strokePath,
                                    this.rotation, this.centerX, this.centerY));
                            if (this.penType == PenType.HAND) {
                                this.handX = (int) this.toImageX(this.curX);
                                this.handY = (int) this.toImageY(this.curY);
                                if (this.handX > 0 && this.handX < this.imageWidth
                                        && this.handY > 0 && this.handY < this.imageHeight) {
                                    this.handPoints.add(new Point(this.handX, this.handY));
                                }
                            }
                            this.invalidate();
                        }
                    }
                } else {
                    // Not drawing here means the finger lifted before the delay without passing
                    // DRAG_THRESHOLD, so no stroke is recorded.
                    this.invalidate();
                    if (this.callback != null) {
                        this.callback.onStrokeEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (this.maskHidden) {
                    break;
                }
                // Drag detection stays off for the rest of this gesture, and once drawing is
                // cleared below, later moves no longer extend the path.
                this.multiTouch = true;
                this.removeCallbacks(this.longPressRunnable);
                if (this.drawing) {
                    // Second finger down while drawing: commit current stroke
                    int idx = event.findPointerIndex(this.pointerId);
                    this.prevX = this.curX;
                    this.prevY = this.curY;
                    this.curX = event.getX(idx);
                    this.curY = event.getY(idx);
                    // A stroke that never moved is shifted by 1 px so the last quadTo has a
                    // nonzero segment.
                    if (this.downX == this.curX && this.downY == this.curY
                            && this.downX == this.prevX && this.downY == this.prevY) {
                        this.curX += 1.0F;
                        this.curY += 1.0F;
                    }
                    this.strokePath.quadTo(this.toImageX(this.prevX), this.toImageY(this.prevY),
                            this.toImageX((this.curX + this.prevX) / 2.0F),
                            this.toImageY((this.curY + this.prevY) / 2.0F));
                    this.applyStroke(StrokeRecord.create(this.penType, this.shapeType,
                            this.paintSize, this.brushColor.copy(), this.strokePath,
                            this.rotation, this.centerX, this.centerY));
                    this.drawing = false;
                    this.invalidate();
                }
                break;
            default:
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture, even when touches were
        // ignored.
        return true;
    }

    // Commits a complete stroke: applies to mask + pushes to history state (for undo/redo button states)
    private void commitStroke(StrokeRecord stroke) {
        // onStrokeBegin and onStrokeEnd are sent back to back before the mask changes. onIdle
        // follows 500 ms later, once per committed stroke, so several quick strokes post several
        // onIdle calls.
        if (this.callback != null) {
            this.callback.onStrokeBegin();
            this.callback.onStrokeEnd();
        }
        this.applyStroke(stroke);
        if (this.callback != null) {
            this.postDelayed(new Runnable() {
                public void run() {
                    GraffitiView.this.notifyDrawingStart();
                }
            }, 500L);
        }
    }

    // Fires onIdle; posted 500ms after a stroke
    private void notifyDrawingStart() {
        this.callback.onIdle();
    }

    /**
     * 更新view的布局
     */
    public void updateLayout() {
        // A size change before any image is set leaves the fit unset until updateLayout runs
        // again.
        if (this.sourceBitmap == null) {
            return;
        }
        // Eraser shader over the source pixels; it is rebuilt only here, so it follows a new
        // sourceBitmap only after the next layout pass.
        this.tileShader = new BitmapShader(
                this.sourceBitmap,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        int imgW = this.sourceBitmap.getWidth();
        int imgH = this.sourceBitmap.getHeight();
        // Fit the image inside the view, like fitCenter
        float scaleW = (imgW * 1.0F / this.getWidth());
        float scaleH = (imgH * 1.0F / this.getHeight());
        // The larger ratio limits the fit. Example: a 2000×1000 image in a 1000×1000 view gives
        // ratios 2 and 1, so fitScale 0.5, fitWidth 1000 and fitHeight 500, with baseX 0 and baseY
        // 250 to center it.
        if (scaleW > scaleH) {
            this.fitScale = (1.0F / scaleW);
            this.fitWidth = this.getWidth();
            this.fitHeight = (int) ((float) imgH * this.fitScale);
        } else {
            this.fitScale = (1.0F / scaleH);
            this.fitWidth = (int) ((float) imgW * this.fitScale);
            this.fitHeight = this.getHeight();
        }

        this.baseX = ((float) this.getWidth() - this.fitWidth) / 2.0F;
        this.baseY = ((float) this.getHeight() - this.fitHeight) / 2.0F;
        this.initMaskCanvas();
        this.resetMatrices();
        // Passes one dp in image pixels; e.g. 3 px per dp at fitScale 0.5 gives 6.
        BrushUtil.setPixelScale(DensityUtils.dp2px(this.getContext(), 1.0F) / this.fitScale);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing needs a live source, for the clip size, and a live mask, so after takeMaskBitmap
        // or releaseResources the view draws nothing.
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()
                && this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
            canvas.save();
            this.drawContent(canvas);
            canvas.restore();

            // Guide lines are drawn after restore, in plain view coordinates, unaffected by zoom
            // or pan.
            this.drawGuideLines(canvas);
        }
    }

    // Renders main content with zoom transform: base image (clipped if needed),
    // mask overlay, and current stroke being drawn
    private void drawContent(Canvas canvas) {
        // From here the canvas is in source pixels, matching toImageX/toImageY, so paths and
        // paintSize need no conversion.
        canvas.translate(this.baseX + this.transX, this.baseY + this.transY);
        canvas.scale(this.fitScale * this.zoomScale, this.fitScale * this.zoomScale);
        canvas.save();
        // The clip keeps base, mask and live stroke inside the image unless drawOutside is set.
        // The restore before drawCursor drops it, so the cursor can show over the margins.
        if (!this.drawOutside) {
            canvas.clipRect(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        }
        if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
            canvas.drawBitmap(this.baseBitmap, 0.0F, 0.0F, null);
        }
        if (!this.maskHidden) {
            // maskPaint's alpha of 128 draws the mask at half opacity over the base.
            canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
        }

        // The stroke in progress goes straight to the screen canvas; it reaches the mask only when
        // applyStroke runs.
        if (this.drawing) {
            this.strokePaint.setStrokeWidth(this.paintSize);
            if (this.shapeType == ShapeType.HAND_WRITE && this.strokePath != null) {
                if (this.penType == PenType.HAND) {
                    this.drawStroke(canvas, this.penType, this.strokePaint, this.strokePath,
                            this.handMatrix, this.brushColor, this.rotation);
                } else if (this.penType == PenType.ERASER) {
                    this.drawStroke(canvas, this.penType, this.strokePaint, this.strokePath,
                            this.eraserMatrix, this.brushColor, this.rotation);
                }
            }
        }

        canvas.restore();

        // Draw the brush cursor circle
        this.drawCursor(canvas);
    }

    // Renders a single stroke path onto the given canvas with style-specific shaders
    private void drawStroke(Canvas canvas, PenType penType, Paint paint, Path path,
                            Matrix matrix, PaintColor color, int rotation) {
        // Shader and color are set first, then STROKE, so the path is outlined at the paint's
        // width.
        this.applyBrushStyle(penType, paint, matrix, color, rotation);
        paint.setStyle(Paint.Style.STROKE);
        // A null canvas, as maskCanvas is before any image, skips the draw after the paint has
        // been configured.
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }

    // Renders a committed StrokeRecord onto the given canvas (mask layer)
    private void drawRecord(Canvas canvas, StrokeRecord stroke) {
        // Width comes from the record, so a stroke keeps the size it had when committed, whatever
        // the zoom or brush size is now.
        this.strokePaint.setStrokeWidth(stroke.strokeWidth);
        if (stroke.shapeType == ShapeType.HAND_WRITE) {
            // Any hand-write stroke marks the mask as non-empty for getMaskedBitmap and
            // extractMaskedBitmap.
            this.hasMask = true;
            Path path = stroke.getPath(this.rotation);
            Matrix shaderMatrix = stroke.getMatrix(this.rotation);
            this.drawStroke(canvas, stroke.penType, this.strokePaint,
                    path, shaderMatrix, stroke.color, stroke.rotation);
        }
    }

    // Configures the paint shader based on pen type and current rotation
    private void applyBrushStyle(PenType penType, Paint paint, Matrix matrix,
                                 PaintColor color, int rotationDeg) {
        this.strokePaint.setColor(Color.BLACK);

        switch (penType) {
            case HAND:
                paint.setShader(null);
                this.tempMatrix.reset();

                // Only a bitmap brush is rotated; for plain colors or rotation 0 the matrix stays
                // identity. Example: center (300,200) at 90 degrees swaps to pivot (200,300),
                // rotates about it, then translates by (100,-100).
                if (color.getType() == PaintColor.ColorMode.BITMAP) {
                    int rotation = this.rotation;
                    if (rotation != 0) {
                        float offsetX = this.centerX;
                        float offsetY = this.centerY;

                        if (rotation == 90 || rotation == 270) {
                            float temp = offsetX;
                            offsetX = offsetY;
                            offsetY = temp;
                        }

                        this.tempMatrix.postRotate(
                                this.rotation, offsetX, offsetY);

                        if (Math.abs(this.rotation) == 90 || Math.abs(this.rotation) == 270) {
                            this.tempMatrix.postTranslate(
                                    offsetY - offsetX, -(offsetY - offsetX));
                        }
                    }
                }

                color.applyTo(paint, this.tempMatrix);
                break;

            case ERASER:
                // No shader before the layout is set up or after release
                if (this.tileShader == null) {
                    return;
                }

                // resetMatrices leaves this matrix at identity, so the eraser paints each image
                // pixel with the source pixel at the same spot.
                this.tileShader.setLocalMatrix(matrix);
                paint.setShader(this.tileShader);
                break;

            default:
                break;
        }
    }

    /**
     * 获取当前view的点在图片的横坐标
     */
    public final float toImageX(float screenX) {
        // Undoes drawContent's translate and scale. Example: baseX 0, transX 100, fitScale 0.5,
        // zoom 2 maps view x 300 to image x 200.
        screenX = screenX - this.baseX - this.transX;
        return screenX / (this.fitScale * this.zoomScale);
    }

    /**
     * 获取当前view的点在图片的纵坐标，需减去offsetY对应的偏移量
     */
    public final float toImageY(float screenY) {
        screenY = screenY - this.baseY - this.transY;
        // The offset term puts the drawing point offsetY view pixels above the finger. toScreenY
        // does not add it back, so toScreenY(toImageY(y)) equals y - offsetY.
        return (screenY / (this.fitScale * this.zoomScale) - (float) this.offsetY
                / (this.fitScale * this.zoomScale));
    }

    /**
     * 获取图片上的点在当前view中的横坐标
     */
    public final float toScreenX(float imageX) {
        // Same mapping as drawContent's translate followed by scale.
        return imageX * (this.fitScale * this.zoomScale) + this.baseX + this.transX;
    }

    /**
     * 获取图片上的点在当前view中的纵坐标
     */
    public final float toScreenY(float imageY) {
        return imageY * (this.fitScale * this.zoomScale) + this.baseY + this.transY;
    }

    /**
     * 根据屏幕坐标和图片坐标计算横向平移量
     */
    public final float toRotatedX(float centerScreenX, float imageX) {
        // Solves toScreenX for the pan: the transX that puts imageX at centerScreenX at the
        // current scale, which zoomTo uses to hold a point still.
        return centerScreenX - imageX * (this.fitScale * this.zoomScale) - this.baseX;
    }

    public final float toRotatedY(float centerScreenY, float imageY) {
        return centerScreenY - imageY * (this.fitScale * this.zoomScale) - this.baseY;
    }

    // Applies a committed stroke to the mask layer and updates history + undo/redo state
    public final void applyStroke(StrokeRecord stroke) {
        // Drawing into the mask is followed by a new history snapshot, which also cuts off redo.
        this.drawRecord(this.maskCanvas, stroke);
        this.pushHistoryAsync();
        this.stateListener.onUndoStateChanged(true);
        this.stateListener.onRedoStateChanged(false);
    }

    // Creates/recreates masking canvas by copying source bitmap
    private void initMaskCanvas() {
        // Without a source there is nothing to back the canvas.
        if (this.sourceBitmap == null) {
            return;
        }

        // setImageBitmap usually creates the mask already; this only builds one from the source
        // when none exists.
        if (this.maskBitmap == null) {
            this.maskBitmap = Bitmap.createBitmap(this.sourceBitmap)
                    .copy(Bitmap.Config.ARGB_8888, true);
        }

        // A new Canvas is bound on each call so applyStroke always targets the current maskBitmap;
        // the source is then drawn over it again with strokePaint.
        this.maskCanvas = new Canvas(this.maskBitmap);
        this.maskCanvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, this.strokePaint);
    }

    // Resets the hand matrix and syncs the eraser matrix to it
    private void resetMatrices() {
        // Both shader matrices are identity because strokes live in image coordinates; zoom and
        // pan exist only in the canvas transform.
        this.handMatrix.reset();
        this.eraserMatrix.reset();
        this.eraserMatrix.set(this.handMatrix);
    }

    /**
     * 设置当前画布可以拖动的pading
     */
    public void setBoundPadding(int paddingX, int paddingY) {
        // Half of each padding is the overshoot clampTranslation allows on each side; e.g.
        // paddingX 100 allows 50 px.
        this.limitX = paddingX / 2;
        this.limitY = paddingY / 2;
    }

    // Bounds pan translation so image cannot move too far off-screen
    private void clampTranslation() {
        // If the scaled image is smaller than the view on an axis, each edge may sit up to the
        // limit outside the view. If it is larger, each edge may come in up to the limit.
        boolean needsReset = false;

        // Horizontal axis
        if (this.fitWidth * this.zoomScale < (float) this.getWidth()) {
            if (this.transX + this.baseX < (float) (-this.limitX)) {
                // Left edge past the left limit
                this.transX = -this.baseX - (float) this.limitX;
                needsReset = true;
            } else if (this.transX + this.baseX + this.fitWidth * this.zoomScale
                    > (float) this.getWidth() + (float) this.limitX) {
                // Right edge past the right limit
                this.transX = this.getWidth() - this.baseX - this.fitWidth * this.zoomScale + (float) this.limitX;
                needsReset = true;
            }
        } else if (this.transX + this.baseX > (float) this.limitX) {
            // Left edge moved in beyond the limit
            this.transX = -this.baseX + (float) this.limitX;
            needsReset = true;
        } else if (this.transX + this.baseX + this.fitWidth * this.zoomScale
                < (float) this.getWidth() - (float) this.limitX) {
            // Right edge moved in beyond the limit
            this.transX = this.getWidth() - this.baseX - this.fitWidth * this.zoomScale - (float) this.limitX;
            needsReset = true;
        }

        // Vertical axis
        if (this.fitHeight * this.zoomScale < (float) this.getHeight()) {
            if (this.transY + this.baseY < (float) (-this.limitY)) {
                // Top edge past the top limit
                this.transY = -this.baseY - (float) this.limitY;
                needsReset = true;
            } else if (this.transY + this.baseY + this.fitHeight * this.zoomScale
                    > (float) this.getHeight() + (float) this.limitY) {
                // Bottom edge past the bottom limit
                this.transY = this.getHeight() - this.baseY - this.fitHeight * this.zoomScale + (float) this.limitY;
                needsReset = true;
            }
        } else if (this.transY + this.baseY > (float) this.limitY) {
            // Top edge moved in beyond the limit
            this.transY = -this.baseY + (float) this.limitY;
            needsReset = true;
        } else if (this.transY + this.baseY + this.fitHeight * this.zoomScale
                < (float) this.getHeight() - (float) this.limitY) {
            // Bottom edge moved in beyond the limit
            this.transY = this.getHeight() - this.baseY - this.fitHeight * this.zoomScale - (float) this.limitY;
            needsReset = true;
        }

        // The matrices are reset only when a clamp moved the pan.
        if (needsReset) {
            this.resetMatrices();
        }
    }

    public Bitmap takeMaskBitmap() {
        // Gives the mask to the caller and clears the field, so onDraw draws nothing until
        // setImageBitmap installs a new mask, and this view will not recycle the bitmap it
        // returned.
        Bitmap bitmap = this.maskBitmap;
        this.maskBitmap = null;
        return bitmap;
    }

    /**
     * 释放当前view维护的资源
     */
    public void releaseResources() {
        // Only the mask is recycled; the source, base, tip and capture bitmaps are just
        // dereferenced.
        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }

        this.sourceBitmap = null;
        this.baseBitmap = null;
        this.centerTip = null;
        this.captureBitmap = null;
        this.captureCanvas = null;
        this.maskCanvas = null;
        this.tileShader = null;
        this.destroyDrawingCache();
    }

    /**
     *
     * @param filter 使用的滤镜
     * @param bitmap 加载的bitmap
     * @return       加滤镜后的bitmap，内存不足时返回原图
     */
    public Bitmap applyFilter(GlFilter filter, Bitmap bitmap) {
        try {
            // Renders the bitmap through the filter offscreen at the bitmap's own size and reads
            // back the result. It then calls destroy() on the filter and releases the texture and
            // the offscreen surface; on OutOfMemoryError the input comes back unchanged.
            ImageRenderer renderer = new ImageRenderer(filter);
            OffscreenRenderer offscreenRenderer =
                    new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());

            offscreenRenderer.setRenderer(renderer);
            renderer.setImage(bitmap, false);

            Bitmap filtered = offscreenRenderer.getBitmap();
            filter.destroy();
            renderer.deleteTexture();
            offscreenRenderer.release();
            return filtered;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    // --- Public API (getters and Mask Extraction) ---
    public Bitmap getMaskedBitmap(Bitmap bitmap, boolean applyFilter) {
        // The flag chooses cropping; the mask filter is applied either way. Returns null while no
        // mask has been drawn.
        if (!this.hasMask) {
            return null;
        }
        return this.extractMaskedBitmap(bitmap, applyFilter, null);
    }

    public Bitmap extractMaskedBitmap(Bitmap source, boolean applyFilter, Rect outRect) {
        if (!this.hasMask) {
            return null;
        }

        // MaskBuilder is given the current mask and used as the filter for source.
        MaskBuilder maskBuilder = new MaskBuilder();
        maskBuilder.setBitmap(this.maskBitmap);
        Bitmap extracted = this.applyFilter(maskBuilder, source);

        if (applyFilter) {
            extracted = this.cropToMask(extracted, outRect);
        }
        return extracted;
    }

    public boolean hasMask() {
        return this.hasMask;
    }

    // Crops source bitmap to match the mask bounding box (used after MaskBuilder filtering)
    private Bitmap cropToMask(Bitmap source, Rect outRect) {
        // Finds the box of mask pixels with alpha over 20 and near-pure red, the form createMask
        // writes for strengths above 20, and cuts that box from source.
        if (this.maskBitmap == null || this.maskBitmap.isRecycled()) {
            return null;
        }

        int maskWidth = this.maskBitmap.getWidth();
        int maskHeight = this.maskBitmap.getHeight();
        int totalPixels = maskWidth * maskHeight;
        int[] pixels = new int[totalPixels];

        this.maskBitmap.getPixels(pixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);

        // Min starts at the canvas size and max at 0, so an empty mask leaves min above max,
        // handled by the size fallbacks below.
        int minX = this.canvasWidth;
        if (minX <= 0) {
            return null;
        }
        int minY = this.canvasHeight;
        if (minY <= 0) {
            return null;
        }
        int maxX = 0, maxY = 0;

        for (int i = 0; i < totalPixels; ++i) {
            int pixel = pixels[i];
            int alpha = Color.alpha(pixel);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            if (alpha > 20 && red > 200 && green < 10 && blue < 10) {
                // The mask's row width is taken to be canvasWidth; e.g. with canvasWidth 1000,
                // index 5012 is row 5, column 12.
                int y = i / this.canvasWidth;
                int x = i % this.canvasWidth;
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }

        // Example: red at x 10..19 and y 5..9 gives width 10, height 5 and a crop at (10,5);
        // outRect is (10,5,19,9), with right and bottom inclusive.
        int width = maxX - minX + 1;
        if (width <= 0) {
            // With an empty box, the crop size falls back to twice the brush size.
            width = (int) this.paintSize * 2;
        }

        int height = maxY - minY + 1;
        if (height <= 0) {
            height = (int) (this.paintSize * 2.0F);
        }

        // A box past the filtered bitmap's edge gives null. With an empty mask minX equals
        // canvasWidth, so this branch is taken unless source is wider. On this path and on success
        // source is recycled; the earlier null returns leave it alone.
        if (minX + width > source.getWidth()) {
            source.recycle();
            return null;
        } else if (minY + height > source.getHeight()) {
            source.recycle();
            return null;
        } else {
            if (outRect != null) {
                outRect.set(minX, minY, maxX, maxY);
            }

            Bitmap bitmap = Bitmap.createBitmap(source, minX, minY, width, height);
            source.recycle();
            return bitmap;
        }
    }

    /**
     * API: undo stroke.
     */
    public void undo() {
        // Redo turns on after any undo, and undo stays on while historyIndex is above 0.
        this.applyPreviousMask();
        this.stateListener.onRedoStateChanged(true);
        this.stateListener.onUndoStateChanged(this.historyIndex > 0);
    }

    /**
     * API: redo stroke.
     */
    public void redo() {
        // Undo turns on after any redo, and redo stays on while a newer snapshot remains.
        this.applyNextMask();
        this.stateListener.onUndoStateChanged(true);
        this.stateListener.onRedoStateChanged(this.historyIndex < this.historyMax);
    }

    /**
     * Reset translation/scale to defaults.
     */
    public void resetTransform() {
        // Restores the fitted layout; paintSize is not recomputed here and keeps its value for the
        // previous zoom until the next zoom or setPaintSize.
        this.zoomScale = 1.0F;
        this.transX = 0.0F;
        this.transY = 0.0F;
        this.clampTranslation();
        this.invalidate();
    }

    public void setColor(int color) {
        // Changes the shared brush used by later strokes; each committed record holds its own
        // color copy.
        this.brushColor.setColor(color);
        this.invalidate();
    }

    public void setColor(Bitmap bitmap) {
        this.brushColor.setBitmap(bitmap);
        this.invalidate();
    }

    public PaintColor getColor() {
        return this.brushColor;
    }

    // Sets zoom scale and adjusts translation to keep the image point under (screenX, screenY) fixed
    public void zoomTo(float zoom, float imgX, float imgY) {
        // Example: fitScale 1, zoom 1, baseX 0, transX 0 and imgX 100 give screenX 100; at zoom 2,
        // toRotatedX yields transX 100 − 200 = −100, so image x 100 stays at view x 100 before
        // clamping.
        float screenX = this.toScreenX(imgX);
        float screenY = this.toScreenY(imgY);
        this.zoomScale = zoom;
        this.transX = this.toRotatedX(screenX, imgX);
        this.transY = this.toRotatedY(screenY, imgY);
        // Keeps the brush the same size on screen: in image pixels it shrinks as zoom grows.
        this.paintSize = this.screenPaintSize / this.zoomScale;
        this.clampTranslation();
        this.resetMatrices();
        this.invalidate();
    }

    public void zoomToAnimated(float zoom, float imgX, float imgY, boolean animate) {
        if (animate) {
            // Starts from the current zoom and pan.
            this.post(new ScaleAnimator(this.getScale(), zoom, imgX, imgY));
        } else {
            this.zoomTo(zoom, imgX, imgY);
        }
    }

    public void setScale(float zoom) {
        // The pivot is the image origin, so the top-left image corner keeps its view position
        // before clamping.
        this.zoomTo(zoom, 0.0F, 0.0F);
    }

    public float getScale() {
        return this.zoomScale;
    }

    public void setPen(PenType type) {
        if (type == null) {
            return;
        }
        this.penType = type;
        // Matrices are reset so the new pen starts with identity shader matrices.
        this.resetMatrices();
        this.invalidate();
    }

    public void setShape(ShapeType type) {
        if (type == null) {
            return;
        }
        this.shapeType = type;
        this.invalidate();
    }

    public ShapeType getShape() {
        return this.shapeType;
    }

    public void translateTo(float translateX, float translateY) {
        // Sets an absolute pan, which clamping may then pull back toward the view.
        this.transX = translateX;
        this.transY = translateY;
        this.clampTranslation();
        this.resetMatrices();
        this.invalidate();
    }

    // --- Gesture Listeners ---

    public float getTransX() {
        return this.transX;
    }

    public float getTransY() {
        return this.transY;
    }

    /**
     * prevFocus is cleared at the start of each pinch, so the first onScale of a pinch only zooms.
     */
    private class ScaleListener extends ScaleGestureHandler.ScaleGestureListener {
        private Float prevFocusX;
        private Float prevFocusY;
        private float focusX;
        private float focusY;
        private float imageFocusX;
        private float imageFocusY;

        private ScaleListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are old minus new position, so subtracting them moves the image
            // with the fingers.
            GraffitiView.this.translateTo(getTransX() - distanceX, getTransY() - distanceY);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            this.prevFocusX = null;
            this.prevFocusY = null;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            this.focusX = detector.getFocusX();
            this.focusY = detector.getFocusY();
            // The image point is read before the pan below and then used as the zoom pivot.
            this.imageFocusX = GraffitiView.this.toImageX(this.focusX);
            this.imageFocusY = GraffitiView.this.toImageY(this.focusY);
            if (this.prevFocusX != null && this.prevFocusY != null) {
                float dx = this.focusX - this.prevFocusX.floatValue();
                float dy = this.focusY - this.prevFocusY.floatValue();
                GraffitiView.this.translateTo(GraffitiView.this.getTransX() + dx, GraffitiView.this.getTransY() + dy);
            }

            // The factor is relative to the last event, so it multiplies the current zoom, and the
            // result is clamped to 1–8. Example: zoom 7 with factor 1.2 gives 8.4, clamped to 8.
            float scaled = GraffitiView.this.getScale() * detector.getScaleFactor();
            if (scaled > MAX_SCALE) {
                scaled = MAX_SCALE;
            } else if (scaled < MIN_SCALE) {
                scaled = MIN_SCALE;
            }

            GraffitiView.this.zoomTo(scaled, this.imageFocusX, this.imageFocusY);
            this.prevFocusX = this.focusX;
            this.prevFocusY = this.focusY;
            return true;
        }
    }

    /**
     * 指定坐标缩放的动画效果
     */
    private class ScaleAnimator implements Runnable {
        /**
         * Steps the zoom from startScale to targetScale over ANIM_DURATION ms, one step per
         * animation frame.
         */
        private final float focusX;
        private final float focusY;
        private final long startTime;
        private final float startScale;
        private final float targetScale;
        private final float startTransX;
        private final float startTransY;

        public ScaleAnimator(float fromScale, float toScale, float pivotX, float pivotY) {
            this.focusX = pivotX;
            this.focusY = pivotY;
            this.startTime = System.currentTimeMillis();
            this.startScale = fromScale;
            this.targetScale = toScale;
            this.startTransX = GraffitiView.this.transX;
            this.startTransY = GraffitiView.this.transY;
        }

        @Override
        public void run() {
            float t = this.progress();
            float currentScale = this.startScale + (this.targetScale - this.startScale) * t;
            // The focus's view position is read before zoomScale changes, so the same image point
            // is held there after it.
            float screenX = GraffitiView.this.toScreenX(this.focusX);
            float screenY = GraffitiView.this.toScreenY(this.focusY);
            GraffitiView.this.zoomScale = currentScale;

            // A zoom back to 1 eases the pan to zero instead of holding the focus, returning the
            // image to its fitted, centered place.
            if (this.targetScale == 1.0F) {
                GraffitiView.this.transX = this.startTransX * (1.0F - t);
                GraffitiView.this.transY = this.startTransY * (1.0F - t);
            } else {
                GraffitiView.this.transX = GraffitiView.this.toRotatedX(screenX, this.focusX);
                GraffitiView.this.transY = GraffitiView.this.toRotatedY(screenY, this.focusY);
            }

            GraffitiView.this.paintSize = GraffitiView.this.screenPaintSize / GraffitiView.this.zoomScale;
            GraffitiView.this.clampTranslation();
            GraffitiView.this.resetMatrices();
            GraffitiView.this.invalidate();
            // Reposts itself until progress reaches 1, so the last frame applies the exact target.
            if (t < 1.0F) {
                GraffitiView.this.postOnAnimation(this);
            }

        }

        private float progress() {
            float elapsed = (float) (System.currentTimeMillis() - this.startTime);
            // Example: 100 ms of 200 gives 0.5, which AccelerateDecelerateInterpolator keeps at
            // 0.5; at 50 ms the linear 0.25 eases to about 0.15.
            float progress = Math.min(1.0F, elapsed / ANIM_DURATION);
            return GraffitiView.this.interpolator.getInterpolation(progress);
        }
    }

    public void setPaintSize(float progress) {
        // Maps progress 10–40 linearly onto minPaintSize–maxPaintSize in view pixels; values
        // outside that range extrapolate. Example: min 27, max 120, progress 40 gives 120.
        this.screenPaintSize =
                (float) this.minPaintSize + (float) (this.maxPaintSize - this.minPaintSize) * (progress - 10.0F) / 30.0F;
        // The same brush expressed in image pixels at the current zoom.
        this.paintSize = this.screenPaintSize / this.zoomScale;
        this.invalidate();
    }

    public void setIsDrawableOutside(boolean drawOutside) {
        this.drawOutside = drawOutside;
    }

    public void setLoadingListener(GraffitiCallback listener) {
        // Receives the touch and stroke events; null turns them off.
        this.callback = listener;
    }

    // 设置dash line是否需要展现
    public void setDashLineShowState(boolean show) {
        // While shown, drawCursor pins the cursor to the view center.
        this.dashLineShown = show;
        this.invalidate();
    }

    public void setFullLineShowState(boolean show) {
        // Visible only while the dash line is shown as well; no redraw is requested here.
        this.fullLineShown = show;
    }

    // 设置是否需要视觉中心线的偏移量
    public void setOffset(int offset) {
        // Also shifts where touches land in the image through toImageY.
        this.offsetY = offset;
        this.invalidate();
    }

    // Returns current vertical offset value
    public int getOffset() {
        return offsetY;
    }

    // Draws dashed crosshair lines and center tip icons at canvas center
    private void drawGuideLines(Canvas canvas) {
        // In view coordinates: dashed lines through the view center, one tip at the center and one
        // offsetY pixels above it, where a finger at the center actually draws.
        if (this.dashLineShown) {
            float centerX = 1.0F * getWidth() / 2.0F;
            float centerY = 1.0F * getHeight() / 2.0F;
            canvas.drawLine(0.0F, centerY, (float) this.getWidth(), centerY, this.guidePaint);
            canvas.drawLine(centerX, 0.0F, centerX, (float) this.getHeight(), this.guidePaint);
            if (this.centerTip != null) {
                canvas.drawBitmap(this.centerTip, centerX - (float) this.centerTip.getWidth() / 2.0F,
                        centerY - (float) this.centerTip.getHeight() / 2.0F, null);
                canvas.drawBitmap(this.centerTip, centerX - (float) this.centerTip.getWidth() / 2.0F,
                        centerY - (float) this.offsetY - (float) this.centerTip.getHeight() / 2.0F, null);
            }

        }
    }

    // Draws the brush cursor: translucent filled circle + white outline, optional offset line
    private void drawCursor(Canvas canvas) {
        // No cursor in NONO mode.
        if (this.penType != PenType.NONO) {
            canvas.save();
            // A zero coordinate, as before the first touch, or a visible dash line puts the cursor
            // at the view center. This writes curX/curY, which onTouchEvent also uses as the last
            // stroke point.
            if (this.curX == 0.0F || this.dashLineShown) {
                this.curX = getWidth() / 2.0F;
            }

            if (this.curY == 0.0F || this.dashLineShown) {
                this.curY = this.getHeight() / 2.0F;
            }

            // The canvas is still scaled by fitScale × zoomScale, so dividing by zoomScale keeps
            // the outline at cursorStroke × fitScale view pixels at any zoom. The radius is in
            // image pixels and matches the stroke width.
            float strokeWidth = (float) this.cursorStroke / this.zoomScale;
            float imgX = this.toImageX(this.curX);
            float imgY = this.toImageY(this.curY);
            float radius = this.paintSize / 2.0F;

            this.cursorPaint.setStyle(Paint.Style.FILL);
            this.cursorPaint.setStrokeWidth(0.0F);
            this.cursorPaint.setColor(Color.parseColor("#66FFFFFF"));
            canvas.drawCircle(imgX, imgY, radius, this.cursorPaint);

            this.cursorPaint.setStyle(Paint.Style.STROKE);
            this.cursorPaint.setColor(Color.WHITE);
            this.cursorPaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(imgX, imgY, radius, this.cursorPaint);
            if (this.dashLineShown && this.fullLineShown) {
                // The line runs from the finger position, offsetY view pixels below the cursor, up
                // to the cursor center.
                canvas.drawLine(imgX, imgY + (float) this.offsetY / (this.fitScale * this.zoomScale),
                        imgX, imgY, this.crossPaint);
            }

            canvas.restore();
        }
    }
}
