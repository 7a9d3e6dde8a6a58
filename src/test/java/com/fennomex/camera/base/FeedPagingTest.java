/*
 * Drives a LoadMoreAdapter inside a real RecyclerView that Robolectric lays out at 400 by 1000
 * pixels, with rows 100 pixels tall. The first test calls LoadMoreScrollListener's scroll and idle
 * callbacks by hand, first at the top and then after jumping to the last row, and counts how often
 * the adapter's load-more listener fires. The second test swaps the data with replaceData and
 * reads the TextView children back after each layout pass to see which rows are on screen.
 */
package com.fennomex.camera.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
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

    /**
     * Each item becomes a TextView row 100 pixels tall, so ten rows fill the 1000-pixel list and
     * the twenty items of the first test overflow it.
     */
    private static final class RowAdapter extends LoadMoreAdapter<String> {
        @Override
        public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new BaseViewHolder(row);
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    /**
     * Measures and lays out with exact sizes because the list is never attached to a window and so
     * gets no layout pass of its own; call it after every data or scroll change and before reading
     * children.
     */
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
        // The state starts as COMPLETE so that reaching the end is allowed to request a page; the
        // assertions below expect it to have moved to LOADING afterwards.
        adapter.setData(page);
        adapter.setLoadState(LoadState.COMPLETE);
        // A one-element array lets the lambda count calls; the listener returns Unit.INSTANCE
        // because it is a Kotlin function type.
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

        // Jumping to the last of the 20 rows and laying out again puts the end of the list on
        // screen, and the dy of 900 passed to onScrolled reports a downward scroll.
        list.scrollToPosition(adapter.getItemCount() - 1);
        layout(list);
        scroll.onScrolled(list, 0, 900);
        scroll.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // The repeated idle event checks the once-per-page rule: with the state already LOADING, a
        // second stop at the end must not raise the count above 1.
        scroll.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals(LoadState.LOADING, adapter.getLoadState());
    }

    /** The item rows the list shows, top to bottom (the footer left out). */
    private static List<String> shownRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView) {
                rows.add(((TextView) child).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void animatedReplaceShowsTheNewList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        RowAdapter adapter = new RowAdapter();
        list.setAdapter(adapter);
        adapter.setData(Arrays.asList("item0", "item1"));
        layout(list);
        assertEquals(Arrays.asList("item0", "item1"), shownRows(list));

        // the next page comes with the first rows changed, as a load-more hands the whole list over
        adapter.replaceData(Arrays.asList("item0 saved", "item1", "item2", "item3"), true);
        // A layout pass applies the adapter's change notices to the list before the animations are
        // ended and the rows are read.
        layout(list);
        list.getItemAnimator().endAnimations(); // the rows' animations run to their end
        assertEquals(Arrays.asList("item0 saved", "item1", "item2", "item3"), shownRows(list));
    }
}
