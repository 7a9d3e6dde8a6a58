/*
 * Shows one of three HTML texts with a matching title, chosen by the "extra_type" string extra: a
 * missing extra or "0" gives the privacy contact text, "2" gives the billing contact text, and any
 * other number gives the help-us text. Each text gets LinkMovementMethod so links inside the HTML
 * respond to taps.
 */
package renmera;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

public class ContactUsActivity extends StatusBarActivity {

    private TextView contactUsText;
    private ToolbarWidget titleBar;
    private final boolean defaultFlag = false;
    private final String defaultText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactUsText = (TextView) findViewById(R.id.contact_us_tv);
        titleBar = (ToolbarWidget) findViewById(org.natural.R.id.title_bar);
        String type = getIntent().getStringExtra("extra_type");
        // A non-numeric extra such as "abc" makes Integer.parseInt throw NumberFormatException;
        // "1" falls through to the help-us branch.
        int current = type == null ? 0 : Integer.parseInt(type);
        if (current == 0) {
            contactUsText.setText(Html.fromHtml(getString(com.camera.menu.R.string.setting_privacy_contact_us_content)));
            contactUsText.setMovementMethod(LinkMovementMethod.getInstance());
            titleBar.setTitleText(getResources().getString(com.camera.menu.R.string.setting_privacy_manage_more));
        } else if (current == 2) {
            contactUsText.setText(Html.fromHtml(getResources().getString(R.string.contact_us_billing_content)));
            contactUsText.setMovementMethod(LinkMovementMethod.getInstance());
            titleBar.setTitleText(getResources().getString(R.string.contact_us));
        } else {
            contactUsText.setText(Html.fromHtml(getString(R.string.setting_help_us_content)));
            contactUsText.setMovementMethod(LinkMovementMethod.getInstance());
            titleBar.setTitleText(getResources().getString(R.string.setting_help_us));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

}
