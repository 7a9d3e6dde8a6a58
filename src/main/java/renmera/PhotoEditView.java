/*
 * A FrameLayout wrapping a StickerEditView that is set up to edit a background photo without zoom.
 * Loading a bitmap makes it the sticker view's background and, only on the first load of each
 * instance, adds a watermark background layer decoded from a drawable. The remaining methods pass
 * colour adjustment, layer listing, preview, border and zoom settings on to the inner view. Some
 * of them return defaults when the view or its data is absent.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;

import java.util.List;

public class PhotoEditView extends FrameLayout {
    private StickerEditView stickerLayout;
    private Bitmap backgroundBitmap;
    /**
     * Guards addWatermark so that only the first bitmap load adds the watermark layer; later loads
     * keep the existing one.
     */
    private boolean watermarkAdded = false;

    public PhotoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The inflated layout must contain sticker_layout, since every other method goes through
        // it.
        inflate(context, R.layout.photo_edit_view_layout, this);
        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setZoomable(false);
        stickerLayout.setEditMode(true);
        stickerLayout.setLockedLayersEdit(true);
        // Layer editing on the inner sticker view is turned off from the start.
        stickerLayout.getStickerView().setEditable(false);
        stickerLayout.setGLBackgroundColor(new float[]{0.07f, 0.07f, 0.07f, 1f});
    }

    public void setBitmap(Bitmap bitmap) {
        loadBitmap(bitmap, false);
    }

    /**
     * onlyLayout is passed on to setBackgroundBitmap unchanged; a null bitmap is ignored and the
     * previous background stays.
     */
    public void loadBitmap(Bitmap bitmap, boolean onlyLayout) {
        if (bitmap == null) {
            return;
        }
        this.backgroundBitmap = bitmap;
        stickerLayout.setBackgroundBitmap(bitmap, onlyLayout);
        // The watermark is added after the background is set, so the first load places it on the
        // new photo.
        addWatermark();
    }

    private void addWatermark() {
        if (watermarkAdded) {
            return;
        }
        watermarkAdded = true;
        WatermarkBean watermarkSelect = new WatermarkBean(DataType.OFFICIAL, R.drawable.watermark_official_3_white,
                R.drawable.watermark_official_3, UnlockType.NONE);
        // The watermark is decoded from the application-wide context's resources, not from this
        // view's context.
        Bitmap bitmap = BitmapFactory.decodeResource(CameraApp.getGlobalContext().getResources(), watermarkSelect.getIconResId());
        stickerLayout.getStickerView().addBackgroundLayer(bitmap, true, false, watermarkSelect, false);
    }

    /**
     * Never returns null: a new ColorAdjust is returned when there is no inner view or it has no
     * adjustment.
     */
    public ColorAdjust getEditRendererBean() {
        if (stickerLayout == null) {
            return new ColorAdjust();
        }
        ColorAdjust backgroundEditRendererBean = stickerLayout.getBackgroundEditRendererBean();
        if (backgroundEditRendererBean == null) {
            return new ColorAdjust();
        }
        return backgroundEditRendererBean;
    }

    public void setEditRendererBean(ColorAdjust bean) {
        if (stickerLayout == null) {
            return;
        }
        stickerLayout.setBackgroundEditRendererBean(bean);
    }

    public void clearLayers() {
        stickerLayout.refreshStickers();
    }

    public MaterialDraft createBackgroundLayer(String title) {
        // The title is set on the object returned by copy(), not on the one the accessor returns.
        MaterialDraft back = this.stickerLayout.getStickerView().getBackgroundLayerElement().copy();
        back.title = title;
        return back;
    }

    public void setZoomable(boolean b) {
        stickerLayout.setZoomable(b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Unlike the getters above, this has no null check on the inner view.
     */
    public List<BaseLayer> getStickerList() {
        return getStickerLayout().getStickerView().getLayersList();
    }

    public StrokeLayerGroup getCurrentSelectSticker() {
        if (stickerLayout != null) {
           return stickerLayout.getHandingGroupLayer();
        }
        return null;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setPreviewMode(boolean previewMode) {
        stickerLayout.setPreviewMode(previewMode);
    }

    public StickerEditView getStickerLayout() {
        return stickerLayout;
    }

    /**
     * Border and handle icons are switched on or off together.
     */
    public void setBorder(boolean show) {
        if (stickerLayout != null) {
            stickerLayout.setBorder(show);
            stickerLayout.setIcons(show);
        }
    }
}
