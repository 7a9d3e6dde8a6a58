/*
 * Runs PermissionHelper.requestPermissions against Robolectric's application shadow, which records
 * the PermissionRequestActivity the helper starts instead of showing it. answer builds that
 * activity from the recorded intent, feeds onRequestPermissionsResult the chosen grants and
 * rationale flags, and checks that the screen finishes. Analytics calls go to a dynamic proxy of
 * SquareEventSink whose two logging methods append readable lines to log, so the tests can compare
 * the exact order of events. setUp clears the PermissionManager singleton field by reflection so
 * no state carries over from the previous test.
 */
package com.fennomex.camera.lite.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionRequestActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.SquareEventSink;

/** Asking for camera and storage: the answers reach the caller and the permission events are logged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionFlowTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field instance = PermissionManager.class.getDeclaredField("instance"); // a fresh app each test
        instance.setAccessible(true);
        instance.set(null, null);
        // The proxy writes logPermissionEvent as its second argument followed by the permission
        // with the android.permission. prefix cut, and logUserAction as its two arguments in
        // order; every other method returns null.
        ConfigHolder.getConfig(app).setOptions((SquareEventSink) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SquareEventSink.class}, (proxy, method, args) -> {
                    if (method.getName().equals("logPermissionEvent")) {
                        log.add(args[1] + " " + args[0].toString().replace("android.permission.", ""));
                    } else if (method.getName().equals("logUserAction")) {
                        log.add(args[0] + " " + args[1]);
                    }
                    return null;
                }));
    }

    /**
     * Each answer is recorded as granted or denied followed by the permission array, so the list
     * shows both which callback ran and with which permissions.
     */
    private PermissionCallback record(List<String> answers) {
        return new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                answers.add("granted " + Arrays.toString(permissions));
            }

            @Override
            public void onDenied(String[] permissions) {
                answers.add("denied " + Arrays.toString(permissions));
            }
        };
    }

    /** The user answers the system dialog: grants those given, refuses the rest. */
    private void answer(boolean rationale, String... granted) {
        // The helper must have started the request screen; the next started activity carries its
        // intent, with the permissions in the prm_permissions extra.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), asked.getComponent().getClassName());
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, asked).setup().get();
        String[] permissions = asked.getStringArrayExtra("prm_permissions");
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean yes = Arrays.asList(granted).contains(permissions[i]);
            results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Rationale is set per permission because, on Android, false after a refusal reads as
            // do-not-ask-again, which the tests expect to produce no_remind events and the
            // settings path.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], rationale);
        }
        // The grants are also made on the app so that later permission checks agree with the
        // results passed to the screen.
        shadowOf(app).grantPermissions(granted);
        screen.onRequestPermissionsResult(4201, permissions, results);
        assertTrue(screen.isFinishing());
        shadowOf(app).clearNextStartedActivities(); // the system's own dialog
    }

    @Test
    public void optionalStorageRefusedForGoodSendsToSettingsWithoutDenying() {
        PermissionItem storage = PermissionItem.storage();
        // Storage is made optional, so refusing it must not turn the answer into a denial.
        storage.required = false;
        List<String> answers = new ArrayList<>();
        int[] settings = {0};
        // The fourth argument is called to send the user to settings; the counter records each
        // call.
        PermissionHelper.requestPermissions("camera", app, List.of(PermissionItem.camera(), storage),
                context -> settings[0]++, record(answers));
        answer(false, CAMERA);

        assertEquals(List.of("granted [" + CAMERA + "]"), answers);
        // Storage was refused with no rationale, so the settings handler ran once and onDenied
        // never did, while camera alone is reported as granted.
        assertEquals(1, settings[0]);
        // The storage item requests both the write and the read storage permissions, logged in
        // that order after camera.
        assertEquals(List.of("permission_action_request CAMERA", "permission_action_request WRITE_EXTERNAL_STORAGE",
                "permission_action_request READ_EXTERNAL_STORAGE", "permission_action_accepted CAMERA",
                "access_permission settings", "permission_action_no_remind WRITE_EXTERNAL_STORAGE",
                "permission_action_no_remind READ_EXTERNAL_STORAGE"), log);

        // everything granted: answered at once, no screen
        answers.clear();
        // Camera is still granted from above and storage is granted now, so the second request
        // answers at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionHelper.requestPermissions("camera", app, List.of(PermissionItem.camera(), storage), null, record(answers));
        assertEquals(1, answers.size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requiredCameraRefusedIsDeniedOnceEachTime() {
        List<String> answers = new ArrayList<>();
        // Camera is required here: refusing it with rationale true logs a denial, refusing it with
        // false logs no-remind, and each request reports onDenied once.
        PermissionHelper.requestPermissions("edit", app, List.of(PermissionItem.camera()), null, record(answers));
        answer(true);
        PermissionHelper.requestPermissions("edit", app, List.of(PermissionItem.camera()), null, record(answers));
        answer(false);
        assertEquals(List.of("denied [" + CAMERA + "]", "denied [" + CAMERA + "]"), answers);
        assertTrue(log.contains("permission_action_denied CAMERA"));
        assertTrue(log.contains("permission_action_no_remind CAMERA"));
    }
}
