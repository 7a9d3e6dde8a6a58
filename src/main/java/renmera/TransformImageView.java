package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is placed by one matrix that can be moved, scaled and rotated. The
 * picture first fits inside the view, centred; every change afterwards is reported to the
 * TransformImageListener with the resulting angle or scale.
 */
public class TransformImageView extends AppCompatImageView {

    /**
     * Hears of the picture's transforms.
     */
    public interface TransformImageListener {
        void onRotate(float degree);

        void onComplete();

        void onScale(float scale);
    }

    protected final Matrix currentMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected TransformImageListener transformImageListener;
    /** Width and height of the picture, 0 while there is none. */
    protected int imageWidth;
    protected int imageHeight;
    private boolean layoutDone = false;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.transformImageListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        imageWidth = bitmap == null ? 0 : bitmap.getWidth();
        imageHeight = bitmap == null ? 0 : bitmap.getHeight();
        if (layoutDone) {
            onImageLaidOut();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !layoutDone) {
            layoutDone = true;
            onImageLaidOut();
        }
    }

    /**
     * Places the picture inside the view, centred and as large as fits.
     */
    protected void onImageLaidOut() {
        currentMatrix.reset();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (imageWidth > 0 && imageHeight > 0 && w > 0 && h > 0) {
            float scale = Math.min((float) w / imageWidth, (float) h / imageHeight);
            currentMatrix.postScale(scale, scale);
            currentMatrix.postTranslate(getPaddingLeft() + (w - imageWidth * scale) / 2f,
                    getPaddingTop() + (h - imageHeight * scale) / 2f);
        }
        applyMatrix();
    }

    /**
     * The picture's rectangle (before rotation) mapped into view coordinates.
     */
    public RectF getImageBounds() {
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        currentMatrix.mapRect(rect);
        return rect;
    }

    /**
     * The scale of the picture, whatever its rotation.
     */
    public float getCurrentScale() {
        currentMatrix.getValues(matrixValues);
        float sx = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + skewY * skewY);
    }

    /**
     * The rotation of the picture in degrees, from -180 to 180.
     */
    public float getCurrentAngle() {
        currentMatrix.getValues(matrixValues);
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X])
                * (180 / Math.PI));
    }

    public void postTranslate(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        currentMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    public void postScale(float factor, float px, float py) {
        if (factor == 0 || factor == 1) {
            return;
        }
        currentMatrix.postScale(factor, factor, px, py);
        applyMatrix();
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    public void postRotate(float degrees, float px, float py) {
        if (degrees == 0) {
            return;
        }
        currentMatrix.postRotate(degrees, px, py);
        applyMatrix();
        if (transformImageListener != null) {
            transformImageListener.onRotate(getCurrentAngle());
        }
    }

    protected void applyMatrix() {
        setImageMatrix(currentMatrix);
    }
}
