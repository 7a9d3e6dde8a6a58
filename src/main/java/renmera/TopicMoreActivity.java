/*
 * Shows one store topic as a grid of materials, with a title, an optional banner image and an
 * optional author line, and lets the user report the topic. onCreate reads the topic ids either
 * from a deep link or from intent extras, sets the grid span count, then binds views in onRetry
 * before any data arrives. If the intent already carries the topic's material list it is shown
 * directly; otherwise the presenter loads the page and calls back into showData, showError,
 * showTitle, showSubtitle and showFooter. Download events from the EventBus refresh item states,
 * and the EventBus registration and presenter attachment made in onCreate are undone in onDestroy.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.DownloadMessage;
import com.fennomex.camera.lite.store.FailedDownloadCache;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreContext;
import com.fennomex.camera.lite.store.StoreSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HeaderView so the presenter can push loaded data, errors, title, banner and author
 * back here, and the bubble-menu listener so the report popup can call onMenuItemClick.
 */
public final class TopicMoreActivity extends StatusBarActivity implements HeaderView, BubbleMenuView.OnMenuItemClickListener {
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private StoreLoadStateView errorView;
    /**
     * The three ids default to -1 when no source supplies them; they are passed as-is to the
     * presenter, the statistics report and the span-count lookup.
     */
    private int classifyId1 = -1;
    private int classifyId2 = -1;
    private int topicId = -1;
    private String twoClassName;
    /**
     * Stays -1 until onCreate looks it up; onRetry builds the GridLayoutManager from it, so the
     * lookup must come first.
     */
    private int spanCount = -1;
    private TextView titleView;
    private View moreView;
    private String title;
    private TextView authorView;
    private String authorName;
    private ImageView bannerView;
    private String bannerUrl;
    private View authorLayout;
    /**
     * Never null: it starts as "" and onCreate falls back to "" when the extra is absent.
     */
    private String formSource = "";
    private PopupWindow reportPopup;
    private BasePresenter2<HeaderView> presenter;

    /**
     * Static accessor that the Glide listener's anonymous class uses to reach the banner view.
     */
    public static final ImageView getBannerView(TopicMoreActivity activity) {
        return activity.bannerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_solid_store_topic_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty unless the intent carries a topic list, and that emptiness later decides
        // between a network load and showing local data.
        ArrayList<StoreMaterial> localStickerDetail = new ArrayList<>();
        // Registration enables notifyDownLoadRefresh; onDestroy unregisters so the bus does not
        // keep delivering to a finished activity.
        EventBus.getDefault().register(this);
        String formSourceExtra = this.getIntent().getStringExtra("form_source");
        this.formSource = formSourceExtra == null ? "" : formSourceExtra;
        StoreDeepLink deepLink = new StoreDeepLink();
        // A handled deep link wins and intent extras are ignored; its type goes to classifyId1,
        // its topic id to classifyId2 and its classify id to topicId.
        if (deepLink.handleUri(this, this.getIntent().getData(), this.formSource)) {
            this.classifyId1 = deepLink.getType();
            this.classifyId2 = deepLink.getTopicId();
            this.topicId = deepLink.getClassifyId();
        } else {
            Intent intent = this.getIntent();
            if (intent != null) {
                this.classifyId1 = intent.getIntExtra("classifyId_1", -1);
                this.classifyId2 = intent.getIntExtra("classifyId_2", -1);
                this.twoClassName = intent.getStringExtra("two_class_name");
                // The topic_detail extra is a ResourceClassify that supplies the material list,
                // topic id, banner, title and author in one object.
                Serializable resourceSerializableExtra = intent.getSerializableExtra("topic_detail");
                if (resourceSerializableExtra != null) {
                    ResourceClassify info = (ResourceClassify) resourceSerializableExtra;
                    if (info.getList() != null) {
                        localStickerDetail = info.getList();
                    }

                    if (info.getClassifyId() != null) {
                        Integer classifyId = info.getClassifyId();
                        this.topicId = classifyId.intValue();
                    }

                    this.bannerUrl = info.getBanner();
                    this.title = info.getClassifyName();
                    this.authorName = info.getAuthor();
                } else {
                    // finish() only schedules closing, so the rest of onCreate still runs with the
                    // default ids.
                    this.finish();
                }
            }
        }

        StoreLayoutConfig layoutConfig = StoreLayoutConfig.INSTANCE;
        // Span count depends on classifyId1, so it is read after the ids are resolved and before
        // onRetry creates the grid.
        this.spanCount = layoutConfig.getSpanCount(this.classifyId1);
        // Despite its name this binds every view and builds the list, and it must run before the
        // presenter can call back into those views.
        this.onRetry();
        this.presenter = new RelatedPresenter(this);
        BasePresenter2<HeaderView> currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.attachView(this);
        }

