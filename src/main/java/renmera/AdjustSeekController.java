/*
 * Converts between a seek bar's 0..100 progress and a value range held in a Bounds, where left is
 * the minimum, top the maximum, right the current value, and mode the code passed on. setAdjust
 * moves the bar to match a Bounds. Each progress change is mapped back and sent to the callback
 * together with the mode and the raw progress.
 */
package renmera;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Maps the seek bar progress onto the value range of the current adjustment.
 */
public final class AdjustSeekController {
    /**
     * Nothing here assigns this field, so it stays 0 and the bar starts at (100 + 0) / 2 = 50.
     */
    private float minProgress;
    private Bounds adjust;
    private Function3<? super Integer, ? super Float, ? super Float, Unit> callback;
    private final float maxProgress;
    private HorizontalSeekBarView seekBar;

    public AdjustSeekController(HorizontalSeekBarView seekBarView) {
        maxProgress = 100.0F;
        seekBar = seekBarView;
        seekBarView.setMaxProgress(100.0F);
        seekBarView.setMinProgress(minProgress);
        seekBarView.setProgress((maxProgress + minProgress) / 2);
        seekBarView.setOnSeekBarListener(new HorizontalSeekBarView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(float progress) {
                Bounds current = adjust;
                // Progress changes are ignored until setAdjust supplies a Bounds.
                if (current != null) {
                    float maxValue = current.getTop();
                    float minValue = current.getLeft();
                    // Linear map from progress to value. With left 0 and top 2, progress 75 gives
                    // 2 / 100 * 75 + 0 = 1.5.
                    float value = (maxValue - minValue) / (maxProgress - minProgress) * (progress - minProgress) + minValue;
                    Function3<Integer, Float, Float, Unit> listener = getCallback();
                    if (listener != null) {
                        listener.invoke(current.getMode(), value, progress);
                    }
                }
            }

            @Override
            public void onStopTracking() {
            }
        });
    }

    public final Function3<Integer, Float, Float, Unit> getCallback() {
        return (Function3<Integer, Float, Float, Unit>) callback;
    }

    public final void setCallback(Function3<? super Integer, ? super Float, ? super Float, Unit> callback) {
        this.callback = callback;
    }

    public final void setAdjust(Bounds adjust) {
        this.adjust = adjust;
        float value = adjust.getRight();
        float maxValue = adjust.getTop();
        float minValue = adjust.getLeft();
        float max = maxProgress;
        float min = this.minProgress;
        // Inverse of the listener's mapping: a value of 0.5 in the range 0..2 gives 100 * 0.5 / 2
        // = 25. top must differ from left for the result to be finite.
        this.seekBar.setProgress((max - min) * (value - minValue) / (maxValue - minValue) + min);
    }
}
