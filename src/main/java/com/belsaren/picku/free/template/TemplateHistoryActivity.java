/*
 * Shows the user's template use records in a list, or an empty-state container when there are
 * none. One lazily created MinePresenter serves as the data loader, the lifecycle listener and the
 * TemplateRecordAdapter's record listener. The adapter's count callback switches to the empty
 * state once no record is left. onCreate wires the views and registers the presenter, and onResume
 * reloads the records each time the screen returns; the go-to-do button opens the media picker set
 * up for cutout.
 */
package com.belsaren.picku.free.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.CropResultOperation;
import com.belsaren.picku.free.utils.CutoutGuideOperation;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.ugc.bean.UgcBean;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.base.DensityUtils;

import java.util.List;

import renmera.CompletePageAdapter;
import renmera.DataLoader;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import renmera.MediaSelectActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import renmera.MinePresenter;
import renmera.RecordListener;
import renmera.StatEvents;
import renmera.TemplateRecordAdapter;
import renmera.TemplateUseRecord;
import kotlin.Unit;
import renmera.ViewLifecycleListener;

public final class TemplateHistoryActivity extends StatusBarActivity {
    public static final Launcher LAUNCHER = new Launcher(null);
    private final String TAG = "TemplateHistoryActivity";
    /**
     * The tab adapter's factory also reads this presenter, so whichever lazy is used first creates
     * it; when the recycler view is present, initViews does so through getTabAdapter.
     */
    private final Lazy adapter = LazyKt.lazy(AdapterFactory.INSTANCE);
    private boolean debug;
    private final Lazy tabAdapter = LazyKt.lazy(new TabAdapterFactory());

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void startActivity(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, TemplateHistoryActivity.class));
        }
    }

    /**
     * Returns the single presenter held by the lazy field, creating it on the first call; callers
     * cast it to the lifecycle and record listener types it also fills.
     */
    private final MinePresenter onDismissed() {
        return (MinePresenter) this.adapter.getValue();
    }

    private final TemplateRecordAdapter getTabAdapter() {
        return (TemplateRecordAdapter) this.tabAdapter.getValue();
    }

    /**
     * true shows the empty container and hides the list, false does the reverse. Each view is
     * null-checked and skipped if absent.
     */
    private final void applyEmptyState(boolean empty) {
        if (empty) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_no_work_container);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_no_work_container);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews creates the presenter through the tab adapter, and setupAdapter then registers
        // that same instance as a lifecycle listener; the page event is logged last.
        initViews();
        setupAdapter();
        StatEvents.logTimedEvent$default("wodezuopin_page", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    private final void setupAdapter() {
        addListener((ViewLifecycleListener) onDismissed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records are reloaded on every resume, not only on the first start.
        loadData();
    }

    private final void loadData() {
        // Success shows the list and passes the records to the tab adapter; an error and an empty
        // result both show the empty container.
        onDismissed().load(new DataLoader.DataCallback<TemplateUseRecord>() {
            @Override
            public void onSuccess(List<TemplateUseRecord> list) {
                applyEmptyState(false);
                getTabAdapter().setData(list);
            }

            @Override
            public void onError(UgcBean error) {
                applyEmptyState(true);
            }

            @Override
            public void onEmpty() {
                applyEmptyState(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is logged after the inherited back handling has run.
        StatEvents.logClickEvent$default("wodezuopin_page", null, null, "back", null, null, null, null, null, null, null, null, null, null, null, null, null, 131062, null);
    }

    private final void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        if (imageView != null) {
            // The back arrow goes through onBackPressed, so it is logged the same way as the
            // system back key.
            imageView.setOnClickListener(view -> onBackClick(this, view));
        }
        TextView textView = (TextView) findViewById(R.id.tv_go_to_do);
        if (textView != null) {
            textView.setOnClickListener(view -> onGoToDoClick(this, view));
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            // 6 dp of spacing is converted to pixels for this list's context before the tab
            // adapter is attached.
            recyclerView.addItemDecoration(new CompletePageAdapter.SpacingItemDecoration(DensityUtils.dp2px(recyclerView.getContext(), 6.0f)));
            recyclerView.setAdapter(getTabAdapter());
        }
    }

    private static final void onBackClick(TemplateHistoryActivity templateHistoryActivity, View view) {
        Intrinsics.checkNotNullParameter(templateHistoryActivity, "this$0");
        templateHistoryActivity.onBackPressed();
    }

    private static final void onGoToDoClick(TemplateHistoryActivity templateHistoryActivity, View view) {
        Intrinsics.checkNotNullParameter(templateHistoryActivity, "this$0");
        // The log line appears only when debug is true; the picker opens either way.
        if (templateHistoryActivity.debug) {
            Log.d(templateHistoryActivity.TAG, "tv_go_to_do?.setOnClickListener");
        }
        templateHistoryActivity.onRetry();
    }

    public final void onRetry() {
        // Opens the media picker with selected count, camera, menu, two ad proxies, a cutout crop
        // result and a cutout guide callback, then logs the plus-click event.
        MediaSelectActivity.Companion.start(this, new GalleryConfig.Builder().setShowSelectedCount(true).setShowCamera(true).setResultOperation(new CropResultOperation("cutout", false, 2, null)).setAlbumTitle("cutout").setShowMenu(true).setCallback(new CutoutGuideOperation()).setAdProxy(new AlbumAdProxyImpl()).setSecondAdProxy(new SceneAdHelper()).build());
        EditAnalytics.logEvent("plus_click_cutout");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_history;
    }

    private final class TabAdapterFactory extends Lambda<TemplateRecordAdapter> implements Function0<TemplateRecordAdapter> {
        TabAdapterFactory() {
            super(0);
        }

        @Override
        public TemplateRecordAdapter invoke() {
            return createTabAdapter();
        }

        public final TemplateRecordAdapter createTabAdapter() {
            // The shared presenter is passed as the record listener, and RecordCountCallback
            // receives the remaining record count.
            return new TemplateRecordAdapter((RecordListener) onDismissed(), true, true, getSupportFragmentManager(), Integer.MAX_VALUE, 2, new RecordCountCallback());
        }
    }

    private final class RecordCountCallback extends Lambda<Unit> implements Function1<Integer, Unit> {
        RecordCountCallback() {
            super(1);
        }

        @Override
        public Unit invoke(Integer count) {
            onCountChanged(count.intValue());
            return Unit.INSTANCE;
        }

        // Shows the empty view once no record is left.
        public final void onCountChanged(int count) {
            // A count of 0 or below shows the empty container. A positive count leaves the views
            // as they are, since only a successful loadData switches back to the list.
            if (count < 1) {
                applyEmptyState(true);
            }
        }
    }
}
