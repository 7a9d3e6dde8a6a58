/*
 * Shows a full-screen pager over a picture list handed over through GalleryStateHolder, with
 * controls chosen by the DownloadAction mode passed in the intent. In CHECK mode the check badge
 * adds or removes the current picture in the shared PictureSelectionManager. DOWNLOAD mode saves
 * the current image to the gallery, and DATE mode shows a bottom bar whose share, delete, detail
 * and edit items call a PreviewMenuOperation. onCreate reads the extras and the holder, then
 * builds the pager. onPageSelected keeps currentIndex, the title, the indicator and the badge in
 * step with the page. The handler is given to delete and rename and applies their results to the
 * list. The caller gets RESULT_OK with a boolean EXTRA_RESULT_NEXT.
 */
package renmera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.listener.Operation;
import com.belsaren.picku.gallery.listener.PreviewActionListener;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PreviewMenuOperation;
import com.belsaren.picku.gallery.ui.PicturePreviewFragment;
import com.belsaren.picku.gallery.widget.PreviewMenu;
import com.belsaren.picku.gallery.widget.PreviewPopupListener;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.LocaleUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class BasePreviewActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, PreviewActionListener {
    /**
     * Intent extra keys read in onCreate, except EXTRA_RESULT_NEXT, which setResultNext writes
     * into the result intent instead.
     */
    protected static final String EXTRA_OPERATION = "extra_operation";
    protected static final String EXTRA_MENU_OPERATION = "extra_menu_operation";
    protected static final String EXTRA_DOWNLOAD_ACTION = "extra_download_action";
    protected static final String EXTRA_RESULT_NEXT = "extra_result_next";
    protected static final String EXTRA_DEFAULT_INDEX = "extra_default_index";
    protected static final String EXTRA_SHOW_TITLE = "extra_show_title";
    protected static final String EXTRA_ALBUM_TITLE = "extra_album_title";
    protected static final String EXTRA_CHECK_DISPLAY = "extra_checked_display";
    protected static final String EXTRA_FROM_SOURCE = "extra_from_source";
    protected static final String EXTRA_RESOURCE_ID = "extra_resource_id";

    /**
     * Codes the handler acts on: MSG_START_EDIT deletes the current picture's file,
     * MSG_NOTIFY_UPDATE notifies the menu operation and may close the screen, and MSG_UPDATE_PATH
     * replaces the current path with msg.obj.
     */
    private final int MSG_START_EDIT = 0;
    private final int MSG_NOTIFY_UPDATE = 2;
    private final int MSG_UPDATE_PATH = 3;
    /**
     * Passed to menuOp.edit and matched in onActivityResult, where the edited image is inserted at
     * the front of the list.
     */
    private final int REQUEST_CODE_EDIT = 100;

    /**
     * Chooses which controls applyActionLayout shows and what onCheckClick does; DATE also
     * switches updateTitle to a date title.
     */
    @IntDef({DownloadAction.HIDE, DownloadAction.CHECK, DownloadAction.DOWNLOAD, DownloadAction.DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadAction {
        int HIDE = 0;
        int DOWNLOAD = 1;
        int CHECK = 2;
        int DATE = 3;
    }

    /**
     * True only when a selection manager exists and is in single-choice mode; together with a
     * non-empty selection it makes the Next button visible.
     */
    private boolean nextEnabled = false;
    /**
     * The selection manager's remaining count, or 3 when there is none; toggleSelect refuses new
     * selections once the selected count reaches this value.
     */
    private int maxSelection = 0;
    protected boolean checkedDisplay;
    protected String albumTitle;
    protected String fromSource;
    protected String resourceId;

    protected ViewPager pager;
    protected ImageView buttonBack;
    protected ImageView buttonApply;
    protected TextView titleView;
    protected LinearLayout indicatorLayout;

    private View bottomBar, bottomBarBg;
    private TextView nextView;
    protected View checkView;
    private TextView checkValue;

    protected PreviewPagerAdapter adapter;
    /**
     * This activity's own copy of the handed-over list; currentIndex indexes into it, an edit
     * result inserts at 0 and a deletion removes at currentIndex.
     */
    protected final ArrayList<Picture> pictures = new ArrayList<>();
    /**
     * Shared selection state from GalleryStateHolder; it may be null, and every use checks for
     * that first.
     */
    private PictureSelectionManager album;
    /**
     * Position of the shown page; onPageSelected sets it and deletePicture clamps it after a
     * removal.
     */
    protected int currentIndex = 0;

    private Operation operation;
    private PreviewMenuOperation menuOperation;
    protected int downloadAction = DownloadAction.CHECK;
    /**
     * Created lazily in checkPermission; onActivityResult also asks it whether storage was denied
     * before retrying a save.
     */
    private PermissionRequester permissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because nextEnabled and maxSelection depend on it; for example a
        // single-choice manager with 2 remaining gives nextEnabled true and maxSelection 2.
        album = GalleryStateHolder.INSTANCE.getFirstItem();
        checkedDisplay = getIntent().getBooleanExtra(EXTRA_CHECK_DISPLAY, false);
        albumTitle = getIntent().getStringExtra(EXTRA_ALBUM_TITLE);
        currentIndex = getIntent().getIntExtra(EXTRA_DEFAULT_INDEX, 0);
        fromSource = getIntent().getStringExtra(EXTRA_FROM_SOURCE);
        resourceId = getIntent().getStringExtra(EXTRA_RESOURCE_ID);
        nextEnabled = album != null && album.isSingleChoice();
        maxSelection = (album != null) ? album.getRemainingCount() : 3;

        List<Picture> list = GalleryStateHolder.INSTANCE.getPictures();
        operation = getIntent().getParcelableExtra(EXTRA_OPERATION);
        menuOperation = getIntent().getParcelableExtra(EXTRA_MENU_OPERATION);
        // A null list leaves pictures empty, and the index check below then closes the screen.
        if (list != null) {
            pictures.clear();
            pictures.addAll(list);
        }
        // An index past the end, including the default 0 on an empty list, finishes before any
        // layout is inflated.
        if (currentIndex >= pictures.size()) {
            finish();
            return;
        }
        // Cleared only after the index check passes, so the handed-over list is consumed once; an
        // early finish leaves it in the holder.
        GalleryStateHolder.INSTANCE.setPictures(null);
        downloadAction = getIntent().getIntExtra(EXTRA_DOWNLOAD_ACTION, DownloadAction.CHECK);
        boolean showTitle = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false);

        setContentView(R.layout.activity_media_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        bottomBarBg = findViewById(R.id.v_bottom_bar_bg);
        indicatorLayout = this.findViewById(R.id.preview_indicator);
        buttonBack = this.findViewById(R.id.button_back);
        buttonApply = this.findViewById(R.id.button_apply);
        pager = this.findViewById(R.id.pager);
        titleView = this.findViewById(R.id.title_view);

        bottomBar = findViewById(R.id.ll_bottom_bar);
        View rlShare = findViewById(R.id.rl_share);
        View rlDelete = findViewById(R.id.rl_delete);
        View rlDetail = findViewById(R.id.rl_detail);
        View rlEdit = findViewById(R.id.rl_edit);
        checkView = findViewById(R.id.fl_check_view);
        checkValue = findViewById(R.id.tv_check_value);

        // When the layout has no pager, isPagerReady has already called onBackPressed, so no
        // listeners are attached.
        if (!isPagerReady()) {
            return;
        }

        rlShare.setOnClickListener(this);
        rlDelete.setOnClickListener(this);
        rlDetail.setOnClickListener(this);
        rlEdit.setOnClickListener(this);
        checkView.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        buttonApply.setOnClickListener(this);
        pager.addOnPageChangeListener(this);

        // The pager's data source; toggleSelect and downloadImage read the current picture from it
        // via getPicture(currentIndex).
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), null);
        pager.setAdapter(adapter);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        nextView = findViewById(R.id.tv_preview_next);
        // Next is shown only in single-choice mode with at least one picture already selected.
        nextView.setVisibility(nextEnabled && album != null && album.getSelectedPictures().size() > 0 ? View.VISIBLE : View.GONE);
        nextView.setOnClickListener(this);
        // Must run after nextView is assigned, because the DOWNLOAD, HIDE and DATE branches hide
        // it.
        applyActionLayout();
    }


    /**
     * Applies visibility for each DownloadAction mode; CHECK leaves nextView as onCreate set it,
     * and an unknown value keeps the inflated layout.
     */
    private void applyActionLayout() {

        switch (downloadAction) {
            case DownloadAction.CHECK:
                // INVISIBLE rather than GONE keeps the apply button's space in the top bar while
                // the check view is shown.
                buttonApply.setVisibility(View.INVISIBLE);
                checkView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                bottomBarBg.setVisibility(View.GONE);
                buttonBack.setImageResource(R.drawable.ic_back_icon);
                break;

            case DownloadAction.DOWNLOAD:
                nextView.setVisibility(View.GONE);
                buttonApply.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
                buttonApply.setImageResource(R.drawable.ic_gallery_pic_download);
                bottomBar.setVisibility(View.GONE);
                bottomBarBg.setVisibility(View.GONE);
                buttonBack.setImageResource(R.drawable.ic_gallery_pic_close);
                break;
            case DownloadAction.HIDE:
                nextView.setVisibility(View.GONE);
                buttonApply.setVisibility(View.INVISIBLE);
                checkView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                bottomBarBg.setVisibility(View.GONE);
                buttonBack.setImageResource(R.drawable.ic_back_icon);
                break;
            case DownloadAction.DATE:
                nextView.setVisibility(View.GONE);
                buttonApply.setVisibility(View.INVISIBLE);
                checkView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                bottomBarBg.setVisibility(View.VISIBLE);
                buttonBack.setImageResource(R.drawable.ic_back_icon);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Records next=false before closing, so the back button, the system back action and
        // isPagerReady all return RESULT_OK with the flag false.
        setResultNext(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The apply button and the check view share onCheckClick, and every other id (share,
        // delete, detail, edit) falls through to onMenuItemClick.
        if (view.getId() == R.id.button_back) {
            onBackPressed();
        } else if (view.getId() == R.id.button_apply || view.getId() == R.id.fl_check_view) {
            onCheckClick();
        } else if (view.getId() == R.id.tv_preview_next) {
            // The result is set before finish so the caller sees next=true; the zero transition
            // removes the exit animation.
            setResultNext(true);
            finish();
            overridePendingTransition(0, 0);
        } else {
            onMenuItemClick(view, view.getId());
        }
    }

    private void onMenuItemClick(View v, int id) {
        // The picture is captured here, so a popup choice made later still acts on the picture
        // that was current when the popup opened.
        if (currentIndex >= pictures.size()) {
            return;
        }
        final Picture picture = pictures.get(currentIndex);

        // Read into a local so the popup callbacks use a fixed reference; with no menu operation,
        // menu clicks do nothing.
        PreviewMenuOperation menuOp = menuOperation;
        if (menuOp == null) return;

        if (id == R.id.rl_share) {
            menuOp.share(BasePreviewActivity.this, picture.path);
            reportEvent("share");
        } else if (id == R.id.rl_delete) {
            // The handler lets the delete flow post MSG_* messages back, which the handler applies
            // to the list and pager.
            menuOp.delete(BasePreviewActivity.this, picture.path, handler);
            reportEvent("delete");

        } else if (id == R.id.rl_detail) {
            // The detail item opens a popup offering set-as, detail and rename; rename also
            // receives the handler so it can report a new path.
            PreviewMenu previewMenu = new PreviewMenu();
            previewMenu.show(v, new PreviewPopupListener() {
                @Override
                public void onSetAs() {
                    menuOp.setAs(BasePreviewActivity.this, picture.path);
                    reportEvent("set");
                }

                @Override
                public void onDetail() {
                    menuOp.showDetail(BasePreviewActivity.this, picture.path);
                    reportEvent("detail");
                }

                @Override
                public void onRename() {
                    menuOp.rename(BasePreviewActivity.this, picture.path, handler);
                    reportEvent("rename");
                }
            });
        } else if (id == R.id.rl_edit) {
            // The edited image returns through onActivityResult under REQUEST_CODE_EDIT.
            menuOp.edit(BasePreviewActivity.this, picture.path, fromSource, REQUEST_CODE_EDIT);
            reportEvent("edit");
        }
    }

    private void reportEvent(String action) {
        // Every menu action is logged under the same page name together with the source passed in
        // the intent.
        CameraPageEvents.logClick("gallery_detail_page", fromSource, action);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9000, saveImage runs again only when a permission checker exists and
        // reports storage as not denied.
        if (requestCode == 9000) {
            if (this.permissionChecker != null && !this.permissionChecker.isStorageDenied(this)) {
                this.saveImage();
            }
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            if (data == null) return;
            Uri uri = data.getData();
            if (uri == null) return;
            String dstPath = uri.getPath();
            if (!isPagerReady()) {
                return;
            }
            PreviewPagerAdapter adapter = (PreviewPagerAdapter) pager.getAdapter();
            Picture picture = new Picture(this);
            picture.path = dstPath;
            pictures.add(0, picture);
            if (adapter != null) {
                adapter.setPictures(pictures);
                currentIndex = 0;
                pager.setCurrentItem(currentIndex, false);
            }
        }
    }


    private void onCheckClick() {
        // Only CHECK and DOWNLOAD act; HIDE, DATE and unknown modes ignore the click.
        switch (downloadAction) {
            case DownloadAction.CHECK:
                toggleSelect();
                break;
            case DownloadAction.DOWNLOAD:
                saveImage();
                break;
            case DownloadAction.HIDE:
                break;
            default:
                break;
        }
    }


    private void saveImage() {
        // Click debouncing comes first, so rapid taps do not start several permission requests or
        // downloads.
        if (!ClickUtils.canClick()) {
            return;
        }
        // When requestStorage returns true, the save stops here; request code 9000 retries it in
        // onActivityResult.
        if (checkPermission()) return;
        if (this.operation != null) {
            // If downloading is not allowed yet, the operation is asked to request it with this
            // page's tags; with no operation nothing happens.
            if (this.operation.canDownload()) {
                downloadImage();
            } else {
                this.operation.requestDownload(this, "full_screen_preview_page", fromSource, "photo");
            }
        }
    }

    private boolean checkPermission() {
        if (this.permissionChecker == null) {
            this.permissionChecker = new PermissionRequester();
        }
        return this.permissionChecker.requestStorage(this, "full_screen_preview_page", true);
    }


    private void downloadImage() {

        // The save-click event is logged before the picture check, so it is recorded even when no
        // picture is available.
        StatEvents.logFiveFieldEventB("save_content_click", fromSource, null,
                "photo", resourceId);

        Picture picture = adapter.getPicture(currentIndex);
        if (picture == null || picture.path == null) {
            return;
        }
        // Glide decodes the picture's Uri; only a BitmapDrawable result is saved, so other
        // Drawable types produce neither a save nor a toast.
        Glide.with(this).load(picture.getUri())
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        this.saveDrawable(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastUtils.showToastOnUi(BasePreviewActivity.this, getResources().getString(R.string.store_download_fail));
                    }

                    private void saveDrawable(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            saveBitmapToAlbum(bitmap);
                        }
                    }
                });
    }

    private void saveBitmapToAlbum(Bitmap bitmap) {
        // The gallery write runs on a bolts background thread, and the toast is chosen on the UI
        // thread once it finishes.
        Task.callInBackground((Callable<Object>) () -> saveBitmap(bitmap))
                .continueWith(this::onSaveResult, Task.UI_THREAD_EXECUTOR);
    }

    private Boolean saveBitmap(Bitmap bitmap) throws Exception {
        try {
            return MediaUtils.saveBitmapToGallery(BasePreviewActivity.this, bitmap);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Object onSaveResult(Task<Object> task) throws Exception {
        if ((Boolean) task.getResult()) {
            ToastUtils.showToastOnUi(BasePreviewActivity.this, getResources().getString(R.string.share_save_to_album));
        } else {
            ToastUtils.showToastOnUi(BasePreviewActivity.this, getResources().getString(R.string.store_download_fail));
        }
        return null;
    }


    private void toggleSelect() {
        // Both the adapter's picture and the list entry at currentIndex are updated, which also
        // covers the case where they are different objects.
        Picture picture = adapter.getPicture(currentIndex);
        if (picture == null) {
            return;
        }
        if (picture.isSelected()) {
            picture.setSelected(false);
            pictures.get(currentIndex).setSelected(false);
            if (album != null) {
                album.removePicture(picture);
            }
        } else {
            // Limit check: with maxSelection 3 and 3 pictures already selected, a fourth tap only
            // shows a toast and changes nothing.
            if (album != null && album.getSelectedPictures().size() >= maxSelection) {
                ToastUtils.showToastOnUi(this, getString(R.string.tips_album_select_maximun, maxSelection));
            } else {
                picture.setSelected(true);
                // The contains check keeps the same picture from being added to the selection
                // twice.
                if (album != null && !album.getSelectedPictures().contains(picture)) {
                    album.addPicture(picture, this);
                }
                pictures.get(currentIndex).setSelected(true);
            }
        }
        // Next is recomputed because the selected count may have dropped to zero or risen from it.
        nextView.setVisibility(nextEnabled && album != null && album.getSelectedPictures().size() > 0 ? View.VISIBLE : View.GONE);
        updateCheckState(picture);
        // Pages are redrawn so each page reflects the new selection flag.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With checkedDisplay a dot indicator is built for the new position; otherwise the
        // indicator is hidden.
        if (checkedDisplay) {
            indicatorLayout.setVisibility(View.VISIBLE);
            updateIndicator(position);
        } else {
            indicatorLayout.setVisibility(View.GONE);
            titleView.setText(albumTitle);
        }
        // Without an album title, updateTitle shows either a date or a position counter.
        if (albumTitle == null || albumTitle.isEmpty()) {
            updateTitle(position);
        } else {
            titleView.setText(albumTitle);
        }
        if (!isPagerReady()) {
            return;
        }
        PreviewPagerAdapter adapter = (PreviewPagerAdapter) pager.getAdapter();
        // On a real page change, the previous page's fragment has its image view reset and, in
        // CHECK mode, the badge switches to the new picture.
        if (currentIndex != -1 && currentIndex != position) {
            if (adapter != null) {
                ((PicturePreviewFragment) adapter.instantiateItem(pager, currentIndex)).resetImageView();
                Picture picture = adapter.getPicture(position);
                if (downloadAction == DownloadAction.CHECK) {
                    buttonApply.setVisibility(View.INVISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                    updateCheckState(picture);
                }
            }
        }
        // Assigned last, so the block above still sees the previous position.
        currentIndex = position;
    }

    private void updateTitle(int position) {
        // DATE mode shows the picture's date in the app locale, falling back to the current time
        // when the position is out of range or the date is null.
        if (downloadAction == DownloadAction.DATE) {
            Date picDate = null;
            if (pictures.size() > position) {
                picDate = pictures.get(position).getDate();
            }
            if (picDate == null) {
                picDate = new Date();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", LocaleUtils.getLocale());
            String title = formatter.format(picDate);
            titleView.setText(title);
        } else {
            // One-based counter; for example position 2 of 7 pictures shows "3/7".
            titleView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, pictures.size()));
        }
    }

    /**
     * The badge shows the picture's 1-based order in the selected id list; for example ids [a, b,
     * c] and picture b give indexOf 1 and a red "2". Positions 10 and beyond, and unselected
     * pictures, show the plain badge.
     */
    protected void updateCheckState(Picture picture) {
        if (album != null && !album.getSelectedIds().contains(picture.getId())) {
            checkValue.setText("");
            checkValue.setBackgroundResource(R.drawable.ic_album_select_state_normal);
        }
        final int checkNumber = album != null ? album.getSelectedIds().indexOf(picture.getId()) : -1;
        if (checkNumber >= 0 && checkNumber <= 9) {
            this.checkValue.setText(String.valueOf(checkNumber + 1));
            this.checkValue.setBackgroundResource(R.drawable.bg_circle_red);
        } else {
            checkValue.setText("");
            checkValue.setBackgroundResource(R.drawable.ic_album_select_state_normal);
        }
    }


    protected void setResultNext(boolean next) {
        // Always RESULT_OK; only the boolean tells the caller whether Next was chosen.
        Intent intentData = new Intent();
        intentData.putExtra(EXTRA_RESULT_NEXT, next);
        setResult(RESULT_OK, intentData);
    }

    private void updateIndicator(int currentPosition) {
        // Rebuilt from scratch on each page change, with one view per picture: 8x5 dp for the
        // current position and 5x5 dp for the rest, each with 2 dp side margins.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pictures.size(); i++) {
            if (currentPosition == i) {
                View view = new View(this);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 5));
                params.leftMargin = DensityUtils.dp2px(this, 2);
                params.rightMargin = DensityUtils.dp2px(this, 2);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.shape_album_indicator_selected);
                indicatorLayout.addView(view);
            } else {
                View view = new View(this);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 5));
                params.leftMargin = DensityUtils.dp2px(this, 2);
                params.rightMargin = DensityUtils.dp2px(this, 2);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.shape_album_indicator_normal);
                indicatorLayout.addView(view);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns false only when the pager is missing, and in that case it also closes the screen
     * through onBackPressed.
     */
    protected Boolean isPagerReady() {
        if (pager == null) {
            onBackPressed();
            return false;
        }
        return true;
    }


    /**
     * Created on the thread that constructs the activity, so messages run on the UI thread;
     * messages that arrive once the activity is finishing or destroyed, or when there is no menu
     * operation, are dropped.
     */
    Handler handler = new Handler(msg -> {
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        PreviewMenuOperation menuOp = menuOperation;
        if (menuOp == null) {
            return true;
        }

        switch (msg.what) {
            case MSG_START_EDIT:
                if (currentIndex >= pictures.size()) {
                    return true;
                }
                // The index guard above keeps this lookup from failing after the list has shrunk.
                String path = pictures.get(currentIndex).path;
                deletePicture(path, menuOp);
                break;
            case MSG_NOTIFY_UPDATE:
                menuOp.notifyChanged(BasePreviewActivity.this);
                // deletePicture does not rebuild the pager after the last picture is removed, so
                // the screen closes here once the notify message arrives.
                if (pictures.size() == 0) {
                    finish();
                }
                break;
            case MSG_UPDATE_PATH:
                // msg.obj must be a String holding the new path of the current picture.
                String newPath = (String) msg.obj;
                pictures.get(currentIndex).path = newPath;
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * Every outcome except a missing pager schedules MSG_NOTIFY_UPDATE one second later, and that
     * message also closes the screen once the list is empty.
     */
    private void deletePicture(String path, PreviewMenuOperation menuOp) {
        String hint = getString(R.string.image_deleted_successful);
        String errorHint = getString(R.string.delete_fail);
        if (path != null && !path.isEmpty()) {
            try {
                boolean deleted = MediaUtils.deleteImageFile(BasePreviewActivity.this, path);
                if (deleted) {
                    // A new adapter is built and set on the pager so its pages match the shortened
                    // list.
                    pictures.remove(currentIndex);
                    if (pictures.size() > 0) {
                        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), null);
                        adapter.setPictures(pictures);
                        // If the pager is missing, this returns before the toast and before the
                        // notify message is scheduled.
                        if (!isPagerReady()) {
                            return;
                        }
                        pager.setAdapter(adapter);
                        // Clamping example: deleting index 3 of 4 leaves 3 pictures, so
                        // currentIndex becomes 2.
                        if (currentIndex >= pictures.size()) {
                            currentIndex = pictures.size() - 1;
                        }
                        pager.setCurrentItem(currentIndex, false);
                    }
                    menuOp.showToast(BasePreviewActivity.this, hint);
                } else {
                    // A false result from the delete leaves the list unchanged and shows the
                    // no-permission message.
                    menuOp.showToast(BasePreviewActivity.this, getString(R.string.delete_image_no_permission_toast));
                }
                handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, 1000);

            } catch (Exception e) {
                menuOp.showToast(BasePreviewActivity.this, errorHint);
                handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, 1000);
            }
        } else {
            menuOp.showToast(BasePreviewActivity.this, errorHint);
            handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, 1000);
        }
    }

    /**
     * A PreviewActionListener callback that does nothing here; subclasses may override it.
     */
    @Override
    public void onImageTap() {

    }
}
