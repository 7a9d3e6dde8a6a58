/*
 * Two lists drive the view: bitmaps holds the photos in order, and pieces is rebuilt from them and
 * the layout's areas whenever either changes, with a fresh fitted placement for every piece.
 * relayout waits until the view has a size, places the layout inside the view's padding and the
 * outer border, and then rebuilds the pieces. selected is an index into pieces and drops to -1
 * when a rebuild leaves it out of range. Drawing paints the background first, then each photo
 * clipped to its area, then the optional lines, and last the selection outline. Touch input goes
 * to the pinch detector first; one-finger moves translate the selected photo, and lifting the
 * finger reports a tap and may settle the photo.
 */
package renmera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a collage: a layout laid out in the view, inset by the outer border (canvas
 * scale), one photo per area, over a background colour or picture. Photos fill their areas in the
 * order they are added; when there are more areas than photos the last areas stay empty. With
 * touch on, a tap selects a photo, a drag moves it and a pinch zooms it inside its area; a photo
 * let go so that it no longer covers its area slides back over animateDuration.
 */
public class PuzzleView extends View {

    /**
     * onPieceSelected is called only on finger up, and only when the finger stayed within 16
     * pixels of where it went down; position is the index in the photos' order.
     */
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);

        /** A tap outside every piece cleared the selection. */
        void onPieceDeselected();
    }

    /**
     * While this is null, only the background is drawn and touches get the default View handling.
     */
    private PhotoPiece layout;
    /**
     * Holds every photo added, including those beyond the area count, so a later layout with more
     * areas shows them too.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Holds one piece per area, up to the number of photos; a rebuild creates new pieces, so any
     * moves, zooms or turns are lost.
     */
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * An index into pieces, or -1 when no photo is selected.
     */
    private int selected = -1;

    private float piecePadding;
    private float pieceRadian;
    private float canvasScale;
    private int backgroundNewColor = Color.WHITE;
    private Bitmap backgroundNewBitmap;
    /**
     * In milliseconds, used by settle; a negative value is treated as 0.
     */
    private int animateDuration = 300;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean touchEnable = true;
    private OnPieceSelectedListener listener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ScaleGestureDetector scaleDetector;
    /**
     * The previous pointer position, from which each move's delta is taken.
     */
    private float lastX;
    private float lastY;
    /**
     * Where the gesture began; moved becomes true once the pointer is more than 16 pixels from
     * here.
     */
    private float downX;
    private float downY;
    private boolean moved;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4f);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(0xFFFF541C);
        selectedPaint.setStrokeWidth(6f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PuzzlePiece piece = getSelectedPiece();
                if (piece != null) {
                    piece.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                return true;
            }
        });
    }

    // ---- layout and photos ----

    public void setPuzzleLayout(PhotoPiece layout) {
        this.layout = layout;
        // Before the view has a size this only invalidates, and onSizeChanged lays the layout out
        // later.
        relayout();
    }

    public PhotoPiece getPuzzleLayout() {
        return layout;
    }

    public void addBitmap(Bitmap bitmap) {
        addPiece(bitmap);
    }

    public void addPiece(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bitmaps.add(bitmap);
        // Rebuilds every piece, so earlier placements of the other photos are reset to fitted
        // ones.
        rebuildPieces();
    }

    public void setBitmaps(List<Bitmap> list) {
        addPieces(list);
    }

    /**
     * Replaces every photo with the list's, in order.
     */
    public void addPieces(List<Bitmap> list) {
        bitmaps.clear();
        if (list != null) {
            for (Bitmap b : list) {
                if (b != null) {
                    bitmaps.add(b);
                }
            }
        }
        rebuildPieces();
    }

    /**
     * Puts the bitmap in place of the selected photo, fitted anew; path names its file.
     */
    public void replacePiece(Bitmap bitmap, String path) {
        PuzzlePiece piece = getSelectedPiece();
        if (piece == null || bitmap == null) {
            return;
        }
        // Keeping bitmaps in step means a later rebuild keeps the replacement. The index is in
        // range because a non-null piece implies selected < pieces.size() ≤ bitmaps.size().
        bitmaps.set(selected, bitmap);
        piece.setBitmap(bitmap);
        piece.setPath(path);
        invalidate();
    }

    public void setSelected(int position) {
        // An out-of-range position clears the selection; the listener is not told in either case.
        selected = position >= 0 && position < pieces.size() ? position : -1;
        invalidate();
    }

    public int getHandlingPiecePosition() {
        return selected;
    }

    public PuzzlePiece getSelectedPiece() {
        return selected >= 0 && selected < pieces.size() ? pieces.get(selected) : null;
    }

    public void rotate(float degrees) {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null) {
            piece.rotate(degrees);
            invalidate();
        }
    }

    public void mirror() {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null) {
            piece.mirror();
            invalidate();
        }
    }

    public void flip() {
        PuzzlePiece piece = getSelectedPiece();
        if (piece != null) {
            piece.flip();
            invalidate();
        }
    }

    // ---- look ----

    /**
     * The inner border: the gap each photo keeps to its area's edges.
     */
    public void setPiecePadding(float padding) {
        this.piecePadding = padding;
        if (layout != null) {
            layout.setPadding(padding);
            // Refitting puts every photo back in its fitted placement inside the resized areas.
            refitPieces();
        }
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadian(float radian) {
        this.pieceRadian = radian;
        if (layout != null) {
            // Only the area shapes change; the pieces keep their placements and are just redrawn.
            layout.setRadian(radian);
        }
        invalidate();
    }

    /**
     * The outer border: how far, in pixels, the collage stays in from the view's edges.
     */
    public void setCanvasScale(float scale) {
        this.canvasScale = scale;
        relayout();
    }

    public float getCanvasScale() {
        return canvasScale;
    }

    public void setBackgroundNewColor(int color) {
        this.backgroundNewColor = color;
        // Clears the picture, because onDraw uses the colour only when there is no usable picture.
        this.backgroundNewBitmap = null;
        invalidate();
    }

    public int getBackgroundNewColor() {
        return backgroundNewColor;
    }

    /**
     * A picture behind the collage, scaled to cover the view; null goes back to the colour.
     */
    public void setBackgroundNewBitmap(Bitmap bitmap) {
        this.backgroundNewBitmap = bitmap;
        invalidate();
    }

    public void setAnimateDuration(int duration) {
        this.animateDuration = duration;
    }

    public void setNeedDrawLine(boolean need) {
        this.needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        this.needDrawOuterLine = need;
        invalidate();
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.listener = listener;
    }

    // ---- layout work ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first call with a real size is what lays out a layout that was set earlier.
        relayout();
    }

    private void relayout() {
        if (layout == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // For example, a 1080×1080 view with no padding and canvasScale 20 gives the bounds (20,
        // 20, 1060, 1060).
        RectF bounds = new RectF(getPaddingLeft() + canvasScale, getPaddingTop() + canvasScale,
                getWidth() - getPaddingRight() - canvasScale, getHeight() - getPaddingBottom() - canvasScale);
        layout.setOuterBounds(bounds);
        layout.layout();
        // The inner border and corner radius are set again on the newly laid-out areas.
        layout.setPadding(piecePadding);
        layout.setRadian(pieceRadian);
        rebuildPieces();
    }

    private void rebuildPieces() {
        pieces.clear();
        if (layout != null && layout.getAreaCount() > 0) {
            // For example, 4 areas and 6 photos give 4 pieces, and the last 2 photos wait in
            // bitmaps.
            int count = Math.min(layout.getAreaCount(), bitmaps.size());
            for (int i = 0; i < count; i++) {
                pieces.add(new PuzzlePiece(bitmaps.get(i), layout.getArea(i)));
            }
        }
        // This keeps the selection index valid after the list shrinks.
        if (selected >= pieces.size()) {
            selected = -1;
        }
        invalidate();
    }

    private void refitPieces() {
        for (PuzzlePiece piece : pieces) {
            piece.fitToArea();
        }
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundNewBitmap != null && !backgroundNewBitmap.isRecycled()) {
            // Cover scaling: a 1000×500 view and a 500×500 picture give a scale of max(2, 1) = 2,
            // so the picture becomes 1000×1000 and is shifted by (0, -250), which centres it and
            // crops its top and bottom.
            float scale = Math.max(getWidth() / (float) backgroundNewBitmap.getWidth(),
                    getHeight() / (float) backgroundNewBitmap.getHeight());
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postTranslate((getWidth() - backgroundNewBitmap.getWidth() * scale) / 2f,
                    (getHeight() - backgroundNewBitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(backgroundNewBitmap, m, bitmapPaint);
        } else {
            backgroundPaint.setColor(backgroundNewColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
        if (layout == null) {
            return;
        }
        for (PuzzlePiece piece : pieces) {
            if (piece.getBitmap() == null || piece.getBitmap().isRecycled() || piece.getArea() == null) {
                continue;
            }
            // Each photo is clipped to its own area path so an enlarged photo never paints over
            // its neighbours; restoring the save drops the clip before the next photo.
            int save = canvas.save();
            canvas.clipPath(piece.getArea().getPath());
            canvas.drawBitmap(piece.getBitmap(), piece.getMatrix(), bitmapPaint);
            canvas.restoreToCount(save);
        }
        if (needDrawLine) {
            for (PuzzleLine line : layout.getLines()) {
                canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y, linePaint);
            }
        }
        if (needDrawOuterLine) {
            for (PuzzleLine line : layout.getOuterLines()) {
                canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y, linePaint);
            }
        }
        PuzzlePiece current = getSelectedPiece();
        // The outline appears only while touch is on, so a view used for display alone shows no
        // selection.
        if (touchEnable && current != null && current.getArea() != null) {
            canvas.drawPath(current.getArea().getPath(), selectedPaint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event, including those handled below, so it can follow a pinch
        // that starts during a drag.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                // If areas overlap, the first piece in order whose area holds the point wins.
                int hit = findPieceAt(event.getX(), event.getY());
                if (hit != -1) {
                    selected = hit;
                    invalidate();
                } else if (selected != -1) {
                    selected = -1;
                    invalidate();
                    if (listener != null) {
                        listener.onPieceDeselected();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // With two or more fingers the photo is only zoomed and not also dragged.
                if (event.getPointerCount() == 1) {
                    PuzzlePiece piece = getSelectedPiece();
                    if (piece != null) {
                        piece.translate(event.getX() - lastX, event.getY() - lastY);
                        invalidate();
                    }
                }
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > 16) {
                    moved = true;
                }
                // The last position is updated even when no piece moved, so the next delta starts
                // from here.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Moves continue from a finger that stays down, so the next delta does not jump.
                // Index 1 is used when finger 0 lifts, and index 0 otherwise.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                PuzzlePiece piece = getSelectedPiece();
                if (piece != null) {
                    // Any tap counts as a selection, including a tap on the photo that was already
                    // selected.
                    if (!moved && listener != null) {
                        listener.onPieceSelected(piece, selected);
                    }
                    settle(piece);
                }
                return true;
            }
            default:
                return true;
        }
    }

    private int findPieceAt(float x, float y) {
        for (int i = 0; i < pieces.size(); i++) {
            PuzzleArea area = pieces.get(i).getArea();
            if (area != null && area.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Slides a photo that no longer covers its area back to the fitted placement.
     */
    private void settle(final PuzzlePiece piece) {
        if (piece.coversArea()) {
            return;
        }
        // The current matrix is copied before fitToArea resets it, because the animation needs
        // both ends.
        final Matrix from = new Matrix(piece.getMatrix());
        piece.fitToArea();
        final Matrix to = new Matrix(piece.getMatrix());
        final float[] a = new float[9];
        final float[] b = new float[9];
        from.getValues(a);
        to.getValues(b);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, animateDuration));
        animator.addUpdateListener(animation -> {
            float t = (Float) animation.getAnimatedValue();
            float[] v = new float[9];
            for (int i = 0; i < 9; i++) {
                // Each of the nine matrix values moves linearly: t = 0 gives the let-go placement
                // and t = 1 gives the fitted one.
                v[i] = a[i] + (b[i] - a[i]) * t;
            }
            piece.getMatrix().setValues(v);
            invalidate();
        });
        animator.start();
    }
}
