/*
 * Robolectric tests of the trim range bar on its own. rangeView builds a 1000x100 px bar with a
 * bitmap width of 20 and 10 ms per pixel. Its listener records each drag end as
 * "start,end,leftDragged" and answers adjustTime with the remaining field. drag sends down, move
 * and up straight to onTouchEvent. The first test shows that a 100 px start drag yields 1000 ms,
 * and that the cut stays 0 when remaining is at the minimum time. The second shows that a tap on
 * the end handle reports zeros and leaves the next start drag unchanged.
 */
package com.belsaren.picku.free.community.mp4trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Dragging the start handle of the video trim bar reports the cut in milliseconds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeViewTest {

    /**
     * Drag ends in order of arrival; the tests index them by drag count.
     */
    private final List<String> ends = new ArrayList<>();
    /**
     * Returned from adjustTime; each test sets it before a drag to choose which case the bar
     * takes.
     */
    private long remaining;

    private RangeView rangeView() {
        RangeView view = new RangeView(RuntimeEnvironment.getApplication(), null);
        view.setBitmapWidth(20);
        // At 10 ms per pixel, a 100 px drag is 1000 ms.
        view.setPxTimeMillis(10f);
        view.setRangeDragEndListener(new RangeView.RangeDragEndListener() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragEnd(long start, long end, boolean leftDragged) {
                ends.add(start + "," + end + "," + leftDragged);
            }

            @Override
            public long adjustTime(long start, long end, TrimHandle handle, boolean leftDragged) {
                return remaining;
            }
        });
        // Exact measure and layout give the bar real bounds, so its margins and handle positions
        // exist before any touch.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 100);
        return view;
    }

    private static void drag(View view, float fromX, float toX) {
        // Calls onTouchEvent directly rather than dispatching, so the view's return value is what
        // the test sees.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void startHandleCutsTheStartUnlessTheClipIsAtItsShortest() {
        RangeView view = rangeView();
        int trackStart = view.getHorizontalMargin();

        remaining = 5000;
        drag(view, trackStart, trackStart + 100);
        assertEquals("1000,0,true", ends.get(0)); // 100 px at 10 ms/px

        // With remaining at the minimum time, the same 100 px drag leaves the start at 0.
        remaining = view.getMIN_TIME_MILLIS();
        drag(view, trackStart, trackStart + 100);
        assertEquals("0,0,true", ends.get(1));

        // a touch away from both handles is not taken
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 50, 0)));
    }

    @Test
    public void aTapOnTheEndHandleLeavesTheNextStartCutAsDragged() {
        RangeView view = rangeView();
        int trackStart = view.getHorizontalMargin();
        // The track end mirrors the track start, measured from the right edge of the 1000 px bar.
        int trackEnd = 1000 - view.getHorizontalMargin();

        remaining = 5000;
        drag(view, trackEnd - 5, trackEnd - 5); // a tap just inside the end handle
        assertEquals("0,0,false", ends.get(0));
        drag(view, trackStart, trackStart + 100);
        assertEquals("1000,0,true", ends.get(1)); // 100 px at 10 ms/px, as without the tap
    }
}
