/*
 * Shows a scrollable list of guide banners fetched remotely, with a refresh spinner while loading
 * and an error view when loading fails. onCreate first builds the list and starts the first fetch
 * (onRetry), then wires the back button, item clicks and error-view taps (onDismissed), then logs
 * the page view. loadData hides the error view, shows the spinner and hands the activity to
 * RemoteDataFetcher as its ResultCallback2. The fetcher answers through onSuccess, which fills the
 * adapter, or onError, which shows the error view. Item clicks are reported to the CallbackHolder
 * watcher and may open a link through the CallbackHolder link handler.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.guide.R;

import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GuideDisplayListActivity extends StatusBarActivity implements View.OnClickListener, ResultCallback2 {
    public static final Companion Companion = new Companion(null);
    private GuideBannerAdapter adapter;
    /**
     * Gates every Log.d call in this class.
     */
    private boolean isDebug;
    /**
     * Fixed once in the constructor from the value isDebug has at that moment, so a later change
     * to isDebug does not change it.
     */
    private final String tag;

    public GuideDisplayListActivity() {
        String name;
        if (this.isDebug) {
            name = GuideDisplayListActivity.class.getName();
        } else {
            name = null;
        }
        this.tag = name;
    }

    // Accessors used by the item click listener
    public static final GuideBannerAdapter getAdapter(GuideDisplayListActivity $this) {
        return $this.adapter;
    }

    public static final void reportItemClick(GuideDisplayListActivity $this, BannerInfo item) {
        $this.logItemClick(item);
    }

    public static final boolean isDebugEnabled(GuideDisplayListActivity $this) {
        return $this.isDebug;
    }

    public static final String getTag(GuideDisplayListActivity $this) {
        return $this.tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_display_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onRetry must run before onDismissed, because onDismissed sets the click listener on the
        // adapter that onRetry creates; in the other order that adapter would still be null.
        super.onCreate(savedInstanceState);
        onRetry();
        onDismissed();
        logPageShow();
    }

    private final void onRetry() {
        Context context = this;
        this.adapter = new GuideBannerAdapter(context);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        int verticalSpacing = (int) getResources().getDimension(R.dimen.dimen_dp32);
        int horizontalSpacing = (int) getResources().getDimension(R.dimen.uma_padding);
        RecyclerView recyclerView = findViewById(R.id.rv_listView);
        GuideBannerAdapter guideBannerAdapter = this.adapter;
        recyclerView.setAdapter(guideBannerAdapter);
        ((RecyclerView) findViewById(R.id.rv_listView)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) findViewById(R.id.rv_listView)).addItemDecoration(new SpacingItemDecoration(verticalSpacing, horizontalSpacing));
        // The first fetch starts before onDismissed has wired the item and error-view listeners;
        // its result comes back through onSuccess or onError.
        loadData();
    }

    private final void onDismissed() {
        ((ImageView) findViewById(R.id.titlebar_left)).setOnClickListener((View.OnClickListener) this);
        GuideBannerAdapter guideBannerAdapter = this.adapter;
        guideBannerAdapter.setClickListener(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                GuideBannerAdapter itemAdapter = getAdapter(GuideDisplayListActivity.this);
                // getItem may return null, and the null check below then skips both reporting and
                // link opening.
                BannerInfo info = itemAdapter.getItem(position);
                if (isDebugEnabled(GuideDisplayListActivity.this)) {
                    Log.d(getTag(GuideDisplayListActivity.this), "onItemClick view:" + view + " position:" + position + " info:" + info);
                }
                if (info != null) {
                    GuideDisplayListActivity activity = GuideDisplayListActivity.this;
                    reportItemClick(activity, info);
                    // A link is opened only when the banner has a non-empty link and
                    // CallbackHolder has a link handler; otherwise the click is only reported.
                    if (!TextUtils.isEmpty(info.getLink())) {
                        GuideLinkHandler linkHandler = CallbackHolder.getLinkHandler();
                        if (linkHandler != null) {
                            Context context = activity;
                            String link = info.getLink();
                            linkHandler.openLink(context, link, info.getLinkExtra());
                        }
                    }
                }
            }
        });
        ((LinearLayout) findViewById(R.id.rl_error_view)).setOnClickListener(view -> loadData());
    }

    @Override
    public void onSuccess(List<BannerInfo> result) {
        // A result can arrive after the activity has started finishing; returning early keeps the
        // callback from touching views or the adapter then.
        if (isFinishing()) {
            return;
        }
        // setRefreshing(false) also disables the SwipeRefreshLayout, so once loading ends the pull
        // gesture is off and a reload happens only through a tap on the error view.
        setRefreshing(false);
        GuideBannerAdapter guideBannerAdapter = this.adapter;
        guideBannerAdapter.setItems(result);
    }

    @Override
    public void onError(ResultCode errorCode) {
        if (isFinishing()) {
            return;
        }
        setRefreshing(false);
        // The adapter keeps whatever items it already had; showErrorState picks the error view's
        // icon and text from errorCode.
        updateErrorView(true, errorCode);
    }

    /**
     * onDismissed registers only the title-bar back button with this listener, so that is the only
     * id compared; a null view gives a null id, which is logged and then ignored.
     */
    public void onClick(View v) {
        Integer num;
        if (v == null) {
            num = null;
        } else {
            num = Integer.valueOf(v.getId());
        }
        if (this.isDebug) {
            Log.d(this.tag, "onClick  viewId:" + num);
        }
        if (num != null) {
            int viewId = num.intValue();
            int id = ((ImageView) findViewById(R.id.titlebar_left)).getId();
            if (viewId == id) {
                onBackPressed();
            }
        }
    }

    private final void loadData() {
        // A null code hides the error view and leaves its icon and text as they were, because
        // showErrorState runs only for a non-null code.
        updateErrorView(false, null);
        setRefreshing(true);
        RemoteDataFetcher.INSTANCE.fetch(this, this);
    }

    private final void updateErrorView(boolean isError, ResultCode code) {
        ((LinearLayout) findViewById(R.id.rl_error_view)).setVisibility(isError ? View.VISIBLE : View.GONE);
        if (code != null) {
            showErrorState(code);
        }
    }

    private final void setRefreshing(boolean enable) {
        ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setRefreshing(enable);
        ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setEnabled(enable);
    }

    private final void logPageShow() {
        if (this.isDebug) {
            Log.d(this.tag, "logXalShow dev->StatisticsKeys.UI_ITEM_GUIDE_DISPLAY_LIST_PAGE");
        }
        // If the starting intent has no form_source extra, null is passed on as the source.
        String stringExtra = getIntent().getStringExtra("form_source");
        CallbackHolder callbackHolder = CallbackHolder.INSTANCE;
        SquareEventSink watcher = CallbackHolder.getWatcher();
        // With no watcher registered in CallbackHolder, nothing is recorded; the debug log above
        // has already run.
        if (watcher == null) {
            return;
        }
        watcher.logUserAction("guide_display_list_page", stringExtra);
    }

    private final void logItemClick(BannerInfo item) {
        if (this.isDebug) {
            Log.d(this.tag, "logXalItemClick info:" + item);
        }
        CallbackHolder callbackHolder = CallbackHolder.INSTANCE;
        SquareEventSink watcher = CallbackHolder.getWatcher();
        if (watcher != null) {
            Integer activityId = item.getActivityId();
            // A missing activity id is passed as null; otherwise its decimal string is passed, for
            // example 42 becomes "42".
            watcher.logFullSix("guide_display_list_page", null, null, "guide_display_list_item", activityId == null ? null : activityId.toString(), null);
        }
    }

    private final void showErrorState(ResultCode code) {
        // CODE_NO_NETWORK and CODE_DATA_NULL each get their own icon and text, and any other code
        // gets the generic load-failed pair; each view is null-checked before use.
        if (code == ResultCode.CODE_NO_NETWORK) {
            ImageView imageView = findViewById(R.id.iv_load_icon);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.icon_g_no_net);
            }
            TextView textView = findViewById(R.id.tv_failed_page_tv);
            if (textView != null) {
                textView.setText(getResources().getString(R.string.no_network));
            }
        } else if (code == ResultCode.CODE_DATA_NULL) {
            ImageView imageView2 = findViewById(R.id.iv_load_icon);
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.icon_g_empty);
            }
            TextView textView2 = findViewById(R.id.tv_failed_page_tv);
            if (textView2 != null) {
                textView2.setText(getResources().getString(R.string.community_no_data));
            }
        } else {
            ImageView imageView3 = findViewById(R.id.iv_load_icon);
            if (imageView3 != null) {
                imageView3.setImageResource(R.drawable.icon_g_error);
            }
            TextView textView3 = findViewById(R.id.tv_failed_page_tv);
            if (textView3 != null) {
                textView3.setText(getResources().getString(R.string.store_load_failed));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
