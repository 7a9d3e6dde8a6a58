/*
 * Runs a publish editor of image pages shown in a ViewPager, where each page is a
 * PublishEditFragment whose canvas takes filters, color adjustments and stickers. dispose builds
 * the views, the pager adapter and the first page, so it must run before any image is loaded.
 * Pages are filled either from picked files, whose bitmaps are decoded asynchronously, or from
 * saved draft projects. A tab controller switches between the tools registered under 51001, 51002
 * and 51003, and applyEditState syncs the open tool to whichever page is shown. Saving asks each
 * page for its bitmap in turn, then writes the files and builds the project beans on a background
 * task, and hands both lists to the operation on the UI thread.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterLoader;
import com.didiglobal.booster.instrument.ShadowExecutors;
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.model.TrimVideoOperation;
import com.belsaren.picku.gallery.ui.AlbumComposeFragment;
import com.belsaren.picku.gallery.ui.PickListener;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Uses the inherited label to tag every analytics report, the inherited rootView to find its
 * views, and the inherited operation to receive retry and publish results.
 */
public class PublishEditBoard extends LabeledItem<EditMenuListener> {

    public final String sourceTag = "";
    /**
     * Hands out the filter and adjust presenters and stores the tool listeners that this board
     * registers under 51001, 51002 and 51003.
     */
    private final EditMenuManager editorHost;
    private final Activity activity;
    protected EditSelection editState;
    /**
     * Its current item indexes pageBoards; swiping is locked when there is one page, while a tool
     * panel is open, or while a layer is inserted.
     */
    private NoScrollViewPager viewPager;
    /**
     * While this view is visible, isReady refuses to let the board be left.
     */
    private CutLoadingView loadingLayout;
    private FrameLayout galleryContainer;
    private AlbumComposeFragment galleryFragment;
    private View previewButton;
    private View backButton;
    private View saveButton;
    private View topLayout;
    private FrameLayout operationLayout;
    private FragmentListPagerAdapter pageAdapter;
    /**
     * Per-page cap that is checked before a sticker is decoded: a page already holding 10 layers
     * shows the max_select_counts toast instead.
     */
    private final int maxStickerCount = 10;
    private TextView pageTipView;
    private EditMenuTabController operationPanel;
    private ExecutorService executor;
    /**
     * Makes saveEdits ignore clicks while a save is in flight; it is set only when there are 1 to
     * 3 pages to export.
     */
    private boolean saving = false;
    /**
     * Snapshot of the confirmed adjust values, restored on cancel, cleared when fresh images
     * load and retaken from the shown page when the page changes.
     */
    private ColorAdjust savedRendererBean = null;
    /**
     * Last filter pushed to the shown page, so onFilterSelected can skip a repeat pick with the
     * same type and id; applyEditState clears it.
     */
    private Filter currentFilter = null;
    /**
     * Pages in pager order, rebuilt on each image load; its size drives the page tip and picks the
     * save path.
     */
    ArrayList<PublishEditFragment> pageBoards = new ArrayList<>();
    /**
     * The three page fragments are kept across loads and reused for slots 0, 1 and 2, so a later
     * load refills the same instances.
     */
    private PublishEditFragment firstPageBoard = null;
    private PublishEditFragment secondPageBoard = null;
    private PublishEditFragment thirdPageBoard = null;

    /**
     * Returns null when the pager index has run past pageBoards, for example right after the list
     * was cleared by a load.
     */
    private StickerEditView2 getCurrentEditor() {
        int position = viewPager.getCurrentItem();
        if (position < pageBoards.size()) {
            return pageBoards.get(position).getCanvasView();
        }
        return null;
    }

