package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import bolts.Task;

import com.abc.camera.text.TextEditorActivity;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;

import org.natural.R;

/**
 * Photo editor board of EditActivity: the photo on a PhotoEditView, the bottom tabs that
 * EditMenuProvider builds into an EditTabMenuView, text stickers from the text editor, and saving.
 * Results go to its MissionMenuListener: onMissionSelected with the saved path, its cache copy and
 * the mission, and onRetry when the user leaves.
 */
public class PhotoEditBoard2 extends BasePanel<MissionMenuListener> {

    /** Tabs whose panels report to this board: the sticker, filter, mosaic, brush, frame, spiral and curve panels. */
    private static final int TAB_STICKER = 10006;
    private static final int TAB_FILTER = 10004;
    private static final int TAB_MOSAIC = 10008;
    private static final int TAB_BRUSH = 10009;
    private static final int TAB_FRAME = 10014;
    private static final int TAB_SPIRAL = 10015;
    private static final int TAB_CURVE = 10012;
    /** The text tab opens the text editor; its result comes back to applyTextSticker. */
    private static final int TAB_TEXT = 10003;
    /** Request code EditActivity routes to applyTextSticker. */
    private static final int REQUEST_TEXT = 101;
    /** Result code of the mission post screen when the post went up. */
    private static final int RESULT_POSTED = 1001;

    private final Activity activity;
    private final EditMenuProvider menuProvider;
    private EditTabMenuView tabMenu;
    private PhotoEditView editCanvas;
    private CutLoadingView loadingLayout;
    private View backButton;
    private View saveButton;
    private View previewButton;
    private FrameLayout operationLayout;
    /** Node index of the tab opened once the photo is on the canvas; 0 opens none. */
    private int menuIndex;
    private int selectedTabId;
    private boolean autoSelectTab;
    private Mission mission;
    private boolean puzzleFrom;
    private String fromSource;
    /** Path given before dispose bound the canvas; loaded by dispose. */
    private String pendingPath;
    private boolean saving = false;
    /** Written on the background thread by writeBitmap, read on the UI thread in onSaved. */
    private String cachePath;

    private final View.OnClickListener clickListener = this::onClick;
    private final MosaicPainter mosaicPainter = new MosaicPainter();
    private final BrushPainter brushPainter = new BrushPainter();
    private final FramePicker framePicker = new FramePicker();
    private final SpiralPicker spiralPicker = new SpiralPicker();
    private final FilterPicker filterPicker = new FilterPicker();
    private final CurvePicker curvePicker = new CurvePicker();

    public PhotoEditBoard2(Activity activity, EditMenuProvider menuProvider) {
        this.activity = activity;
        this.menuProvider = menuProvider;
    }

    public void setListener(MissionMenuListener listener) {
        setOperation(listener);
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public void setMission(Mission mission, boolean puzzleFrom) {
        this.mission = mission;
        this.puzzleFrom = puzzleFrom;
    }

    /**
     * The tab with node index menuId is clicked once it is bound when autoSelect is set. Must be
     * called before createView, which adds the tabs.
     */
    public void setTabState(int menuId, boolean autoSelect) {
        this.selectedTabId = menuId;
        this.autoSelectTab = autoSelect;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.photo_edit_board_ui;
    }

    @Override
    public void dispose() {
        editCanvas = rootView.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
        loadingLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.loading_layout);
        backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(clickListener);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        saveButton.setOnClickListener(clickListener);
        rootView.findViewById(com.fennomex.camera.lite.R.id.undo_button).setOnClickListener(clickListener);
        rootView.findViewById(com.fennomex.camera.lite.R.id.redo_button).setOnClickListener(clickListener);
        previewButton = rootView.findViewById(com.fennomex.camera.lite.R.id.view_preview_btn);
        previewButton.setOnTouchListener(this::onCompareTouch);
        operationLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.operation_layout);

