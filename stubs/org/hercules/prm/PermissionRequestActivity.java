// Stand-in for the permission library's transparent request screen (org.hercules.prm, not served
// by any registry). Needs a manifest entry with a translucent theme.
package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionRequestActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "prm_permissions";
    private static final String EXTRA_ID = "prm_id";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ConcurrentHashMap<Integer, PermissionManager.Request> PENDING = new ConcurrentHashMap<>();

    private int requestId;
    private String[] permissions;

    static void launch(Context context, String[] permissions, PermissionManager.Request request) {
        int id = NEXT_ID.getAndIncrement();
        PENDING.put(id, request);
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_ID, 0);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || Build.VERSION.SDK_INT < 23) {
            finishWith(new int[0]);
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(permissions, 4201);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        finishWith(grantResults);
    }

    private void finishWith(int[] grantResults) {
        PermissionManager.Request request = PENDING.remove(requestId);
        if (request != null && permissions != null) {
            boolean[] never = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                // Refused without a rationale to show means "don't ask again" was ticked.
                never[i] = Build.VERSION.SDK_INT >= 23 && !PermissionManager.isGranted(this, permissions[i])
                        && !shouldShowRequestPermissionRationale(permissions[i]);
            }
            request.deliver(permissions, grantResults, never);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
