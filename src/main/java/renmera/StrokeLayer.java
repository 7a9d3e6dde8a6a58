/*
 * Bitmap layer whose pixels can be erased by freehand strokes. setStrokes stores committed strokes
 * and the stroke in progress; draw previews them by clearing along each path inside an offscreen
 * layer. commit burns them into a fresh bitmap copy, through flattenStrokes or, when erasing,
 * through applyErase with the mask last made by renderStrokes. Each stroke's path lives in the
 * screen space of the matrix saved with it and is re-projected through the current transform.
 * Color filter comes from the layer's adjustment or host.filterInfo, opacity and blend mode from
 * host.effectInfo, so host must be set.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

public class StrokeLayer extends BaseLayer {
    private Bitmap bitmap;

    private Paint bitmapPaint;

    private ColorMatrixColorFilter colorFilter;

    private final String tag = "";

    /**
     * Four ALPHA_8 masks the size of bitmap, used in turn by renderStrokes and allocated by
     * prepareBuffers.
     */
    private Bitmap bufferA;

    private Bitmap bufferB;

    private Bitmap bufferC;

    private Bitmap bufferD;

    private final boolean ready = false;

    private Paint strokePaint;

    private PorterDuffXfermode blendXfermode;

    private PorterDuffXfermode eraseXfermode;

    private List<EditSnapshot> strokes = new ArrayList<>();

    private EditSnapshot pendingStroke;

    private final float[] matrixValues = new float[9];

    private int frameIndex = 0;

    private Path scratchPath = new Path();

    private BlurMaskFilter blurFilter = new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);

    private Matrix inverseMatrix = new Matrix();

    private Bitmap lastResult;

    /**
     * With a null source only host and bitmapPaint are set; bitmap, strokePaint and colorFilter
     * stay null. host must be non-null here, because updateColorFilter reads host.effectInfo.
     */
    public StrokeLayer(MaterialDraft textLayer, Bitmap copyDst) {
        host = textLayer;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        if (copyDst == null) {
            return;
        }
        // A mutable ARGB_8888 copy, so drawing into it later never touches the caller's bitmap.
        bitmap = copyDst.copy(Bitmap.Config.ARGB_8888, true);
        updateColorFilter();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Only the paint's alpha reaches the ALPHA_8 masks, and CLEAR ignores color, so the hue
        // has no visible effect.
        strokePaint.setColor(Color.RED);
    }

    /**
     * Must run before renderStrokes, which needs the buffers. The xfermode is reset first because
     * erasing leaves CLEAR on strokePaint; all four buffers are recopied whenever any is missing.
     */
    public void prepareBuffers() {
        if (strokePaint != null) {
            strokePaint.setXfermode(null);
        }
        if (bitmap == null) {
            return;
        }
        if (bufferA != null && bufferB != null && bufferC != null && bufferD != null) {
            return;
        }
        bufferA = bitmap.copy( Bitmap.Config.ALPHA_8, true);
        bufferB = bitmap.copy( Bitmap.Config.ALPHA_8, true);
        bufferC = bitmap.copy( Bitmap.Config.ALPHA_8, true);
        bufferD = bitmap.copy( Bitmap.Config.ALPHA_8, true);
    }


    /**
     * Cycles through the four buffers by frameIndex % 4 (frameIndex 5 uses bufferB), so a returned
     * mask stays untouched for the next three calls. Draws its arguments, not the strokes and
     * pendingStroke fields, after clearing the buffer to transparent.
     */
    public Bitmap renderStrokes(EditSnapshot pendingStroke, List<EditSnapshot> strokes) {
        Bitmap buffer = null;
        switch (frameIndex % 4) {
            case 0:
                buffer = bufferA;
                break;
            case 1:
                buffer = bufferB;
                break;
            case 2:
                buffer = bufferC;
                break;
            case 3:
                buffer = bufferD;
                break;
        }
        Canvas canvas = new Canvas(buffer);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (strokes != null) {
            for (EditSnapshot stroke : strokes) {
                drawStroke(canvas, stroke);
            }
        }
        drawStroke(canvas, pendingStroke);
        frameIndex++;
        lastResult = buffer;
        return buffer;
    }

    private void drawStroke(Canvas canvas, EditSnapshot stroke) {
        if (stroke == null) {
            return;
        }
        stroke.matrix.getValues(matrixValues);
        float sx = getScale(stroke.matrix);
        // The stroke width is in the screen space of stroke.matrix; dividing by its scale gives
        // bitmap pixels, so width 20 at scale 2 becomes 10.
        float strokeWidth = stroke.width / sx;
        strokePaint.setStrokeWidth(strokeWidth);
        // Heights other than 0 and 1 keep whatever mask filter the previous stroke left.
        if (stroke.height == 0) {
            strokePaint.setMaskFilter(blurFilter);
        } else if (stroke.height == 1) {
            strokePaint.setMaskFilter(null);
        }
        // Convert path to local (bitmap) coordinates
        inverseMatrix.reset();
        // If the matrix can't be inverted, inverseMatrix stays at the identity set just above and
        // the path is drawn unmapped.
        stroke.matrix.invert(inverseMatrix);
        stroke.path.transform(inverseMatrix, scratchPath);
        canvas.drawPath(scratchPath, strokePaint);
    }


    public boolean applyErase() {
        if (lastResult == null) {
            return false;
        }
        // Works on a copy and swaps it in at the end; setHasAlpha makes cleared pixels read as
        // transparent.
        Bitmap resultBitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (!resultBitmap.hasAlpha()) {
            resultBitmap.setHasAlpha(true);
        }
        Canvas canvas = new Canvas(resultBitmap);
        if (eraseXfermode == null) {
            eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        strokePaint.setXfermode(eraseXfermode);
        // A horizontally flipped host mirrors the mask: scale -1 then shift by the mask width maps
        // x to width - x, so with width 100 a mark at x = 10 lands at 90.
        if (host.hFlipped) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postTranslate(lastResult.getWidth(), 0);
            canvas.drawBitmap(lastResult, matrix, strokePaint);
        } else {
            canvas.drawBitmap(lastResult, 0, 0, strokePaint);
        }
        this.bitmap = resultBitmap;
        // Buffers and lastResult are dropped, so prepareBuffers must run again before the next
        // renderStrokes; strokePaint keeps CLEAR until prepareBuffers resets it.
        clearBuffers();
        return true;
    }

    private void clearBuffers() {
        bufferA = null;
        bufferB = null;
        bufferC = null;
        bufferD = null;
        lastResult = null;
    }

    @Override
    public void setHostFlag(boolean flag) {
        host.visible = flag;
    }

    @Override
    public boolean isHostFlag() {
        return host.visible;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void draw(Canvas canvas, int layerIndex) {
        if (bitmap == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        boolean hasPending = strokes != null && !strokes.isEmpty() || pendingStroke != null;
        if (hasPending) {
            // Strokes clear pixels inside this offscreen layer only, so content beneath the layer
            // stays visible when it is composited on restore.
            int save = canvas.saveLayer( 0, 0, width, height, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            bitmapPaint.setColorFilter(colorFilter);
            bitmapPaint.setXfermode(null);
            Matrix transform = getTransform();
            canvas.drawBitmap(bitmap, transform, bitmapPaint);
            canvas.restore();
            if (strokes != null) {
                for (EditSnapshot stroke : strokes) {
                    drawStrokeTransformed(canvas, stroke);
                }
            }
            drawStrokeTransformed(canvas, pendingStroke);
            canvas.restoreToCount(save);
        } else {
            if (host.effectInfo != null) {
                blendMode2 = host.effectInfo.getPorterDuffMode();
                if (blendMode2 != null) {
                    blendXfermode = new PorterDuffXfermode(blendMode2);
                } else {
                    blendXfermode = null;
                }
                // Opacity is a percentage mapped to 0–255 with integer division: 50 gives 127.
                bitmapPaint.setAlpha(host.effectInfo.opacity * 255 / 100);
            } else {
                blendXfermode = null;
                bitmapPaint.setAlpha(255);
            }
            bitmapPaint.setXfermode(blendXfermode);
            // saveLayer copies bitmapPaint with the blend mode and opacity set above, so they
            // apply once when the layer is composited; the paint is then reset so the bitmap
            // itself draws opaque with only the color filter.
            int save = canvas.saveLayer( 0, 0, width, height, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            bitmapPaint.setAlpha(255);
            bitmapPaint.setColorFilter(colorFilter);
            bitmapPaint.setXfermode(null);
            Matrix transform = getTransform();
            canvas.drawBitmap(bitmap, transform, bitmapPaint);
            canvas.restoreToCount(save);
        }
    }

    private ColorAdjust adjustment;

    public void setAdjustment(ColorAdjust adjustment) {
        if (this.adjustment == null) {
            this.adjustment = new ColorAdjust();
        }
        this.adjustment.copyFrom(adjustment);
        updateColorFilter();
    }

    public void updateColorFilter() {
        // Ensures host.effectInfo exists for draw and getOpacity. The layer's own adjustment takes
        // precedence over host.filterInfo.
        if (this.host.effectInfo == null) {
            this.host.effectInfo = new BlendParams();
        }
        if (this.adjustment != null) {
            colorFilter = ColorMatrixFactory.createColorFilter(this.adjustment);
        } else {
            if (this.host.filterInfo != null) {
                colorFilter = ColorMatrixFactory.createColorFilter(this.host.filterInfo);
            } else {
                colorFilter = null;
            }
        }
    }

    /**
     * Returns a live object, lazily creating host.filterInfo; edits to it take effect only after
     * updateColorFilter rebuilds colorFilter.
     */
    public ColorAdjust getAdjustment() {
        if (this.adjustment != null) {
            return this.adjustment;
        }
        if (this.host.filterInfo == null) {
            this.host.filterInfo = new ColorAdjust();
        }
        return this.host.filterInfo;
    }

    /**
     * Returns parent × child⁻¹: a point is first mapped back through child, then forward through
     * parent; null if either is null.
     */
    public Matrix relativeMatrix(Matrix parent, Matrix child) {
        if (child == null || parent == null) {
            return null;
        }
        Matrix inverseChild = new Matrix();
        child.invert(inverseChild);
        Matrix result = new Matrix(parent);
        result.preConcat(inverseChild);
        return result;
    }

    @Override
    public int getOpacity() {
        return this.host.effectInfo != null ? (255 * this.host.effectInfo.opacity) / 100 : 255;
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void release() {
        super.release();
        bitmap = null;
    }

    @Override
    public int getType() {
        return 1;
    }

    public void cacheBitmap() {
        if (bitmap != null) {
            // Each call stores the bitmap under a new key from IdGenerator2.nextId() and records
            // that key as host.thumbnailPath.
            host.thumbnailPath = String.valueOf(IdGenerator2.nextId());
            FileBitmapCache.getInstance().putBitmap(host.thumbnailPath, bitmap);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * List elements are added by reference into this layer's own list, and the pending stroke is
     * held in a separate object filled by copy or copyFrom and reused across calls.
     */
    public void setStrokes(List<EditSnapshot> strokes, EditSnapshot pend) {
        if (this.strokes != null) {
            this.strokes.clear();
        }
        if (strokes != null && !strokes.isEmpty()) {
            if (this.strokes == null) {
                this.strokes = new ArrayList<>();
            }
            this.strokes.addAll(strokes);
        }
        if (pend != null) {
            if (pendingStroke == null) {
                pendingStroke = pend.copy();
            } else {
                pendingStroke.copyFrom(pend);
            }
        } else {
            pendingStroke = null;
        }
    }

    private void drawStrokeTransformed(Canvas canvas, EditSnapshot s) {
        if (s == null) {
            return;
        }
        if (eraseXfermode == null) {
            eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        strokePaint.setXfermode(eraseXfermode);
        if (s.height == 0) {
            strokePaint.setMaskFilter(blurFilter);
        } else if (s.height == 1) {
            strokePaint.setMaskFilter(null);
        }

        // The path was captured under s.matrix; mapping it back through that matrix and forward
        // through the current transform keeps it on the same bitmap pixels after the layer moves.
        // Unmoved, the effect matrix is the identity.
        Matrix parent = getTransform();
        Matrix effectMatrix = relativeMatrix(parent, s.matrix);
        effectMatrix.getValues(matrixValues);
        // Width scales by the scale of the effect matrix, so 0.5 × 20 gives 10.
        float sw = s.width * getScale(effectMatrix);
        strokePaint.setStrokeWidth(sw);
        s.path.transform(effectMatrix, scratchPath);
        canvas.drawPath(scratchPath, strokePaint);
    }

    public boolean commit(boolean erase) {
        if (erase) {
            return applyErase();
        }
        return flattenStrokes();
    }

    public boolean flattenStrokes() {
        // Returns false with nothing to flatten, leaving the bitmap as it is.
        if ((strokes == null || strokes.isEmpty()) && pendingStroke == null) {
            return false;
        }
        Bitmap resultBitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (!resultBitmap.hasAlpha()) {
            resultBitmap.setHasAlpha(true);
        }
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter( new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix transform = getTransform();
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        // With the inverse transform on the canvas, parent × child⁻¹ collapses to child⁻¹, landing
        // paths in bitmap coordinates; width 20 saved at scale 2 with the layer now at scale 4
        // draws 40 on a canvas scaled by 1/4, giving 10 pixels.
        canvas.setMatrix(inverse);
        if (strokes != null) {
            for (EditSnapshot stroke : strokes) {
                drawStrokeTransformed(canvas, stroke);
            }
        }
        drawStrokeTransformed(canvas, pendingStroke);
        canvas.concat(transform);
        this.strokes = null;
        pendingStroke = null;
        this.bitmap = resultBitmap;
        return true;
    }

    public void clearStrokes() {
        if (strokes != null) {
            strokes.clear();
        }
        pendingStroke = null;
        // Also drops the masks and lastResult, so applyErase returns false until new masks are
        // rendered.
        clearBuffers();
    }
}
