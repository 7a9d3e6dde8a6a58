/*
 * Builds the permission items for the requested mode and returns at once if all are already
 * granted; otherwise it waits for either the dialog or the system request to end. Every exit
 * funnels into finishWithResult, which sets the result from the permissions held at that moment
 * and closes without animation.
 */
package renmera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennomex.camera.lite.permission.PermissionDialog;
import com.fennomex.camera.lite.permission.PermissionItem;

import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A see-through activity that asks for the permissions a feature needs: mode 1 camera and
 * storage, any other mode (0, 3) storage alone. With showTay it shows the permission list dialog
 * and closes with it; without, it asks the system directly. Mode 3 is started for a result
 * (REQUEST_CODE): RESULT_OK when every permission asked for is granted.
 */
public class PermissionActivity extends Activity {
    public static final int REQUEST_CODE = 1101;
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_SHOW_TAY = "extra_show_tay";

    private List<PermissionItem> items;
    private boolean finished;

    /**
     * Only mode 3 is started for a result, so only that caller receives the code set in
     * finishWithResult; the zero transitions keep the see-through activity from animating in.
     */
    public static void start(Activity activity, int mode, String source, boolean showTay) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_SHOW_TAY, showTay);
        if (mode == 3) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int mode = intent.getIntExtra(EXTRA_MODE, 0);
        String source = intent.getStringExtra(EXTRA_SOURCE);
        // Without the extra the dialog is shown.
        boolean showTay = intent.getBooleanExtra(EXTRA_SHOW_TAY, true);
        items = new ArrayList<>();
        if (mode == 1) {
            items.add(PermissionItem.camera());
        }
        items.add(PermissionItem.storage());
        // Nothing to ask: finishes with RESULT_OK and shows no UI.
        if (isAllGranted()) {
            finishWithResult();
            return;
        }
        if (showTay) {
            final PermissionDialog dialog = new PermissionDialog(this, items, SizedDialog.DialogStyle.FULL_STYLE,
                    source == null ? "" : source);
            // The exit button only dismisses; the dismiss listener is what finishes, so any
            // dismissal ends the same way.
            dialog.setExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    finishWithResult();
                }
            });
            dialog.show();
        } else {
            // Each of the three outcomes finishes the same way; the recheck in finishWithResult,
            // not which callback fired, decides the result.
            PermissionManager.getInstance(this).request(allPermissions()).setListener(new PermissionResultListener() {
                @Override
                public void onGranted(String[] permissions) {
                    finishWithResult();
                }

                @Override
                public void onDenied(String[] permissions) {
                    finishWithResult();
                }

                @Override
                public void onNeverAskAgain(String[] permissions) {
                    finishWithResult();
                }
            }).start();
        }
    }

    private String[] allPermissions() {
        List<String> all = new ArrayList<>();
        // Flattens the permission strings of every item, in item order, for both the check and the
        // request.
        for (PermissionItem item : items) {
            for (String permission : item.permissions) {
                all.add(permission);
            }
        }
        return all.toArray(new String[0]);
    }

    private boolean isAllGranted() {
        return PermissionManager.getInstance(this).checkPermissions(allPermissions())
                == PermissionFlag.FLAG_PERMISSIOIN_ACCEPT;
    }

    private void finishWithResult() {
        // Keeps setResult and finish to a single run if more than one path reports.
        if (finished) {
            return;
        }
        finished = true;
        // Granting only some permissions, such as storage but not camera in mode 1, gives
        // RESULT_CANCELED.
        setResult(isAllGranted() ? RESULT_OK : RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }
}
