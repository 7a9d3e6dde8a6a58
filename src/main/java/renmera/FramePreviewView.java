/*
 * Previews a photo with a decorative frame built around it. setBitmap keeps a size-limited copy of
 * the photo. setFrame cuts the frame image on a background thread into eight pieces scaled to the
 * photo and records the size of the framed content. onDraw fits that content into the view,
 * composes pieces and photo once into composedBitmap, and on later passes draws only that cached
 * bitmap. framePieces serves as the lock between the background cut and the UI-thread compose.
 * release recycles the composed result, and detachBitmap hands it to the caller instead.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import bolts.Task;

import com.fennomex.camera.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * 将相框切片拼接在图片四周进行预览
 */
public final class FramePreviewView extends View {
    /**
     * initSizeLimits sets these limits from the screen size, and setBitmap applies them.
     */
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    /**
     * Holds eight pieces after a load: indices 0 to 3 are the corners (top-left, top-right,
     * bottom-right, bottom-left) and indices 4 to 7 are the edge tiles (left, top, right, bottom).
     * It is empty after composeFrame.
     */
    private ArrayList<Bitmap> framePieces;
    private PhotoFrame currentFrame;
    private Bitmap scaledBitmap;
    private Bitmap composedBitmap;
    /**
     * These equal the photo size plus the scaled left and right borders (width) or top and bottom
     * borders (height). They also size composedBitmap.
     */
    private int contentWidth;
    private int contentHeight;
    private boolean loading;
    /**
     * dstRect is where the composition lands inside the view. srcRect spans the whole composed
     * bitmap, and an empty dstRect means the fit must be recomputed.
     */
    private final Rect dstRect;
    private final Rect srcRect;
    private final Paint paint;
    /**
     * DST_OVER paints only beneath pixels already present, so earlier drawings stay on top.
     */
    private final PorterDuffXfermode xfermode;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cached path: once a composition exists, drawing it is a plain scaled blit.
        if (this.composedBitmap != null && !this.dstRect.isEmpty() && !this.srcRect.isEmpty()) {
            Bitmap composed = this.composedBitmap;
            if (composed != null) {
                canvas.drawBitmap(composed, this.srcRect, this.dstRect, (Paint) null);
            }

        } else synchronized (this.framePieces) {
            // Pieces are composed only once the background load has finished. Composing consumes
            // them, so this branch runs again only after setFrame loads new pieces. The lock keeps
            // a load from changing the pieces and sizes while they are composed.
            if (!this.framePieces.isEmpty() && !this.loading) {
                if (this.dstRect.isEmpty()) {
                    // gr is the height-to-width ratio of the content. When the view is relatively
                    // wider, the content is centred with side padding. Example: content 1000x1500
                    // (gr 1.5) in a 600x800 view gives 800/600 ≈ 1.33 ≤ 1.5, padding (600 -
                    // 800/1.5)/2 = 33, and dstRect 33,0,567,800.
                    float gr = (float) this.contentHeight * 1.0F / (float) this.contentWidth;
                    int height = this.getBottom() - this.getTop();
                    int width = this.getRight() - this.getLeft();
                    if (1.0F * (float) height / (float) width <= gr) {
                        int padding = (int) (((float) width - (float) height / gr) / (float) 2);
                        this.dstRect.set(padding, 0, width - padding, height);
                    } else {
                        // The view is relatively taller, so the padding goes above and below
                        // instead. Content 1500x1000 (gr ≈ 0.667) in a 600x800 view gives padding
                        // (800 - 400)/2 = 200.
                        int padding = (int) (((float) height - (float) width * gr) / (float) 2);
                        this.dstRect.set(0, padding, width, height - padding);
                    }
                }

                // composeFrame recycles and empties framePieces, so the next draw takes the cached
                // path.
                this.composeFrame();
                Bitmap composed = this.composedBitmap;
                if (composed != null) {
                    canvas.drawBitmap(composed, this.srcRect, this.dstRect, (Paint) null);
                }
            }

        }
    }

    public final void setBitmap(Bitmap bitmap) {
        if (!Intrinsics.areEqual(this.scaledBitmap, bitmap)) {
            // Only the first matching rule applies, in this order, and each keeps the aspect
            // ratio. On a 1080x1920 screen, a 4320x3240 photo becomes 2160x1620. A 200x300 photo,
            // below both minimums of 360x640, is enlarged to 360x540.
            if (bitmap.getWidth() > this.maxWidth) {
                bitmap = Bitmap.createScaledBitmap(bitmap, this.maxWidth, bitmap.getHeight() * this.maxWidth / bitmap.getWidth(), false);
            } else if (bitmap.getHeight() > this.maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * this.maxHeight / bitmap.getHeight(), this.maxHeight, false);
            } else if (bitmap.getWidth() < this.minWidth && bitmap.getHeight() < this.minHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, this.minWidth, bitmap.getHeight() * this.minWidth / bitmap.getWidth(), false);
            }

            this.scaledBitmap = bitmap;
            // Dropping the composition sends the next draw to the compose branch, which only runs
            // once a setFrame load has supplied pieces.
            this.composedBitmap = null;
        }
    }

    public final void release() {
        this.setVisibility(View.GONE);
        Bitmap composed = this.composedBitmap;
        if (composed != null) {
            // The composed bitmap is recycled here because the view still owns it, unlike after
            // detachBitmap.
            composed.recycle();
        }

        this.composedBitmap = null;
        this.currentFrame = null;
    }

    /**
     * 设置画框
     */
    public final void setFrame(PhotoFrame frame) {
        // Setting the frame that is already current does nothing, so no reload happens.
        if (!Intrinsics.areEqual(this.currentFrame, frame)) {
            this.composedBitmap = null;
            this.currentFrame = frame;
            // A frame whose id equals 1500000 only hides the view. Nothing is loaded, and the
            // cleared composition leaves nothing to draw.
            if (frame.getFrameId() == 1500000) {
                this.setVisibility(View.GONE);
            } else {
                if (this.getVisibility() != 0) {
                    this.setVisibility(View.VISIBLE);
                }

                Task.callInBackground(() -> {
                    /**
                     * 解析并处理图片资源
                     *
                     */
                    Bitmap originBitmap = frame.getPreviewBitmap();
                    // The frame's in-memory preview is preferred, and the image file is decoded
                    // only as a fallback. If neither yields a bitmap, the load ends with nothing
                    // changed.
                    if (originBitmap == null) {
                        originBitmap = BitmapFactory.decodeFile(frame.getFilePath());
                    }

                    if (originBitmap == null) {
                        return Unit.INSTANCE;
                    } else synchronized (this.framePieces) {
                        // Loads run one at a time, and one that a later setFrame replaced leaves
                        // the pieces to the later frame.
                        if (!Intrinsics.areEqual(this.currentFrame, frame)) {
                            return Unit.INSTANCE;
                        }
                        Bitmap scaled = this.scaledBitmap;
                        this.loading = true;
                        float scale = 1.0F;
                        // Without a photo, scale stays 1 and the content size and rects keep their
                        // earlier values.
                        if (scaled != null) {
                            // The scale maps frame-image pixels to photo pixels using the photo's
                            // shorter side over the frame image's width. Example: a 1080x1440
                            // photo and a 540-wide frame image give scale 2. With borders [40, 50,
                            // 40, 50] the content becomes 1080+80+80 = 1240 by 1440+100+100 =
                            // 1640.
                            scale = 1.0F * (float)Math.min(scaled.getWidth(), scaled.getHeight()) / (float)originBitmap.getWidth();
                            this.contentWidth = (int)((float)scaled.getWidth() + (float)frame.getBorderSize()[0] * scale + (float)frame.getBorderSize()[2] * scale);
                            this.contentHeight = (int)((float)scaled.getHeight() + (float)frame.getBorderSize()[1] * scale + (float)frame.getBorderSize()[3] * scale);
                            this.srcRect.set(0, 0, this.contentWidth, this.contentHeight);
                            // Emptying dstRect makes the next compose refit the new content size
                            // into the view.
                            this.dstRect.setEmpty();
                        }

                        Matrix matrix = new Matrix();
                        // The matrix scales each piece as it is cut, so the pieces are already in
                        // photo pixels when composed.
                        matrix.setScale(scale, scale);
                        this.framePieces.clear();
                        // borderSize holds the left, top, right and bottom border thicknesses.
                        // cutPosition gives where each edge tile starts: y for the left tile, x
                        // for the top tile, y for the right tile and x for the bottom tile. Each
                        // corner piece is cut from the space between those tiles.
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, 0, 0, frame.getCutPosition()[1], frame.getCutPosition()[0], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, frame.getCutPosition()[1] + frame.getTileSize()[1], 0, originBitmap.getWidth() - frame.getCutPosition()[1] - frame.getTileSize()[1], frame.getCutPosition()[2], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, frame.getCutPosition()[3] + frame.getTileSize()[3], frame.getCutPosition()[2] + frame.getTileSize()[2], originBitmap.getWidth() - frame.getCutPosition()[3] - frame.getTileSize()[3], originBitmap.getHeight() - frame.getCutPosition()[2] - frame.getTileSize()[2], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, 0, frame.getCutPosition()[0] + frame.getTileSize()[0], frame.getCutPosition()[3], originBitmap.getHeight() - frame.getCutPosition()[0] - frame.getTileSize()[0], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, 0, frame.getCutPosition()[0], frame.getBorderSize()[0], frame.getTileSize()[0], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, frame.getCutPosition()[1], 0, frame.getTileSize()[1], frame.getBorderSize()[1], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, originBitmap.getWidth() - frame.getBorderSize()[2], frame.getCutPosition()[2], frame.getBorderSize()[2], frame.getTileSize()[2], matrix, false));
                        this.framePieces.add(Bitmap.createBitmap(originBitmap, frame.getCutPosition()[3], originBitmap.getHeight() - frame.getBorderSize()[3], frame.getTileSize()[3], frame.getBorderSize()[3], matrix, false));
                        // The source is recycled once cut. Dropping the frame's preview reference
                        // means a later load of this frame decodes from its file path.
                        originBitmap.recycle();
                        frame.setPreviewBitmap( null);
                        this.loading = false;
                        // postInvalidate is used because this runs on a background thread.
                        this.postInvalidate();
                        return Unit.INSTANCE;
                    }
                });
            }
        }

    }

    public final Bitmap detachBitmap() {
        this.setVisibility(View.GONE);
        // The composed bitmap is handed out without being recycled, and the view lets go of it so
        // a later release cannot recycle it. Clearing the frame makes setting the same frame
        // again reload it.
        currentFrame = null;
        Bitmap composed = this.composedBitmap;
        this.composedBitmap = null;
        // This is null when nothing has been composed since the last setFrame or setBitmap.
        return composed;
    }

    private final void initSizeLimits() {
        Point size = ScreenUtils.getScreenSize(this.getContext());
        if (size != null) {
            // The limits are twice the screen size at most and a third of it at least. If the
            // screen size is unavailable, all four stay 0.
            this.maxWidth = 2 * size.x;
            this.maxHeight = 2 * size.y;
            this.minWidth = 1 * size.x / 3;
            this.minHeight = 1 * size.y / 3;
        }

    }

    private final void composeFrame() {
        // The composed bitmap has the content size, not the view size. dstRect scales it into the
        // view when it is drawn.
        this.composedBitmap = Bitmap.createBitmap(this.contentWidth, this.contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.composedBitmap);
        float width = (float) this.contentWidth;
        float height = (float) this.contentHeight;
        // 先画四角，其余切片以 DST_OVER 沿四边平铺，最后把图片垫在下面
        canvas.drawBitmap(framePieces.get(0), 0.0F, 0.0F, null);
        this.paint.setXfermode(this.xfermode);
        // Corners 1 to 3 are already drawn with DST_OVER; only corner 0 lands first on the empty
        // canvas.
        canvas.drawBitmap(framePieces.get(1), width - (float) framePieces.get(1).getWidth(), 0.0F, this.paint);
        canvas.drawBitmap(framePieces.get(3), 0.0F, height - (float) framePieces.get(3).getHeight(), this.paint);
        canvas.drawBitmap(framePieces.get(2), width - (float) framePieces.get(2).getWidth(), height - (float) framePieces.get(2).getHeight(), this.paint);
        // The count is the top gap between the two top corners divided by the top tile width,
        // rounded up. Example: 1240 - 100 - 100 = 1040 over 60-wide tiles gives 17.33, rounded up
        // to 18. The last tile runs under the top-right corner, which DST_OVER keeps visible.
        int columnCount = (int) (float) Math.ceil((float) (this.contentWidth - framePieces.get(0).getWidth() - framePieces.get(1).getWidth()) * 1.0F / (float) framePieces.get(5).getWidth());
        Iterator iterator = ((Iterable) RangesKt.until(0, columnCount)).iterator();

        float position;
        while (iterator.hasNext()) {
            int idx = ((IntIterator) iterator).nextInt();
            position = (float) idx;
            canvas.drawBitmap(framePieces.get(5), (float) framePieces.get(0).getWidth() + (float) framePieces.get(5).getWidth() * position * 1.0F, 0.0F, this.paint);
            // The bottom row starts after the bottom-left corner and reuses the column count
            // worked out from the top edge.
            canvas.drawBitmap(framePieces.get(7), (float) framePieces.get(3).getWidth() + (float) idx * (float) framePieces.get(7).getWidth() * 1.0F, height - (float) framePieces.get(7).getHeight(), this.paint);
        }

        // The row count is the left gap between the two left corners over the left tile height,
        // rounded up. The right column starts below the top-right corner.
        iterator = ((Iterable) RangesKt.until(0, (int) (float) Math.ceil((float) (this.contentHeight - framePieces.get(0).getHeight() - framePieces.get(3).getHeight()) * 1.0F / (float) framePieces.get(4).getHeight()))).iterator();

        while (iterator.hasNext()) {
            int row = ((IntIterator) iterator).nextInt();
            position = (float) row;
            canvas.drawBitmap(framePieces.get(4), 0.0F, (float) framePieces.get(0).getHeight() + (float) framePieces.get(4).getHeight() * position * 1.0F, this.paint);
            canvas.drawBitmap(framePieces.get(6), width - (float) framePieces.get(6).getWidth(), (float) framePieces.get(1).getHeight() + (float) row * (float) framePieces.get(6).getHeight() * 1.0F, this.paint);
        }

        Bitmap scaled = this.scaledBitmap;
        if (scaled != null) {
            // The photo is offset by the left tile's width and the top tile's height, which are
            // the scaled left and top borders. DST_OVER puts it beneath the whole frame.
            canvas.drawBitmap(scaled, (float) framePieces.get(4).getWidth() * 1.0F, (float) framePieces.get(5).getHeight() * 1.0F, this.paint);
        }

        Iterator pieceIterator = this.framePieces.iterator();

        // The pieces are single-use: once they are recycled and the list is cleared, onDraw stops
        // recomposing until setFrame loads a new set.
        while (pieceIterator.hasNext()) {
            Bitmap piece = (Bitmap) pieceIterator.next();
            piece.recycle();
        }

        this.framePieces.clear();
    }

    public FramePreviewView( Context context, AttributeSet attrs) {
        super(context, attrs);
        // A capacity of 8 matches the eight pieces that a load cuts.
        framePieces = new ArrayList<Bitmap>(8);
        dstRect = new Rect();
        srcRect = new Rect();
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        initSizeLimits();

    }
}
