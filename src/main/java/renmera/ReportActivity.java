/*
 * Lets the user report an artifact, using the artifact and material ids taken from the launching
 * intent. The ReportView submit listener feeds sendReport, which sends one report through
 * ArtifactRepository with this activity as the result callback. The submitting flag blocks a
 * second request until onReportSucceeded or onError clears it. Both callbacks release the loading
 * dialog and show a toast, and success also closes the screen. The request id returned by the
 * repository is kept so that onDestroy can cancel the query through ApiClient.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.square.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReportActivity extends StatusBarActivity implements ApiClient.ResultCallback {
    /**
     * Set by sendReport and cleared by both result callbacks, so repeated taps on submit send only
     * one request.
     */
    private boolean submitting;
    /**
     * Stays -1 until a report is sent; onDestroy passes it to ApiClient.cancelQuery in either
     * case.
     */
    private long requestId = -1;
    /**
     * -1 when the intent or its extra is missing, which onCreate treats as nothing to report.
     */
    private long artifactId = -1;
    private long materialId = -1;
    private LoadingDialog loadingDialog;

    /**
     * Static bridge that lets the anonymous submit listener reach the private sendReport.
     */
    public static final void submitReport(ReportActivity activity, int category, String content) {
        activity.sendReport(category, content);
    }

    @Override
    public void onResult(Object result) {
        // The callback delivers the outcome boxed as an Object, so it is unboxed before being
        // handed to onReportSucceeded.
        boolean reported = ((Boolean) result).booleanValue();
        onReportSucceeded(reported);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent and a missing extra both fall back to -1.
        artifactId = intent == null ? -1 : intent.getLongExtra("extra_a_id", -1);
        Intent intent2 = getIntent();
        materialId = intent2 == null ? -1 : intent2.getLongExtra("extra_m_id", -1);
        // Without a valid artifact id the screen closes before the listener and dialog are set up,
        // so loadingDialog stays null on this path.
        if (artifactId < 0) {
            onRetry();
            return;
        }
        ((ReportView) findViewById(R.id.report_view)).setOnSubmitListener(
                new Function2() {
                    public final void onSubmit(int index, String content) {
                        ReportActivity.submitReport(ReportActivity.this, index, content);
                    }

                    @Override
                    public Object invoke(Object p1, Object p2) {
                        // Adapts the Kotlin Function2 call: the first argument arrives as a boxed
                        // Number, and Unit is returned to satisfy the Kotlin signature.
                        onSubmit(((Number) p1).intValue(), (String) p2);
                        return Unit.INSTANCE;
                    }
                });
        loadingDialog = new LoadingDialog(this);
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            // Non-cancelable, so the user cannot dismiss the progress dialog while the report
            // request is pending.
            loadingDialog.setCancelable(false);
        }

        LoadingDialog loadingDialog2 = this.loadingDialog;
        if (loadingDialog2 != null) {
            loadingDialog2.setMessage(R.string.square_moment_upload_going);
        }

        ImageView v_back = findViewById(R.id.title_bar_back);
        v_back.setOnClickListener((View view) -> onBackClick(ReportActivity.this, view));
    }

    private static final void onBackClick(ReportActivity this$0, View view) {
        this$0.onRetry();
    }

    @Override
    public int getLayoutId() {
        return R.layout.square_activity_report_layout;
    }

    /**
     * Builds a minimal Artifact carrying only the two ids, then starts the repository request and
     * stores its id.
     */
    private final void sendReport(int category, String content) {
        if (submitting) {
            return;
        }
        submitting = true;
        DialogRegistry.register(this.loadingDialog);

        Artifact artifact = new Artifact();
        artifact.id = artifactId;
        Mission mission = new Mission();
        // The mission is attached first and then read back, so the material id is set on the
        // instance the artifact actually holds.
        artifact.setMission(mission);
        mission = artifact.getMission();
        if (mission != null) {
            mission.setId(materialId);
        }

        // The category index is sent as a 1-based string, e.g. the first option, index 0, is sent
        // as "1".
        requestId = ArtifactRepository.getInstance().reportArtifact(artifact, String.valueOf(category + 1), content,
                this);
    }

    public void onReportSucceeded(boolean result) {
        submitting = false;
        // The result can arrive after the user has left; the flag is still reset, but no UI is
        // touched.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ToastUtils.showToastOnUi(this.getApplicationContext(), this.getApplicationContext().getString(R.string.square_report_ret_tip_succeed));
        DialogRegistry.unregister(loadingDialog);

        onRetry();
    }

    @Override
    public void onError(int error, String message) {
        submitting = false;
        if (this.isDestroyed() || this.isFinishing()) {
            return;
        }

        DialogRegistry.unregister(this.loadingDialog);
        ToastUtils.showToastOnUi(this.getApplicationContext(), this.getApplicationContext().getString(R.string.square_report_ret_tip_failed));
    }

    private final void onRetry() {
        finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any report still pending; when no report was sent the id passed is -1.
        ApiClient.cancelQuery(new long[]{requestId});
    }
}
