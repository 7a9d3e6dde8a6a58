/*
 * Shows one store material's banner, author and title, with a large button that downloads or
 * applies it. onCreate registers with EventBus, reads the extras, binds the views through onRetry,
 * then builds the "more" menu controller. onDismissed looks the material up in the store database
 * on a background thread and passes the record to updateDownloadState on the UI thread. Any
 * DownloadMessage repeats that lookup. For a link-opened material, the first lookup fills
 * storeInfo and calls onRetry again, and the second lookup then sets the button.
 */
package renmera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.DownloadMessage;
import com.fennomex.camera.lite.store.FailedDownloadCache;
import com.fennomex.camera.lite.store.R;

import java.io.Serializable;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Detail screen for one store material, passed in as the "detail_info" extra or named by a
 * store_res link (materialId, type) and read from the local database. The download button
 * state is rebuilt from the local database on create and on every DownloadMessage event.
 */
public final class StoreDetailActivity extends StatusBarActivity implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Shared holder for the launch helpers; the two static startActivity methods forward to it.
     */
    public static final Companion companion = new Companion();

    /**
     * Starts as "" so the empty-id test in onCreate works when no id was found.
     */
    private String storeId = "";
    private String formSource;
    private String twoClassName;
    /**
     * Null until it is set from the detail_info extra or built from the database record in
     * updateDownloadState.
     */
    private StoreMaterial storeInfo;
    private boolean isOwner;
    private int storeType;

    private ImageView previewImage;
    private TextView titleText;
    private TextView nameText;
    private TextView descText;
    private View moreView;
    private FrameLayout downloadLayout;
    private StoreLargeButton downloadProgress;
    private SolidStoreUgcOperation downloadController;

    public static final void startActivity(Context context, String formSource, String twoClassName, StoreMaterial material2) {
        companion.startActivity(context, formSource, twoClassName, material2);
    }

    public static final void startActivity(Context context, String formSource, String twoClassName, StoreMaterial material2, boolean owner) {
        companion.startActivity(context, formSource, twoClassName, material2, owner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_material_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any lookup starts so that DownloadMessage events reach
        // notifyDownLoadRefresh; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // parseIntentExtras must come first because onRetry reads storeInfo for the banner, author
        // and title.
        parseIntentExtras();
        onRetry();

        // For a link-opened material, storeInfo is still null here. type is then null, so only an
        // empty id can remove the menu.
        Integer type = null;
        if (storeInfo != null) {
            type = storeInfo.getType();
        }

        // Materials of type 2000000 and materials without an id get no "more" menu
        boolean noDownloadController = (type != null && type == 2000000) ||
                                       (storeId.length() == 0);

        if (!noDownloadController) {
            // storeId must hold a decimal long here, since Long.parseLong throws
            // NumberFormatException for any other text.
            downloadController = new SolidStoreUgcOperation(this, Long.parseLong(storeId), isOwner);
        } else {
            // Without a controller the more button is hidden, and forwardViewClick would do
            // nothing anyway.
            View moreBtn = moreView;
            if (moreBtn != null) {
                moreBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onCreate, and again once a link-opened material's record arrives. Each call
     * rebinds the listeners, reloads the banner and starts a new database lookup.
     */
    private void onRetry() {
        previewImage = (ImageView) findViewById(R.id.store_detail_preview_normal);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        nameText = (TextView) findViewById(R.id.store_detail_name);
        descText = (TextView) findViewById(R.id.store_detail_desc);
        moreView = findViewById(R.id.tv_more);
        downloadLayout = (FrameLayout) findViewById(R.id.store_detail_download);
        downloadProgress = (StoreLargeButton) findViewById(R.id.store_detail_download_progress);

        View moreBtn = moreView;
        // Shown on every call; onCreate hides it afterwards when no controller is built.
        if (moreBtn != null) {
            moreBtn.setVisibility(View.VISIBLE);
        }
        
        ((ImageView) findViewById(R.id.titlebar_left)).setOnClickListener(this);
        View moreBtnView = this.moreView;
        if (moreBtnView != null) {
            moreBtnView.setOnClickListener(this);
        }
        ((FrameLayout) findViewById(R.id.store_detail_download)).setOnClickListener(this);

        ImageView preview = previewImage;
        if (preview != null) {
            // CENTER_INSIDE stays in effect while the placeholder shows and after a failed load.
            // Only a successful load switches the view to CENTER_CROP.
            preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        ImageView preview2 = previewImage;
        if (preview2 != null) {
            String bannerUrl = null;
            if (storeInfo != null) {
                bannerUrl = storeInfo.getBanner();
            }
            // The banner is centre-cropped and then passed through RoundCornerTransform before
            // display.
            Glide.with(this)
                    .load(GlideImageLoader.toWebpUrl(bannerUrl))
                    .placeholder(R.drawable.store_item_placeholder)
                    .transform(new CenterCrop(), new RoundCornerTransform(this, 8))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ImageView view = StoreDetailActivity.getPreviewImage(StoreDetailActivity.this);
                            if (view != null) {
                                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ImageView view = StoreDetailActivity.getPreviewImage(StoreDetailActivity.this);
                            if (view != null) {
                                view.setImageDrawable(resource);
                            }
                            ImageView view2 = StoreDetailActivity.getPreviewImage(StoreDetailActivity.this);
                            if (view2 != null) {
                                view2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            // Returning false also lets Glide set the drawable on the target,
                            // after the listener has already set it and switched to CENTER_CROP.
                            return false;
                        }
                    })
                    .into(preview2);
        }

        // Started after the views are bound, so the result can reach downloadProgress.
        onDismissed();

        String authorName = null;
        if (storeInfo != null) {
            authorName = storeInfo.getAuthor();
        }

        // An empty or missing author leaves nameText as the layout set it.
        boolean authorEmpty = authorName == null || authorName.length() == 0;
        if (!authorEmpty) {
            TextView name = nameText;
            if (name != null) {
                // at_tag is a format string that receives the author name.
                name.setText(getResources().getString(R.string.at_tag, authorName));
            }
        }

        TextView desc = descText;
        if (desc != null) {
            String title = null;
            if (storeInfo != null) {
                title = storeInfo.getTitle();
            }
            // A null title clears the text.
            desc.setText(title);
        }
    }

    private void onDismissed() {
        final StoreDetailActivity self = this;
        // Bolts runs the continuation on the UI thread only when the query succeeded. A failed
        // query leaves the button as it was.
        Task.callInBackground(() -> queryDetailFromDatabase(self))
                .onSuccess(task -> updateDownloadState(self, task), Task.UI_THREAD_EXECUTOR);
    }

    private static final MaterialEntity queryDetailFromDatabase(StoreDetailActivity activity) {
        // Reads storeId when the task runs, not when it was queued.
        return StoreRepository.INSTANCE.getMaterial(activity, activity.storeId);
    }

    /**
     * Merges the local record into storeInfo, then sets the button. A local path for which StringsKt.isBlank
     * is false marks the material selected and stores the path as its remark. Otherwise an
     * unlocked record sets the price to 0. selected is only ever set to true here, never cleared.
     * Returns Unit.INSTANCE only when the button exists, else null.
     */
    private static final Unit updateDownloadState(StoreDetailActivity activity, Task<MaterialEntity> task) {
        // Null when the store database holds no record for storeId.
        MaterialEntity bean = (MaterialEntity) task.getResult();
        if (activity.storeInfo == null) {
            // Opened from a store_res link: the page shows the material's record, or closes
            // when the store has none.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            if (bean == null) {
                activity.finish();
                return null;
            }
            // Null text fields from the record become "" through text(). The record's long type
            // and topic id are cast to int, and the remaining arguments are fixed defaults.
            activity.storeInfo = new StoreMaterial(activity.storeId, (int) bean.getType(), text(bean.getName()),
                    text(bean.getDesc()), text(bean.getAuthor()), text(bean.getPreviewUrl()), text(bean.getBannerUrl()),
                    text(bean.getOriginalUrl()), (int) bean.getTopicId(), text(bean.getTopicName()), bean.getStickerType(),
                    0, 0, null, false, false, null, null);
            // onRetry redraws with the new storeInfo and queues another lookup. Because storeInfo
            // is now set, that lookup takes the merge path below.
            activity.onRetry();
            return null;
        }
        if (bean != null) {
            // isBlank treats a path of only spaces as empty. For example, a path "/data/x" marks
            // the material selected and stores that path as its remark.
            boolean localEmpty = bean.getLocalPath() == null || StringsKt.isBlank(bean.getLocalPath());
            if (!localEmpty) {
                if (activity.storeInfo != null) {
                    activity.storeInfo.setSelected(true);
                }
                if (activity.storeInfo != null) {
                    activity.storeInfo.setRemark(bean.getLocalPath());
                }
            } else if (bean.isUnlock()) {
                if (activity.storeInfo != null) {
                    activity.storeInfo.setPrice(0);
                }
            }
        }

        Unit result = null;
        // A selected material gets the apply state and any other gets the download state. Nothing
        // changes when downloadProgress was not found.
        boolean isSelected = activity.storeInfo != null && activity.storeInfo.isSelected();
        if (isSelected) {
            StoreLargeButton progress = activity.downloadProgress;
            if (progress != null) {
                progress.setApplyState();
                result = Unit.INSTANCE;
            }
        } else {
            StoreLargeButton progress = activity.downloadProgress;
            if (progress != null) {
                progress.setDownloadState();
                result = Unit.INSTANCE;
            }
        }
        return result;
    }

    private static String text(String value) {
        // Maps null to "" for StoreMaterial's text fields.
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View view) {
        // The id is recomputed for each branch, and a null view matches none of them.
        Integer id = view == null ? null : Integer.valueOf(view.getId());
        if (id != null && id == R.id.titlebar_left) {
            finish();
        } else {
            Integer id2 = view == null ? null : Integer.valueOf(view.getId());
            if (id2 != null && id2 == R.id.tv_more) {
                forwardViewClick(view);
            } else {
                Integer id3 = view == null ? null : Integer.valueOf(view.getId());
                // Download clicks are ignored while storeInfo is still null, that is, before a
                // link-opened material's record has loaded.
                if (id3 != null && id3 == R.id.store_detail_download && storeInfo != null) {
                    handleItemClick(this, storeInfo, twoClassName, downloadProgress);
                }
            }
        }
    }

    /**
     * Reads the extras written by Companion.startActivity, or a store_res link's materialId and
     * type. Without either, storeType stays 0 and storeId stays "".
     */
    private void parseIntentExtras() {
        formSource = getIntent().getStringExtra("form_source");
        twoClassName = getIntent().getStringExtra("two_class_name");
        isOwner = getIntent().getBooleanExtra("owner", false);

        Serializable serializable = getIntent().getSerializableExtra("detail_info");
        if (serializable == null) {
            // A store_res link names the material by the materialId and type of its query; its
            // record in the store database stands for it (see updateDownloadState).
            String materialId = getIntent().getStringExtra("materialId");
            if (materialId == null) {
                // finish only schedules the close. onCreate goes on with storeId "" and storeInfo
                // null, so no controller is built.
                finish();
                return;
            }
            this.storeId = materialId;
            // A missing type extra becomes the text "null", which toIntOrNull rejects, so
            // storeType falls back to 0. A value of "1100000" gives 1100000.
            Integer type = StringsKt.toIntOrNull(String.valueOf(getIntent().getStringExtra("type")));
            this.storeType = type == null ? 0 : type;
            return;
        }
        this.storeInfo = (StoreMaterial) serializable;
        StoreMaterial info = storeInfo;
        // requireNonNull throws if the material carries no type.
        storeType = Objects.requireNonNull(info.getType());

        StoreMaterial info2 = storeInfo;
        // A material without an id leaves storeId "", which later hides the more menu.
        String id = "";
        if (info2 != null) {
            String storeId = info2.getMaterialId();
            if (storeId != null) {
                id = storeId;
            }
        }
        this.storeId = id;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so the report carries the type and id read from the extras.
        StoreStatistics.reportMaterialDetail(this, storeType, formSource, storeId);
    }

    private void openStorePage(String pageName) {
        // Applies the current storeInfo under the given page name.
        MaterialApplier.applyMaterial(this, storeInfo, pageName);
    }

    private void handleItemClick(Context context, StoreMaterial material, String parentTwoLevelName, StoreLargeButton progress) {
        // Reported before acting: "apply" for a selected material and "download" otherwise.
        reportDetailEvent(material.isSelected(), material.getType(), material.getMaterialId());
        // Only type 1100000 downloads from this screen. Every other type is applied directly,
        // whether or not it is selected.
        if (material.getType() == 1100000) {
            if (material.isSelected()) {
                openStorePage("store_asset_detail_page");
            } else {
                try {
                    StoreAssetDownloader storeAssetDownloader = StoreAssetDownloader.INSTANCE;
                    StoreDetailActivity storeDetailActivity = this;
                    StoreMaterial materialCopy = storeInfo;
                    Objects.requireNonNull(materialCopy);
                    // The downloader receives the activity, the material, the page and parent
                    // names, and the button.
                    storeAssetDownloader.downloadAssetWithCallback(storeDetailActivity, materialCopy, "store_asset_detail_page", parentTwoLevelName, progress);
                } catch (StoragePermissionException e) {
                    // On a storage permission failure, the button is set to status 6 and the
                    // material is queued in FailedDownloadCache with the same button and names.
                    if (progress != null) {
                        progress.setStatus(6);
                    }
                    FailedDownloadCache failedDownloadCache = FailedDownloadCache.INSTANCE;
                    StoreMaterial materialCopy2 = storeInfo;
                    Objects.requireNonNull(materialCopy2);
                    Objects.requireNonNull(progress);
                    failedDownloadCache.addFailed(materialCopy2, progress, "store_asset_detail_page", parentTwoLevelName);
                }
            }
        } else {
            MaterialApplier.applyMaterial(context, material, "store_asset_detail_page");
        }
    }

    private void reportDetailEvent(boolean isSelected, int type, String materialId) {
        StoreStatistics.reportClick(this, "store_material_detail_page", formSource, isSelected ? "apply" : "download", type, materialId);
    }

    /**
     * Any DownloadMessage, whichever material it concerns, repeats the database lookup and
     * refreshes this button on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void notifyDownLoadRefresh(DownloadMessage downLoadMessage) {
        onDismissed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 9000 retries everything queued in FailedDownloadCache,
        // including downloads queued by the permission failure above.
        if (requestCode == 9000) {
            FailedDownloadCache.INSTANCE.retryFailedDownloads(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is used only when another activity in the task sits below this
        // one.
        if (!isTaskRoot()) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written on every resume, overwriting any earlier value of that key.
        getSharedPreferences("face_swap_sp", MODE_PRIVATE).edit().putInt("face_swap_is_front_camera", 1).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void forwardViewClick(View view) {
        // With a null controller (no id, or type 2000000) the more click does nothing.
        if (downloadController != null) {
            downloadController.showMoreMenu(view);
        }
    }

    /**
     * Packs the extras that parseIntentExtras reads.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void startActivity(Context context, String formSource, String twoClassName, StoreMaterial storeInfo) {
            // owner defaults to false.
            startActivity(context, formSource, twoClassName, storeInfo, false);
        }

        public final void startActivity(Context context, String formSource, String twoClassName, StoreMaterial storeInfo, boolean owner) {
            Intent intent = new Intent(context, StoreDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_info", storeInfo);
            bundle.putString("form_source", formSource);
            bundle.putString("two_class_name", twoClassName);
            bundle.putBoolean("owner", owner);
            intent.putExtras(bundle);
            // With a null context the intent is built but never started.
            if (context != null) {
                context.startActivity(intent);
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Static accessor the Glide listener uses to reach previewImage, which is null when the layout
     * has no such view.
     */
    public static final ImageView getPreviewImage(StoreDetailActivity activity) {
        return activity.previewImage;
    }
}
