/*
 * Tone-curve editor with one CurveView per channel, switched by a four-tab strip for RGB, R, G and
 * B. Selecting a tab changes selectedIndex and swaps which curve is visible. Edits come back
 * through the CurveListener callbacks. They are turned into a spline drawn on the selected curve,
 * and the raw points are forwarded with the channel index to the PointChangeListener. reset
 * returns to the RGB tab and resets all four curves.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import c.x.t.stl;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;

public class ToneConsoleView extends LinearLayout implements CurveListener {

    private stl tabLayout;
    private CurveView rgbCurveView;
    private CurveView redCurveView;
    private CurveView greenCurveView;
    private CurveView blueCurveView;
    private int selectedIndex = 0;
    private int previousIndex = 0;
    PointChangeListener pointChangeListener;

    public ToneConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.tone_console_view, this);
        rgbCurveView = findViewById(R.id.tone_curve_view_rgb);
        redCurveView = findViewById(R.id.tone_curve_view_r);
        greenCurveView = findViewById(R.id.tone_curve_view_g);
        blueCurveView = findViewById(R.id.tone_curve_view_b);

        tabLayout = findViewById(com.camera.menu.R.id.tabLayout);
        // All four curves report to this view; the callbacks route by selectedIndex, not by which
        // view fired.
        rgbCurveView.setTouchToneListener(this);
        redCurveView.setTouchToneListener(this);
        greenCurveView.setTouchToneListener(this);
        blueCurveView.setTouchToneListener(this);
        // The RGB curve keeps its default color.
        redCurveView.setCurveColor(Color.RED);
        greenCurveView.setCurveColor(Color.GREEN);
        blueCurveView.setCurveColor(Color.BLUE);

        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndex(position);
            }

            @Override
            public void onPageUnselected(int position) {

            }
        });
        // Titles are listed in the same order as the indices in getCurveView, so a tab position
        // maps directly to a channel.
        tabLayout.setTabData(new String[]{"RGB", "R", "G", "B"});

    }

    public void setITouchPointChangeListener(PointChangeListener listener) {
        this.pointChangeListener = listener;
    }


    @Override
    public void onCurveChanged(CGPoint[] editedControlPoints) {
        // Control points are interpolated into a spline list for drawing, while the listener
        // receives the control points themselves.
        ArrayList<CGPoint> points = SplineUtils.interpolateSpline(editedControlPoints);
        getCurveView(selectedIndex).setCurvePointList(points);
        if (pointChangeListener != null) {
            pointChangeListener.onPointChange(selectedIndex, editedControlPoints);
        }
    }

    @Override
    public void onCurveReleased(CGPoint[] editedControlPoints) {
        // Release does the same work as a change, so the final shape is also drawn and sent.
        ArrayList<CGPoint> points = SplineUtils.interpolateSpline(editedControlPoints);
        getCurveView(selectedIndex).setCurvePointList(points);
        if (pointChangeListener != null) {
            pointChangeListener.onPointChange(selectedIndex, editedControlPoints);
        }
    }

    private void setCurrentIndex(int index) {
        // previousIndex always equals selectedIndex between calls, so this guard makes the two
        // differ inside updateCurveVisibility; with equal indices its second call would hide the
        // curve just shown. Example: going from G (2) to RGB (0) shows the RGB curve, hides the
        // green one, then sets previousIndex to 0.
        if (selectedIndex != index) {
            selectedIndex = index;
            updateCurveVisibility();
            previousIndex = selectedIndex;
        }
    }

    // 0 = RGB, 1 = R, 2 = G, 3 = B; anything else falls back to RGB
    private CurveView getCurveView(int index) {
        switch (index) {
            case 0:
                return rgbCurveView;
            case 1:
                return redCurveView;
            case 2:
                return greenCurveView;
            case 3:
                return blueCurveView;
            default:
                return rgbCurveView;
        }
    }

    private void updateCurveVisibility() {
        setViewVisibility(getCurveView(selectedIndex), VISIBLE);
        setViewVisibility(getCurveView(previousIndex), GONE);
    }

    private void setViewVisibility(View curveView, int visibility) {
        // setVisibility is skipped when the view already has the requested value.
        if (curveView.getVisibility() != visibility) {
            curveView.setVisibility(visibility);
        }
    }


    public void reset() {
        // The index is switched before the tab, so if setCurrentTab fires onPageSelected(0),
        // setCurrentIndex finds 0 already selected and does nothing.
        setCurrentIndex(0);
        tabLayout.setCurrentTab(0);
        rgbCurveView.reset();
        redCurveView.reset();
        greenCurveView.reset();
        blueCurveView.reset();
    }
}
