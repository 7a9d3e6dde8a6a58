/*
 * Shows a bitmap inside preview_image_view. setImageBitmap first gives the image view and the
 * PreviewRecyclerView the same height, matching the bitmap's aspect ratio at this view's width. It
 * then sets the bitmap and reveals the edit button 100 ms later.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ui.widget.preview.PreviewRecyclerView;

import com.fennomex.camera.lite.R;

public class PreviewImageView extends FrameLayout {
    private ImageView previewImage;
    private PreviewRecyclerView previewLayout;
    private View editButton;

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.preview_image_view, this);
        previewImage = findViewById(R.id.preview_image);
        editButton = findViewById(R.id.tv_edit_btn);
        previewLayout = findViewById(R.id.rv_layout_preview_image);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Uses the current width, which is 0 until this view is laid out. For example, a width of
        // 1080 and a 1000x1500 bitmap give 1620.
        int ph = getWidth() * bh / bw;
        // These casts require preview_image to sit in a RelativeLayout and the recycler view to
        // sit directly in this FrameLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        params.height = ph;
        previewImage.setLayoutParams(params);
        LayoutParams p2 = (LayoutParams) previewLayout.getLayoutParams();
        p2.height = ph;
        previewLayout.setLayoutParams(p2);
        previewImage.postDelayed(()-> showPreview(bitmap), 100);
    }

    private void showPreview(Bitmap bitmap){
        previewImage.setImageBitmap(bitmap);
        editButton.setVisibility(VISIBLE);
    }
}
