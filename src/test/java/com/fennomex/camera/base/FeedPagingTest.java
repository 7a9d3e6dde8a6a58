package com.fennomex.camera.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A feed list asks for its next page when scrolled to its end, once per page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedPagingTest {

    private static final class RowAdapter extends LoadMoreAdapter<String> {
        @Override
        public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new BaseViewHolder(row);
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        RowAdapter adapter = new RowAdapter();
        list.setAdapter(adapter);
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            page.add("item" + i);
        }
        adapter.setData(page);
        adapter.setLoadState(LoadState.COMPLETE);
        int[] loads = {0};
        adapter.setLoadMoreListener(() -> {
            loads[0]++;
            return Unit.INSTANCE;
        });
        LoadMoreScrollListener scroll = new LoadMoreScrollListener(adapter);

        layout(list);
        scroll.onScrolled(list, 0, 0);
        scroll.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]); // the top of the feed asks for nothing

        list.scrollToPosition(adapter.getItemCount() - 1);
        layout(list);
        scroll.onScrolled(list, 0, 900);
        scroll.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals(LoadState.LOADING, adapter.getLoadState());
    }
}