    private final View.OnTouchListener previewTouchListener = this::onPreviewTouch;
    /**
     * Shared by every page: layer events show or hide the top bar, and they lock or free swiping
     * while a layer is being worked on.
     */
    private final LayerListener pageListener = new LayerListener() {
        @Override
        public void onLayerAdded(BaseLayer stickerLayer) {
            topLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLayerRemoved(BaseLayer stickerLayer) {
            topLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLayerChanged(BaseLayer stickerLayer) {
            topLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLayerMoved(BaseLayer stickerLayer) {
            topLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLayerTapped(BaseLayer stickerLayer) {
            getCurrentEditor().moveLayerUp();
        }

        @Override
        public void onLayerClick(BaseLayer stickerLayer) {

        }

        @Override
        public void onLayerFlipped(BaseLayer stickerLayer) {
            refreshPageTip();
        }

        @Override
        public void onLayerInserted(BaseLayer stickerLayer) {
            viewPager.setNoScroll(true);
        }

        @Override
        public void onLayerAction(int type, BaseLayer stickerLayer) {
            // Type 1 locks the pager and hides the preview button; any other type brings back the
            // preview button and the top bar, and refreshPageTip re-decides whether swiping is
            // allowed.
            if (type != 1) {
                previewButton.setVisibility(View.VISIBLE);
                refreshPageTip();
                topLayout.setVisibility(View.VISIBLE);
            } else {
                viewPager.setNoScroll(true);
                previewButton.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Last ViewPager scroll state, where 0 means idle; the adjust and sticker tools refuse to act
     * while this is nonzero.
     */
    private int scrollState = 0;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            return;
        }

        @Override
        public void onPageSelected(int position) {
            int pageCount = pageAdapter.getCount();
            // The tip is one-based, so position 1 out of 3 pages reads "2/3".
            pageTipView.setText((position + 1) + "/" + pageCount);
            StickerEditView2 shownCanvas = getCurrentEditor();
            ColorAdjust pageBean = shownCanvas != null ? shownCanvas.getEditRendererBean() : null;
            // Snapshots the new page's adjust values so that a later onRevert restores this page
            // and not the previous one; a page with no values leaves null.
            savedRendererBean = pageBean != null ? pageBean.copy() : null;
            // Passing false pulls the new page's own filter and adjustments into the open tool
            // instead of resetting it.
            applyEditState(false);
            reportTab("swipe");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    /**
     * Only stores the collaborators and makes the executor; the views and pages are created later
     * in dispose.
     */
    public PublishEditBoard(Activity activity, EditMenuManager editorHost) {
        this.activity = activity;
        this.editorHost = editorHost;
        this.executor = ShadowExecutors.newSingleThreadExecutor("\u200Bcom.xpro.camera.lite.pubedit.ui.PublishEditUIBoard");
        editState = new EditSelection();
    }

    @Override
    public void clearState() {
        // Nulling the executor after shutdown makes a repeat call do nothing.
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    /**
     * For each picked path, reuses or creates the fragment for slots 0, 1 and 2, and decodes the
     * file asynchronously so that the page is filled when its bitmap arrives. With null input, it
     * returns after clearing the list and blanking the first page, without updating the adapter.
     */
    public void setPublishImages(List<String> imagePaths) {
        pageBoards.clear();
        // Blanks the first page before any decode starts, so the earlier content isn't shown while
        // the new bitmap loads.
        firstPageBoard.setDraftContent(null, null);
        if (imagePaths == null) {
            return;
        }
        firstPageBoard.showLoading();
        for (int i = 0; i < imagePaths.size(); i++) {
            String filePath = imagePaths.get(i);
            PublishEditFragment board = null;
            switch (i) {
                case 0:
                    board = firstPageBoard;
                    // Each lambda captures its own filePath, so a decode that finishes late still
                    // fills the right page with the right source path.
                    BitmapDecoder.decodeAsyncWithContext(activity, filePath, bitmap -> setFirstPageBitmap(filePath, bitmap));
                    break;
                case 1:
                    if (secondPageBoard == null) {
                        secondPageBoard = new PublishEditFragment();
                    }
                    board = secondPageBoard;
                    BitmapDecoder.decodeAsyncWithContext(activity, filePath, bitmap -> setSecondPageBitmap(filePath, bitmap));
                    break;
                case 2:
                    if(thirdPageBoard == null) {
                        thirdPageBoard = new PublishEditFragment();
                    }
                    board = thirdPageBoard;
                    BitmapDecoder.decodeAsyncWithContext(activity, filePath, bitmap -> setThirdPageBitmap(filePath, bitmap));
                    break;
            }
            pageBoards.add(board);
            board.setStickerListener(pageListener);
        }
        pageAdapter.setItems(pageBoards);
        // true resets the filter and adjust tools to their defaults, because a fresh set of images
        // carries no edits yet.
        applyEditState(true);
        refreshPageTip();
        ReportUtils.reportTimed("publish_edit_page", this.label, null, "photo", null, null, null, null, 0L,0L);
    }

    /**
     * Called when the decode finishes; the page keeps both the source path and the bitmap.
     */
    private void setFirstPageBitmap(String filePath, Bitmap bitmap) {
        firstPageBoard.setDraftContent(filePath, bitmap);
    }

    private void setSecondPageBitmap(String filePath, Bitmap bitmap) {
        secondPageBoard.setDraftContent(filePath, bitmap);
    }

    private void setThirdPageBitmap(String filePath, Bitmap bitmap) {
        thirdPageBoard.setDraftContent(filePath, bitmap);
    }

    public void setDraftImages(ArrayList<String> imagePaths) {
        loadPublishImages(imagePaths);
    }

    /**
     * Each path names a saved project that is read through DraftStore.getBean and restored into
     * its page; unlike setPublishImages, this leaves the tool state untouched.
     */
    public void loadPublishImages(List<String> imagePaths) {
        pageBoards.clear();
        if (imagePaths == null) {
            return;
        }
        firstPageBoard.showLoading();
        for (int i = 0; i < imagePaths.size(); i++) {
            TemplateProject templateProject = DraftStore.getBean(imagePaths.get(i));
            PublishEditFragment board = null;
            switch (i) {
                case 0:
                    if(firstPageBoard == null){
                        firstPageBoard = new PublishEditFragment();
                    }
                    board = firstPageBoard;
                    break;
                case 1:
                    if (secondPageBoard == null) {
                        secondPageBoard = new PublishEditFragment();
                    }
                    board = secondPageBoard;
                    break;
                case 2:
                    if(thirdPageBoard == null) {
                        thirdPageBoard = new PublishEditFragment();
                    }
                    board = thirdPageBoard;
                    break;
            }
            pageBoards.add(board);
            board.loadBean(templateProject);
            board.setStickerListener(pageListener);
        }
        pageAdapter.setItems(pageBoards);
        refreshPageTip();
    }


    /**
     * Converts the draft bean paths to file names through DraftStore.getBeanName so that the
     * gallery can preselect them. It then puts a new gallery fragment into the container and makes
     * the container visible.
     */
    public void showGallery(ArrayList<String> images) {
        ArrayList<String> items = null;
        int i;
        if (images != null) {
            items = new ArrayList<>();
            for (i = 0; i < images.size(); i++) {
                String beanPath = images.get(i);
                String filePath = DraftStore.getBeanName(beanPath);
                items.add(filePath);
            }
        }
        galleryFragment = new AlbumComposeFragment();
        galleryFragment.setListener(new PickListener() {
            @Override
            public void onCameraRequested(Context context) {
                java.lang.String tag = "publish_edit_page";
                java.lang.String tag2 = tag;
                int uniqueId = 1001;
                int argb = -1;
                int argb2 = -1;
                int standalone = -1;
                CameraActivity.LAUNCHER.startActivity(context, tag2, uniqueId, argb, argb2, standalone);
            }

            @Override
            public void onPicked(List<String> images) {
                if (galleryFragment != null) {
                    galleryContainer.setVisibility(View.GONE);
                }
                setPublishImages(images);
            }
        });
        Bundle bundle = new Bundle();
        // Without images, the bundle carries no preselection, and the gallery opens with nothing
        // chosen.
        if (images != null) {
            bundle.putStringArrayList("extra_data", items);
        }
        galleryFragment.setArguments(bundle);
        galleryFragment.setTrimOperation(new TrimVideoOperation());
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_gallery_container, galleryFragment)
                .commitAllowingStateLoss();
        if (galleryFragment != null) {
            galleryContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts as the back-press gate. It returns false while loading. It also returns false when the
     * gallery is hidden: it reopens the gallery on page 0, so back from editing goes back to
     * picking. It returns false when the gallery handles back itself. Otherwise it returns true.
     */
    @Override
    public boolean isReady() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        if (galleryFragment != null && galleryFragment.isAdded() && galleryContainer.getVisibility() == View.GONE) {
            galleryContainer.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0);
            reportTab("back");
            return false;
        } else if (galleryFragment != null && galleryFragment.isAdded() && galleryFragment.handleBackPress()) {
            return false;
        } else {
            if (galleryFragment != null) {
                // Removes the pick listener once the board reports it can be left, so no pick
                // callback reaches it afterwards.
                galleryFragment.setListener(null);
            }
            return true;
        }
    }

    @Override
    public void onAttached() {
        if (this.operationPanel != null) {
            this.operationPanel.onAttached();
        }
    }

    /**
     * Builds the whole view tree, the adapter, the first page and the tools. The image loaders
     * dereference pageAdapter and firstPageBoard, so this must run before them.
     */
    @Override
    public void dispose() {
        viewPager = rootView.findViewById(R.id.vp_edit_container);
        pageAdapter = new FragmentListPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // With at most three pages, a limit of 3 keeps every page created, so the save chain can
        // reach the canvases of pages that are not shown.
        viewPager.setOffscreenPageLimit(3);
        firstPageBoard = new PublishEditFragment();
        pageBoards.add(firstPageBoard);
        pageAdapter.setItems(pageBoards);
        viewPager.addOnPageChangeListener(pageChangeListener);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        backButton = rootView.findViewById(org.natural.R.id.back_button);
        backButton.setOnClickListener(clickListener);
        saveButton = rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(clickListener);
        previewButton = rootView.findViewById(R.id.view_preview_btn);
        previewButton.setOnTouchListener(previewTouchListener);
        pageTipView = rootView.findViewById(R.id.tv_page_tip);
        topLayout = rootView.findViewById(com.camera.menu.R.id.top_layout);
        operationLayout = rootView.findViewById(R.id.operation_layout);
        galleryContainer = rootView.findViewById(R.id.fl_gallery_container);
        // setupEditListeners registers the tool listeners with editorHost; setupOperationPanel
        // then builds the tab bar, with the filter tab selected.
        setupEditListeners();
        setupOperationPanel();
    }

    // Holding the preview button shows the unedited image
    private boolean onPreviewTouch(View v, MotionEvent event) {
        StickerEditView2 stickerEditView2;
        // Masking with 0xFF keeps the action code and drops the pointer-index bits: 0 is
        // ACTION_DOWN and 1 is ACTION_UP, so the preview lasts only while the finger is down.
        switch (0xFF & event.getAction()) {
            case 0:
                stickerEditView2 = getCurrentEditor();
                if (stickerEditView2 != null) {
                    stickerEditView2.setPreviewMode(true);
                }
                reportTab("comparison");
                break;
            case 1:
                stickerEditView2 = getCurrentEditor();
                if (stickerEditView2 != null) {
                    stickerEditView2.setPreviewMode(false);
                }
                break;
        }
        // Consuming every event makes sure the up event also reaches this listener.
        return true;
    }

    /**
     * With 2 pages and the second one shown, the tip reads "2/2" and swiping is allowed; with one
     * page the tip is hidden and swiping is locked.
     */
    private void refreshPageTip() {
        if (pageBoards.size() > 1) {
            pageTipView.setVisibility(View.VISIBLE);
            int currentItem = viewPager.getCurrentItem();
            pageTipView.setText((currentItem + 1) + "/" + pageBoards.size());
            viewPager.setNoScroll(false);
        } else {
            pageTipView.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        }
    }

    /**
     * Syncs the open tool tab with the shown page. If first is true, it also resets both
     * presenters to no filter and a fresh ColorAdjust. Listeners are detached or paused around
     * each reset, so the change is not sent back to the canvas as a user edit.
     */
    private void applyEditState(boolean first) {
        currentFilter = null;
        if (first) {
            savedRendererBean = null;
            FilterPresenter filterPresenter = editorHost.getFilterItem();
            if (filterPresenter != null) {
                filterPresenter.detachListeners();
                filterPresenter.selectFilter((Filter)null);
                filterPresenter.attachListeners();
            }

            AdjustPresenter adjustPresenter = editorHost.getAdjustItem();
            if (adjustPresenter != null) {
                adjustPresenter.pauseProgressListener();
                adjustPresenter.setAdjustParams(new ColorAdjust());
                adjustPresenter.resumeProgressListener();
            }
        }

        StickerEditView2 canvas = getCurrentEditor();
        if (canvas == null) {
            return;
        }
        canvas.clearHandlingLayer();
        OperationPanel currentItem = operationPanel.getCurrentTab();
        float progress;
        // The node index of the current tab picks which tool gets synced: 51001 filter, 51002
        // adjust, 51003 sticker.
        if (currentItem != null && currentItem.getNode() != null) {
            LayoutNode menu = currentItem.getNode();
            if(menu != null) {
                switch (menu.index) {
                    case 51001:
                        Filter publishFilter = null;
                        // A fresh load shows no filter at 0.75 progress; otherwise the tool shows
                        // the page's own filter and percent, which also become currentFilter.
                        progress = 0.75f;
                        if (!first) {
                            publishFilter = canvas.getCurrentFilter();
                            progress = canvas.getCurrentFilterPercent();
                            currentFilter = publishFilter;
                        }
                        if (currentItem instanceof FilterPresenter) {
                            FilterPresenter presenter = (FilterPresenter)currentItem;
                            presenter.detachListeners();
                            presenter.selectFilter(publishFilter);
                            presenter.setProgress(progress);
                            presenter.attachListeners();
                        }
                        canvas.setEditMode(8);
                        break;
                    case 51002:
                        ColorAdjust rendererBean = null;
                        // A fresh load shows neutral adjust values; otherwise the tool shows the
                        // values held by the page.
                        if (first) {
                            rendererBean = new ColorAdjust();
                        } else {
                            rendererBean = canvas.getEditRendererBean();
                        }

                        if (currentItem instanceof AdjustPresenter) {
                            AdjustPresenter presenter = (AdjustPresenter)currentItem;
                            presenter.pauseProgressListener();
                            presenter.setAdjustParams(rendererBean);
                            presenter.resumeProgressListener();
                        }
                        canvas.setEditMode(8);
                        break;
                    case 51003:
                        getCurrentEditor().setEditMode(0);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private final View.OnClickListener clickListener = this::onButtonClick;

    private void onButtonClick(View v) {
        int id = v.getId();
        // Back only retries through the operation when isReady allows leaving; otherwise isReady
        // has already reopened the gallery or consumed the press.
        if (id == org.natural.R.id.back_button) {
            if (isReady() && operation != null) {
                operation.onRetry();
            }
        } else if (id == R.id.save_button) {
            saveEdits();
            reportTab("publish");
        }
    }

    /**
     * Runs through the click throttle, the in-flight guard and a storage check, and then the page
     * count picks one of the save chains.
     */
    private void saveEdits() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        if (saving) {
            return;
        }

        int locationType = StorageUtils.getSaveLocationType();
        // Location type 2 shows the not-enough-storage toast and cancels the save before any
        // bitmap is requested.
        if (locationType == 2) {
            ToastUtils.showToast(rootView.getContext(), com.camera.menu.R.string.not_enough_storage);
            return;
        }
        int count = pageBoards.size();
        ArrayList<String> savedPaths = new ArrayList<>();
        List<TemplateProject> images = new ArrayList<>();
        // Pages are exported one after another, then saved together in the background
        saving = count >= 1 && count <= 3;
        // The first page's layout delivers its bitmap to a callback. For 2 or 3 pages, that
        // callback then asks the next page, carrying the earlier bitmaps forward, so the bitmaps
        // arrive in page order. With 0 pages nothing is requested, and saving stays false.
        switch (count) {
            case 1:
                firstPageBoard.getCanvasView().getStickerLayout().setSaveCallback(false, bitmap -> saveSinglePage(savedPaths, images, bitmap));
                break;
            case 2:
                firstPageBoard.getCanvasView().getStickerLayout().setSaveCallback(false, bitmap -> saveTwoPages(savedPaths, images, bitmap));
                break;
            case 3:
                firstPageBoard.getCanvasView().getStickerLayout().setSaveCallback(false, bitmap -> saveThreePagesStage1(savedPaths, images, bitmap));
                break;
        }
    }

    /**
     * Writes the file off the UI thread; the continuation runs on the UI thread and hands the
     * paths and projects to the operation.
     */
    private void saveSinglePage(ArrayList<String> savedPaths, List<TemplateProject> images, Bitmap bitmap) {
        Task.callInBackground(() -> exportSinglePage(bitmap, savedPaths, images)).continueWith(task -> notifyPublishSingle(savedPaths, images, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs on a background thread: it stores the bitmap file, then builds a project bean from the
     * first page's canvas, using the page title as its path.
     */
    private Object exportSinglePage(Bitmap bitmap, ArrayList<String> savedPaths, List<TemplateProject> images) throws Exception {
        savedPaths.add(ImageCacheUtil.saveBitmap(activity, bitmap, false));
        TemplateProject templateProject = DraftStore.buildBean(firstPageBoard.getCanvasView());
        templateProject.path = firstPageBoard.getTitle();
        images.add(templateProject);
        saving = false;
        return null;
    }

    /**
     * continueWith runs once the background task finishes either way, and the task result is not
     * read, so the lists hold whatever was added before any exception.
     */
    private Object notifyPublishSingle(ArrayList<String> savedPaths, List<TemplateProject> images, Task task) throws Exception {
        saving = false;
        operation.onStickersSelected(savedPaths, images);
        return null;
    }


    /**
     * Stage one of two: the first page's bitmap is held in the lambda while the second page's
     * bitmap is requested.
     */
    private void saveTwoPages(ArrayList<String> savedPaths, List<TemplateProject> images, Bitmap firstBitmap) {
        secondPageBoard.getCanvasView().getStickerLayout().setSaveCallback(false, bitmap -> saveTwoPagesStage2(firstBitmap, savedPaths, images, bitmap));
    }

    private void saveTwoPagesStage2(Bitmap firstBitmap, ArrayList<String> savedPaths,  List<TemplateProject> images, Bitmap secondBitmap) {
        Task.callInBackground(()-> exportTwoPages(firstBitmap, secondBitmap, savedPaths, images)).continueWith(task -> notifyPublishTwo(savedPaths, images, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Writes both files before building the beans, so entry i of savedPaths and entry i of images
     * both belong to page i.
     */
    private Object exportTwoPages(Bitmap firstBitmap, Bitmap secondBitmap, ArrayList<String> savedPaths, List<TemplateProject> images) throws Exception{
        String filePath = ImageCacheUtil.saveBitmap(activity, firstBitmap, false);
        String filePath2 = ImageCacheUtil.saveBitmap(activity, secondBitmap, false);
        savedPaths.add(filePath);
        savedPaths.add(filePath2);
        TemplateProject firstProject = DraftStore.buildBean(firstPageBoard.getCanvasView());
        firstProject.path = firstPageBoard.getTitle();
        images.add(firstProject);
        TemplateProject secondProject = DraftStore.buildBean(secondPageBoard.getCanvasView());
        secondProject.path = secondPageBoard.getTitle();
        images.add(secondProject);
        saving = false;
        return null;
    }

    private Object notifyPublishTwo(ArrayList<String> savedPaths, List<TemplateProject> images, Task task) throws Exception{
        saving = false;
        operation.onStickersSelected(savedPaths, images);
        return null;
    }

    /**
     * Stage one of three: the second page's bitmap is requested next, with the first bitmap
     * carried along.
     */
    private void saveThreePagesStage1(ArrayList<String> savedPaths, List<TemplateProject> images, Bitmap firstBitmap) {
        secondPageBoard.getCanvasView().getStickerLayout().setSaveCallback(false, bitmap -> saveThreePagesStage2(firstBitmap, savedPaths, images, bitmap));
    }

    /**
     * Stage two of three: asks the third page, so all three bitmaps are in hand when stage three
     * starts the background export.
     */
    private void saveThreePagesStage2(Bitmap firstBitmap, ArrayList<String> savedPaths, List<TemplateProject> images, Bitmap secondBitmap) {
        thirdPageBoard.getCanvasView().getStickerLayout().setSaveCallback(false, bitmap -> saveThreePagesStage3(firstBitmap, secondBitmap, savedPaths, images, bitmap));
    }

    private void saveThreePagesStage3(Bitmap firstBitmap, Bitmap secondBitmap, ArrayList<String> savedPaths, List<TemplateProject> images, Bitmap thirdBitmap) {
        Task.callInBackground(()-> exportThreePages(firstBitmap, secondBitmap, thirdBitmap, savedPaths, images)).continueWith(task -> notifyPublishThree(savedPaths, images, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same order as the two-page export: three files first, then three beans, both lists in page
     * order.
     */
    private Object exportThreePages(Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap, ArrayList<String> savedPaths, List<TemplateProject> images) throws Exception{
        String filePath = ImageCacheUtil.saveBitmap(activity, firstBitmap, false);
        String filePath2 = ImageCacheUtil.saveBitmap(activity, secondBitmap, false);
        String filePath3 = ImageCacheUtil.saveBitmap(activity, thirdBitmap, false);
        savedPaths.add(filePath);
        savedPaths.add(filePath2);
        savedPaths.add(filePath3);
        TemplateProject firstProject = DraftStore.buildBean(firstPageBoard.getCanvasView());
        firstProject.path = firstPageBoard.getTitle();
        images.add(firstProject);
        TemplateProject secondProject = DraftStore.buildBean(secondPageBoard.getCanvasView());
        secondProject.path = secondPageBoard.getTitle();
        images.add(secondProject);
        TemplateProject thirdProject = DraftStore.buildBean(thirdPageBoard.getCanvasView());
        thirdProject.path = thirdPageBoard.getTitle();
        images.add(thirdProject);
        saving = false;
        return null;
    }

    private Object notifyPublishThree(ArrayList<String> savedPaths, List<TemplateProject> images, Task task) throws Exception {
        saving = false;
        operation.onStickersSelected(savedPaths, images);
        return null;
    }

    /**
     * INVISIBLE keeps the space in the layout, so the buttons can come back without shifting the
     * bar.
     */
    private void updateButtonVisibility(boolean back, boolean save, boolean preview) {
        if (back) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        if(preview){
            getPreviewView().setVisibility(View.VISIBLE);
        } else {
            getPreviewView().setVisibility(View.INVISIBLE);
        }
    }

    private View getPreviewView() {
        return this.previewButton;
    }

    /**
     * Every report uses the publish_edit_page page name, this board's label and the photo type;
     * only the name changes.
     */
    public void reportTab(String name) {
        ReportUtils.reportFullWithItems("publish_edit_page", this.label, null, name, "photo", null, null, null, null, null);
    }

    /**
     * Like reportTab, but also attaches a value such as a filter id, an adjust name or a sticker
     * id.
     */
    public void reportTabWithValue(String name, String value) {
        ReportUtils.reportFullWithIds("publish_edit_page", this.label, null, name, "photo", null, null, null, null, null, value);
    }

    /**
     * The tab controller reports tab picks to onTabSelected; registerMenuItems links it to the
     * host's tools, and the filter presenter starts as the current tab.
     */
    private void setupOperationPanel() {
        this.operationPanel = new EditMenuTabController(this.editorHost);
        this.operationPanel.setOperation(tab -> onTabSelected(tab));
        this.operationLayout.addView(operationPanel.createView(LayoutInflater.from(this.rootView.getContext())));
        this.editorHost.registerMenuItems(this.operationPanel);
        FilterPresenter filterPresenter = editorHost.getFilterItem();
        operationPanel.setCurrentTab(filterPresenter);
    }

    /**
     * Ignores null tabs, the tab already current and tabs without a node. Otherwise it hides the
     * tab bar, shows the buttons, makes the tab current, syncs its state and reports which tool
     * was opened.
     */
    private void onTabSelected(OperationPanel operation) {
        if (operation == null) {
            return;
        }

        if (this.operationPanel.isCurrentTab(operation)) {
            return;
        }

        LayoutNode menu = operation.getNode();
        if (menu == null) {
            return;
        }
        operationPanel.hideTabs();
        updateButtonVisibility(true,true,true);
        operationPanel.setCurrentTab(operation);
        // Runs after setCurrentTab so that applyEditState reads the newly chosen tab.
        applyEditState(false);
        String umengReportName = null;
        StickerEditView2 editViewWrapper = getCurrentEditor();
        switch (menu.index) {
            case 51001:
                refreshPageTip();
                if (editViewWrapper != null) {
                    editViewWrapper.clearHandlingLayer();
                    editViewWrapper.setEditMode(8);
                }
                umengReportName = "tab_filter";
                break;
            case 51002:
                refreshPageTip();
                if (editViewWrapper != null) {
                    editViewWrapper.clearHandlingLayer();
                    editViewWrapper.setEditMode(8);
                }
                umengReportName = "tab_adjust";
                break;
            case 51003:
                if (editViewWrapper != null) {
                    editViewWrapper.setEditMode(0);
                }
                umengReportName = "tab_sticker";
                break;

            default:
                break;
        }

        if (umengReportName != null) {
            reportTab(umengReportName);
        }
    }

    private void setupEditListeners() {
        FilterPageView filterListener = new FilterPageView() {

            // Node passed with every filter application from this listener.
            final LayoutNode  node = new LayoutNode(21100);
            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFilterSelected(Filter filter, int percent) {
                // Skips the same object and also an equal filter, meaning the same type and id, so
                // repeated taps don't reapply it or report it again.
                if (filter != null && currentFilter != filter) {
                    if (currentFilter != null) {
                        if (currentFilter.type == filter.type
                                && currentFilter.id == filter.id) {
                            return;
                        }
                    }
                    // Type 1 filters load their cube from filter.path on first use and keep it on
                    // the filter, so later picks skip the file read.
                    if (filter.type == 1
                            && filter.cube == null) {
                        File fragment = new File(filter.path);
                        filter.cube = FilterLoader.open(fragment).load();
                    }
                    currentFilter = filter;
                    StickerEditView2 editViewWrapper = getCurrentEditor();
                    if (editViewWrapper != null) {
                        // percent is 0 to 100 and the canvas takes a fraction: 75 becomes 0.75.
                        editViewWrapper.applyFilterToLayer(null, filter, percent / 100.0f, node);
                    }
                    reportTabWithValue("tab_filter", filter.id + "");
                }
            }

            @Override
            public void onConfirm() {
            }

            // Applies even when the filter equals currentFilter and leaves currentFilter
            // unchanged, so the same filter can be reapplied at a new strength.
            @Override
            public void onFilterApplied(Filter filter, int percent) {
                if (filter == null) {
                    return;
                }
                if (filter.type == 1
                        && filter.cube == null) {
                    File fragment = new File(filter.path);
                    filter.cube = FilterLoader.open(fragment).load();
                }
                StickerEditView2 view = getCurrentEditor();
                if (view != null) {
                    view.applyFilterToLayer(null, filter, percent / 100.0f, node);
                }
            }
        };
        editorHost.registerItem(51001, filterListener);
        EditPageView adjustListener = new EditPageView() {
            @Override
            public void onShow() {
                // Refuses while the pager is still moving; otherwise it hides the tabs, locks
                // swiping and hides the top bar for the duration of the adjust session.
                if (scrollState != 0) {
                    ToastUtils.showToast(activity, R.string.not_allow_operation);
                } else {
                    closeOperationPanel();
                }
            }

            @Override
            public void onRevert() {
                // Puts back the snapshot taken when the page was shown or the last edit was
                // applied; when the snapshot is null, null is passed to the canvas.
                StickerEditView2 view = getCurrentEditor();
                if (view != null) {
                    view.setEditRendererBean(savedRendererBean);
                }

                topLayout.setVisibility(View.VISIBLE);
                operationPanel.showTabs();
                refreshPageTip();
            }

            @Override
            public void onApply() {
                topLayout.setVisibility(View.VISIBLE);
                operationPanel.showTabs();
                refreshPageTip();
                StickerEditView2 view = getCurrentEditor();
                if (view == null) {
                    return;
                }

                // Applying makes the current values the new snapshot, so a later revert stops
                // here.
                ColorAdjust rendererBean = view.getEditRendererBean();
                if (rendererBean != null) {
                    savedRendererBean = rendererBean.copy();
                }
            }

            @Override
            public void setSource(ColorAdjust bean) {
                StickerEditView2 view = getCurrentEditor();
                if (view != null) {
                    view.setEditRendererBean(bean);
                }
            }

            // Returns a copy so changes made by the tool don't alter the snapshot that onRevert
            // relies on.
            @Override
            public ColorAdjust getSource() {
                if (savedRendererBean != null) {
                    return savedRendererBean.copy();
                }

                StickerEditView2 view = getCurrentEditor();
                return view != null ? view.getEditRendererBean() : null;
            }

            @Override
            public void setMenuItem(LayoutNode menu) {
                if (menu == null) {
                    return;
                }

                String name;
                // Maps the adjust item indexes 52001 to 52008 to report names; any other index is
                // not reported.
                switch (menu.index) {
                    case 52001:
                        name = "brightness";
                        break;
                    case 52002:
                        name = "contrast";
                        break;
                    case 52003:
                        name = "saturation";
                        break;
                    case 52004:
                        name = "sharpen";
                        break;
                    case 52005:
                        name = "temperature";
                        break;
                    case 52006:
                        name = "hue";
                        break;
                    case 52007:
                        name = "highlights";
                        break;
                    case 52008:
                        name = "shadow";
                        break;
                    default:
                        return;
                }

                reportTabWithValue("tab_adjust", name);
            }

            @Override
            public void onHide() {
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void showError() {
                // Takes a new snapshot from the shown page, or sets it to null when the page has
                // no values.
                StickerEditView2 view = getCurrentEditor();
                if (view == null) {
                    return;
                }

                ColorAdjust rendererBean = view.getEditRendererBean();
                if (rendererBean != null) {
                    savedRendererBean = rendererBean.copy();
                } else {
                    savedRendererBean = null;
                }
            }
        };
        editorHost.registerItem(51002, adjustListener);
        ItemCallback stickerListener = new ItemCallback() {
            @Override
            public void stop() {

            }

            @Override
            public void onItemFilter(ResourceItem item) {
                // Stickers are refused while the pager is moving, which keeps one from landing on
                // a page that is sliding away.
                if (scrollState != 0) {
                    ToastUtils.showToast(activity, R.string.not_allow_operation);
                    return;
                }

                StickerEditView2 view = getCurrentEditor();
                if (view == null) {
                    return;
                }

                // Counts the layers on the shown page only: each page can hold up to
                // maxStickerCount stickers of its own.
                if (view.getStickerSize() >= maxStickerCount) {
                    String msg = String.format(activity.getResources().getString(com.camera.menu.R.string.max_select_counts), maxStickerCount);
                    ToastUtils.showToastOnUi(activity, msg);
                    return;
                }

                addSticker(view, item);
                reportTabWithValue("tab_sticker", item.getId());
            }

            @Override
            public void onItemSelected(int selectedIndex) {

            }

            @Override
            public void start() {
            }
        };
        editorHost.registerItem(51003, stickerListener);
    }

    /**
     * The view is captured before the asynchronous decode, so the sticker goes to the page that
     * was shown when it was picked, even if the user swipes away meanwhile.
     */
    private void addSticker(StickerEditView2 view, ResourceItem item) {
        BitmapDecoder.decodeAsync(
                item.getFilePath(),
                bitmap -> addStickerLayer(view, item, bitmap));
    }

    private static void addStickerLayer(StickerEditView2 view, ResourceItem item, Bitmap bitmap) {
        // A failed decode returns a null bitmap and adds nothing.
        if (bitmap == null) {
            return;
        }

        BaseLayer oldLayer = view.getHandingLayer();
        // The draft records the sticker's file path and id, so that DraftStore.buildBean can save
        // it with the page.
        MaterialDraft plant = new MaterialDraft();
        plant.kind = 0;
        plant.content = item.getFilePath();
        plant.title = item.getId();
        StrokeLayerGroup newLayer = new StrokeLayerGroup(plant, bitmap);
        newLayer.setRotation(1);
        if (oldLayer != null) {
            if (oldLayer.getHost() != null) {
                // Place the new sticker slightly offset from the selected one
                Matrix newMatrix = new Matrix(oldLayer.getTransform());
                // Copying the old transform and then moving it by 20 px on both axes puts the new
                // sticker at the same scale and rotation, slightly down and to the right.
                newMatrix.postTranslate(20, 20);
                newLayer.setTransform(newMatrix);
                view.selectLayer(newLayer);
            } else {
                view.removeLayer(newLayer);
            }
        } else {
            view.removeLayer(newLayer);
        }
    }

    /**
     * Hides the tab bar and the top bar and locks swiping; onApply and onRevert bring them back
     * and re-decide swiping through refreshPageTip.
     */
    private void closeOperationPanel() {
        operationPanel.hideTabs();
        viewPager.setNoScroll(true);
        topLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Publishes the path of the result Intent's data URI, tagged with this board's label.
     */
    public void onPublishIntent(Intent data) {
        PublishBean publishBean = new PublishBean();
        publishBean.setTag(this.label);
        Uri uri = data.getData();
        String path2 = uri.getPath();
        publishBean.setPath(path2);
        PublishBeanActionsKt.publishFromContext(this.activity, publishBean, null);
    }

    /**
     * Passes the result Intent's data string to the gallery to select; it does nothing when no
     * gallery has been opened.
     */
    public void onGalleryIntent(Intent data) {
        if (galleryFragment != null) {
            String extra = data.getDataString();
            galleryFragment.selectPath(extra);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.publish_edit_board_ui;
    }
}
