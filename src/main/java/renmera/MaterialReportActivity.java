/*
 * Report page for one material: it reads the material id and source from the intent, closes at
 * once when the id is missing, and otherwise wires a ReportView whose submit sends the report
 * through MaterialRepository with this activity as callback. A loading dialog covers the request,
 * and onResult or onError dismiss it and show a toast; the success path also closes the page. The
 * uploading flag blocks double submits, and the task id returned by the repository is cancelled in
 * onDestroy. ReportLauncher builds the intent with the same extra keys that onCreate reads.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.materialugc.R;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MaterialReportActivity extends StatusBarActivity
        implements ApiClient.ResultCallback<Boolean> {
    private String formSource;
    /**
     * Stays -1 until a report is sent; onDestroy passes it to cancelQuery either way.
     */
    private long reportTaskId = -1;
    private Long materialId;
    /**
     * True from submit until either callback runs; extra submits in between are dropped.
     */
    private boolean uploading;
    private LoadingDialog loadingDialog;

    public static final ReportLauncher launcher = new ReportLauncher(null);

    public static void start(Context context, long id, String from) {
        launcher.launch(context, id, from);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_report_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            materialId = intent.getLongExtra("extra_id", -1L);
        }
        // getLongExtra yields -1 when extra_id is absent, so the page closes before views are
        // wired or the page event is logged.
        if (materialId != null && materialId < 0L) {
            onRetry();
            return;
        }

        ((ReportView) findViewById(R.id.report_view))
                .setOnSubmitListener((position, content) -> {
                    startUpload(position, content);
                    return Unit.INSTANCE;
                });

        findViewById(R.id.title_bar_back).setOnClickListener(this::onBackClick);

        Intent callerIntent = getIntent();
        if (callerIntent != null) {
            formSource = callerIntent.getStringExtra("form_source");
        }
        // mask 2036 leaves every argument except the page name, source and id at its default
        StatEvents.logSessionEvent$default(
                "report_asset_page",
                formSource,
                null,
                String.valueOf(materialId),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                2036,
                null
        );
    }

    private final void startUpload(int position, String content) {
        if (uploading) {
            return;
        }

        uploading = true;

        loadingDialog = new LoadingDialog(this);

        if (loadingDialog != null) {
            loadingDialog.setMessage(R.string.square_moment_upload_going);
        }

        DialogUtils.showSafely(loadingDialog);

        final long reportId = materialId;
        final MaterialBean reportMaterial = new MaterialBean(reportId);
        // The position is sent one higher as a string, e.g. 2 becomes "3"; the returned id is kept
        // for cancellation in onDestroy.
        reportTaskId = MaterialRepository.getInstance().report(
                reportMaterial,
                String.valueOf(position + 1),
                content,
                this
        );
    }

    @Override
    public void onResult(Boolean success) {
        onReportFinished(success);
    }

    public void onReportFinished(boolean success) {
        // Cleared before the lifecycle check so the flag never stays set; a finishing or destroyed
        // page then skips the dialog and toast work.
        uploading = false;
        if (isFinishing() || isDestroyed()) {
            return;
        }

        DialogUtils.dismissSafely(loadingDialog);

        ToastUtils.showToast(getApplicationContext(), R.string.square_report_ret_tip_succeed);
        onRetry();
    }

    @Override
    public void onError(int code, String message) {
        // The page stays open and uploading is false again, so the user can submit once more.
        uploading = false;
        if (isFinishing() || isDestroyed()) {
            return;
        }

        DialogUtils.dismissSafely(loadingDialog);

        ToastUtils.showToast(getApplicationContext(), R.string.square_report_ret_tip_failed);
    }

    private final void onBackClick(View view) {
        onRetry();
    }

    private final void onRetry() {
        finish();
        // Called right after finish so it applies to this exit transition.
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.cancelQuery(new long[]{reportTaskId});
    }

    public static final class ReportLauncher {

        public final void launch(Context context, long id, String from) {
            Intent intent = new Intent(context, MaterialReportActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("extra_id", id);
            intent.putExtra("form_source", from);

            context.startActivity(intent);
        }

        private ReportLauncher() {
        }

        public /* synthetic */ ReportLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
