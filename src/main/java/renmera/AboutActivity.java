/*
 * Shows the about screen: onCreate fills the view fields, binds taps on the three policy labels,
 * sets a fixed version string, underlines the privacy and terms labels and hides the account
 * privacy label. A tap runs its action only when ClickUtils.isFastClick() returns true. The
 * privacy label then opens the privacy page, and the terms label opens the user privacy page, both
 * through PrivacyAgreement.openWebPage.
 */
package renmera;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

public class AboutActivity extends StatusBarActivity {
    TextView versionText;
    TextView privacyPolicyText;
    TextView termsOfServiceText;
    TextView accountPrivacyPolicyText;

    TextView appNameText;

    void onRetry() {
        if (ClickUtils.isFastClick()) {
            PrivacyAgreement.openWebPage(this,null,"http://www.policy-site.example/policy/photo_editor/privacy.html");
        }
    }

    void onDismissed() {
        if (ClickUtils.isFastClick()) {}
    }

    void openTermsOfService() {
        // Terms of service reuses the user privacy page, so both labels share one URL and one
        // click check.
        openUserPrivacyPolicy();
    }

    void openUserPrivacyPolicy() {
        if (ClickUtils.isFastClick()) {
            PrivacyAgreement.openWebPage(this,null,"http://www.policy-site.example/policy/photo_editor/user_privacy.html");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews has to run first, because bindClickListeners and the calls below use the
        // fields it sets; a view id missing from the layout would leave a null field and fail at
        // its first use.
        initViews();
        bindClickListeners();

        versionText.setText("1.1.2.101.1003");
        // Paint.setFlags replaces the paint's whole flag set, so these labels keep only the
        // underline flag.
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Hidden with GONE, so the account privacy label takes no taps even though a listener is
        // bound to it.
        accountPrivacyPolicyText.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    private void initViews() {
        versionText = (TextView) findViewById(R.id.version);
        privacyPolicyText = (TextView) findViewById(org.natural.R.id.tv_privacy_policy);
        termsOfServiceText = (TextView) findViewById(R.id.tv_terms_of_service);
        accountPrivacyPolicyText = (TextView) findViewById(R.id.tv_account_privacy_policy);
        appNameText = (TextView) findViewById(R.id.appname);
    }

    private void bindClickListeners() {
        privacyPolicyText.setOnClickListener(this::onPrivacyPolicyClick);
        accountPrivacyPolicyText.setOnClickListener(this::onAccountPrivacyClick);
        termsOfServiceText.setOnClickListener(this::onTermsOfServiceClick);
    }

    private void onPrivacyPolicyClick(View v) {
        onRetry();
    }

    private void onAccountPrivacyClick(View v) {
        onDismissed();
    }

    private void onTermsOfServiceClick(View v) {
        openTermsOfService();
    }
}
