package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
        previewButton = rootView.findViewById(com.fennomex.camera.lite.R.id.view_preview_btn);
        previewButton.setOnTouchListener(this::onCompareTouch);
        operationLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.operation_layout);

        tabMenu = new EditTabMenuView(menuProvider);
        tabMenu.getAdapter().setSelection(selectedTabId, autoSelectTab);
        tabMenu.setOperation(this::onTabSelected);
        operationLayout.addView(tabMenu.createView(LayoutInflater.from(rootView.getContext())));
        menuProvider.buildMainMenu(tabMenu);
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
        LayerGroup2 selected = editCanvas.getCurrentSelectSticker();
        if (!isNew && selected != null && selected.getHost() != null && selected.getHost().kind == 3) {
            selected.getHost().textInfo = info.copy();
            selected.setBitmap(bitmap);
            editCanvas.getStickerLayout().updateLayer(selected);
            return;
        }
        MaterialDraft draft = new MaterialDraft();
        draft.kind = 3;
        draft.textInfo = info.copy();
        LayerGroup2 layer = new LayerGroup2(draft, bitmap);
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

    private void onTabSelected(Operation2 tab) {
        if (tab == null || tab.getNode() == null || editCanvas == null || editCanvas.getBackgroundBitmap() == null) {
            return;
        }
        int index = tab.getNode().index;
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
        }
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
        ImageSaver.savePng(file, activity, bitmap.getWidth(), bitmap.getHeight(), 0);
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
}
