/*
 * Shows camera settings from CameraPreferences in switches and writes each change back as soon as
 * it is toggled. onCreate binds views through onDismissed and wires the watermark, mirror and
 * high-resolution switches; onResume refreshes the quality label and the SD card switch each time
 * the screen returns. With FeatureFlags.safEnabled, turning SD saving on copies a trace file to
 * the card, and a StorageAccessException there opens a TipsDialog with ask id 2. Its onCancelled
 * launches the folder picker with request code 1640, its onEnabled turns SD saving off, and
 * onActivityResult stores the granted tree URI or turns SD saving off.
 */
package renmera;

import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.CameraInfoUtils;
import com.fennomex.camera.lite.utils.FeatureFlags;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StoragePaths;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;

public class CameraSettingActivity extends StatusBarActivity implements TipsDialog.ResultListener {

    private TextView qualityText;
    private SlPreferenceView autoWatermarkSwitch;
    private SlPreferenceView saveToSdCardSwitch;
    private SlPreferenceView autoMirrorSwitch;
    private SlPreferenceView resolutionSwitch;

    void onRetry() {
        if (ClickUtils.isFastClick()) {
            startActivity(new Intent(this, ImageQualityActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must run before any switch is touched below, since it fills every view field and binds
        // the quality row's click.
        onDismissed();

        Camera.CameraInfo info = new Camera.CameraInfo();
        // The mirror switch is shown only when CameraInfoUtils.hasFrontCamera returns true for
        // this CameraInfo.
        boolean isBackSupport = CameraInfoUtils.hasFrontCamera(info);
        if (isBackSupport) {
            autoMirrorSwitch.setVisibility(View.VISIBLE);
        } else {
            autoMirrorSwitch.setVisibility(View.GONE);
        }

        final boolean isAutoAddWaterMark = CameraPreferences.getInstance().isWaterMarkEnabled();

        // The stored value is applied before the listener is attached, so loading it writes
        // nothing back.
        autoWatermarkSwitch.setChecked(isAutoAddWaterMark);
        autoWatermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.getInstance().setWaterMarkEnabled(isChecked);
            }
        });

        final boolean isMirrorOn = CameraPreferences.getInstance().isAutoMirror();
        autoMirrorSwitch.setChecked(isMirrorOn);
        autoMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.getInstance().setAutoMirror(isChecked);
            }
        });

        final boolean isHighResolutionOn = CameraPreferences.getInstance().isHighResolution();

        // The red dot marks a high-resolution option not yet touched; the first toggle in either
        // direction clears both the flag and the dot.
        if (CameraPreferences.getInstance().isFirstClickHighResolution()) {
            findViewById(R.id.high_red_dot).setVisibility(View.VISIBLE);
        }
        resolutionSwitch.setChecked(isHighResolutionOn);
        resolutionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (CameraPreferences.getInstance().isFirstClickHighResolution()) {
                    CameraPreferences.getInstance().setFirstClickHighResolution(false);
                }
                findViewById(R.id.high_red_dot).setVisibility(View.GONE);
                // Turning on stores nothing yet and leaves the choice to the dialog: its
                // onCancelled stores true, while its onEnabled unchecks the switch, which
                // re-enters this listener with false and stores false.
                if (isChecked) {
                    showHighResolutionDialog();
                } else {
                    CameraPreferences.getInstance().setHighResolution(false);
                }
            }
        });
    }

    private void onDismissed() {
        // Looks up every view this screen uses and binds the image quality row; the later code in
        // onCreate, onResume and onPause assumes these fields are set.
        qualityText = (TextView) findViewById(R.id.selected_photo_quality);
        autoWatermarkSwitch = (SlPreferenceView) findViewById(R.id.preference_auto_add_watermark);
        saveToSdCardSwitch = (SlPreferenceView) findViewById(R.id.preference_border_save_sd_card);
        autoMirrorSwitch = (SlPreferenceView) findViewById(R.id.preference_auto_mirror);
        resolutionSwitch = (SlPreferenceView) findViewById(R.id.preference_resolution);
        findViewById(R.id.image_quality_container).setOnClickListener(this::onImageQualityClick);
    }

    private void onImageQualityClick(View v) {
        onRetry();
    }

    private void showHighResolutionDialog() {
        // Ask id -1 keeps this dialog apart from the SD card dialog, whose id 2 the activity's own
        // handlers check; this one reports to the listener set below.
        final TipsDialog dialogFragment = TipsDialog.newInstance(this,
                getString(com.camera.menu.R.string.tips), getString(com.camera.menu.R.string.high_resolution_tip_message), -1,
                getString(org.natural.R.string.cancel), getString(com.camera.menu.R.string.ok),
                true, true);
        dialogFragment.setListener(new TipsDialog.ResultListener() {
            @Override
            public void onCancelled(int askId) {
                CameraPreferences.getInstance().setHighResolution(true);
                resolutionSwitch.setChecked(true);
            }

            @Override
            public void onEnabled(int askId) {
                resolutionSwitch.setChecked(false);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        dialogFragment.show(transaction, "HighResolutionDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a quality chosen in ImageQualityActivity shows as soon as
        // the user comes back.
        updateQualityText();
        refreshSdCardOption();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detached while paused; refreshSdCardOption reattaches it on resume only after
        // setChecked, so restoring the stored state doesn't run copyTraceFiles.
        saveToSdCardSwitch.setOnCheckedChangeListener(null);
    }


    private void updateQualityText() {
        int quality = CameraPreferences.getInstance().getPictureQuality();
        // Codes match ImageQualityActivity: 0 high, 1 standard, 2 low; any other value leaves the
        // label's current text.
        switch (quality) {
            case 0: {
                qualityText.setText(getString(com.camera.menu.R.string.quality_high));
                break;
            }
            case 1: {
                qualityText.setText(getString(com.camera.menu.R.string.quality_standard));
                break;
            }
            case 2:
                qualityText.setText(getString(com.camera.menu.R.string.quality_low));
                break;
        }
    }

    private void refreshSdCardOption() {
        // The guide flag makes this block run once: it is cleared whether or not the copy ran, so
        // with SD saving off the flag is cleared and nothing is copied.
        if (CameraPreferences.getInstance().isCameraSdcardGuide()) {
            // One-time check: copy the trace file when saving to the SD card is already on
            if (StoragePaths.sdCardPath != null && !StoragePaths.sdCardPath.isEmpty() && CameraPreferences.getInstance().isSaveInSdCard() && FeatureFlags.safEnabled) {
                copyTraceFiles();
            }
            CameraPreferences.getInstance().setCameraSdcardGuide(false);
        }

        // The SD option is offered only when a non-empty SD card path is known; otherwise the
        // switch is hidden.
        if (StoragePaths.sdCardPath != null && !StoragePaths.sdCardPath.isEmpty()) {
            boolean checked = CameraPreferences.getInstance().isSaveInSdCard();
            saveToSdCardSwitch.setVisibility(View.VISIBLE);
            saveToSdCardSwitch.setChecked(checked);
            saveToSdCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CameraPreferences.getInstance().setSaveInSdCard(isChecked);
                    // Only turning the option on copies the trace file, and only with SAF enabled;
                    // turning it off just stores false.
                    if (isChecked && FeatureFlags.safEnabled) {
                        copyTraceFiles();
                    }
                }
            });
        } else {
            saveToSdCardSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Creates an empty internal trace file if none exists, then copies it to the SD card root.
     * Only StorageAccessException leads to a dialog; any other exception ends the copy with no
     * message.
     */
    private void copyTraceFiles() {
        try {
            File traceFile = new File(StoragePaths.internalPath, "trace.txt");
            if (!traceFile.exists()) {
                traceFile.createNewFile();
            }
            File sdcardTraceFile = new File(StoragePaths.sdCardPath, "trace.txt");
            StorageUtils.copyFile(this, traceFile.getAbsolutePath(), sdcardTraceFile.getAbsolutePath());
        } catch (Exception e) {
            if (e instanceof StorageAccessException) {
                showSdCardPermissionDialog();
            }
        }
    }

    private void showSdCardPermissionDialog() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Ask id 2 ties this dialog to onEnabled and onCancelled below, which ignore other ids.
        TipsDialog confirmDialogFragment = TipsDialog.newInstance(this,
                getString(com.camera.menu.R.string.sd_card_permission_title),
                getString(com.camera.menu.R.string.sd_card_permission_description), 2,
                getString(com.camera.menu.R.string.camera_internal_cancel), getString(com.camera.menu.R.string.turn_on),
                true, true);
        confirmDialogFragment.setListener(this);
        confirmDialogFragment.show(mFragmentManager, "sdCardPermissionDialog");
    }

    private void requestSdCardPermission() {
        if (FeatureFlags.safEnabled) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra(DocumentsContract.EXTRA_SHOW_ADVANCED, true);
                // Request code 1640 is the one onActivityResult checks for.
                startActivityForResult(intent, 1640);
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Any other request code or result, such as the user backing out of the picker, lands in
        // the else branch, which turns SD saving off and unchecks the switch.
        if (requestCode == 1640 && resultCode == RESULT_OK) {
            Uri u = result.getData();
            if (FeatureFlags.safEnabled) {
                // Only a tree URI that StorageUtils.isExternalTreeUri accepts becomes the storage
                // root; the persistable grant keeps read and write access to it after the app
                // restarts.
                if (StorageUtils.isExternalTreeUri(u)) {
                    StorageUtils.setStorageRoot(u.toString());
                    ContentResolver resolver = getApplicationContext().getContentResolver();
                    resolver.takePersistableUriPermission(Uri.parse(u.toString()), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    ToastUtils.showToastWithDuration(this, getString(com.camera.menu.R.string.authorization_success), Toast.LENGTH_LONG);
                } else {
                    CameraPreferences.getInstance().setSaveInSdCard(false);
                    ToastUtils.showToastWithDuration(this, getString(com.camera.menu.R.string.authorization_failed), Toast.LENGTH_LONG);
                }
            }
        } else {
            CameraPreferences.getInstance().setSaveInSdCard(false);
            saveToSdCardSwitch.setChecked(false);
            ToastUtils.showToastWithDuration(this, getString(com.camera.menu.R.string.authorization_failed), Toast.LENGTH_LONG);
        }
    }

    // actions for sd card permission dialog
    @Override
    public void onEnabled(int askId) {
        // Turns SD saving off both in preferences and on the switch.
        if (askId == 2) {
            CameraPreferences.getInstance().setSaveInSdCard(false);
            saveToSdCardSwitch.setChecked(false);
        }
    }

    @Override
    public void onCancelled(int askId) {
        // Asks for folder access through the system picker; the reply arrives in onActivityResult.
        if (askId == 2) {
            requestSdCardPermission();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_setting;
    }
}
