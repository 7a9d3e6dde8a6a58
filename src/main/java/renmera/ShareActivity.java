/*
 * Shows a share panel that slides up from the bottom of a full-screen activity. A caller fills a
 * ShareBuilder, whose startActivity packs its fields into intent extras; onCreate reads them back
 * in readIntentExtras and uses them to build the grid of share targets and pick one of three
 * layouts. A tap on a grid entry or on the more button goes through shareListener. That listener
 * may first wait for storage permission, which onResume replays through pendingTarget, or save the
 * image on a background thread, after which onImageSaved calls it again with fileReady set. After
 * sharing, stats are logged and dismissWithAnimation slides the panel away and finishes the
 * activity 200 ms later.
 */
package renmera;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.socialshare.R;
import com.fennomex.camera.lite.socialshare.ShareManager;
import com.fennomex.camera.lite.socialshare.ShareUtils;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.ShareTargets;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class ShareActivity extends AppCompatActivity {

    /**
     * Marker for the more button. onResume and onImageSaved tell it apart from grid entries by
     * comparing references, not by any field value.
     */
    private static final ShareAppInfo moreTarget = new ShareAppInfo();

    private String shareText;
    private String imagePath;
    private String shareUri;
    private String formSource;
    private ObjectAnimator slideAnimator;
    private AnimatorSet hideAnimatorSet;
    private View backgroundView;
    private View containerView;
    private RecyclerView recyclerView;
    /**
     * The target whose tap is waiting on storage permission, or null when nothing is waiting.
     */
    private ShareAppInfo pendingTarget;
    /**
     * Only the value 1 matters, and only together with uiStyle 0: that pair inflates the image
     * preview in onCreate.
     */
    private int shareStyle = 0;
    /**
     * 0 gives the layout with a close button, 1 the layout with a cancel row, and any other value
     * the compact 160dp white panel.
     */
    private int uiStyle = 0;
    /**
     * -1 means no limit. onCreate passes only positive values to the adapter's setMaxCount.
     */
    private int shareAppNum = -1;
    private int guideTextRes;
    private boolean addWatermark = true;
    private StatisticInfo statisticInfo;
    private String extraId;
    private String extraArg2;
    private String extraTag;
    private String targetPackage;
    private String conformPackage;
    /**
     * Read from "extra_arg1", which defaults to true. It only decides whether com.tencent.mm
     * targets get the image file or text alone.
     */
    private boolean useFileShare;
    /**
     * Set only in onImageSaved. It stays null when no image path came in, so the taps then pass
     * null to addImagePath.
     */
    private String savedFilePath;

    /**
     * Turns true once onImageSaved confirms the saved file exists. Later taps then share at once
     * instead of saving again.
     */
    private boolean fileReady = false;
    private LoadingDialog loadingDialog;

    private Handler handler = new Handler(Looper.getMainLooper());
    private int spanCount = 3;

    /**
     * Run by dismissWithAnimation 200 ms after the hide animation starts. The guard skips the
     * finish when the activity is already finishing or destroyed.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !isDestroyed()) {
                ShareActivity.this.finish();
                overridePendingTransition(-1, -1);
            }
        }
    };

    private ShareGridAdapter.ShareGridListener shareListener = new ShareGridAdapter.ShareGridListener() {
        @Override
        public void onAppClick(ShareAppInfo appInfo) {

            // Kept set while the share listener's requestStorage returns true, so onResume can replay this
            // tap once both storage permissions are granted.
            pendingTarget = appInfo;
            // A true return means the storage request is still under way. pendingTarget stays set
            // so onResume can replay the tap.
            if (ShareManager.getShareListener().requestStorage(ShareActivity.this)) {
                return;
            }
            pendingTarget = null;

            // On the first tap with an image path, the file is saved first. onImageSaved then
            // calls onAppClick again with fileReady true, so this check passes on the second pass.
            if (!TextUtils.isEmpty(imagePath) && !fileReady) {
                shareAfterSave(appInfo);
                return;
            }

            // Checked after the save branch because the background save can finish after the
            // activity has started closing.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // conformPackage replaces shareText only for the configured package. For example, with
            // targetPackage "a.b" and conformPackage "X", a tap on "a.b" sends "X", while a tap on
            // "c.d", or any tap when conformPackage is empty, sends shareText.
            String realText = conformPackage;
            if (TextUtils.isEmpty(appInfo.getPackageName())
                    || !appInfo.getPackageName().equals(targetPackage)
                    || TextUtils.isEmpty(conformPackage)) {
                realText = shareText;
            }

            if ("com.tencent.mm".equals(appInfo.getPackageName())) {
                // WeChat is sent content only when one of these holds: extraId is empty, the
                // Moments entry was tapped, or shareMiniProgram does not send the pair. When none hold,
                // nothing is shared here, but the stats are still logged and the sheet still
                // closes.
                if (TextUtils.isEmpty(extraId)
                        || appInfo.getLauncherName().equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")
                        || !ShareManager.getShareListener().shareMiniProgram(extraId, savedFilePath)) {
                    if (useFileShare) {
                        ShareUtils.newBuilder(ShareActivity.this)
                                .setTarget(appInfo)
                                .addImagePath(savedFilePath)
                                .share();
                    } else {
                        ShareUtils.newBuilder(ShareActivity.this)
                                .setTarget(appInfo)
                                .setText(realText)
                                .shareAsText();
                    }
                }
            } else {
                // Packages other than com.tencent.mm always get the chosen text and the saved
                // image path together.
                ShareUtils.newBuilder(ShareActivity.this)
                        .setTarget(appInfo)
                        .setText(realText)
                        .addImagePath(savedFilePath)
                        .share();
            }

            // The stats are logged after the share call whether or not anything was shared, and
            // each event is logged only when its input is present.
            if (!TextUtils.isEmpty(formSource)) {
                StatEvents.logTripleEventB("share_dialog",
                        formSource, appInfo.getPackageName());
            }
            if (statisticInfo != null) {
                StatEvents.logNineFieldEventB("content_saved",
                        statisticInfo.contentName, statisticInfo.contentType, statisticInfo.contentSource,
                        "cutout_preview_page",
                        statisticInfo.contentStyle, statisticInfo.contentTag, "share", appInfo.getPackageName());
            }
            // Closing here means each tap shares at most once; the user has to reopen the panel to
            // share again.
            dismissWithAnimation();
        }

        @Override
        public void onMoreClick() {
            // Mirrors onAppClick, but without a target package. The text is always shareText,
            // because conformPackage only applies to a tapped grid entry.
            pendingTarget = moreTarget;
            if (ShareManager.getShareListener().requestStorage(ShareActivity.this)) {
                return;
            }
            pendingTarget = null;

            if (!TextUtils.isEmpty(imagePath) && !fileReady) {
                shareAfterSave(moreTarget);
                return;
            }

            if (isFinishing() || isDestroyed()) {
                return;
            }

            ShareUtils.newBuilder(ShareActivity.this)
                    .setText(shareText)
                    .addImagePath(savedFilePath)
                    .share();

            if (!TextUtils.isEmpty(formSource)) {
                StatEvents.logTripleEventB("share_dialog", formSource, "more");
            }
            if (statisticInfo != null) {
                StatEvents.logNineFieldEventB("content_saved",
                        statisticInfo.contentName, statisticInfo.contentType, statisticInfo.contentSource,
                        "cutout_preview_page",
                        statisticInfo.contentStyle, statisticInfo.contentTag, "share", "more");
            }
            dismissWithAnimation();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_sns_share_activity);


        // Lets the layout extend behind the system bars, so the dimmed background covers the whole
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);


        // Has to run before anything below, since uiStyle, spanCount, shareAppNum and shareStyle
        // are all read from the intent here.
        readIntentExtras();
        ArrayList<ShareAppInfo> appInfos = ShareTargets.getInstance().getImageTargets();
        // Only the styles with the cancel row or the compact panel rename the com.tencent.mm and
        // com.tencent.mobileqq entries and swap their icons. Style 0 keeps the names as they come
        // from ShareTargets.
        if (uiStyle == 1 || uiStyle == 2) {
            if (appInfos != null) {
                Iterator<ShareAppInfo> iterator = appInfos.iterator();
                while (iterator.hasNext()) {
                    ShareAppInfo item = iterator.next();
                    if ("com.tencent.mm".equals(item.getPackageName())) {
                        //微信
                        if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(item.getLauncherName())) {
                            // Removing through the iterator is what lets the favorites entry be
                            // dropped in the middle of the loop without a
                            // ConcurrentModificationException.
                            iterator.remove();
                            continue;
                        }
                        if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(item.getLauncherName())) {
                            item.setAppName(getString(R.string.wechat_moments));
                            item.setIconRes(R.drawable.icon_wechat_moment);
                            continue;
                        }
                        item.setAppName(getString(R.string.wechat));
                        item.setIconRes(R.drawable.icon_share_wechat);
                    } else if ("com.tencent.mobileqq".equals(item.getPackageName())) {
                        item.setAppName(getString(R.string.qq));
                        item.setIconRes(R.drawable.icon_share_qq);
                    }
                }
            }
        }

        ShareGridAdapter adapter = new ShareGridAdapter(this, appInfos, spanCount, shareListener, uiStyle);
        if (shareAppNum > 0) {
            adapter.setMaxCount(shareAppNum);
        }
        recyclerView = (RecyclerView) findViewById(R.id.share_app_recycler_view);
        // The column count comes from spanCount, which readIntentExtras may have raised from 3 to
        // 4.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // A tap outside the panel dismisses it. The container's own listener stops taps inside the
        // panel from reaching this one.
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(formSource)) {
                    StatEvents.logTripleEventB("share_dialog", formSource, "back");
                }
                dismissWithAnimation();
            }
        });
        containerView = findViewById(R.id.container_view);
        containerView.setOnClickListener(ShareActivity::onContainerClicked);
        backgroundView = findViewById(R.id.background_view);

        // Removes itself on the first call, so the slide-in runs once, after the first layout
        // gives the grid a measured height.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = recyclerView.getMeasuredHeight();
                if (height > 0) {
                    // Starts the panel shifted down by the grid's height and brings it to 0 over
                    // 400 ms, with an overshoot. If the height is 0 there is no animation and the
                    // panel simply appears.
                    slideAnimator = ObjectAnimator.ofFloat(containerView, "translationY", height, 0);
                    slideAnimator.setDuration(400);
                    slideAnimator.setInterpolator(new OvershootInterpolator());
                    slideAnimator.start();
                }
            }
        });

        // The image preview exists only in layout style 0 with share style 1. It replaces the text
        // description, and the guide text appears only when a resource id was passed.
        if (shareStyle == 1 && uiStyle == 0) {
            findViewById(R.id.tv_share_desc).setVisibility(View.GONE);
            View imageContainerView = ((ViewStub) findViewById(R.id.view_stub_image)).inflate();
            ImageView shareImageView = (ImageView) imageContainerView.findViewById(R.id.tv_share_image);
            TextView guideTextView = (TextView) imageContainerView.findViewById(R.id.tv_share_guide_desc);

            // Both caches are off, so the preview reads the file at imagePath afresh instead of
            // showing an earlier image stored under the same path.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate();

            Glide.with(this)
                    .load(imagePath)
                    .apply(options)
                    .into(shareImageView);

            if (guideTextRes != 0) {
                guideTextView.setVisibility(View.VISIBLE);
                guideTextView.setText(guideTextRes);
            }
        }

        View shareCloseView = findViewById(R.id.share_close_btn);
        View flContent = findViewById(R.id.fl_content);
        View viewBackground = findViewById(R.id.view_bottom);
        View llCancel = findViewById(R.id.ll_cancel);
        View tvCancel = findViewById(R.id.tv_cancel);
        shareCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(formSource)) {
                    StatEvents.logTripleEventB("share_dialog", formSource, "close");
                }
                dismissWithAnimation();
            }
        });
        tvCancel.setOnClickListener(this::onCancelClicked);
        // Switches between the three layouts by turning on and off the close button, the content
        // frame, the bottom background and the cancel row.
        if (uiStyle == 0) {
            shareCloseView.setVisibility(View.VISIBLE);
            flContent.setVisibility(View.VISIBLE);
            viewBackground.setVisibility(View.VISIBLE);
            llCancel.setVisibility(View.GONE);
        } else if (uiStyle == 1) {
            shareCloseView.setVisibility(View.GONE);
            flContent.setVisibility(View.GONE);
            viewBackground.setVisibility(View.GONE);
            llCancel.setVisibility(View.VISIBLE);
        } else {
            shareCloseView.setVisibility(View.GONE);
            flContent.setVisibility(View.GONE);
            viewBackground.setVisibility(View.GONE);
            llCancel.setVisibility(View.GONE);
            // The layout-parameter objects are changed in place during onCreate, before the first
            // layout pass, so the new height and margin apply without a requestLayout call.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) containerView.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(this, 160.0F);
            containerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lparams.topMargin = DensityUtils.dpToPx(this, 20.0F);
        }
    }

    private void onCancelClicked(View it) {
        if (!TextUtils.isEmpty(formSource)) {
            StatEvents.logTripleEventB("share_dialog", formSource, "close");
        }
        dismissWithAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tap is replayed only when both the read and the write storage permissions are granted.
        // If one is still missing, pendingTarget is kept for the next resume.
        if (pendingTarget != null
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (moreTarget == pendingTarget) {
                shareListener.onMoreClick();
            } else {
                shareListener.onAppClick(pendingTarget);
            }
        }
    }

    // Consumes clicks on the panel so they don't reach the root view's dismiss handler.
    private static void onContainerClicked(View it) {

    }

    /**
     * The loading dialog covers the save. Saving runs on the background executor because
     * saveImageToFile blocks on Glide, and the continuation comes back on the UI thread to touch
     * views and the listener.
     */
    private void shareAfterSave(final ShareAppInfo appInfo) {
        showLoading(this, "");
        Task.call(this::saveImageToFile, Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> onImageSaved(appInfo, task), Task.UI_THREAD_EXECUTOR);
    }

    private String saveImageToFile() throws Exception {
        // Without a watermark, the input path is returned unchecked; onImageSaved's isFile test is
        // what rejects a missing file.
        if (!addWatermark) {
            return imagePath;
        }
        Bitmap bitmap;
        FutureTarget<Bitmap> bitmapFutureTarget;
        try {
            RequestBuilder<Bitmap> bitmapBuilder = Glide.with(this)
                    .asBitmap()
                    .load(imagePath);
            // SIZE_ORIGINAL loads the bitmap at full resolution rather than at a view's size.
            bitmapFutureTarget = bitmapBuilder
                    .apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .submit();
            // Blocks the background thread until decoding ends. Any failure returns null, which
            // shows the toast and closes the panel.
            bitmap = bitmapFutureTarget.get();
        } catch (Exception ignored) {
            return null;
        }

        // The copy gives BitmapUtil.processBitmap a mutable ARGB_8888 bitmap, together with the
        // original width and height.
        Bitmap finalBitmap = BitmapUtil.processBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true),
                bitmap.getWidth(), bitmap.getHeight(), 0, getApplicationContext());
        // Releases the bitmap Glide loaded. It is safe only because processing worked on the copy.
        Glide.with(this).clear(bitmapFutureTarget);
        String targetPath = StorageUtils.createPhotoFilePath(getApplicationContext(), ".jpg");
        if (targetPath != null) {
            try {
                try (FileOutputStream os = StorageUtils.openOutputStream(getApplicationContext(), targetPath)) {
                    // Writes a JPEG at quality 100 and then recycles the processed bitmap. A
                    // failed write or stream falls through to return null.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    finalBitmap.recycle();
                }
                return targetPath;
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread after saveImageToFile, with a String path or null as the task result.
     */
    private Void onImageSaved(final ShareAppInfo appInfo, Task task) throws Exception {
        dismissLoading();
        String result = (String) task.getResult();
        if (result != null) {
            final File file = new File(result);
            // A null result, or a path that is not an existing regular file, leads to the toast
            // and the dismiss below instead of a share.
            if (file.isFile()) {
                fileReady = true;
                savedFilePath = result;
                // Passes the result to the same listener method the user tapped. Because fileReady
                // is now true, that call shares instead of saving again.
                if (moreTarget == appInfo) {
                    shareListener.onMoreClick();
                } else {
                    shareListener.onAppClick(appInfo);
                }
                return null;
            }
        }
        ToastUtils.showToast(getApplicationContext(), R.string.error_msg_no_file_information);
        dismissWithAnimation();
        return null;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
        imagePath = intent.getStringExtra("image_path");
        // The builder's picPriority lands here, and it defaults to true when the extra is missing.
        useFileShare = intent.getBooleanExtra("extra_arg1", true);
        shareUri = intent.getStringExtra("extra_uri");
        formSource = intent.getStringExtra("form_source");
        extraArg2 = intent.getStringExtra("extra_arg2");
        extraTag = intent.getStringExtra("extra_tag");
        targetPackage = intent.getStringExtra("extra_package_name");
        conformPackage = intent.getStringExtra("extra_text_conform_package");
        // -1 when the builder left its count at zero or below, since startActivity only writes
        // positive values.
        shareAppNum = intent.getIntExtra("extra_share_app_num", -1);
        shareStyle = intent.getIntExtra("extra_share_style", 0);
        uiStyle = intent.getIntExtra("extra_ui_style", 0);
        guideTextRes = intent.getIntExtra("extra_share_image_guid", 0);
        addWatermark = intent.getBooleanExtra("extra_share_add_watermark", true);
        statisticInfo = (StatisticInfo) intent.getSerializableExtra("extra_statistic");
        extraId = intent.getStringExtra("extra_id");
        spanCount = intent.getIntExtra("extra_span_count", 3);
        // Example: the default of 3 with uiStyle 0 becomes 4 columns, while uiStyle 1 keeps 3. An
        // explicit 3 with uiStyle 0 also becomes 4, because it cannot be told apart from the
        // default.
        if (spanCount == 3 && uiStyle == 0) {
            spanCount = 4;
        }
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(formSource)) {
            StatEvents.logTripleEventB("share_dialog", formSource, "back");
        }
        dismissWithAnimation();
    }

    /**
     * If the panel has not been measured yet, the animation is skipped, but the finish is still
     * posted.
     */
    private void dismissWithAnimation() {
        int height = containerView.getMeasuredHeight();
        if (height > 0) {
            hideAnimatorSet = new AnimatorSet();
            final ObjectAnimator down = ObjectAnimator.ofFloat(containerView, "translationY", 0, height);
            down.setDuration(200);

            final ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 1.0f, 0f);
            alpha.setDuration(200);
            hideAnimatorSet.playTogether(down, alpha);
            hideAnimatorSet.start();
        }

        // Removing before posting keeps repeated dismiss calls, such as a tap followed by the back
        // key, to a single pending finish, 200 ms after the last call.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 200);
    }

    /**
     * Clearing the field makes the next showLoading build a new dialog instead of reusing a
     * dismissed one.
     */
    protected void dismissLoading() {
        DialogUtils.dismissSafely(loadingDialog);
        loadingDialog = null;
    }

    /**
     * Reuses the current dialog if one exists and only updates its message before showing it.
     */
    protected void showLoading(Activity activity, String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(message);
        DialogUtils.showSafely(loadingDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of request and result codes closes the panel; all other results
        // leave it open.
        if (requestCode == 9000 && resultCode == 9001) {
            dismissWithAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending finish and stops any animation still running, so none of them acts
        // on the views after destruction.
        super.onDestroy();
        handler.removeCallbacks(finishRunnable);
        if (slideAnimator != null && slideAnimator.isStarted()) {
            slideAnimator.cancel();
        }

        if (hideAnimatorSet != null && hideAnimatorSet.isStarted()) {
            hideAnimatorSet.cancel();
        }
    }

    /**
     * Collects the share options and turns them into ShareActivity intent extras in startActivity.
     * Each setter returns the builder so calls can be chained.
     */
    public static class ShareBuilder {
        private String text;
        private String imagePath;
        private String shareLink;
        private String fromSource;
        /**
         * Sent as "extra_arg1", where it becomes useFileShare.
         */
        private boolean picPriority = true;
        private String extraArg2;
        private String extraTag;
        private String targetPackage;
        private String conformPackage;
        private int shareAppNum;
        private int shareStyle;
        private int uiStyle;
        private int imageGuideRes;
        private boolean addWatermark = true;
        private StatisticInfo statisticInfo;
        private String extraId;
        /**
         * Left at 3, this lets readIntentExtras apply its default of 4 columns for uiStyle 0.
         */
        private int spanCount = 3;

        public ShareBuilder(String fromSource) {
            this.fromSource = fromSource;
        }

        public static ShareBuilder create(String fromSource) {
            return new ShareBuilder(fromSource);
        }

        public ShareBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ShareBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public ShareBuilder setShareAppNum(int shareAppNum) {
            this.shareAppNum = shareAppNum;
            return this;
        }

        public ShareBuilder setImageGuideRes(int res) {
            this.imageGuideRes = res;
            return this;
        }

        public ShareBuilder setShareStyle(int shareStyle) {
            this.shareStyle = shareStyle;
            return this;
        }

        public ShareBuilder setUiStyle(int uiStyle) {
            this.uiStyle = uiStyle;
            return this;
        }

        public ShareBuilder setShareLink(String uri) {
            this.shareLink = uri;
            return this;
        }

        public ShareBuilder setPicPriority(boolean picPriority) {
            this.picPriority = picPriority;
            return this;
        }

        public ShareBuilder setFromSource(String fromSource) {
            extraArg2 = fromSource;
            return this;
        }

        public ShareBuilder setSpanCount(int count) {
            this.spanCount = count;
            return this;
        }

        public ShareBuilder setExtraArg2(String extraArg2) {
            this.targetPackage = extraArg2;
            return this;
        }

        public ShareBuilder setExtraTag(String tag) {
            this.conformPackage = tag;
            return this;
        }

        public ShareBuilder setExtraId(String extraId) {
            this.extraId = extraId;
            return this;
        }

        public ShareBuilder setAddWatermark(boolean b) {
            this.addWatermark = b;
            return this;
        }

        public ShareBuilder setStatisticInfo(StatisticInfo info) {
            this.statisticInfo = info;
            return this;
        }

        /**
         * Empty strings and non-positive counts are left out of the intent, so the activity reads
         * null or its own defaults for them instead.
         */
        public boolean startActivity(Context context) {
            Intent intent = new Intent(context, ShareActivity.class);
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (!TextUtils.isEmpty(imagePath)) {
                intent.putExtra("image_path", imagePath);
            }
            if (!TextUtils.isEmpty(shareLink)) {
                intent.putExtra("extra_uri", shareLink);
            }
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.putExtra("extra_package_name", targetPackage);
            }
            if (!TextUtils.isEmpty(conformPackage)) {
                intent.putExtra("extra_text_conform_package", conformPackage);
            }
            intent.putExtra("extra_arg1", picPriority);

            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("form_source", fromSource);
            intent.putExtra("extra_arg2", extraArg2);

            if (!TextUtils.isEmpty(extraTag)) {
                intent.putExtra("extra_tag", extraTag);
            }

            if (shareAppNum > 0) {
                intent.putExtra("extra_share_app_num", shareAppNum);
            }

            intent.putExtra("extra_share_style", shareStyle);
            intent.putExtra("extra_ui_style", uiStyle);
            intent.putExtra("extra_share_image_guid", imageGuideRes);
            intent.putExtra("extra_share_add_watermark", addWatermark);
            intent.putExtra("extra_statistic", statisticInfo);
            intent.putExtra("extra_id", extraId);
            intent.putExtra("extra_span_count", spanCount);

            try {
                // Returns false instead of throwing if the launch fails, for example when the
                // context cannot start activities.
                ActivityCompat.startActivity(context, intent, ActivityOptions.makeCustomAnimation(context, -1, -1).toBundle());
                return true;
            } catch (Exception ignored) {
            }
            return false;
        }

        /**
         * Prints only some of the fields, under labels that differ from the field names.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "text='" + text + '\'' +
                    ", imageFilePath='" + imagePath + '\'' +
                    ", shareLink='" + shareLink + '\'' +
                    ", isPicPriority=" + picPriority +
                    ", fromSource='" + fromSource + '\'' +
                    ", logMessage='" + extraArg2 + '\'' +
                    '}';
        }
    }
}