        tabMenu = new EditTabMenuView(menuProvider);
        tabMenu.getAdapter().setSelection(selectedTabId, autoSelectTab);
        tabMenu.setOperation(this::onTabSelected);
        operationLayout.addView(tabMenu.createView(LayoutInflater.from(rootView.getContext())));
        menuProvider.buildMainMenu(tabMenu);
        menuProvider.putPresenter(TAB_STICKER, new StickerPicker());
        menuProvider.putPresenter(TAB_FILTER, filterPicker);
        menuProvider.putPresenter(TAB_MOSAIC, mosaicPainter);
        menuProvider.putPresenter(TAB_BRUSH, brushPainter);
        menuProvider.putPresenter(TAB_FRAME, framePicker);
        menuProvider.putPresenter(TAB_SPIRAL, spiralPicker);
        menuProvider.putPresenter(TAB_CURVE, curvePicker);
        if (pendingPath != null) {
            String path = pendingPath;
            pendingPath = null;
            loadImage(path);
        }
    }

    /**
     * Decodes the photo off the UI thread and puts it on the canvas. An empty path leaves the
     * canvas empty and hides the save button.
     */
    public void loadImage(String path) {
        if (editCanvas == null) {
            pendingPath = path;
            return;
        }
        if (TextUtils.isEmpty(path)) {
            saveButton.setVisibility(View.INVISIBLE);
            return;
        }
        loadingLayout.show();
        BitmapDecoder.decodeAsyncWithContext(activity, path, this::onImageDecoded);
    }

    private void onImageDecoded(Bitmap bitmap) {
        loadingLayout.hide();
        if (bitmap == null) {
            ToastUtils.showToast(activity, com.camera.menu.R.string.please_try_again_later);
            return;
        }
        editCanvas.setBitmap(bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true));
        menuProvider.getLayerStack().recorder = ElementState.createFromData(editCanvas.createBackgroundLayer(""));
        if (menuIndex != 0) {
            tabMenu.selectTab(menuIndex);
        }
    }

    /**
     * Not ready while the loading overlay shows. An open sub menu is closed first, and the board
     * then counts as not ready, so back leaves the panel before it leaves the editor.
     */
    @Override
    public boolean isReady() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (tabMenu != null && tabMenu.getSubItem() != null) {
            tabMenu.setMainMenu(tabMenu.getMainItem());
            return false;
        }
        return true;
    }

    @Override
    public void onAttached() {
        if (tabMenu != null) {
            tabMenu.onAttached();
        }
    }

    /** Back from a screen that let editing go on: the open menu is notified again. */
    public void onEditResumed() {
        if (loadingLayout != null) {
            loadingLayout.hide();
        }
        onAttached();
    }

    /** Result of the mission post screen: a post that went up ends the editor. */
    public void handleResultCode(int resultCode) {
        if (resultCode == RESULT_POSTED) {
            activity.finish();
        }
    }

    /**
     * A new text is added as a text layer; an edited one replaces the bitmap and text of the
     * selected text layer, or is added when no text layer is selected.
     */
    public void applyTextSticker(Bitmap bitmap, CustomTextInfo info, boolean isNew) {
        if (bitmap == null || info == null || editCanvas == null) {
            return;
        }
        StrokeLayerGroup selected = editCanvas.getCurrentSelectSticker();
        if (!isNew && selected != null && selected.getHost() != null && selected.getHost().kind == 3) {
            selected.getHost().textInfo = info.copy();
            selected.setBitmap(bitmap);
            editCanvas.getStickerLayout().updateLayer(selected);
            return;
        }
        MaterialDraft draft = new MaterialDraft();
        draft.kind = 3;
        draft.textInfo = info.copy();
        StrokeLayerGroup layer = new StrokeLayerGroup(draft, bitmap);
        layer.recycle();
        layer.setRotation(2);
        editCanvas.getStickerLayout().addLayer(layer);
    }

    @Override
    public void clearState() {
        if (tabMenu != null) {
            tabMenu.clearState();
        }
        super.clearState();
    }

    private void onTabSelected(OperationPanel tab) {
        if (tab == null || tab.getNode() == null || editCanvas == null || editCanvas.getBackgroundBitmap() == null) {
            return;
        }
        int index = tab.getNode().index;
        if (index != TAB_MOSAIC) {
            mosaicPainter.detach();
        } else {
            mosaicPainter.attach(); // panels set up only the first time they open
        }
        if (index != TAB_BRUSH) {
            brushPainter.detach();
        } else {
            brushPainter.attach();
        }
        if (index != TAB_FRAME) {
            framePicker.detach();
        }
        if (index != TAB_SPIRAL) {
            spiralPicker.detach();
        }
        if (index != TAB_CURVE) {
            curvePicker.detach();
        }
        if (index == TAB_TEXT) {
            TextEditorActivity.Companion.start(activity, "photo_edit_page", REQUEST_TEXT, null);
        } else if (tabMenu.getMainItem() == null || tab == tabMenu.getMainItem()) {
            tabMenu.setMainMenu(tab);
        } else {
            tabMenu.showMenu(tab);
        }
        ReportUtils.reportShort(puzzleFrom ? "collage_photoedit_page" : "photo_edit_page", String.valueOf(index), fromSource, null, null);
    }

    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            if (isReady() && operation != null) {
                operation.onRetry();
            }
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            save();
        } else if (id == com.fennomex.camera.lite.R.id.undo_button) {
            applyHistory(menuProvider.getLayerStack().undo(), true);
        } else if (id == com.fennomex.camera.lite.R.id.redo_button) {
            applyHistory(menuProvider.getLayerStack().redo(), false);
        }
    }

    /** A background record goes back to its state before (undo) or after (redo): the photo is drawn from that draft. */
    private void applyHistory(EditNode node, boolean isUndo) {
        if (node == null || node.type != EditNode.TYPE_BACKGROUND) {
            return;
        }
        EditHistory history = menuProvider.getLayerStack();
        history.recorder = isUndo ? node.backgroundState.oldData : node.backgroundState.newData;
        editCanvas.getStickerLayout().getStickerView().setBackgroundLayerElement(history.recorder.data.copy());
    }

    /** Holding the compare button shows the photo without the edits. */
    private boolean onCompareTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                editCanvas.setPreviewMode(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                editCanvas.setPreviewMode(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void save() {
        if (!ClickUtils.isClickAllowed() || saving || editCanvas == null || editCanvas.getBackgroundBitmap() == null) {
            return;
        }
        // Storage status 2 means not enough room to write the photo.
        if (StorageUtils.getStorageStatus() == 2) {
            ToastUtils.showToast(activity, com.camera.menu.R.string.not_enough_storage);
            return;
        }
        saving = true;
        cachePath = null;
        loadingLayout.show();
        editCanvas.getStickerLayout().setSaveCallback(true, this::saveInBackground);
    }

    private void saveInBackground(Bitmap bitmap) {
        Task.callInBackground(() -> writeBitmap(bitmap)).continueWith(this::onSaved, Task.UI_THREAD_EXECUTOR);
    }

    /** Writes the photo where the gallery lists it and a cache copy; returns the photo's path. */
    private String writeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String path = StorageUtils.getSaveImagePath(activity, ".jpg");
        BitmapUtil.saveBitmap(activity, bitmap, path, 100);
        File file = new File(path);
        ImageSaver.saveJpeg(file, activity, bitmap.getWidth(), bitmap.getHeight(), 0, false);
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(file));
        activity.sendBroadcast(scan);
        cachePath = ImageCacheUtil.saveToCache(activity, bitmap, false);
        return path;
    }

    private Object onSaved(Task<String> task) {
        saving = false;
        loadingLayout.hide();
        String path = task.getResult();
        if (path == null) {
            ToastUtils.showToast(activity, com.camera.menu.R.string.please_try_again_later);
            return null;
        }
        if (operation != null) {
            operation.onMissionSelected(path, cachePath, mission);
        }
        return null;
    }

    /** A sticker picked (and downloaded) in the sticker panel goes onto the photo as a layer. */
    private final class StickerPicker implements ItemCallback {
        @Override
        public void onItemSelected(int type) {
            // The panel names its material type when it opens; every type is added the same way.
        }

        @Override
        public void onItemFilter(ResourceItem item) {
            Bitmap bitmap = item == null ? null : BitmapFactory.decodeFile(item.getFilePath());
            if (bitmap == null || editCanvas == null) {
                ToastUtils.showToast(activity, com.camera.menu.R.string.please_try_again_later);
                return;
            }
            MaterialDraft draft = new MaterialDraft();
            draft.kind = 2;
            draft.title = item.getId();
            draft.previewPath = item.getFilePath();
            editCanvas.getStickerLayout().addLayer(new StrokeLayerGroup(draft, bitmap));
        }

        /** Close: back to the tabs; the stickers added stay. */
        @Override
        public void start() {
            tabMenu.setMainMenu(null);
        }

        /** Done: the same, the stickers stay on the photo. */
        @Override
        public void stop() {
            tabMenu.setMainMenu(null);
        }
    }

    /**
     * The mosaic panel: while it is open a layer over the canvas takes the strokes and paints the
     * chosen mosaic picture into the photo (the eraser paints the photo as it was last kept). Done
     * keeps the strokes and records the photo; close puts the kept photo back. Another tab ends it.
     */
    private class MosaicPainter implements MosaicMenuListener, View.OnTouchListener {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap mosaic;
        private Bitmap original;
        boolean erase;
        private View touchLayer;
        private boolean painted;
        private float lastX, lastY;

        MosaicPainter() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(30);
        }

        @Override
        public Bitmap getResultBitmap() {
            return editCanvas == null ? null : editCanvas.getBackgroundBitmap();
        }

        /** Called as the panel opens, with the mosaic of the photo: strokes start from here. */
        @Override
        public void setMosaicBitmap(Bitmap bitmap) {
            setPreviewBitmap(bitmap);
            attach();
        }

        /** Strokes start from the photo as it is now, on a layer over the canvas. */
        void attach() {
            Bitmap photo = getResultBitmap();
            if (photo == null) {
                return;
            }
            original = photo.copy(Bitmap.Config.ARGB_8888, false);
            if (touchLayer == null) {
                touchLayer = new View(activity);
                touchLayer.setOnTouchListener(this);
                editCanvas.addView(touchLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void setPreviewBitmap(Bitmap bitmap) {
            mosaic = bitmap;
        }

        @Override
        public void setMosaicSize(int size) {
            paint.setStrokeWidth(size);
        }

        @Override
        public void setStroke(Brush.BrushMode mode) {
            erase = mode == Brush.BrushMode.ERASER;
        }

        /** The size slider is being dragged: the pen tip shows its size. */
        @Override
        public void onUndo() {
            editCanvas.getStickerLayout().showPenTip();
        }

        @Override
        public void onClear() {
            editCanvas.getStickerLayout().hidePenTip();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Bitmap photo = getResultBitmap();
            if (photo == null || !photo.isMutable() || !prepareStroke()) {
                return false;
            }
            RectF shown = editCanvas.getStickerLayout().getStickerView().getDisplayRect();
            if (shown == null || shown.isEmpty()) {
                shown = new RectF(0, 0, v.getWidth(), v.getHeight());
            }
            float x = (event.getX() - shown.left) * photo.getWidth() / shown.width();
            float y = (event.getY() - shown.top) * photo.getHeight() / shown.height();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    new Canvas(photo).drawLine(lastX, lastY, x, y, paint);
                    painted = true;
                    lastX = x;
                    lastY = y;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        editCanvas.getStickerLayout().setBackgroundBitmap(photo, false);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /** Paints with the mosaic picture, the eraser with the kept photo; false when there is none. */
        boolean prepareStroke() {
            Bitmap source = erase ? original : mosaic;
            if (source == null) {
                return false;
            }
            // Same-size pictures line up; a small pattern tile repeats over the photo.
            paint.setShader(new BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            return true;
        }

        void detach() {
            if (touchLayer != null) {
                editCanvas.removeView(touchLayer);
                touchLayer = null;
            }
            original = null;
            painted = false;
        }

        /** Close: the photo as it was last kept. */
        @Override
        public void start() {
            Bitmap photo = getResultBitmap();
            if (photo != null && original != null && painted) {
                new Canvas(photo).drawBitmap(original, 0, 0, null);
                editCanvas.getStickerLayout().setBackgroundBitmap(photo, false);
            }
            painted = false;
        }

        /** Done: a painted photo is the new background state, and what the eraser goes back to. */
        @Override
        public void stop() {
            Bitmap photo = getResultBitmap();
            if (photo != null && painted) {
                menuProvider.getLayerStack().recorder = ElementState.createFromData(editCanvas.createBackgroundLayer(""));
                original = photo.copy(Bitmap.Config.ARGB_8888, false);
            }
            painted = false;
        }
    }

    /**
     * The brush panel: the same strokes as the mosaic panel, in the chosen colour (the eraser
     * paints the kept photo back). The panel hands the colour through setBrushSize and the size
     * slider's width through setOpacity.
     */
    private final class BrushPainter extends MosaicPainter implements BrushMenuListener {
        private int color;

        @Override
        public void setBrushSize(int color) {
            this.color = color;
        }

        @Override
        public void setOpacity(int width) {
            setMosaicSize(width);
        }

        /** The panel opens: strokes start from the photo as it is. */
        @Override
        public void onReset() {
            attach();
        }

        @Override
        boolean prepareStroke() {
            if (erase) {
                return super.prepareStroke();
            }
            paint.setShader(null);
            paint.setColor(color);
            return true;
        }
    }

    /**
     * The frame panel: a picked frame is shown around the photo on a preview over the canvas
     * (FramePreviewView cuts its corners and tiles its edges); done makes the framed photo the
     * new photo and records it, close or the "Original" frame drops the preview.
     */
    private final class FramePicker implements FrameMenuListener {
        private FramePreviewView preview;

        /** The panel opens: no frame shows yet. */
        @Override
        public void onReset() {
            detach();
        }

        @Override
        public void setFrame(PhotoFrame frame) {
            Bitmap photo = editCanvas == null ? null : editCanvas.getBackgroundBitmap();
            if (photo == null || frame == null) {
                return;
            }
            if (preview == null) {
                preview = new FramePreviewView(activity, null);
                editCanvas.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            preview.setBitmap(photo);
            preview.setFrame(frame);
        }

        void detach() {
            if (preview != null) {
                preview.release();
            }
        }

        /** Close: the photo stays as it was; back to the tabs. */
        @Override
        public void start() {
            detach();
            tabMenu.setMainMenu(null);
        }

        /** Done: the framed photo, once composed, replaces the photo and is the new state. */
        @Override
        public void stop() {
            Bitmap framed = preview == null || preview.getVisibility() != View.VISIBLE ? null : preview.detachBitmap();
            if (framed != null) {
                editCanvas.setBitmap(framed.isMutable() ? framed : framed.copy(Bitmap.Config.ARGB_8888, true));
                menuProvider.getLayerStack().recorder = ElementState.createFromData(editCanvas.createBackgroundLayer(""));
            }
            tabMenu.setMainMenu(null);
        }
    }

    /**
     * The spiral panel: a picked spiral's back and front pictures are laid over the photo, stretched
     * to it, back first. Done keeps it and records the photo; close or another tab puts the photo
     * back as it was when the panel opened.
     */
    private final class SpiralPicker implements SpiralMenuListener {
        private Bitmap original;
        private boolean applied;

        /** The panel opens: spirals start from the photo as it is. */
        @Override
        public void onReset() {
            Bitmap photo = editCanvas == null ? null : editCanvas.getBackgroundBitmap();
            original = photo == null ? null : photo.copy(Bitmap.Config.ARGB_8888, false);
            applied = false;
        }

        @Override
        public void setSpiralParams(OperationItem item) {
            Bitmap photo = editCanvas == null ? null : editCanvas.getBackgroundBitmap();
            if (photo == null || original == null || item == null || !photo.isMutable()) {
                return;
            }
            Canvas canvas = new Canvas(photo);
            canvas.drawBitmap(original, 0, 0, null);
            boolean drawn = false;
            for (String path : new String[]{item.getBackPath(), item.getFrontPath()}) {
                Bitmap layer = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
                if (layer != null) {
                    canvas.drawBitmap(Bitmap.createScaledBitmap(layer, photo.getWidth(), photo.getHeight(), true), 0, 0, null);
                    drawn = true;
                }
            }
            applied = drawn;
            editCanvas.getStickerLayout().setBackgroundBitmap(photo, false);
        }

        /** The photo as it was when the panel opened. */
        void detach() {
            Bitmap photo = editCanvas == null ? null : editCanvas.getBackgroundBitmap();
            if (photo != null && original != null && applied) {
                new Canvas(photo).drawBitmap(original, 0, 0, null);
                editCanvas.getStickerLayout().setBackgroundBitmap(photo, false);
            }
            applied = false;
        }

        /** Close: the photo as it was when the panel opened; back to the tabs. */
        @Override
        public void start() {
            detach();
            tabMenu.setMainMenu(null);
        }

        /** Done: the photo with the spiral is the new state. */
        @Override
        public void stop() {
            Bitmap photo = editCanvas == null ? null : editCanvas.getBackgroundBitmap();
            if (photo != null && applied) {
                menuProvider.getLayerStack().recorder = ElementState.createFromData(editCanvas.createBackgroundLayer(""));
                original = photo.copy(Bitmap.Config.ARGB_8888, false);
            }
            applied = false;
            tabMenu.setMainMenu(null);
        }
    }

    /**
     * The filter panel: a picked filter (the list downloads its pack first) is put on the photo at
     * the slider's strength, 70 as the panel opens, through the canvas's renderer, which also draws
     * the saved photo. Done keeps it; close puts back the filter kept before (none at first).
     */
    private final class FilterPicker implements FilterListener {
        /** The photo alone (not the stickers and texts over it), as StickerEditView.applyFilter reads it. */
        private final LayoutNode photoScope = new LayoutNode(21101);
        private Filter picked;
        private float strength = 0.7f;
        private Filter kept;
        private float keptStrength = 0.7f;

        @Override
        public void onFilterSelected(Filter filter) {
            picked = filter;
            apply(picked, strength);
        }

        /** The strength slider, 0 to 100. */
        @Override
        public void onIndexSelected(int progress) {
            strength = progress / 100f;
            if (picked != null) {
                apply(picked, strength);
            }
        }

        private void apply(Filter filter, float alpha) {
            if (editCanvas != null) {
                editCanvas.getStickerLayout().applyFilter(null, filter, alpha, photoScope);
            }
        }

        /** Close: the filter kept before; back to the tabs. */
        @Override
        public void start() {
            picked = kept;
            strength = keptStrength;
            apply(kept, keptStrength);
            tabMenu.setMainMenu(null);
        }

        /**
         * Done: the picked filter stays on the photo. The canvas redraws the photo from its
         * background draft (on each new layout, as when Save's overlay shows), so it goes there too,
         * and into the edit history that undo and redo walk.
         */
        @Override
        public void stop() {
            kept = picked;
            keptStrength = strength;
            FilterEffect style = kept == null ? null : new FilterEffect();
            if (style != null) {
                style.id = kept.id;
                style.progress = keptStrength;
            }
            editCanvas.getStickerLayout().getStickerView().getBackgroundLayerElement().styleInfo = style;
            EditHistory history = menuProvider.getLayerStack();
            history.pushRecord(EditNode.createBackgroundReplaceNode(history, editCanvas.createBackgroundLayer("")));
            tabMenu.setMainMenu(null);
        }
    }

    /**
     * The curve panel: the first drag shows the photo on the canvas's GL preview, where each drag
     * sets its channel's points on the tone curve. Done makes the photo as the preview draws it
     * the new photo and records it; close or another tab drops the preview.
     */
    private final class CurvePicker implements CurveMenuListener {
        private boolean previewing;

        @Override
        public void setCurvePoints(int index, CGPoint[] points) {
            if (editCanvas == null || editCanvas.getBackgroundBitmap() == null) {
                return;
            }
            if (!previewing) {
                editCanvas.getStickerLayout().startExport();
                previewing = true;
            }
            editCanvas.getStickerLayout().applyFrameOverlay(index, points);
        }

        /** The panel opens: no curve shows yet. */
        @Override
        public void onReset() {
            detach();
        }

        void detach() {
            if (previewing) {
                editCanvas.getStickerLayout().finishExport(false, null);
                previewing = false;
            }
        }

        /** Close: the photo stays as it was; back to the tabs. */
        @Override
        public void start() {
            detach();
            tabMenu.setMainMenu(null);
        }

        /** Done: the preview's frame, at the photo's size, replaces the photo and is the new state. */
        @Override
        public void stop() {
            if (previewing) {
                previewing = false;
                Bitmap photo = editCanvas.getBackgroundBitmap();
                editCanvas.getStickerLayout().finishExport(true, curved -> {
                    Bitmap scaled = Bitmap.createScaledBitmap(curved, photo.getWidth(), photo.getHeight(), true);
                    editCanvas.setBitmap(scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true));
                    menuProvider.getLayerStack().recorder = ElementState.createFromData(editCanvas.createBackgroundLayer(""));
                });
            }
            tabMenu.setMainMenu(null);
        }
    }
}
