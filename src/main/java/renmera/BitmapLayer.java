/*
 * A drawable layer that holds one bitmap, draws it with the layer's transform matrix, and places
 * it in the bottom-right corner of a given rectangle at a width set by its WatermarkBean style.
 * The first fitToRect call lays the bitmap out from scratch. Later calls only rescale and
 * reposition it after setStyle has flagged a pending update, and they keep a moved position when
 * the transform has changed since that first layout. setTransform, setStyle, resetPending and
 * resetLayout steer which branch fitToRect takes, and release clears all of the flags along with
 * the bitmap.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapLayer extends BaseLayer {

  private Paint paint;
  private Bitmap bitmap;
  private WatermarkBean style;

  private boolean layoutDone = false;
  private boolean pendingUpdate = false;
  public boolean matrixUnchanged = false;

  private Matrix lastMatrix = new Matrix();

  /**
   * A non-null host is marked with kind 8; a null bitmap leaves the field null, so getWidth and
   * getHeight report 0.
   */
  public BitmapLayer(MaterialDraft host, Bitmap bitmap) {
    this.host = host;
    if (host != null) {
      host.kind = 8;
    }

    paint = new Paint();
    paint.setAntiAlias(true);

    if (bitmap != null) {
      this.bitmap = bitmap;
    }
  }

  @Override
  public boolean isHostFlag() {
    return !Analytics.INSTANCE.getEnabled();
  }

  @Override
  public void setBitmap(Bitmap bitmap) {
    // The previous bitmap is recycled before it is replaced, so it must not be drawn after this
    // call.
    if (this.bitmap != null && !this.bitmap.isRecycled()) {
      this.bitmap.recycle();
    }
    this.bitmap = bitmap;
  }

  @Override
  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public BaseLayer setTransform(Matrix transform) {

    // matrixUnchanged ends up true when the new transform differs from the matrix saved at the
    // first layout, and false when it equals it; fitToRect reads it to decide whether to keep the
    // current position.
    if (matricesEqual(lastMatrix, transform)) {
      matrixUnchanged = false;
    } else {
      matrixUnchanged = true;
    }

    return super.setTransform(transform);
  }

  private boolean matricesEqual(Matrix aa, Matrix bb) {
    return aa.equals(bb);
  }

  @Override
  public void draw(Canvas canvas, int basehost) {
    canvas.save();
    Matrix matrix = getTransform();
    canvas.drawBitmap(bitmap, matrix, paint);
    canvas.restore();
  }

  /**
   * A style must be set first, since its data type is read once rectF and bitmap are non-null.
   * Example: a 1000-wide rect with a NAME style gives fixWidth 400, and an 800x200 bitmap is
   * scaled by 0.5 to 400x100. With the rect's right at 1000 and bottom at 1500, it is translated
   * to (600, 1400).
   */
  public void fitToRect(RectF rectF) {

    if (rectF == null || bitmap == null) {
      return;
    }

    float scale = 1.0f;

    // Share of the view width the bitmap may take, depending on the style's data type
    float widthRatio = 0.2f;

    if (style.getDataType() == DataType.NAME) {
      widthRatio = 0.4f;
    } else if (style.getDataType() == DataType.SOCIAL) {
      widthRatio = 0.5f;
    }

    float viewWidth = rectF.width();
    float w = getWidth();
    float h = getHeight();

    float fixWidth = viewWidth * widthRatio;

    // The bitmap is only ever shrunk: one already narrower than fixWidth keeps scale 1 and its own
    // size.
    if (w > fixWidth) {
      scale = fixWidth / w;
      h = fixWidth * h / w;
      w = fixWidth;
    }

    float baseRight = rectF.right;
    float baseBottom = rectF.bottom;
    float translateX = baseRight - w;
    float translateY = baseBottom - h;

    if (!layoutDone) {
      getTransform().reset();
      getTransform().setScale(scale, scale);
      getTransform().postTranslate(translateX, translateY);
      layoutDone = true;
      lastMatrix.set(getTransform());
    } else if (pendingUpdate) {
      pendingUpdate = false;
      float[] mtxValue = new float[9];
      getTransform().getValues(mtxValue);
      // Writing the scale entries directly replaces the old scale, while the translation entries
      // are settled below.
      mtxValue[Matrix.MSCALE_X] = scale;
      mtxValue[Matrix.MSCALE_Y] = scale;
      if (matrixUnchanged) {
        // keep the moved position, but never past the bottom-right corner
        float lastTransX = mtxValue[Matrix.MTRANS_X];
        if (translateY < mtxValue[Matrix.MTRANS_Y]) {
          mtxValue[Matrix.MTRANS_Y] = translateY;
        }
        if (translateX < lastTransX) {
          mtxValue[Matrix.MTRANS_X] = translateX;
        }
        mtxValue[Matrix.MSKEW_Y] = 0;
        mtxValue[Matrix.MSKEW_X] = 0;
      } else {
        // The transform equals the first layout's matrix, so the bitmap snaps to the new
        // bottom-right position.
        mtxValue[Matrix.MTRANS_X] = translateX;
        mtxValue[Matrix.MTRANS_Y] = translateY;
      }
      getTransform().setValues(mtxValue);
    }
  }

  @Override
  public int getWidth() {
    if (bitmap == null) {
      return 0;
    }
    return bitmap.getWidth();
  }

  @Override
  public int getHeight() {
    if (bitmap == null) {
      return 0;
    }
    return bitmap.getHeight();
  }

  @Override
  public void release() {
    super.release();
    if (bitmap != null) {
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }
    // With every flag cleared, the next fitToRect does a full first layout again.
    bitmap = null;
    matrixUnchanged = false;
    layoutDone = false;
    pendingUpdate = false;
  }

  /**
   * A false argument never clears an update that is already pending; it only swaps the style.
   */
  public void setStyle(WatermarkBean style, boolean pendingUpdate) {
    if (pendingUpdate) {
      this.pendingUpdate = true;
    }
    this.style = style;
  }

  public WatermarkBean getStyle() {
    return style;
  }

  public void resetLayout() {
    layoutDone = false;
  }

  @Override
  public int getType() {
    return 6;
  }

  @Override
  public int getOpacity() {
    return 0xE5;
  }

  public void resetPending() {
    // If the transform has changed, a pending update is dropped and the current position kept;
    // otherwise the next fitToRect redoes the full layout.
    if (matrixUnchanged) {
      pendingUpdate = false;
    } else {
      layoutDone = false;
    }
  }
}
