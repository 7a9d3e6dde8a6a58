package renmera;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Pan and pinch zoom of a bitmap shown by a plain View (the layer overlay of the edit canvas):
 * ImageMatrixHelper's gestures and bounds, with the bitmap as the content, fitted centred inside
 * the view. The view draws with getImageMatrix itself; every change is reported to the
 * OnMatrixChangeListener with the new display rect.
 */
public class MatrixHelper extends ImageMatrixHelper {

    private final View view;

    private Bitmap bitmap;

    private OnMatrixChangeListener matrixChangeListener;

    public MatrixHelper(View view) {
        super(view);
        this.view = view;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        this.matrixChangeListener = listener;
    }

    /**
     * Refits the bitmap to the current view size, keeps the user's zoom and pan and reports the
     * new matrix.
     */
    public void refresh() {
        update();
    }

    public boolean hasDisplayRect() {
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    @Override
    protected boolean hasContent() {
        return hasDisplayRect();
    }

    @Override
    protected int contentWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    protected int contentHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    protected void applyMatrix() {
        view.invalidate();
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }
}
