/*
 * Decides whether to show a phone-state permission dialog and records that the user has seen it.
 * shouldShowPermission returns false once READ_PHONE_STATE is granted or audio is enabled, and
 * otherwise reads a stored flag that clearPermissionFlag turns off. Showing the dialog logs an
 * event and requests device IDs.
 */
package com.belsaren.picku.free.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;

import com.fennomex.camera.common.pref.CommonSharedPrefs;

import renmera.PickupFeatureFlags;
import renmera.StatEvents;

/**
 * 权限弹框
 */
public class PermissionDialog extends Dialog {
    /**
     * Returns the stored flag, which defaults to true when it was never written.
     */
    public static boolean shouldShowPermission(Context context)
    {
        org.hercules.prm.PermissionFlag flag = org.hercules.prm.PermissionManager.getInstance(context).checkPermission(Manifest.permission.READ_PHONE_STATE);
        if(org.hercules.prm.PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag)
            return false;
        if(PickupFeatureFlags.isAudioEnabled())
            return false;

        return CommonSharedPrefs.getBoolean(prefName, context, prefKey, true);
    }

    /**
     * After this, shouldShowPermission returns false unless the stored flag is set back to true.
     */
    public static void clearPermissionFlag(Context context) {
        CommonSharedPrefs.putBoolean(prefName, context, prefKey, false);
    }

    public static String prefName = "p_s_permission_n";
    public static String prefKey = "p_s_permission_k";

    @Override
    public void show() {
        super.show();
        // The stat event is logged after super.show, once the dialog is on screen.
        StatEvents.logTripleEvent("permission_dialog", null, "im");
        collectDeviceInfo(getContext());
    }


    private void collectDeviceInfo(Context context) {
        org.interlaken.device.DeviceIdProvider.getDeviceIds(context);
    }

    /**
     * Any Throwable from super.dismiss is swallowed, so callers never see an exception from
     * closing the dialog.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable ex) {

        }
    }

    protected PermissionDialog() {
        super(null);
    }
}
