/*
 * Hosts the sticker canvas of the publish editor and loads either a template project or a plain
 * background bitmap into it. A project given through setPendingBean before the view exists is
 * kept, and setupCanvas loads it once onViewCreated has found the canvas. loadBean sets the
 * background at once and waits 300 ms on a background thread. It then adds sticker layers and
 * background filters on the UI thread and clears the pending project. The listener and draft
 * setters store their values and also apply them to an existing canvas, so they can be called
 * before or after the view is created.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import bolts.Task;

import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.base.LayoutFragment;
import com.fennomex.camera.lite.R;

import java.util.List;

public final class PublishEditFragment extends LayoutFragment {
    private StickerEditView2 canvasView;
    private TemplateProject pendingBean;
    private LayerListener stickerListener;
    private String title;
    private Bitmap backgroundBitmap;

    @Override // com.fennomex.camera.base.LayoutFragment
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The layout is set here, before onViewCreated looks up edit_canvas_view inside it.
        setRootLayout(R.layout.publish_edit_canvas_fragment);
    }

    public final StickerEditView2 getCanvasView() {
        return this.canvasView;
    }

    public final void setPendingBean(TemplateProject templateProjectBean) {
        this.pendingBean = templateProjectBean;
    }

    @Override // com.fennomex.camera.base.LayoutFragment
    public void showLoading() {
        StickerEditView2 canvasView = this.canvasView;
        if (canvasView != null) {
            canvasView.enableEditing();
        }
    }

    @Override // com.fennomex.camera.base.LayoutFragment
    public void hideLoading() {
        StickerEditView2 canvasView = this.canvasView;
        if (canvasView != null) {
            canvasView.disableEditing();
        }
    }

    @Override // com.fennomex.camera.base.LayoutFragment, androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupCanvas();
    }

    public final void setupCanvas() {
        // This can be null; every use below checks for that.
        this.canvasView = findViewInRoot(R.id.edit_canvas_view);
        StickerEditView2 foundView = this.canvasView;
        if (foundView != null) {
            // Applies a listener that setStickerListener stored before the view existed.
            foundView.setOnStickerOperationListener(this.stickerListener);
        }
        StickerEditView2 currentView = this.canvasView;
        if (currentView != null) {
            currentView.enableEditing();
        }
        TemplateProject bean = this.pendingBean;
        // A pending project takes priority over backgroundBitmap, and only one of them is shown.
        if (bean != null) {
            loadBean(bean);
            // loadBean stored the bean again, so it is cleared here. The UI-thread step clears it
            // again later.
            this.pendingBean = null;
        } else {
            Bitmap bitmap = this.backgroundBitmap;
            if (bitmap != null) {
                StickerEditView2 editorView2 = getCanvasView();
                if (editorView2 != null) {
                    editorView2.setBitmap(bitmap);
                }
                StickerEditView2 editorView3 = getCanvasView();
                if (editorView3 != null) {
                    editorView3.disableEditing();
                }
            }
        }
    }

    public final void loadBean(final TemplateProject bean) {
        if (bean == null) {
            return;
        }
        // Stored even when there is no canvas yet, so setupCanvas can load it later.
        this.pendingBean = bean;
        StickerEditView2 editView = this.canvasView;
        if (editView != null) {
            editView.setBitmap(bean.background.bitmap);
            // Old layers are removed before the new ones are queued, so layers from two projects
            // never mix.
            editView.getStickerLayout().getStickerView().clearLayers();
            final List layers = bean.layers;
            PublishEditFragment fragment = this;
            // Layers arrive on the UI thread after a bolts background wait, usually after
            // disableEditing below has run.
            Task.callInBackground(() -> loadLayersInBackground(layers, fragment, bean, editView));
            editView.disableEditing();
        }
    }

    // Waits on a background thread, then adds the sticker layers and the background effects on
    // the UI thread.
    private static final Object loadLayersInBackground(List layers, PublishEditFragment fragment, TemplateProject bean, StickerEditView2 editView) throws InterruptedException {
        // A fixed 300 ms wait on a bolts background thread. An interrupt faults the task, and no
        // layers are added.
        Thread.sleep(300L);
        Task.call(() -> {
            if (layers == null) {
                // Background filters are applied even when the project has no layers.
                fragment.applyBackground(bean, editView);
            } else {
                for (StickerLayer stickerLayer : (List<StickerLayer>) layers) {
                    fragment.addStickerProp(stickerLayer, editView, bean);
                }
                fragment.applyBackground(bean, editView);
            }
            editView.deselectLayer();
            // Clears the project so a later setupCanvas does not load it a second time.
            fragment.setPendingBean(null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
        return null;
    }

    private final void addStickerProp(StickerLayer stickerProp, StickerEditView2 editView, TemplateProject bean) {
        // Layers without an in-memory bitmap are skipped.
        if (stickerProp.bitmap == null) {
            return;
        }
        StrokeLayerGroup layer = createStickerLayer(stickerProp, stickerProp.matrix, editView);
        if (layer == null) {
            return;
        }
        if (stickerProp.props.styleInfo != null) {
            // The style is copied so edits on the canvas layer do not change the project's object;
            // filterInfo is turned into a filter.
            layer.getHost().styleInfo = stickerProp.props.styleInfo.copy();
        }
        if (stickerProp.props.filterInfo != null) {
            layer.getHost().filterInfo = stickerProp.props.filterInfo.toFilter();
        }
        editView.addLayer(layer);
    }

    private final StrokeLayerGroup createStickerLayer(StickerLayer stickerProp, Matrix matrix, StickerEditView2 editView) {
        Bitmap bitmap = stickerProp.bitmap;
        // The bitmap moves from the project into the layer. If the same project is loaded again,
        // addStickerProp skips this layer.
        stickerProp.bitmap = null;
        // Falls back to the file path. A null result drops the layer.
        Bitmap bitmap2 = bitmap == null ? StrokeLayerGroup.loadBitmap(stickerProp.info.getFilePath()) : bitmap;
        if (bitmap2 == null) {
            return null;
        }
        MaterialDraft material = stickerProp.props.copy();
        StrokeLayerGroup layer = new StrokeLayerGroup(material, bitmap2);
        layer.setRotation(1);
        if (matrix != null) {
            layer.setTransform(matrix);
            // The layer is moved only when it has a matrix, to position -1.
            editView.moveLayerTo(layer, -1);
        }
        return layer;
    }

    private final void applyBackground(TemplateProject bean, StickerEditView2 editView) {
        MaterialDraft draft = editView.getBackgroundLayerElement();
        // The background element is written back only when the filter or the adjustments actually
        // changed it.
        boolean need = false;
        if (bean.background.filter != null) {
            draft.styleInfo = bean.background.filter;
            need = true;
        }
        if (bean.background.adjustParams != null) {
            draft.filterInfo = bean.background.adjustParams;
            need = true;
        }
        if (need) {
            editView.setBackgroundLayerElement(draft);
        }
    }

    public final void setStickerListener(LayerListener stickerListener) {
        this.stickerListener = stickerListener;
        StickerEditView2 stickerEditView = this.canvasView;
        if (stickerEditView != null) {
            stickerEditView.setOnStickerOperationListener(stickerListener);
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setDraftContent(String title, Bitmap bitmap) {
        this.title = title;
        // Kept for setupCanvas in case the canvas does not exist yet.
        this.backgroundBitmap = bitmap;
        if (bitmap != null) {
            StickerEditView2 editView = this.canvasView;
            if (editView != null) {
                // Pending edits are committed before the bitmap is replaced. Then color adjustment
                // is reset and the default filter is applied at strength 0.
                editView.commitEdits();
                editView.setBitmap(bitmap);
                editView.disableEditing();
                editView.setEditRendererBean(new ColorAdjust());
                editView.applyFilterToLayer(null, FilterManager.getDefaultFilter(), 0.0F, new LayoutNode(21100));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
