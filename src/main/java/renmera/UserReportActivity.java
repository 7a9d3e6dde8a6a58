/*
 * Shows a report form for one user and forwards the chosen reason code and message to a
 * UserReportPresenter. The presenter reports back through the RetryView methods: loading shows or
 * hides one reused dialog, onExit shows a failure toast, and onRetry shows a success toast and
 * closes the screen.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.square.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserReportActivity extends StatusBarActivity implements RetryView {

    private LoadingDialog loadingDialog;

    private SquareNotifier presenter;

    /**
     * The user being reported, taken from the "reportUserId" extra; it becomes "" when the extra
     * is missing, so it is never null after onCreate.
     */
    private String reportUserId;

    /**
     * Static accessors let the submit listener class declared inside onCreate read these fields.
     */
    public static final SquareNotifier getPresenter(UserReportActivity activity) {
        return activity.presenter;
    }

    public static final String getReportUserId(UserReportActivity activity) {
        return activity.reportUserId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.square_act_user_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserReportPresenter userReportPresenter = new UserReportPresenter();
        // The presenter is registered through addListener before the form can be submitted.
        addListener(userReportPresenter);
        presenter = userReportPresenter;
        String stringExtra = getIntent().getStringExtra("reportUserId");
        if (stringExtra == null) {
            stringExtra = "";
        }
        reportUserId = stringExtra;
        ((CommonTitleBar) findViewById(R.id.title_bar)).setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserReportActivity.onBackClicked(UserReportActivity.this, view);
            }
        });
        // Adapts the report view's two-argument callback to the presenter: the Number code becomes
        // an int, and the pair is sent with the reported user's id.
        final class ReportSubmitListener extends Lambda implements Function2 {
            @Override
            public Object invoke(Object code, Object message) {
                submit(((Number) code).intValue(), (String) message);
                return Unit.INSTANCE;
            }

            public final void submit(int code, String message) {
                Intrinsics.checkNotNullParameter(message, "message");
                SquareNotifier reportPresenter = UserReportActivity.getPresenter(UserReportActivity.this);
                if (reportPresenter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userReportPresenter");
                    throw null;
                }
                String userId = UserReportActivity.getReportUserId(UserReportActivity.this);
                if (userId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reportUserId");
                    throw null;
                }
                reportPresenter.onStatusChanged(userId, code, message);
            }

            ReportSubmitListener() {
                super(2);
            }
        }
        ((ReportView) findViewById(R.id.report_view)).setOnSubmitListener(new ReportSubmitListener());
    }

    private static final void onBackClicked(UserReportActivity activity, View view) {
        activity.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Overrides the closing transition with -1 for both animations.
        overridePendingTransition(-1, -1);
    }

    /**
     * Creates the dialog on the first call only and reuses it afterwards, so repeated calls show
     * the same instance.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            UserReportActivity userReportActivity = this;
            LoadingDialog loadingDialog2 = new LoadingDialog((Context) userReportActivity);
            loadingDialog = loadingDialog2;
            if (loadingDialog2 != null) {
                loadingDialog2.setMessage(R.string.square_moment_upload_going);
            }
        }
        DialogUtils.showSafely((Dialog) loadingDialog);
    }

    /**
     * Does nothing if loading was never shown.
     */
    @Override
    public void hideLoading() {
        LoadingDialog loadingDialog2 = loadingDialog;
        if (loadingDialog2 == null) {
            return;
        }
        DialogUtils.dismissSafely((Dialog) loadingDialog2);
    }

    @Override
    public void onExit() {
        ToastUtils.showToast(getApplicationContext(), R.string.square_report_ret_tip_failed);
    }

    /**
     * Treated as the report succeeding: a success toast, then the screen closes.
     */
    @Override
    public void onRetry() {
        ToastUtils.showToast(getApplicationContext(), R.string.square_report_ret_tip_succeed);
        finish();
    }
}
