/*
 * Pairs a gesture-driven crop image view with a crop overlay inflated from one layout, and keeps
 * the two in sync in both directions. Aspect ratio changes from the image view reach the overlay,
 * and crop rectangle changes from the overlay reach the image view. It also keeps the loaded
 * bitmap together with a lazily built mirrored copy for flipping. Rotate, reset and crop calls are
 * forwarded to the image view.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.camera.ucrop.R;

public class CropViewContainer extends FrameLayout {

    private GestureCropImageView cropImageView;
    private final OverlayView overlayView;
    Bitmap originalBitmap;
    Bitmap flippedBitmap;
    boolean flipped = false;

    public CropViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ucrop_view, this, true);

        this.cropImageView = findViewById(R.id.image_view_crop);
        this.overlayView = findViewById(R.id.view_overlay);

        overlayView.setGestureCropImageView(cropImageView);

        // Both views read their settings from the same styled attribute set before it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        a.recycle();

        setupListeners();
    }

    /**
     * Listeners are registered on the current cropImageView instance, so resetView must call this
     * again after replacing it.
     */
    private void setupListeners() {
        cropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                overlayView.setTargetAspectRatio(cropRatio);
            }
        });
        overlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                cropImageView.setCropRect(cropRect);
            }
        });
    }


    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * The new image view takes the overlay's current crop rectangle and is inserted at index 0 so
     * it stays beneath the overlay.
     */
    public void resetView() {
        removeView(cropImageView);
        cropImageView = new GestureCropImageView(getContext());
        overlayView.setGestureCropImageView(cropImageView);
        setupListeners();
        cropImageView.setCropRect(getOverlayView().getCropViewRect());
        addView(cropImageView, 0);
    }

    public void setImage(Bitmap bitmap) {
        // A new image drops the cached flipped copy and returns to the unflipped state.
        originalBitmap = bitmap;
        flippedBitmap = null;
        flipped = false;
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setTargetAspectRatio(0);
    }

    private Bitmap flipBitmap(Bitmap bitmap) {
        // Draws into a mutable ARGB_8888 copy, cleared to transparent first so that only the
        // mirrored pixels remain.
        Bitmap newBm = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBm);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.save();
        // Mirrors horizontally around the bitmap's center column, which is computed with integer
        // division.
        canvas.scale(-1, 1, bitmap.getWidth()/2, bitmap.getHeight()/2);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        canvas.restore();
        return newBm;
    }

    public void toggleFlip() {
        flipped = !flipped;
        // The flipped copy is built once per image and reused for every later toggle; setImage
        // must have supplied originalBitmap first.
        if (flippedBitmap == null) {
            flippedBitmap = flipBitmap(originalBitmap);
        }
        if (flipped) {
            cropImageView.setImageBitmap(flippedBitmap);
        } else {
            cropImageView.setImageBitmap(originalBitmap);
        }
    }

    public void rotateImage(float angle) {
        cropImageView.postRotate(angle);
        // Only an angle of exactly 90 refits the image to the crop bounds; other angles, such as
        // -90, leave it where the rotation put it.
        if (angle == 90) {
            cropImageView.setImageToWrapCropBounds(true);
        }
    }

    public void resetImage() {
        cropImageView.resetImage();
    }

    public void cropImage() {
        cropImageView.cropInPlace();
    }

    public void setTransformImageListener(TransformImageView.TransformImageListener transformImageListener) {
        cropImageView.setTransformImageListener(transformImageListener);
    }

    public void setFreestyleCropMode(int mode) {
        overlayView.setFreestyleCropMode(mode);
    }

    public Bitmap getCroppedImage() {
        return cropImageView.getCroppedBitmap();
    }

    /**
     * Returning false tells the framework this container does not scroll, so children show their
     * pressed state without delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
