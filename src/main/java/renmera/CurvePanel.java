/*
 * Hosts a tone-curve editor that forwards points reported by the ToneConsoleView, with their
 * index, to the operation's setCurvePoints. initViews resets the operation, wires and resets the
 * console, and shows the host node's title. Close animates the panel out and starts the operation
 * from the callback, while save calls stop.
 */
package renmera;

import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;

public class CurvePanel extends BaseMenuPanel<CurveMenuListener> implements View.OnClickListener  {

    private View closeButton;
    private ToneConsoleView toneConsole;

    private View saveButton;
    private TextView titleView;

    /**
     * Held in one field, so the same listener instance is given to the console each time
     * setupCurveView runs.
     */
    PointChangeListener pointChangeListener = this::dispatchPoints;

    @Override
    public int getViewType(View view) {
        // Returns 252 dp converted to pixels using the view's context.
        return ScreenUtils.dpToPx(view.getContext(), 252.0F);
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.edit_v2_curve_filter_ui_layout;
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void initViews() {
        closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        titleView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        toneConsole = rootView.findViewById(com.fennomex.camera.lite.R.id.filter_tone_console_view);

        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (null != operation) {
            operation.onReset();
        }
        setupCurveView();
        if (null != host && null != titleView) {
            titleView.setText(host.count);
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        this.host = node;
        // The title view is null until initViews, which repeats this update for that case.
        if (null != this.host && null != titleView) {
            titleView.setText(this.host.count);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {
            ViewAnimations.animateDownOut(rootView, this::cancel);
        } else if (id == com.fennomex.camera.lite.R.id.save_button) {
            if (null != operation) {
                operation.stop();
            }
        }
    }

    private void cancel() {
        if (null != operation) {
            operation.start();
        }
    }

    /**
     * Points are dropped while no operation is attached.
     */
    private void dispatchPoints(int index, CGPoint[] points) {
        if (null != operation) {
            operation.setCurvePoints(index, points);
        }
    }

    private void setupCurveView() {
        toneConsole.setITouchPointChangeListener(pointChangeListener);
        toneConsole.reset();
    }
}
