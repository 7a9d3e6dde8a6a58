/*
 * Hosts an image and a crop gesture overlay stacked at full size, and passes crop results back to
 * a caller. setImage stores the caller's bitmap and listener, shows a low-depth copy under the
 * overlay, then selects free cropping. setCrop switches the overlay between free and fixed ratios.
 * A result arriving through the CurrentImageHolder setImage method becomes the current image and
 * is forwarded to the listener; clear releases the copy.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageLayout extends FrameLayout implements CurrentImageHolder {

    private CropGestureLayer cropOverlay;
    protected Bitmap sourceBitmap;

    protected Bitmap copyBitmap;
    private String cropTypeName;
    private ImageView imageView;

    public interface CropResultListener {

        void onCropResult(Bitmap cropped);
    }

    public CropImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageView = new ImageView(context);
        cropOverlay = new CropGestureLayer(context);

        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        // Added first, so the overlay added next draws above the image.
        addView(imageView, lp);
        lp.gravity = Gravity.CENTER;
        addView(cropOverlay, lp);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        cropOverlay.setListener(this);
        cropOverlay.setCroppingImageView(imageView);
    }


    protected CropImageLayout.CropResultListener callback;

    public void setImage(CropResultListener listener, Bitmap bitmap) {
        this.callback = listener;
        sourceBitmap = bitmap;
        // The bitmap must be non-null. The ARGB_4444 copy is owned by this layout and recycled in
        // clear; the source is only referenced.
        copyBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_4444, false);
        copyBitmap.setHasAlpha(true);
        // Alpha 0 keeps the image view invisible while it still holds the copy.
        imageView.setAlpha(0);
        imageView.setImageBitmap(copyBitmap);
        // Posted, so free crop is applied after the current UI message rather than during this
        // call.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                setCrop(CropType.CROP_TYPE_FREE);
            }
        });

    }

    public void reset() {
        cropOverlay.reset();
    }

    public void clear() {
        sourceBitmap = null;
        imageView.setImageBitmap(null);

        // Only the copy is recycled, and only once. The image view has already released it, so it
        // never draws a recycled bitmap.
        if (copyBitmap != null && !copyBitmap.isRecycled()) {
            copyBitmap.recycle();
        }

        copyBitmap = null;
    }

    public void setCrop(CropType cropType) {
        switch (cropType) {
            // Free mode still sets a 1:1 ratio, but leaves the ratio unfixed.
            case CROP_TYPE_FREE:
                cropOverlay.setFixedAspectRatio(false);
                cropOverlay.setAspectRatio(1, 1);
                cropTypeName = "crop_free";
                break;
            case CROP_TYPE_16_9:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(16, 9);
                cropTypeName = "crop_16:9";
                break;
            case CROP_TYPE_4_3:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(4, 3);
                cropTypeName = "crop_4:3";
                break;
            case CROP_TYPE_3_4:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(3, 4);
                cropTypeName = "crop_3:4";
                break;
            case CROP_TYPE_9_16:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(9, 16);
                cropTypeName = "crop_9:16";
                break;
            case CROP_TYPE_1_1:
                cropOverlay.setFixedAspectRatio(true);
                cropOverlay.setAspectRatio(1, 1);
                cropTypeName = "crop_1:1";
                break;
        }
        // Every case ends by showing the overlay.
        cropOverlay.setVisibility(VISIBLE);
    }

    @Override
    public void setPath(String path) {

    }

    @Override
    public void setImage(Bitmap bitmap, CropInfo cropInfo) {
        // The result replaces sourceBitmap, so getCurrentImage returns the latest result; the
        // listener is optional.
        sourceBitmap = bitmap;
        if (callback != null) {
            callback.onCropResult(bitmap);
        }
    }

    @Override
    public Bitmap getCurrentImage() {
        return sourceBitmap;
    }
}
