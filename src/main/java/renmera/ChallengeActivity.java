/*
 * Runs the challenge page: it reads the launch extras, remembers whether the user is logged in,
 * connects a SquareIndexFragment to a SquarePresenter's listener under the "challenge_page" topic,
 * and reports the entry source. The remembered login flag is checked again in onResume and after
 * request 1001 returns with data. When it differs, applyLoginState has the fragment and presenter
 * reload and then stores the new flag. A loading dialog is created on first use by showLoading and
 * released by onDismissed.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.SquareManager;
import square.fragment.SquareIndexFragment;

public class ChallengeActivity extends StatusBarActivity {

    private boolean loggedIn;
    private SquareIndexFragment indexFragment;

    private SquarePresenter presenter;
    private LoadingDialog loadingDialog;

    private String formSource;
    private String fromPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            this.formSource = intent.getStringExtra("form_source");
            this.fromPosition = intent.getStringExtra("from_position");
        }
        // When no from_position extra is present, the form_source value is used instead, so the
        // report below gets a position whenever a source was given.
        if (this.fromPosition == null) {
            this.fromPosition = this.formSource;
        }

        // This snapshot is the baseline that onResume compares against, so a login or logout done
        // on another screen is noticed when the user comes back.
        this.loggedIn = UserSession.Companion.isLoggedIn();

        this.initTitleBar();

        // onActivityResult uses this reference without a null check, so the layout must declare
        // this fragment.
        this.indexFragment = (SquareIndexFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.square_main_index_fragment);
        this.presenter = new SquarePresenter(this);
        this.indexFragment.setDataSource(this.presenter.getListener());
        this.indexFragment.setTopicId("challenge_page");

        SquareReport.reportEventSource("challenge_page", this.formSource, this.fromPosition, null, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.square_main_activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean loggedIn = UserSession.Companion.isLoggedIn();
        // Only a change triggers a reload: for example, a stored false and a current true give
        // reloadList true, while true and true give false.
        this.applyLoginState(loggedIn != this.loggedIn, loggedIn);
    }

    /**
     * The fragment is notified with code 9100 only when reloadList is set, but the presenter is
     * told in every case. The flag is written last so that the next comparison uses the new state.
     */
    private void applyLoginState(boolean reloadList, boolean loggedIn) {
        if (reloadList) {
            SquareIndexFragment fragment = this.indexFragment;
            if (fragment != null) {
                fragment.onLoginResult(9100);
            }
        }
        SquarePresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onLoginFinished(reloadList, loggedIn);
        }
        this.loggedIn = loggedIn;
    }

    private void initTitleBar() {
        CommonTitleBar titleBar = this.findViewById(R.id.title_bar);
        titleBar.setBackClickListener(v -> this.onBackClicked(v));
        titleBar.setMenuClickListener(v -> this.onMenuClicked(v));
    }

    private void onBackClicked(View v) {
        this.finish();
    }

    private void onMenuClicked(View v) {
        SquareManager.ShareHandler shareHandler = SquareManager.getShareHandler();
        shareHandler.shareText(this, "challenge_page");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.indexFragment.onActivityResult(requestCode, resultCode, data);

        // Only request 1001 with non-null data is handled. A resultCode of 1001 counts as logged
        // in and any other code as logged out, so a result of -1 while logged in sets the state to
        // false and reloads.
        if (1001 == requestCode && data != null) {
            boolean loginSuccess = 1001 == resultCode;
            this.applyLoginState(this.loggedIn != loginSuccess, loginSuccess);
        }
    }

    public SquareIndexFragment onRetry() {
        return this.indexFragment;
    }

    /**
     * The dialog is built once and reused. If it is already showing, the call returns early and
     * the new message is not applied.
     */
    public void showLoading(String msg) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        if (this.loadingDialog.isShowing()) {
            return;
        }
        this.loadingDialog.setMessage(msg);
        DialogUtils.showSafely(this.loadingDialog);
    }

    /**
     * The dialog is released only after it is dismissed, so the next showLoading builds a new one.
     * A dialog that exists but is hidden is kept.
     */
    public void onDismissed() {
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog == null) {
            return;
        }

        if (!loadingDialog.isShowing()) {
            return;
        }

        DialogUtils.dismissSafely(this.loadingDialog);
        this.loadingDialog = null;
    }
}
