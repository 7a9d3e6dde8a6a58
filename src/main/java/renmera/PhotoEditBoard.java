/*
 * Runs the photo edit screen: it decodes an image on a single worker thread, shows it on the edit
 * canvas, and lets eight adjustment tabs change its ColorAdjust values with undo and redo. dispose
 * must run before loadImage, because it binds every view, registers one shared AdjustPanelCallback
 * for all adjustment indexes and then builds the tab presenter. Slider changes go straight to the
 * canvas renderer, and a commit pushes a snapshot of the background layer onto the EditHistory
 * owned by EditItemManager; undo or redo swap a snapshot back in. Saving exports two bitmaps from
 * the sticker layout in turn, writes them in the background and reports both paths to the
 * BoardListener on the UI thread.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didiglobal.booster.instrument.ShadowExecutors;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.natural.R;

public class PhotoEditBoard extends TextPanel<BoardListener> {

	public final String tag = "";
	private Activity activity;

	private View previewButton;
	/**
	 * Sends presses on the preview button to onTouch, which keeps the canvas in preview mode only
	 * while the finger is down.
	 */
	private View.OnTouchListener touchListener = (view, event) -> onTouch(view, event);
	private View backButton;
	private ImageView redoButton;
	private ImageView undoButton;
	private PhotoEditView editCanvas;
	private EditItemManager itemManager;
	private FrameLayout operationLayout;
	private CutLoadingView loadingLayout;
	/**
	 * A single worker thread, so decodes run one at a time in request order; clearState shuts it
	 * down and sets it to null.
	 */
	private ExecutorService executor;
	/**
	 * Written on the background save thread and read by onSaved on the UI thread after that task
	 * has completed.
	 */
	private String lastSavedPath;
	private boolean editMode;
	protected EditSelection editSession;
	private ImageView saveButton;
	private TextView savePostButton;
	private ImageView saveLockIcon;
	/**
	 * Blocks a second save while one is running; it is cleared on the worker thread after both
	 * writes succeed, or by onSaved when the task fails.
	 */
	private boolean saving = false;
	private EditMenuTabPresenter subPanel;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.back_button:
					// Back asks for a retry only when isReady agrees, and isReady may instead
					// start a pending tab's operation and swallow the press.
					if (isReady() && operation != null) {
						operation.onRetry();
					}
					break;
				case com.fennomex.camera.lite.R.id.redo_button:
					// redo and undo return null at either end of the history, and applyHistory
					// then does nothing.
					EditNode node = itemManager.getMenu().redo();
					applyHistory(node, false);
					reportEvent("redo");
					break;
				case com.fennomex.camera.lite.R.id.undo_button:
					node = itemManager.getMenu().undo();
					applyHistory(node, true);
					reportEvent("undo");
					break;
				case com.fennomex.camera.lite.R.id.save_button:
				case com.fennomex.camera.lite.R.id.save_post_button:
					// Both save buttons call save(false), and a press is ignored until a
					// background bitmap has been decoded.
					Bitmap bitmap = editCanvas.getBackgroundBitmap();
					if (bitmap == null) {
						return;
					}
					save(false);
					reportEvent("save");
					break;
			}
		}
	};

	@Override
	public void clearState() {
		// Stops the decode thread; tasks already queued still run, because shutdown does not
		// interrupt them.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	public PhotoEditBoard(Activity activity, EditItemManager itemManager, boolean editMode) {
		this.activity = activity;
		this.itemManager = itemManager;
		this.editMode = editMode;
		executor = ShadowExecutors.newSingleThreadExecutor("\u200bcom.xpro.camera.lite.edit.ui.PhotoEditUIBoard");
		this.editSession = new EditSelection();
	}

	public interface DecodeResultCallback {
		void onDecodeResult(Bitmap result);
	}

	/**
	 * Decodes on the executor thread, then delivers the result on the UI thread, so the callback
	 * may touch views.
	 */
	private void decodeAsync(String path, DecodeResultCallback callback) {
		Task.call(() -> decodeBitmap(path), executor).continueWith((task) -> deliverResult(callback, task), Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Reads only the image bounds first, then asks Glide for a bitmap sized to fit; any failure,
	 * including an unreadable file, yields null instead of an exception.
	 */
	private Bitmap decodeBitmap(String path) throws Exception {
		Bitmap bitmap = null;
		try {
			Point point = ScreenUtils.getScreenSize(editCanvas.getContext());
			// Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so an image inside both limits is loaded
			// at full size.
			int width = Integer.MIN_VALUE;
			int height = Integer.MIN_VALUE;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Downscale to at most 1.5x the screen width, or to the screen height
			point.x = point.x * 3 / 2;
			// With a 1080x2340 screen the width limit becomes 1620: a 4000x3000 photo loads at
			// 1620x1215, while a 1000x3000 one passes the width test and loads at 780x2340.
			if (options.outWidth > point.x) {
				width = point.x;
				height = options.outHeight * width / options.outWidth;
			} else if (options.outHeight > point.y) {
				height = point.y;
				width = options.outWidth * height / options.outHeight;
			}
			RequestManager req = Glide.with(editCanvas.getContext());
			// Both caches are skipped, so each decode reads the file again; get() blocks, so this
			// must stay off the UI thread.
			bitmap = req.asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).submit(width, height).get();
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Copies the Glide result into a new mutable ARGB_8888 bitmap before handing it on; a null
	 * result is passed through as null.
	 */
	private static Void deliverResult(DecodeResultCallback callback, Task<Bitmap> task) throws Exception {
		Bitmap bitmap = task.getResult();
		if (bitmap != null) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			callback.onDecodeResult(bitmap);
		} else {
			callback.onDecodeResult(null);
		}
		return null;
	}

	/**
	 * A null or empty path leaves only the back button showing. Otherwise save stays visible and
	 * undo/redo stay hidden until the decode finishes.
	 */
	public void loadImage(final String path) {
		if (!TextUtils.isEmpty(path)) {
			updateButtons(true, false, true);
			decodeAsync(path, bitmap -> applyDecodedBitmap(bitmap));
		} else {
			updateButtons(true, false, false);
		}
	}

	private void applyDecodedBitmap(Bitmap bitmap) {
		editCanvas.setBitmap(bitmap);
		updateButtons(true, true, true);
		updateUndoRedo();
		// Layers are cleared before the background layer is snapshotted, and that snapshot becomes
		// the history's current recorder.
		editCanvas.clearLayers();
		MaterialDraft info = editCanvas.createBackgroundLayer("");
		itemManager.getMenu().recorder = ElementState.createFromData(info);
	}

	@Override
	public boolean isReady() {
		// Returns false while the loading overlay shows. If the presenter has a pending tab, its
		// operation is started and false is returned, so the caller's action is skipped this time.
		if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
			return false;
		}
		if (subPanel != null) {
			OperationPanel tabPresenter = subPanel.getPendingTab();
			if (tabPresenter != null) {
				((Controllable) tabPresenter.getOperation()).start();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onAttached() {
		if (subPanel != null) {
			subPanel.onAttached();
		}
	}

	@Override
	public void dispose() {
		// Every view is looked up in rootView, so rootView must already hold the inflated layout.
		loadingLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.loading_layout);
		undoButton = rootView.findViewById(com.fennomex.camera.lite.R.id.undo_button);
		undoButton.setOnClickListener(clickListener);
		redoButton = rootView.findViewById(com.fennomex.camera.lite.R.id.redo_button);
		redoButton.setOnClickListener(clickListener);
		backButton = rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		previewButton = rootView.findViewById(com.fennomex.camera.lite.R.id.view_preview_btn);
		previewButton.setOnTouchListener(touchListener);
		saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
		// editMode changes only the save icon here; it also picks the output path in
		// writeBitmapToFile.
		if (editMode) {
			saveButton.setImageResource(com.fennomex.camera.lite.R.drawable.icon_edit_ok);
		} else {
			saveButton.setImageResource(com.fennomex.camera.lite.R.drawable.icon_save_white);
		}
		savePostButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_post_button);
		saveLockIcon = rootView.findViewById(com.fennomex.camera.lite.R.id.iv_save_lock);
		saveButton.setOnClickListener(clickListener);
		savePostButton.setOnClickListener(clickListener);
		savePostButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
		editCanvas = rootView.findViewById(com.fennomex.camera.lite.R.id.edit_canvas_view);
		operationLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.operation_layout);
		// bindRenderer registers the adjust callbacks before initSubPanel adds the tabs, and both
		// need the editCanvas and operationLayout found above.
		bindRenderer();
		initSubPanel();
	}

	private boolean onTouch(View view, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		// Masking drops the pointer index bits; returning true consumes the DOWN, so the UP or
		// CANCEL that turns preview mode off also comes here.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				editCanvas.setPreviewMode(true);
				reportEvent("comparison");
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				editCanvas.setPreviewMode(false);
				break;
		}
		return true;
	}

	public void applyStickerDelayed(boolean isForLayout, final LayerRenderer.ExportCallback bitmapCallback, int delay) {
		// Posts to the canvas's message queue, so even with delay 0 the export runs after the
		// current UI work.
		editCanvas.postDelayed(() -> applySticker(isForLayout, bitmapCallback), delay);
	}

	private void applySticker(boolean isForLayout, LayerRenderer.ExportCallback bitmapCallback) {
		StickerEditView container = editCanvas.getStickerLayout();
		// The flag and the callback go to the sticker layout; save relies on the callback
		// receiving the exported bitmap.
		container.setSaveCallback(isForLayout, bitmapCallback);
	}

	private void save(final boolean isPost) {
		// Ignored when clicks come too fast or a save is running; a storage status of 2 shows the
		// not-enough-storage toast instead.
		if (!ClickUtils.isClickAllowed()) {
			return;
		}
		if (saving) {
			return;
		}
		if (StorageUtils.getStorageStatus() == 2) {
			ToastUtils.showToast(this.rootView.getContext(), com.camera.menu.R.string.not_enough_storage);
			return;
		}
		// Set before the exports start, so taps during the two posted steps are rejected.
		saving = true;
		// The exports are chained: the true export gives the photo to save, the false export then
		// gives the bitmap for the cache, and only after both does the background write start.
		applyStickerDelayed(true, photoBitmap -> {
			applyStickerDelayed(false, shareBitmap -> {
				saveInBackground(photoBitmap, shareBitmap);
			}, 0);
		}, 0);
	}

	private void saveInBackground(Bitmap photoBitmap, Bitmap shareBitmap) {
		Task.callInBackground(() -> saveBitmaps(photoBitmap, shareBitmap))
				.continueWith((t) -> onSaved(t), Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Runs on a background thread; if either write throws, saving stays true here and onSaved
	 * clears it.
	 */
	private String saveBitmaps(Bitmap photoBitmap, Bitmap shareBitmap) throws Exception {
		String absolutePath = writeBitmapToFile(photoBitmap);
		lastSavedPath = ImageCacheUtil.saveToCache(activity, shareBitmap, false);
		saving = false;
		return absolutePath;
	}

	/**
	 * Runs on the UI thread. On failure it only clears saving and the listener hears nothing; on
	 * success the listener gets the photo path and the cache path stored by saveBitmaps.
	 */
	private Object onSaved(Task<String> task) throws Exception {
		if (task.isFaulted()) {
			saving = false;
			return null;
		}
		operation.onImageSaved(task.getResult(), lastSavedPath);
		return null;
	}

	private String writeBitmapToFile(Bitmap bitmap) {
		String absolutePath;
		// In editMode a quality-100 JPEG goes to the edit path and the method returns. Otherwise
		// the file goes to the save path, is passed to ImageSaver.savePng with its size, and a
		// media-scan broadcast is sent so gallery apps find it.
		if (editMode) {
			absolutePath = StorageUtils.getEditImagePath(activity, ".jpg");
			BitmapUtil.saveBitmap(activity, bitmap, absolutePath, 100);
			return absolutePath;
		}
		absolutePath = StorageUtils.getSaveImagePath(activity, ".jpg");
		BitmapUtil.saveBitmap(activity, bitmap, absolutePath, 100);
		final File file = new File(absolutePath);
		ImageSaver.savePng(file, activity, bitmap.getWidth(), bitmap.getHeight(), 0);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		activity.sendBroadcast(mediaScanIntent);
		return absolutePath;
	}

	private void applyHistory(EditNode node, boolean isUndo) {
		if (node == null) {
			return;
		}
		// 101: background state change
		if (node.type == 101) {
			BackgroundState data = node.backgroundState;
			// Undo restores the snapshot from before the edit and redo the one after; either
			// becomes the current recorder, and its filterInfo goes to the renderer.
			if (isUndo) {
				itemManager.getMenu().recorder = data.oldData;
			} else {
				itemManager.getMenu().recorder = data.newData;
			}
			editCanvas.setEditRendererBean(itemManager.getMenu().recorder.data.filterInfo);

			// Only a SingleAdjustPanel tab has a slider to resync; other tab types are left alone.
			if ((subPanel.getActiveTab() instanceof SingleAdjustPanel)) {
				((SingleAdjustPanel) subPanel.getActiveTab()).updateProgressUi(itemManager.getMenu().recorder.data.filterInfo);
			}

			updateUndoRedo();
		}
	}

	/**
	 * A disabled button is dimmed to half opacity as well as made unclickable.
	 */
	private void updateUndoRedo() {
		if (itemManager.getMenu().canRedo()) {
			redoButton.setEnabled(true);
			redoButton.setAlpha(1.0f);
		} else {
			redoButton.setEnabled(false);
			redoButton.setAlpha(0.5f);
		}
		if (itemManager.getMenu().canUndo()) {
			undoButton.setEnabled(true);
			undoButton.setAlpha(1.0f);
		} else {
			undoButton.setEnabled(false);
			undoButton.setAlpha(0.5f);
		}
	}

	private void updateButtons(boolean isBackVisible, boolean undoRedoVisible, boolean saveVisible) {
		// Uses INVISIBLE rather than GONE so the bar keeps its layout; the lock icon is hidden
		// along with save but is never shown again here.
		setVisible(backButton, isBackVisible);
		setVisible(saveButton, saveVisible);
		if ((saveVisible == false) && (saveLockIcon != null)) {
			saveLockIcon.setVisibility(View.INVISIBLE);
		}
		setVisible(redoButton, undoRedoVisible);
		setVisible(undoButton, undoRedoVisible);
	}

	private void setVisible(View view, boolean isVisible) {
		// Views are null until dispose has bound them, so calls made earlier are skipped.
		if (view == null) {
			return;
		}
		view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	private void initSubPanel() {
		// The selection callback is set before the view is inflated and the tabs are added.
		subPanel = new EditMenuTabPresenter(itemManager);
		subPanel.setOperation((operation) -> onPanelSelected(operation));
		View view = subPanel.createView(LayoutInflater.from(rootView.getContext()));
		operationLayout.addView(view);
		itemManager.addItems((this.subPanel));
	}

	private void onPanelSelected(OperationPanel selectedOp) {
		if (selectedOp == null) {
			return;
		}
		// Tapping the tab already showing only resets a gallery tab's drag layout. A selection is
		// ignored when there is no node or before a background bitmap is loaded.
		if (subPanel.isTabShowing(selectedOp)) {
			if (selectedOp instanceof GalleryTabPresenter) {
				((GalleryTabPresenter) selectedOp).resetDragLayout();
			}
			return;
		}
		final LayoutNode node = selectedOp.getNode();
		if (node == null) {
			return;
		}
		if (editCanvas.getBackgroundBitmap() == null) {
			return;
		}
		subPanel.hideMainMenu();
		int index = node.index;
		updateButtons(true, true, true);
		subPanel.showTab(selectedOp);
		String what = null;
		// Only the eight adjust indexes have an event value; any other index reports nothing.
		switch (node.index) {
			case 41001:
				what = "brightness";
				break;
			case 41002:
				what = "contrast";
				break;
			case 41003:
				what = "saturation";
				break;
			case 41004:
				what = "sharpen";
				break;
			case 41005:
				what = "temperature";
				break;
			case 41006:
				what = "hue";
				break;
			case 41007:
				what = "highlights";
				break;
			case 41008:
				what = "shadow";
				break;
		}
		if (what != null) {
			reportEvent(what);
		}

	}

	public void reportEvent(String what) {
		// Every event is sent under camera_edit_page with what as its value and the other
		// arguments null.
		String eventName = "camera_edit_page";
		String eventValue = what;
		ReportUtils.reportShort(eventName, eventValue, null, null, null);
	}

	private void bindRenderer() {
		// One callback instance serves all eight adjust indexes, so every panel reads and writes
		// the same canvas state.
		AdjustPanelCallback callback = new AdjustPanelCallback() {
			@Override
			public void setParams(ColorAdjust adjust) {
				editCanvas.setEditRendererBean(adjust);
			}

			@Override
			public void reset() {
			}

			@Override
			public ColorAdjust getParams() {
				return editCanvas.getEditRendererBean();
			}

			@Override
			public void commit() {
				// commit does nothing before initSubPanel has run. After that it refreshes the
				// presenter and pushes the current background layer as one history node, so each
				// finished slider drag is one undo step.
				if (subPanel != null) {
					subPanel.refresh();
					MaterialDraft data = editCanvas.createBackgroundLayer("");
					EditNode node = EditNode.createBackgroundReplaceNode(itemManager.getMenu(), data);
					itemManager.getMenu().pushRecord(node);
					updateUndoRedo();
				}
			}
			@Override
			public void start() {
			}
			@Override
			public void stop() {
			}
		};
		itemManager.registerListener(41001, callback);
		itemManager.registerListener(41002, callback);
		itemManager.registerListener(41003, callback);
		itemManager.registerListener(41004, callback);
		itemManager.registerListener(41005, callback);
		itemManager.registerListener(41006, callback);
		itemManager.registerListener(41007, callback);
		itemManager.registerListener(41008, callback);
	}
	@Override
	public int getLayoutRes() {
		return com.fennomex.camera.lite.R.layout.photo_edit_board_ui;
	}
}
