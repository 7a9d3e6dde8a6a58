/*
 * Privacy settings screen with two live controls: a personalized-ads switch, and a clear-cookie
 * row that clears web data after a confirm dialog. onCreate fills the view fields in onDismissed,
 * then refreshPersonalAdSwitch syncs the ad switch with AdsPersonalization and hides the other
 * three switches. It hides the ad switch too unless AdsPersonalization.alwaysAllowed() returns
 * true. Toggling the ad switch saves nothing at once: turning it on goes through a
 * CommonConfirmDialog and off through a TipsDialog, and the outcome that keeps the old value calls
 * refreshPersonalAdSwitch to put the switch back.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;

import com.camera.menu.R;
import com.belsaren.picku.free.AdsPersonalization;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.utils.ClickUtils;

public class PrivacySettingActivity extends StatusBarActivity {
    private final boolean defaultFlag = false;
    private final String defaultText = "";

    private SlPreferenceView userExperienceSwitch;
    private SlPreferenceView personalizedContentSwitch;
    private SlPreferenceView personalizedAdSwitch;
    private SlPreferenceView uploadCrashSwitch;

    void onRetry() {
        if (ClickUtils.isFastClick()) {
            // Of the two dialog outcomes, onCancelled clears web data and shows a toast, while
            // onEnabled leaves everything as it is.
            showConfirmDialog(getResources().getString(R.string.confirm_title_clear_web_page), getResources().getString(R.string.web_page_data_clear_hint),
                    new TipsDialog.ResultListener() {
                        @Override
                        public void onCancelled(int askId) {
                            WebDataCleaner.getInstance().clear();
                            ToastUtils.showToastOnUi(PrivacySettingActivity.this, getResources().getString(R.string.privacy_clear_hint));
                        }

                        @Override
                        public void onEnabled(int askId) {

                        }
                    });

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be looked up before refreshPersonalAdSwitch uses them.
        this.onDismissed();
        refreshPersonalAdSwitch();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void onDismissed() {
        userExperienceSwitch = findViewById(com.fennomex.camera.lite.R.id.preference_user_experience);
        personalizedContentSwitch = findViewById(com.fennomex.camera.lite.R.id.preference_personalized_content);
        personalizedAdSwitch = findViewById(com.fennomex.camera.lite.R.id.preference_personalized_ad);
        uploadCrashSwitch = findViewById(com.fennomex.camera.lite.R.id.preference_upload_crash);
        // Only the clear-cookie row gets a click handler; the switches work through their
        // checked-change listeners.
        findViewById(com.fennomex.camera.lite.R.id.preference_clear_cookie).setOnClickListener(this::onClearCookieClick);
    }

    private void onClearCookieClick(View v) {
        this.onRetry();
    }

    private void refreshPersonalAdSwitch() {
        // The listener is removed before setChecked so that restoring the stored value doesn't
        // re-enter it. For example, the user turns the switch on, then cancels: onCancel calls
        // this method, setChecked runs with no listener, and no second dialog opens.
        personalizedAdSwitch.setOnCheckedChangeListener(null);
        personalizedAdSwitch.setChecked(AdsPersonalization.isPersonalAdsEnabled());
        personalizedAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning on: onConfirm stores true, and onCancel resets the switch to the
                    // stored value.
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog(PrivacySettingActivity.this, getResources().getString(R.string.personal_ad_request_auth_title), "",
                            new CommonConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    AdsPersonalization.setPersonalAdsEnabled(true);
                                }

                                @Override
                                public void onCancel() {
                                    refreshPersonalAdSwitch();
                                }
                            });
                    confirmDialog.show();
                } else {
                    // Turning off: onCancelled stores false, and onEnabled resets the switch to
                    // the stored value.
                    showConfirmDialog(getResources().getString(R.string.confirm_title_close_feature), getResources().getString(R.string.remove_personal_ad_sub_title),
                            new TipsDialog.ResultListener() {
                                @Override
                                public void onCancelled(int askId) {
                                    AdsPersonalization.setPersonalAdsEnabled(false);
                                }

                                @Override
                                public void onEnabled(int askId) {
                                    refreshPersonalAdSwitch();
                                }
                            });
                }
            }
        });
        // Re-applied on each refresh, so the hidden switches stay hidden after a dialog resets the
        // ad switch.
        userExperienceSwitch.setVisibility(View.GONE);
        personalizedContentSwitch.setVisibility(View.GONE);
        if (!AdsPersonalization.alwaysAllowed()) {
            personalizedAdSwitch.setVisibility(View.GONE);
        }
        uploadCrashSwitch.setVisibility(View.GONE);
    }

    private void startActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }


    /**
     * Builds a TipsDialog with ask id -1 and labels taken through the app-wide context; the
     * caller's listener receives the outcome.
     */
    public void showConfirmDialog(String dialogTitle, String descriptionLabel, TipsDialog.ResultListener resultListener) {
        String confirmLabel = CameraApp.getGlobalContext().getResources().getString(org.natural.R.string.confirm);
        String cancelLabel = CameraApp.getGlobalContext().getResources().getString(R.string.camera_internal_cancel);

        final TipsDialog dialogFragment = TipsDialog.newInstance(CameraApp.getGlobalContext(), dialogTitle, descriptionLabel, -1,
                cancelLabel, confirmLabel,
                true, true);
        dialogFragment.setListener(resultListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The description text doubles as the fragment tag, so each kind of dialog is tagged by
        // its own message.
        dialogFragment.show(fragmentManager, descriptionLabel);

    }


    @Override
    public int getLayoutId() {
        return com.fennomex.camera.lite.R.layout.activity_privacy_setting;
    }

}
