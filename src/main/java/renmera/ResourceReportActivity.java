/*
 * A form for reporting a resource, sent as an email. On create it binds the views, then fills the
 * resource name and id from the intent extras, using the app name when no name is given. Four text
 * watchers copy the user-typed fields into member strings and switch the submit button's look
 * after each edit. Submit checks those fields, then hands a labelled report to an email app
 * through a mailto ACTION_SENDTO intent, closing the form only when that launch succeeds.
 */
package renmera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreSettings;

public class ResourceReportActivity extends StatusBarActivity {
    private TextView submitButton;
    /**
     * formSource, resourceName and resourceId come only from the intent. The other four strings
     * are copied from their inputs by the watchers and stay null until the user first types in
     * them.
     */
    private String formSource;
    private String resourceName;
    private String resourceId;
    private String userName;
    private String contactInfo;
    private String ownerName;
    private String resourceDescription;
    /**
     * These two inputs only display the intent values. No watcher reads them back, so editing them
     * does not change resourceName or resourceId.
     */
    private EditText resourceNameInput;
    private EditText resourceIdInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_res_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before readIntentExtras, which writes into resourceNameInput and
        // resourceIdInput and would otherwise find them null.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so the event carries the source and resource id already read from
        // the intent.
        StoreSettings.getStoreConfig().logCountEvent("report_page", formSource, "", resourceId, 0, "", "");
    }

    private void initViews() {
        final TextView titleView = (TextView) findViewById(R.id.titlebar_text);
        // These four locals are, in order, the user-name, contact, owner and description inputs;
        // each watcher below copies its text into the matching field.
        EditText keepRatioView = (EditText) findViewById(R.id.et_user_name);
        EditText noSplitView = (EditText) findViewById(R.id.et_contact_info);
        EditText ugcAllow = (EditText) findViewById(R.id.et_owner);
        EditText firstOffset = (EditText) findViewById(R.id.et_description);

        final ResourceReportActivity activity = this;
        findViewById(R.id.titlebar_left).setOnClickListener(view -> activity.onBackClick(view));
        // Assigned before disableSubmit below, which sets this button's background.
        this.submitButton = (TextView) findViewById(R.id.tv_submit);
        this.resourceNameInput = (EditText) findViewById(R.id.et_resource_name);
        this.resourceIdInput = (EditText) findViewById(R.id.et_resource_id);

        titleView.setText(R.string.ugc_resource_report_entry);

        disableSubmit();

        this.submitButton.setOnClickListener(view -> activity.onSubmitClick(view));

        keepRatioView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires on each edit, so the field and the button state follow
                // the text, including when it is cleared back to empty.
                ResourceReportActivity.this.userName = s.toString();
                ResourceReportActivity.this.updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        noSplitView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ResourceReportActivity.this.contactInfo = s.toString();
                ResourceReportActivity.this.updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        ugcAllow.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ResourceReportActivity.this.ownerName = s.toString();
                ResourceReportActivity.this.updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        firstOffset.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ResourceReportActivity.this.resourceDescription = s.toString();
                ResourceReportActivity.this.updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Back closes the form without sending anything.
     */
    void onRetry() {
        finish();
    }

    private void onBackClick(View view) {
        onRetry();
    }

    private void onSubmitClick(View view) {
        onDismissed();
    }

    private void readIntentExtras() {
        // With no intent, all three values stay null and both inputs stay blank.
        if (getIntent() != null) {
            this.formSource = getIntent().getStringExtra("form_source");
            this.resourceName = getIntent().getStringExtra("resource_name");
            this.resourceId = getIntent().getStringExtra("resource_id");
            // A missing or empty resource_name falls back to the app name, so resourceName is
            // never empty when an intent exists. resource_id has no fallback and may stay null.
            if (TextUtils.isEmpty(this.resourceName)) {
                this.resourceName = getResources().getString(R.string.app_name);
            }
            this.resourceNameInput.setText(this.resourceName);
            this.resourceIdInput.setText(this.resourceId);
        }
    }

    void onDismissed() {
        // validateForm returns true when a field is missing, after it has shown a toast, so the
        // send is skipped.
        if (validateForm()) {
            return;
        }

        // Any exception, such as ActivityNotFoundException when nothing handles mailto, shows a
        // "No email app installed" toast and the form stays open.
        try {
            String emailContent = getString(R.string.ugc_email_report_content);
            String labelUserName = getString(R.string.ugc_resource_report_username_label);
            String valueUserName = this.userName;
            String labelContact = getString(R.string.ugc_resource_report_contact_info_label);
            String valueContact = this.contactInfo;
            String labelResName = getString(R.string.ugc_resource_report_resource_name_label);
            String valueResName = this.resourceName;
            String labelResId = getString(R.string.ugc_resource_report_resource_id_label);
            String valueResId = this.resourceId;
            String labelOwner = getString(R.string.ugc_resource_report_owner_label);
            String valueOwner = this.ownerName;
            String labelDesc = getString(R.string.ugc_resource_report_description_label);
            String valueDesc = this.resourceDescription;

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + getString(R.string.ugc_email_address)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ugc_email_report_title));
            // The body is the report text, a blank line, then one "label value" line per field,
            // for example the user-name label, a space and "Alice". StringBuilder writes a null
            // value as "null", which can happen for resourceId.
            StringBuilder sb = new StringBuilder();
            sb.append(emailContent);
            sb.append("\n\n");
            sb.append(labelUserName);
            sb.append(" ");
            sb.append(valueUserName);
            sb.append("\n");
            sb.append(labelContact);
            sb.append(" ");
            sb.append(valueContact);
            sb.append("\n");
            sb.append(labelResName);
            sb.append(" ");
            sb.append(valueResName);
            sb.append("\n");
            sb.append(labelResId);
            sb.append(" ");
            sb.append(valueResId);
            sb.append("\n");
            sb.append(labelOwner);
            sb.append(" ");
            sb.append(valueOwner);
            sb.append("\n");
            sb.append(labelDesc);
            sb.append(" ");
            sb.append(valueDesc);
            sb.append("\n");
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            startActivity(intent);
            // Reached only when startActivity did not throw, so a failed launch keeps the form
            // open with the typed values.
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.menu_email_not_install, Toast.LENGTH_LONG).show();
        }
    }

    private void updateSubmitState() {
        // Called by every watcher, so the button's background and clickability follow
        // isFormComplete after each edit.
        if (isFormComplete()) {
            enableSubmit();
        } else {
            disableSubmit();
        }
    }

    private void disableSubmit() {
        this.submitButton.setBackgroundResource(R.drawable.shape_report_submit_btn_disable_bg);
        this.submitButton.setClickable(false);
    }

    private void enableSubmit() {
        this.submitButton.setBackgroundResource(R.drawable.common_button_bg_6dp);
        this.submitButton.setClickable(true);
    }

    private boolean isFormComplete() {
        // All six values must be non-empty. TextUtils.isEmpty treats null and "" alike, so a field
        // the user never touched counts as empty.
        return !TextUtils.isEmpty(this.userName) &&
                !TextUtils.isEmpty(this.contactInfo) &&
                !TextUtils.isEmpty(this.resourceName) &&
                !TextUtils.isEmpty(this.resourceId) &&
                !TextUtils.isEmpty(this.ownerName) &&
                !TextUtils.isEmpty(this.resourceDescription);
    }

    private boolean validateForm() {
        // Checks only the four typed fields, in this order, and stops at the first empty one. For
        // example, a filled user name with an empty contact shows the contact hint and returns
        // true. resourceName and resourceId are not checked here.
        if (TextUtils.isEmpty(this.userName)) {
            showToast(R.string.ugc_resource_report_username_hint);
            return true;
        }
        if (TextUtils.isEmpty(this.contactInfo)) {
            showToast(R.string.ugc_resource_report_contact_info_hint);
            return true;
        }
        if (TextUtils.isEmpty(this.ownerName)) {
            showToast(R.string.ugc_resource_report_owner_hint);
            return true;
        }
        if (TextUtils.isEmpty(this.resourceDescription)) {
            showToast(R.string.ugc_resource_report_description_hint);
            return true;
        }
        return false;
    }

    private void showToast(int id) {
        ToastUtils.showToast(this, id);
    }
}
