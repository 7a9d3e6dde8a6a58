/*
 * Drives one slider for one colour adjustment, chosen by the index of the node given to setNode.
 * dispose binds the slider, resets the callback, reads its current ColorAdjust and shows the
 * matching value. While dragging, each new progress value writes one field of that object and
 * sends it back through setParams; releasing calls commit.
 */
package renmera;

import android.view.View;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

public class SingleAdjustPanel extends BasePanel<AdjustPanelCallback> {
    private FilterProgressView progressBar;

    /**
     * Obtained from operation.getParams() in refreshValue and edited in place by applyProgress; it
     * stays null when no callback is set, which makes applyProgress a no-op.
     */
    private ColorAdjust adjustParams;

    /**
     * The last progress applied, so repeated onProgress calls with the same value are skipped.
     */
    private int progressValue = 0;

    @Override
    public int getViewType(View panel) {
        // Returns 198dp converted to pixels for the panel's context.
        return ScreenUtils.dpToPx(panel.getContext(), 198.0F);
    }
    @Override
    public void setNode(LayoutNode node) {
        // host must be set before dispose, because both switches read host.index.
        this.host = node;
    }
    @Override
    public int getLayoutRes() {
        return R.layout.photo_edit_adjust_ui_layout;
    }
    @Override
    public void clearState() {
    }
    @Override
    public void dispose() {
        progressBar = (FilterProgressView) rootView.findViewById(com.renmera.photo.editor.R.id.aj3);
        progressBar.setFilterBackground(R.color.color_33ffffff);
        if (operation != null) {
            operation.reset();
        }
        progressBar.setProgressListener(new LevelChangeListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onProgress(int progress) {
                if (progressValue == progress) {
                    return;
                }
                progressValue = progress;
                applyProgress(progressValue);
            }
            @Override
            public void onStop(int progress) {
                // Commit happens once on release, not on each progress step, so one drag makes one
                // commit.
                if (operation != null) {
                    operation.commit();
                }
            }
        });
        refreshValue();
    }
    private void applyProgress(int progress) {
        if (operation == null) {
            return;
        }
        if (adjustParams == null) {
            return;
        }
        // Most indexes map progress p to 1 + p/100, so p = 25 gives 1.25 and p = 0 gives 1; 41007
        // and 41008 use p/50, so p = 50 gives 1.0. Unknown indexes return before setParams.
        switch (host.index) {
            case 41001:
                adjustParams.brightness = 1 + progress / 100.0f;
                break;
            case 41002:
                adjustParams.contrast = 1 + progress / 100.0f;
                break;
            case 41003:
                adjustParams.exposure = 1 + progress / 100.0f;
                break;
            case 41004:
                adjustParams.sharpen = 1 + progress / 100.0f;
                break;
            case 41005:
                adjustParams.saturation = 1 + progress / 100.0f;
                break;
            case 41006:
                adjustParams.hue = 1 + progress / 100.0f;
                break;
            case 41007:
                adjustParams.highlights = progress / 50.0f;
                break;
            case 41008:
                adjustParams.shadows = progress / 50.0f;
                break;
            default:
                return;
        }
        operation.setParams(adjustParams);
    }
    private void refreshValue() {
        if (operation != null) {
            operation.reset();
            adjustParams = operation.getParams();
            updateProgressUi(adjustParams);
        }
    }
    public void updateProgressUi(ColorAdjust adjustParams) {
        // A null argument is replaced by a fresh ColorAdjust, so the slider still gets a value.
        if (adjustParams == null) {
            adjustParams = new ColorAdjust();
        }
        // Inverts applyProgress: 1.25 shows as (1.25 - 1) * 100 = 25, and a highlights value of
        // 1.0 shows as 1.0 / 2 * 100 + 0.5 = 50.5, cut to 50; the + 0.5 rounds instead of
        // truncating.
        switch (host.index) {
            case 41001:
                progressBar.setProgressBarType(1);
                progressBar.setProgress((int) ((adjustParams.brightness - 1) * 100));
                break;
            case 41002:
                progressBar.setProgressBarType(1);
                progressBar.setProgress((int) ((adjustParams.contrast - 1) * 100));
                break;
            case 41003:
                progressBar.setProgressBarType(1);
                progressBar.setProgress((int) ((adjustParams.exposure - 1) * 100));
                break;
            case 41004:
                progressBar.setProgressBarType(1);
                progressBar.setProgress((int) ((adjustParams.sharpen - 1) * 100));
                break;
            case 41005:
                progressBar.setProgressBarType(1);
                progressBar.setProgress((int) ((adjustParams.saturation - 1) * 100));
                break;
            case 41006:
                progressBar.setProgressBarType(1);
                progressBar.setProgress((int) ((adjustParams.hue - 1) * 100));
                break;
            case 41007:
                progressBar.setProgressBarType(0);
                progressBar.setProgress((int) (adjustParams.highlights / 2.0f * 100 + 0.5f));
                break;
            case 41008:
                progressBar.setProgressBarType(0);
                progressBar.setProgress((int) (adjustParams.shadows / 2.0f * 100 + 0.5f));
                break;
            default:
                return;
        }
    }
}
