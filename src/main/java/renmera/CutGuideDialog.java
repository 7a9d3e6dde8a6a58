/*
 * Shows a guide dialog that plays a JSON animation from the "anim" assets folder, with a close
 * control and analytics reports that carry the `source` string. The constructor loads the layout
 * and sets up the animation. `show()` starts the animation only when it is not already running and
 * sends a timed report. Close and back each send their own report. `dismiss()` stops a running
 * animation, so the close path both stops it and reports. Call `setSource` before `show()`, since
 * every report reads the field when it is sent.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class CutGuideDialog extends SizedDialog {
    /**
     * Passed as the second argument of every report call; it stays null until `setSource` is
     * called, and null is then sent as is.
     */
    private String source;

    public CutGuideDialog(Context context) {
        super(context);
        // Must run before the `findViewById` calls below, which would otherwise find nothing in
        // the dialog.
        setContentView(R.layout.layout_cut_guide);
        ((JsonAnimationView) findViewById(R.id.lottie_cut_guide)).setImageAssetsFolder("anim");
        ((JsonAnimationView) findViewById(R.id.lottie_cut_guide)).setAnimation(R.raw.cut_guide);
        ((JsonAnimationView) findViewById(R.id.lottie_cut_guide)).setInterruptWaitTime(1500);
        View findViewById = findViewById(R.id.iv_close);
        ((TextView) findViewById).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CutGuideDialog.onCloseClicked(CutGuideDialog.this, view);
            }
        });
    }

    /**
     * Dismisses first, which also cancels a running animation, then reports "close" with the same
     * page name that `show()` and back use.
     */
    private static final void onCloseClicked(CutGuideDialog cutGuideDialog, View view) {
        Intrinsics.checkNotNullParameter(cutGuideDialog, "this$0");
        cutGuideDialog.dismiss();
        ReportUtils.reportFull("cutout_guide", cutGuideDialog.getSource(), null, "close", "cutout_cut_page", null, null, null);
    }

    public final String getSource() {
        return this.source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    @Override
    public void show() {
        super.show();
        Boolean bool = null;
        // `bool` stays null when the animation view is absent.
        if (((JsonAnimationView) findViewById(R.id.lottie_cut_guide)) != null) {
            bool = Boolean.valueOf(((JsonAnimationView) findViewById(R.id.lottie_cut_guide)).isAnimating());
        }
        // `areEqual(null, false)` is false, so playback starts only when the view exists and is
        // idle; a running animation is not restarted.
        if (Intrinsics.areEqual(bool, Boolean.valueOf(false))) {
            JsonAnimationView jsonAnimationView = (JsonAnimationView) findViewById(R.id.lottie_cut_guide);
            if (jsonAnimationView != null) {
                jsonAnimationView.playAnimation();
            }
        }
        ReportUtils.reportTimed("cutout_guide", this.source, null, "cutout_cut_page", null, null, null, null, 0L, 0L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The "back" report is sent after the base class handles the key, whether or not that
        // closes the dialog.
        ReportUtils.reportFull("cutout_guide", this.source, null, "back", "cutout_cut_page", null, null, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Boolean bool = null;
        if (((JsonAnimationView) findViewById(R.id.lottie_cut_guide)) != null) {
            bool = Boolean.valueOf(((JsonAnimationView) findViewById(R.id.lottie_cut_guide)).isAnimating());
        }
        // Only a running animation is cancelled; `bool` is null when the view is missing, so
        // nothing happens then.
        if (Intrinsics.areEqual(bool, Boolean.valueOf(true))) {
            JsonAnimationView jsonAnimationView = (JsonAnimationView) findViewById(R.id.lottie_cut_guide);
            if (jsonAnimationView != null) {
                jsonAnimationView.cancelAnimation();
            }
        }
    }
}