        // No local list means a network load with the loading indicator shown; passing true here
        // versus false from the retry button is the only difference between the two load calls.
        if (localStickerDetail.isEmpty()) {
            currentPresenter = this.presenter;
            if (currentPresenter != null) {
                currentPresenter.loadPage(this.classifyId1, this.classifyId2, this.topicId, true);
            }

            StoreLoadStateView loadStateView = this.errorView;
            if (loadStateView != null) {
                loadStateView.showLoading(true);
            }
        } else {
            // Local data is shown as a complete page, with no more pages and no bottom text.
            this.showData(localStickerDetail, false, false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the activity reports the topic page again.
        StoreStatistics.INSTANCE.reportTopicPage(this, this.classifyId1, this.formSource, this.topicId);
    }

    /**
     * Binds views, wires the back, retry and more buttons, sets up the grid adapter, then renders
     * banner and author through onDismissed.
     */
    private final void onRetry() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        this.errorView = (StoreLoadStateView) this.findViewById(R.id.error_view);
        this.moreView = this.findViewById(R.id.tv_more);
        this.authorLayout = this.findViewById(R.id.ll_author);
        this.authorView = (TextView) this.findViewById(R.id.tv_author);
        this.bannerView = (ImageView) this.findViewById(R.id.img_topic_banner);
        // Only this classify shows the "more" (report) entry
        if (this.classifyId1 == 900000) {
            View more = this.moreView;
            if (more != null) {
                more.setVisibility(View.VISIBLE);
            }
        }

        this.titleView = (TextView) this.findViewById(R.id.titlebar_text);
        ((ImageView) this.findViewById(R.id.titlebar_left)).setOnClickListener(view -> onCreate(this, view));
        ((TextView) this.findViewById(R.id.store_load_failed_retry)).setOnClickListener(view -> oncreate(this, view));
        View more = this.moreView;
        if (more != null) {
            more.setOnClickListener(view -> onMoreClick(this, view));
        }

        TextView titleText = this.titleView;
        if (titleText != null) {
            titleText.setText(this.title);
        }

        // The adapter is tagged with the "store_topic_page" source and the second-level class name
        // from the intent, which is null on the deep-link path.
        this.adapter = new TopicAdapter(this, true, "store_topic_page", this.twoClassName);
        GridLayoutManager layoutManager = new GridLayoutManager(this, this.spanCount);
        RecyclerView list = this.recyclerView;
        if (list != null) {
            list.setLayoutManager(layoutManager);
        }

        list = this.recyclerView;
        if (list != null) {
            // Spacing of 8dp is converted to pixels for the current screen and applied between
            // grid cells using the same span count as the layout manager.
            list.addItemDecoration(new GridSpacingItemDecoration(this.spanCount, ScreenUtils.dpToPx(this, 8.0F), false));
        }

        list = this.recyclerView;
        if (list != null) {
            list.setAdapter(this.adapter);
        }

        list = this.recyclerView;
        if (list != null) {
            list.setNestedScrollingEnabled(false);
        }

        // Banner and author are drawn from whatever the intent supplied; presenter callbacks
        // redraw them later.
        this.onDismissed();
    }

    /**
     * Back-button handler; it closes the activity.
     */
    private static final void onCreate(TopicMoreActivity this$0, View it) {
        this$0.finish();
    }

