/*
 * Displays a loaded bitmap in an ImageView through Glide and resizes the view to a fixed height of
 * 20 dp, with a width that keeps the bitmap's aspect ratio. Glide calls setResource, which passes
 * the bitmap to showBitmap; showBitmap sets the image and then rewrites the view's layout params.
 */
package renmera;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.fennomex.camera.common.util.ScreenUtils;
import kotlin.jvm.internal.Intrinsics;

// 图片自适应高度，宽度根据设定的高度按比例自适应
public final class AspectImageViewTarget extends ImageViewTarget<Bitmap> {
    private final ImageView imageView;
    private int targetHeight;

    public AspectImageViewTarget(ImageView imageView) {
        super(imageView);
        Intrinsics.checkNotNullParameter(imageView, "target");
        this.imageView = imageView;
        // The height is converted to pixels once, here, using the application context, and every
        // bitmap shown later reuses it.
        targetHeight = ScreenUtils.dp2px(imageView.getContext().getApplicationContext(), 20f);
    }

    @Override
    public void setResource(Bitmap resource) {
        this.showBitmap(resource);
    }

    protected void showBitmap(Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);

        // A null bitmap clears the image but leaves the view at the size it had before.
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int adjustedHeight = targetHeight;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = adjustedHeight;
        // For example, a 200x100 bitmap with a targetHeight of 60 px gives a width of (200 / 100)
        // * 60 = 120 px.
        params.width = (int) (((float) width / height) * adjustedHeight);
        imageView.setLayoutParams(params);
    }
}
