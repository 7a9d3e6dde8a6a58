/*
 * Shows the result page after an image is saved: a preview of the image, share targets, a save
 * tip, a remove-watermark action and a feed of posts and materials below. On creation, the
 * presenter is built first, then the intent extras are read and forwarded to it, then the views
 * are wired. Without a presenter, setupViews leaves the page unwired. The presenter calls back
 * through the FeedView methods to load feed pages, update items, show loading and report the
 * watermark result. Each cache file this page writes is recorded in savedFiles, and onDestroy
 * deletes those files together with the cache path from the intent. Feed exposure is reported once
 * per id, for items that become visible after a load-more.
 */
package renmera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class CompleteCoActivity extends StatusBarActivity implements FeedView {

    /**
     * Number of columns in the share grid, and also the maximum number of share items the share
     * adapter is given.
     */
    private final int spanCount = 3;

    /**
     * Created in onCreate before readIntentExtras and setupViews run, because both of them forward
     * data to it or depend on it being non-null.
     */
    private CompletePagePresenter presenter;

    /**
     * Never null: readIntentExtras stores an empty string when the extra is missing.
     */
    private String imagePath = "";
    /**
     * Deleted in onDestroy unless blank, so an empty value from a missing extra means nothing is
     * deleted.
     */
    private String cachePath = "";
    private String puzzleType;
    private int pictureCount;
    /**
     * Read from the "extra_arg1" extra; a value of 1 selects the watermark reward placement in
     * onRetry, and any other value selects the default placement.
     */
    private int rewardMode;
    private int extraArg2;
    /**
     * May be null when the intent has no statistic extra, which skips the timed event in onCreate,
     * the promo text and the watermark row.
     */
    private StatisticInfo statistic;
    private com.belsaren.picku.free.square.bean.Mission mission;
    private ShareAppAdapter shareAdapter;

    /**
     * Guards the delayed save tip so it is shown at most once per activity instance, even across
     * several resumes.
     */
    private boolean toastShown;
    /**
     * Used by both the back key and the done button to decide whether a score dialog is shown
     * instead of leaving the page.
     */
    private AppMarketScoreManager rewardDialog;
    /**
     * Ad placement passed to the reward ad flows; recomputed from rewardMode in readIntentExtras,
     * so the initial value only holds before that call.
     */
    private String placement = "PickU2_ResSave_Rewarded";

    /**
     * Paths of cache images this page wrote; each is deleted in onDestroy, and the last one also
     * serves as the page tag.
     */
    private ArrayList<String> savedFiles = new ArrayList<>();

    /**
     * Bound to the main looper so delayed tasks touch views on the UI thread; onPause clears all
     * of its pending callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ==================== 广场信息流相关 ====================
    
    /** 信息流适配器 */
    private CompletePageAdapter2 adapter;
    
    /** 可见位置缓存 */
    private int[] visiblePositions = new int[2];
    
    /** 已上报曝光的ID集合 */
    private HashSet<Long> reportedIds = new HashSet<>();
    
    /** 条目变更类型：插入新条目 */
    private static final int TYPE_NEW_DATA = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_complete_co_page;
    }

    @Override
    public void refreshFeed() {
        FeedView.FeedViewDefaults.refreshFeed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the fade transition applies to this activity's entrance.
        overridePendingTransition(com.camera.menu.R.anim.fade_in, com.camera.menu.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        CompletePagePresenter completePagePresenter = new CompletePagePresenter();
        addListener(completePagePresenter);
        presenter = completePagePresenter;
        readIntentExtras();
        setupViews();
        StatisticInfo statisticInfo = statistic;
        if (statisticInfo != null) {
            // Only reached when statistic is non-null, so the null checks inside the argument list
            // never take their null branch; the mission id becomes the string "null" when no
            // mission extra was passed.
            StatEvents.logTimedEvent("saved_page", statisticInfo == null ? null : statisticInfo.fromSource,
                    statisticInfo == null ? null : statisticInfo.category,
                    String.valueOf(mission == null ? null : Long.valueOf(mission.getId())),
                    statisticInfo == null ? null : statisticInfo.resourceName, null, null, null,
                    statisticInfo == null ? null : statisticInfo.extraTag, null, null,
                    1760, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CompletePagePresenter completePagePresenter = presenter;
        if (completePagePresenter != null) {
            completePagePresenter.onResume();
        }
        // Shows the saved-to-phone tip 500 ms after resuming. If the page is paused before then,
        // onPause removes this task while toastShown is still false, so the next onResume posts it
        // again.
        mainHandler.postDelayed(() -> {
            if (toastShown == false) {
                toastShown = true;
                String msg = this.getString(R.string.save_photo_in_phone);
                updateSaveTip(msg, false);
            }
        }, 500);
    }

    /**
     * Maps rewardMode to an ad placement name: 1 gives the watermark placement, while 0 or any
     * other value gives the default save placement.
     */
    private String onRetry() {
        return rewardMode == 1 ? "PICKU2_TRICKS_CLEAR_WATER_MARK_Reward_VC29" : "PickU2_ResSave_Rewarded";
    }

    /**
     * Builds an off-screen share card that holds the saved image and writes it as a JPEG to the
     * cache directory.
     */
    private final void saveShareImage() {
        View view = getLayoutInflater().inflate(R.layout.layout_complete_face_value_share, null);
        TextView tvName = view.findViewById(org.natural.R.id.tv_app_name);
        ImageView ivFv = view.findViewById(R.id.iv_face);

        if (tvName != null) {
            tvName.setText(getString(com.qq.e.R.string.app_name));
        }

        // The path comes from the presenter; if it is null, or decoding fails, the method returns
        // and writes nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(presenter == null ? null
                : ShareActions.ShareActionsDefaults.getImagePath(presenter, false, 1, null));
        if (bitmap == null) {
            return;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        View container = ivFv;
        Context context = container.getContext();
        Point screenSize = ScreenUtils.getScreenSize(context);

        // Scales the image view to the screen width while keeping the source aspect ratio; for
        // example, a 1000x1500 image on a 1080-pixel-wide screen gets a height of 1500*1080/1000 =
        // 1620. The division is integer, so fractions are truncated.
        container.getLayoutParams().width = screenSize.x;
        container.getLayoutParams().height = (srcHeight * screenSize.x) / srcWidth;

        ivFv.setImageBitmap(bitmap);
        Bitmap viewBitmap = captureView(view);
        if (viewBitmap == null) {
            return;
        }
        // The written path is added to savedFiles so onDestroy deletes it along with the other
        // cache files.
        String path = StorageUtils.createCacheImageFilePath(EditorAppHelper.getAppContext(), ".jpg");
        BitmapUtil.saveBitmap(EditorAppHelper.getAppContext(), viewBitmap, path, 100);
        savedFiles.add(path);
    }

    /**
     * Renders a view that was never attached to a window. Measuring with UNSPECIFIED lets it take
     * its own preferred size, and the layout at the origin gives it bounds so the drawing cache
     * can be built. The returned bitmap may be null, which the caller checks.
     */
    private final Bitmap captureView(View view) {
        View v = view;
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    @Override
    public void onBackPressed() {
        // While the loading circle is showing, back only cancels the loading and the pending
        // reward ad flow for the current placement; the page stays open.
        if (((LoadingCircleView) findViewById(R.id.circle_co_progress_bar)).isLoading()) {
            ((LoadingCircleView) findViewById(R.id.circle_co_progress_bar)).hideLoading();
            RewardInterstitialManager.getInstance().release();
            RewardAdManager.getInstance(this).onBackPressed(placement);
            return;
        }
        // The slide transition is only applied when other activities sit below this one in the
        // task.
        if (!isTaskRoot()) {
            overridePendingTransition(com.camera.menu.R.anim.activity_in, com.camera.menu.R.anim.activity_out);
        }
        // Removes the watermark image from the cache directory before leaving.
        MediaUtils.deleteImageFile(this, StorageUtils.getCacheImageDirectory(this) + File.separator + "watermark.png");
        // When the score manager allows it, back opens the score dialog instead of closing the
        // page; super.onBackPressed runs only when no dialog is shown.
        if (Boolean.TRUE.equals(rewardDialog == null ? null : rewardDialog.canShowScore())) {
            AppMarketScoreManager appMarketScoreManager = rewardDialog;
            appMarketScoreManager.showScoreDialog(this, "");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        CompletePagePresenter completePagePresenter = presenter;
        if (completePagePresenter != null) {
            completePagePresenter.onPause();
        }
        // Removes the pending save-tip task, so it cannot run while the page is in the background.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CompletePagePresenter completePagePresenter = presenter;
        if (completePagePresenter != null) {
            // Runs on every stop, not just on exit, so the presenter is asked for the done
            // duration each time the page leaves the screen.
            completePagePresenter.reportDoneDuration();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blank means the intent supplied no cache path, so nothing is deleted.
        if (!StringsKt.isBlank(cachePath)) {
            MediaUtils.deleteImageFile(this, cachePath);
        }
        for (String filePath : savedFiles) {
            MediaUtils.deleteImageFile(this, filePath);
        }
        ShareAppAdapter shareAppAdapter = shareAdapter;
        if (shareAppAdapter != null) {
            // The share adapter's animation is stopped here, at the end of the page's life.
            shareAppAdapter.stopAnimation();
        }
        adapter =null;
        rewardDialog =null;
    }

    @Override
    public void onFeedLoaded(List<FeedBean> data, boolean isLoadMore) {
        if (isLoadMore){
            if (adapter != null) {
                adapter.appendData(data);
            }
            RecyclerView recyclerView = findViewById(R.id.rv_content);
            if (recyclerView != null) {
                recyclerView.post(() -> {
                    reportVisibleItems();
                });
            }
        } else {
            if (adapter != null) {
                adapter.setData(data);
            }
        }
    }

    @Override
    public void onRemoveWatermarkResult(boolean isComplete) {
        if (isComplete) {
            String path = presenter != null ? ShareActions.ShareActionsDefaults.getImagePath(presenter, false, 1, null) : null;
            ((RequestBuilder) Glide.with((FragmentActivity) this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into((ImageView) this.findViewById(R.id.co_iv_image));
            String msg = this.getString(R.string.remove_watermark_suc);
            updateSaveTip(msg, false);
            ((LinearLayout) findViewById(R.id.ll_co_remove_water_mark)).setVisibility(View.GONE);
        } else {
            String msg = this.getString(R.string.remove_watermark_failed);
            updateSaveTip(msg, true);
        }
    }

    /**
     * Opens the remove-watermark dialog, which offers either a reward ad at the current placement
     * or a purchase. Each action returns Unit.INSTANCE because the dialog takes Kotlin function
     * types.
     */
    @Override
    public void onDismissed() {
        RemoveWatermarkTipDialog dialog = new RemoveWatermarkTipDialog();
        dialog.setWatchVideoAction(() -> {
            CompletePagePresenter completePagePresenter = presenter;
            if (completePagePresenter != null) {
                completePagePresenter.showRewardAd(placement);
            }
            return Unit.INSTANCE;
        });
        dialog.setSubscribeAction(() -> {
            CompletePagePresenter completePagePresenter = presenter;
            if (completePagePresenter != null) {
                completePagePresenter.onPayClick();
            }
            return Unit.INSTANCE;
        });
        dialog.show(getSupportFragmentManager(), "removeWaterMark");
        EditAnalytics.logEvent("remove_watermark");
    }

    @Override
    public void showLoading() {
        ((LoadingCircleView) this.findViewById(R.id.circle_co_progress_bar)).showLoading();
    }

    @Override
    public void hideLoading() {
        ((LoadingCircleView) this.findViewById(R.id.circle_co_progress_bar)).hideLoading();
    }

    @Override
    public void updateSaveTip(String msg, boolean isError) {
        int drawableId;
        if (isError) {
            drawableId = R.drawable.icon_toast_rw_failed;
            TextView textView = this.findViewById(R.id.tv_co_toast);
            textView.setTextColor(ContextCompat.getColor(this, com.camera.menu.R.color.color_9B80FE));
        } else {
            drawableId = R.drawable.icon_toast_rw_success;
            TextView textView = this.findViewById(R.id.tv_co_toast);
            textView.setTextColor(ContextCompat.getColor(this, com.camera.menu.R.color.colorPrimary));
        }
        ImageView imageView = this.findViewById(R.id.iv_co_toast);
        if (imageView != null) {
            imageView.setImageResource(drawableId);
        }

        ((TextView) this.findViewById(R.id.tv_co_toast)).setText(msg);
        LinearLayout container = this.findViewById(R.id.ll_co_toast_container);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(container, "alpha", new float[]{0.0F, 1.0F});
            anim.setDuration(800);
            anim.start();
            container.postDelayed(() -> {
                LinearLayout container2 = this.findViewById(R.id.ll_co_toast_container);
                if (container2 != null) {
                    container2.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && 1001 == resultCode) {

        } else if (requestCode == 1021 && resultCode == RESULT_OK) {
            // A successful result for request 1021 refreshes only the first feed item, passing the
            // "subscribe" payload so the adapter can do a partial bind.
            if (adapter != null) {
                adapter.notifyItemChanged(0,"subscribe");
            }
        }
    }

    @Override
    public void onFeedLoadMoreComplete(Boolean hasMore, String msg) {
        if (hasMore == null) {
            CharSequence charSequence = msg;
            if (!(charSequence == null || StringsKt.isBlank(charSequence))) {
                if (adapter != null) {
                    adapter.setLoadState(LoadState.NET_ERROR);
                }
                ToastUtils.showToastOnUi((Context) this, msg);
            }
        } else if (Boolean.TRUE.equals(hasMore)) {
            if (adapter != null) {
                adapter.setLoadState(LoadState.COMPLETE);
            }
        } else if (Boolean.FALSE.equals(hasMore)) {
            if (adapter != null) {
                adapter.setLoadState(LoadState.NO_DATA);
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public String getPageTag() {
        if (savedFiles.size()>0){
            return savedFiles.get(savedFiles.size()-1);
        }
        return FeedView.FeedViewDefaults.getPageTag(this);
    }

    @Override
    public void onItemChanged(FeedBean item, int position, int type) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        int max = count - 1;
        if (0 <= position && position <= max) {
            if (type == TYPE_NEW_DATA) {
                // TYPE_NEW_DATA inserts the item at that position; any other type replaces the
                // item in place.
                adapter.insertItem(item, position);
            } else {
                adapter.updateItem(item, position);
            }
        }
        return;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one for this close.
        overridePendingTransition(0, com.camera.menu.R.anim.activity_out);
    }

    private final void readIntentExtras() {
        // Missing string extras become empty strings, which keeps imagePath and cachePath non-null
        // for the presenter and for the blank check in onDestroy.
        String stringExtra = getIntent().getStringExtra("image_path");
        if (stringExtra == null) {
            stringExtra = "";
        }

        imagePath = stringExtra;
        stringExtra = getIntent().getStringExtra("no_market_original_bitmap_cache_file_path");
        if (stringExtra == null) {
            stringExtra = "";
        }

        cachePath = stringExtra;
        statistic = (StatisticInfo) getIntent().getSerializableExtra("extra_statistic");
        mission = (Mission) getIntent().getParcelableExtra("extra_b_b_m");
        puzzleType = getIntent().getStringExtra("puzzle_type");
        pictureCount = getIntent().getIntExtra("picture_count", 0);
        // rewardMode must be read before onRetry runs on the next line, because the placement is
        // derived from it.
        rewardMode = getIntent() == null ? 0 : getIntent().getIntExtra("extra_arg1", 0);
        placement = onRetry();
        extraArg2 = getIntent() == null ? 0 : getIntent().getIntExtra("extra_arg2", 0);
        CompletePagePresenter completePagePresenter = this.presenter;
        if (completePagePresenter != null) {
            // Statistic, mission and paths are forwarded to the presenter only after all extras
            // are read, so it receives the values from this intent.
            completePagePresenter.setPageData(statistic, mission);
        }

        completePagePresenter = this.presenter;
        if (completePagePresenter != null) {
            completePagePresenter.setImagePaths(imagePath, cachePath);
        }

    }

    private final void setupViews() {
        if (presenter == null) {
            return;
        } else {
            rewardDialog = new AppMarketScoreManager(this);
            // The promo save text replaces the default text only when the user came from the
            // cutout edit page and the promo flag is enabled.
            if ("cutout_edit_page".equals(statistic == null ? null : statistic.fromSource) && PickupFeatureFlags.isPromoEnabled()) {
                TextView saveTip = findViewById(R.id.co_save_tip);
                saveTip.setText(R.string.save_can_edit_complete);
            }

            ImageView backButton = findViewById(R.id.co_back_btn);
            backButton.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
                public final void onClick(View it) {
                    CompletePagePresenter completePagePresenter = presenter;
                    if (completePagePresenter != null) {
                        ShareActions.ShareActionsDefaults.reportClick(completePagePresenter, "back", null, 2, null);
                    }
                    onBackPressed();
                }
            }));
            TextView doneButton = findViewById(R.id.co_done_btn);
            // Done reports the click and then either shows the score dialog or goes home and
            // finishes, following the same rule the back key uses.
            doneButton.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
                public final void onClick(View it) {
                    CompletePagePresenter completePagePresenter = presenter;
                    if (completePagePresenter != null) {
                        ShareActions.ShareActionsDefaults.reportClick(completePagePresenter, "done", null, 2, null);
                    }

                    if (Boolean.TRUE.equals(rewardDialog == null ? null : rewardDialog.canShowScore())) {
                        AppMarketScoreManager appMarketScoreManager = rewardDialog;
                        appMarketScoreManager.showScoreDialog(CompleteCoActivity.this, "");
                    } else {
                        closeAndExit();
                    }
                }
            }));
            LinearLayout removeWaterMark = findViewById(R.id.ll_co_remove_water_mark);
            if (removeWaterMark != null) {
                if (Boolean.TRUE.equals(statistic == null ? null : statistic.hasWatermark)) {
                    // The row is visible only when the statistic reports a watermark and the
                    // editor app is not installed; otherwise it is GONE.
                    removeWaterMark.setVisibility(EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU) ? View.GONE : View.VISIBLE);
                } else {
                    removeWaterMark.setVisibility(View.GONE);
                }
                // A tap starts the presenter's watermark flow with the current placement, then
                // reports the click.
                removeWaterMark.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
                    public final void onClick(View it) {
                        CompletePagePresenter completePagePresenter = presenter;
                        if (completePagePresenter != null) {
                            completePagePresenter.onWatermarkAction(true, placement);
                        }
                        completePagePresenter = presenter;
                        if (completePagePresenter != null) {
                            ShareActions.ShareActionsDefaults.reportClick(completePagePresenter, "watermark", null, 2, null);
                        }
                    }
                }));
            }

            // The share card is written only for watermarked images, so other saves add nothing to
            // savedFiles.
            if (Boolean.TRUE.equals(statistic == null ? null : statistic.hasWatermark)) {
                saveShareImage();
            }

            // The preview skips Glide's disk cache and animation, so the file is read fresh each
            // time the page is set up.
            String imageFilePath = presenter == null ? null : ShareActions.ShareActionsDefaults.getImagePath(presenter, false, 1, null);
            ((RequestBuilder) ((RequestBuilder) Glide.with((FragmentActivity) this).load(imageFilePath).dontAnimate())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)).into((ImageView) this.findViewById(R.id.co_iv_image));
            // The presenter is cast to ShareAppAdapter.ShareAppListener, so it has to implement that
            // interface.
            ShareAppAdapter shareAppAdapter = new ShareAppAdapter(this, presenter == null ? null : presenter.buildWeChatShareItems(),
                    (ShareAppAdapter.ShareAppListener) presenter, 1, true);
            // At most spanCount share items are shown, which fills a single row of the grid.
            shareAppAdapter.setMaxCount(spanCount);
            shareAdapter = shareAppAdapter;
            ((RecyclerView) this.findViewById(R.id.rv_co_share)).setLayoutManager((RecyclerView.LayoutManager) (new StaggeredGridLayoutManager(spanCount, 1)));
            ((RecyclerView) this.findViewById(R.id.rv_co_share)).setAdapter((RecyclerView.Adapter) shareAdapter);
        }
    }

    private final void closeAndExit() {
        // Unlike the back key, this path sends the user home before finishing, rather than
        // returning to the previous screen.
        if (!isTaskRoot()) {
            overridePendingTransition(com.camera.menu.R.anim.activity_in, com.camera.menu.R.anim.activity_out);
        }
        SavedPageHelper.backToHome(this, false);
        finish();
    }

    // ==================== 信息流核心方法 ====================

    // 上报可见条目的曝光
    private void reportVisibleItems() {
        // Exposure is reported at most once per id for this activity, because reportedIds is never
        // cleared.
        RecyclerView rv1 = (RecyclerView) findViewById(R.id.rv_content);

        RecyclerView.LayoutManager layoutManager = rv1.getLayoutManager();
        StaggeredGridLayoutManager layoutManager1 = (layoutManager instanceof StaggeredGridLayoutManager) ?
                (StaggeredGridLayoutManager)layoutManager : null;

        if (layoutManager1 == null) {
            return;
        }

        
        // 获取当前可见的第一个和最后一个位置
        int first = layoutManager1.findFirstVisibleItemPositions(visiblePositions)[0];
        // Uses the first and last visible positions the layout manager reports, then checks them
        // against the adapter before use.
        int last = layoutManager1.findLastVisibleItemPositions((int[])visiblePositions)[1];
        
        if (adapter == null) {
            return;
        }
        
        // 检查位置是否有效
        if (first < 0 || last >= adapter.getItemCount() || first > last) {
            return;
        }
        
        // 遍历可见项，上报曝光
        for (int i = first; i <= last; i++) {
            FeedBean item = (FeedBean) adapter.getItem(i);
            Object artifact = (item == null) ? null : item.getData();
            
            if (artifact == null) {
                continue;
            }
            
            // Only Artifact and MaterialBean payloads are reported; any other payload is skipped.
            // Ids of both kinds share one set, so an id that was already reported for one kind is
            // skipped for the other.
            if (artifact instanceof Artifact) {
                Artifact post = (Artifact)artifact;
                
                // 避免重复上报-id in set
                if (reportedIds.contains(post.id)) {
                    continue;
                }
                
                // The reported index is the adapter position minus one; for example, the item at
                // position 3 is reported as "2".
                String reportIndex = String.valueOf(i - 1);
                String objectId = String.valueOf(post.getSourceId());
                String tabId = String.valueOf(post.id);
                // A post type of 1 is reported as a template post; any other type is reported as a
                // plain post.
                String objectType = post.getPostType() == 1 ? "post_template" : "post";
                String objectTag = "";
                String objectReqId = String.valueOf(post.getSessionId());
                String sceneId = "saved_page";
                String arithId = post.getLogExtra();

                // 上报
                SquareReport.reportItemShow(objectId, tabId, objectType, objectTag, reportIndex, objectReqId, sceneId, arithId);
                // The id is added only after the report call, so an id that was skipped never
                // enters the set.
                reportedIds.add(post.id);

            } else if (artifact instanceof MaterialBean) {
                MaterialBean material = (MaterialBean)artifact;
                if (reportedIds.contains(material.id)) {
                    continue;
                }
                
                String objectId = String.valueOf(material.getSourceId());
                String tabId = String.valueOf(material.id);
                String objectType = "material";
                // For materials, the navigator's source name goes in the tag slot that posts leave
                // empty.
                String tabName = MaterialNavigator.INSTANCE.getSourceName(material);
                String position = String.valueOf(i - 1);
                String objectReqId = String.valueOf(material.getSessionId());
                String sceneId = "saved_page";
                String arithId = material.getExtra();
                
                SquareReport.reportItemShow(objectId, tabId, objectType, tabName, position, objectReqId, sceneId, arithId);
                reportedIds.add(material.id);

            } else {
                continue;
            }
        }
    }
}