    /**
     * Retry handler: hides the error, shows loading and asks the presenter to reload with the same
     * three ids.
     */
    private static final void oncreate(TopicMoreActivity this$0, View it) {
        StoreLoadStateView loadStateView = this$0.errorView;
        if (loadStateView != null) {
            loadStateView.showError(false, null);
        }

        loadStateView = this$0.errorView;
        if (loadStateView != null) {
            loadStateView.showLoading(true);
        }

        BasePresenter2<HeaderView> currentPresenter = this$0.presenter;
        if (currentPresenter != null) {
            currentPresenter.loadPage(this$0.classifyId1, this$0.classifyId2, this$0.topicId, false);
        }

    }

    /**
     * Opens the report popup anchored to the tapped "more" view.
     */
    private static final void onMoreClick(TopicMoreActivity this$0, View it) {
        this$0.showReportPopup(it);
    }

    /**
     * Shows and loads the banner when bannerUrl is non-empty, otherwise hides it, and in both
     * cases refreshes the author line at the end.
     */
    private final void onDismissed() {
        ImageView banner;
        if (!TextUtils.isEmpty(this.bannerUrl)) {
            banner = this.bannerView;
            if (banner != null) {
                banner.setVisibility(View.VISIBLE);
            }

            // Width is the screen width minus a 13dp margin on each side; on a 1080px screen at
            // density 3, 13dp is 39px, so width is 1080 - 78 = 1002 and the height below becomes
            // 501.
            int bannerWidth = ScreenUtils.getScreenSize(StoreContext.getContext()).x - ScreenUtils.dpToPx(StoreContext.getContext(), 13.0F) * 2;
            ImageView bannerImage = this.bannerView;
            ViewGroup.LayoutParams layoutParams;
            if (bannerImage == null) {
                layoutParams = null;
            } else {
                layoutParams = bannerImage.getLayoutParams();
            }

            if (layoutParams != null) {
                layoutParams.width = bannerWidth;
            }

            // Banner keeps a 2:1 aspect ratio
            if (layoutParams != null) {
                layoutParams.height = (int) (bannerWidth * 0.5);
            }

            banner = this.bannerView;
            if (banner != null) {
                // CENTER_INSIDE keeps the placeholder drawable unstretched until the listener
                // learns whether the load succeeded.
                banner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            ImageView target = this.bannerView;
            if (target != null) {
                // The URL is converted by toWebpUrl first, and the same placeholder drawable is
                // used both while loading and on error.
                Glide.with(this)
                        .load(GlideImageLoader.toWebpUrl(this.bannerUrl))
                        .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                        .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ImageView view = TopicMoreActivity.getBannerView(TopicMoreActivity.this);
                                if (view != null) {
                                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }

                                // Returning false lets Glide go on to show the error drawable.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ImageView view = TopicMoreActivity.getBannerView(TopicMoreActivity.this);
                                if (view != null) {
                                    // The real image is center-cropped to fill the 2:1 frame; the
                                    // drawable is set here and, because false is returned, Glide
                                    // also sets it on the target.
                                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                ImageView imageView = TopicMoreActivity.getBannerView(TopicMoreActivity.this);
                                if (imageView != null) {
                                    imageView.setImageDrawable(resource);
                                }

                                return false;
                            }
                        })
                        .transform(new CenterCrop(), new RoundCornerTransform(this, 6))
                        .into(target);
            }
        } else {
            banner = this.bannerView;
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }
        }

        this.updateAuthor();
    }

    /**
     * Shows the author row with authorName when it is non-empty, otherwise hides the whole row.
     */
    private final void updateAuthor() {
        if (!TextUtils.isEmpty(this.authorName)) {
            View layout = this.authorLayout;
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }

            TextView author = this.authorView;
            if (author != null) {
                author.setText(this.authorName);
            }
        } else {
            View layout = this.authorLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the page opened with this request code retries failed downloads
        if (requestCode == 9000) {
            FailedDownloadCache cache = FailedDownloadCache.INSTANCE;
            Context context = this;
            // Any downloads recorded as failed in the shared cache are started again using this
            // activity as context.
            cache.retryFailedDownloads(context);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and detaches the view so late presenter callbacks do not reach
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        BasePresenter2<HeaderView> currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.detachView();
        }

    }

    @Override
    public void showData(Object data, boolean hasMore, boolean isBottomDisplayText) {
        StoreLoadStateView loadStateView = this.errorView;
        if (loadStateView != null) {
            loadStateView.showLoading(false);
        }

        // data must be an ArrayList, otherwise this cast throws ClassCastException; both the
        // presenter and onCreate pass one here.
        ArrayList items = (ArrayList) data;
        TopicAdapter topicAdapter = this.adapter;
        if (topicAdapter != null) {
            topicAdapter.setItems(items);
        }

        loadStateView = this.errorView;
        if (loadStateView != null) {
            // A successful load always clears any error shown by an earlier failed attempt.
            loadStateView.showError(false, null);
        }

    }

    @Override
    public void showError(ResultCode errorCode) {
        TopicAdapter topicAdapter = this.adapter;
        // When the adapter already has items the error is ignored and existing content stays
        // visible; a null adapter counts as having no items.
        if (Objects.equals(topicAdapter == null ? null : Boolean.valueOf(topicAdapter.hasItems()), Boolean.TRUE)) {
            return;
        } else {
            StoreLoadStateView loadStateView = this.errorView;
            if (loadStateView != null) {
                loadStateView.showError(true, errorCode);
            }

        }
    }

    @Override
    public void showTitle(String title) {
        TextView titleText = this.titleView;
        if (titleText != null) {
            titleText.setText(title);
        }

    }

    @Override
    public void showSubtitle(String bannerUrl) {
        // The subtitle value is treated as the banner URL, and the banner and author are redrawn
        // from it.
        this.bannerUrl = bannerUrl;
        this.onDismissed();
    }

    @Override
    public void showFooter(String footer) {
        // The footer text becomes the author name and only the author row is redrawn.
        this.authorName = footer;
        this.updateAuthor();
    }

    /**
     * Delivered on the main thread, so the adapter can update the item matching the resource id
     * with its downloaded path directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void notifyDownLoadRefresh(DownloadMessage downLoadMessage) {
        TopicAdapter topicAdapter = this.adapter;
        if (topicAdapter != null) {
            topicAdapter.updateItemState(downLoadMessage.getResourceId(), downLoadMessage.getPath());
        }

    }

    private final void showReportPopup(View anchorView) {
        int[] menuItems = new int[]{R.string.ugc_resource_report_entry};
        int[] iconIds = new int[]{R.drawable.square_moment_report_icon};
        // A one-item menu (the report entry) is shown in direction 6; the popup is kept so
        // onMenuItemClick can dismiss it.
        this.reportPopup = BubbleMenuView.from(anchorView).setIconResIds(iconIds).setItems(menuItems).setDirection(6).setClickListener((BubbleMenuView.OnMenuItemClickListener) this).show();
    }

    @Override
    public void onMenuItemClick(int index) {
        // The index is not checked because the menu holds only the report item.
        PopupWindow popup = this.reportPopup;
        if (popup != null) {
            popup.dismiss();
        }

        // The report click is logged with the topic id as its last value.
        StoreSettings.getStoreConfig().logGroupEvent("report_btn", "store_topic_page", "", "", String.valueOf(this.topicId));
        TopicAdapter topicAdapter = this.adapter;
        List<StoreMaterial> items;
        if (topicAdapter == null) {
            items = null;
        } else {
            items = topicAdapter.getItems();
        }

        // Only the first material in the grid is reported; with an empty or missing list nothing
        // is launched.
        if (items != null && !items.isEmpty()) {
            StoreMaterial material = CollectionsKt.firstOrNull(items);
            if (material != null) {
                // parseLong throws NumberFormatException if the material id is not a plain number.
                MaterialReportActivity.launcher.launch(this, Long.parseLong(material.getMaterialId()), "store_topic_page");
            }
        }
    }
}
