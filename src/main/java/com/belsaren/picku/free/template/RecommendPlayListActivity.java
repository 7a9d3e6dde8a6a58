package com.belsaren.picku.free.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import renmera.PromotionBanner;
import renmera.PromotionManager;

/**
 * The "more ways to play" page: every play entry of the home page's play strip (promotion type
 * 12), one row each, closed by a footer row. The cached list shows at once; when nothing is cached
 * the list is requested from the server off the main thread.
 */
public final class RecommendPlayListActivity extends StatusBarActivity {

    /** The promotion type of the home page's play strip. */
    private static final int PLAY_PROMOTION_TYPE = 12;

    public static final Companion Companion = new Companion();
    /** Same launcher under the name some callers use. */
    public static final Companion launcher = Companion;

    private final RecommendPlayAdapter adapter = new RecommendPlayAdapter();

    public static final class Companion {
        private Companion() {
        }

        public void startActivity(Context context) {
            Intent intent = new Intent(context, RecommendPlayListActivity.class);
            // Started from the application context (notification, lock screen), it needs a task.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Same as Companion.startActivity, for callers that name the class. */
    public static void startActivity(Context context) {
        Companion.startActivity(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_play_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_recommend_play_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_recommend_play_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        List<PromotionBanner> cached = PromotionManager.INSTANCE.getPromotionsByType(PLAY_PROMOTION_TYPE);
        if (!cached.isEmpty()) {
            show(cached);
            return;
        }
        final Context appContext = getApplicationContext();
        Task.callInBackground(() -> PromotionManager.INSTANCE.getPromotions(appContext, PLAY_PROMOTION_TYPE))
            .continueWith(task -> {
                if (isFinishing() || isDestroyed()) {
                    return null;
                }
                // A failed request shows the footer alone.
                List<PromotionBanner> result = task.isFaulted() ? null : task.getResult();
                show(result == null ? new ArrayList<>() : result);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
    }

    private void show(List<PromotionBanner> plays) {
        List<PromotionBanner> items = new ArrayList<>(plays);
        PromotionBanner footer = new PromotionBanner();
        footer.setBannerUrl(RecommendPlayAdapter.getFooterTag());
        items.add(footer);
        adapter.setData(items);
    }
}
