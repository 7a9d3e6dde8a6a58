/*
 * Turns PermissionManager requests into PermissionCallback calls and logs each step through
 * ConfigHolder.getOptions(), so the options must be set before any method runs. requestPermission
 * handles a single item and shows its own confirm dialog when the user has chosen never to be
 * asked again. requestPermissions flattens a list of items into one request and hands the settings
 * decision to a SettingCallback. Both log a request event per permission before start().
 * showNoPermissionDialog builds a message naming the missing permissions and offers a jump to
 * system settings.
 */
package com.fennomex.camera.lite.permission;

import android.content.Context;

import com.fennomex.camera.common.util.PermissionAppHackUtil;

import java.util.ArrayList;
import java.util.List;

import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionResultListener;

import renmera.CommonConfirmDialog;

public class PermissionHelper {

    /**
     * Called by requestPermissions on a never-ask-again result, so the caller decides whether to
     * open system settings.
     */
    interface SettingCallback {
        void onGoSetting(Context context);
    }

    /**
     * The item and its permissions array must be non-null. A grant is forwarded without a log
     * event; a denial is forwarded first, and then each denied permission is logged.
     */
    public static void requestPermission(final String source, final Context context, final PermissionItem item, final PermissionCallback callback) {
        reportRequest(item.permissions, source);
        PermissionManager manager=PermissionManager.getInstance(context);
        manager.request(item.permissions).setListener(new PermissionResultListener() {
            @Override
            public void onGranted(String[] permissions) {
                if (callback != null) {
                    callback.onGranted(permissions);
                }

            }
            @Override
            public void onDenied(String[] permissions) {
                if (callback != null) {
                    callback.onDenied(permissions);
                }
                if (permissions!=null && permissions.length>0){
                    for (int i=0;i<permissions.length;i++)
                        ConfigHolder.getOptions().logPermissionEvent(permissions[i],"permission_action_denied",source,"");
                }
            }

            @Override
            public void onNeverAskAgain(String[] permissions) {
                super.onNeverAskAgain(permissions);

                // Optional items are reported denied at once; required items only hear back if the
                // user cancels the confirm dialog. When the context is no longer usable the method
                // stops here, so a required item then gets no callback and nothing is logged as
                // denied.
                if (!item.required && callback != null) {
                    callback.onDenied(permissions);
                }
                String title= context.getResources().getString(R.string.tips);
                String message= context.getResources().getString(R.string.permission_reject_no_remind);
                if (PermissionAppHackUtil.isContextInvalid(context)) {
                    return;
                }

                CommonConfirmDialog dialog = new CommonConfirmDialog(context,title,message, new CommonConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onDenied(permissions);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        ConfigHolder.getOptions().logEvent("access_permission_done","settings");
                        PermissionManager.getInstance(context).openSettings(context,1100);
                    }
                });
                dialog.show();
                ConfigHolder.getOptions().logUserAction("access_permission","settings");

                if (permissions!=null && permissions.length>0){
                    for (int i=0;i<permissions.length;i++)
                        ConfigHolder.getOptions().logPermissionEvent(permissions[i],"permission_action_denied",source,"");
                }
            }
        })
                .start();
    }

    /**
     * Logs one request event per permission; a null or empty array logs nothing.
     */
    private static void reportRequest(String[] permissions,String source) {
        if (permissions!=null && permissions.length>0){
            for (int i=0;i<permissions.length;i++)
                ConfigHolder.getOptions().logPermissionEvent(permissions[i],"permission_action_request",source,"");
        }
    }

    /**
     * Flattens every item's permissions into one array in list order, keeping duplicates; configs
     * and each item's array must be non-null. For example, a camera item with one permission and a
     * storage item with two give a three-element request.
     */
    public static void requestPermissions(final String source, final Context context, final List<PermissionItem> configs, final SettingCallback settingCallback, final PermissionCallback callback) {
        //遍历权限listitem list的每个恶item取里面的permission[]数组所有加入到permissions
        List<String> permissions = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            PermissionItem item = configs.get(i);
            for(int j=0;j<item.permissions.length;j++){
                permissions.add(item.permissions[j]);
            }
        }
        final String[] permissionsArr = permissions.toArray(new String[permissions.size()]);
        //申请权限时上报
        reportRequest(permissionsArr,source);
        PermissionManager manager = PermissionManager.getInstance(context);

        manager.request(permissionsArr).setListener(new PermissionResultListener() {

            // Grants are forwarded first, and then each granted permission is logged as accepted.
            @Override
            public void onGranted(String[] permission) {
                if (callback != null) {
                    callback.onGranted(permission);
                }
                //报备授权通过的权限
                if (permission!=null && permission.length>0){
                    for (int i=0;i<permission.length;i++)
                        ConfigHolder.getOptions().logPermissionEvent(permission[i],"permission_action_accepted",source,"");
                }
            }

            @Override
            public void onDenied(String[] permission) {
                if (callback != null) {
                    callback.onDenied(permission);
                }
                //报备拒绝的权限
                if (permission!=null && permission.length>0){
                    for (int i=0;i<permission.length;i++)
                        ConfigHolder.getOptions().logPermissionEvent(permission[i],"permission_action_denied",source,"");
                }
            }

            @Override
            public void onNeverAskAgain(String[] permission) {
                // onDenied fires once for each required item whose first permission appears in the
                // result, so it can fire more than once or not at all; an item's other permissions
                // are not compared. Example: a required item [CAMERA] and a result [CAMERA,
                // WRITE_EXTERNAL_STORAGE] give one call. settingCallback is then invoked whether
                // or not anything matched.
                super.onNeverAskAgain(permission);
                if (callback != null) {
                    //必需权限被拒绝时回调
                    for (int i = 0; i < configs.size(); i++) {
                        PermissionItem item = configs.get(i);
                        if (item.required) {
                            for (int j = 0; j < permission.length; j++) {
                                if (permission[j].equals(item.permissions[0])) {
                                    callback.onDenied(permission);
                                }
                            }
                        }
                    }
                }
                if (settingCallback != null) {
                    settingCallback.onGoSetting(context);
                }
                ConfigHolder.getOptions().logUserAction("access_permission","settings");
                //上报不在提示的权限
                if (permission!=null && permission.length>0){
                    for (int i=0;i<permission.length;i++)
                        ConfigHolder.getOptions().logPermissionEvent(permission[i],"permission_action_no_remind",source,"");
                }
            }
        })
                .start();
    }

    /**
     * Names the missing permissions by their subtitle strings: these are joined with commas when
     * configs has items, and the camera and storage subtitles are used when configs is null or
     * empty. Cancel reports onDenied(null). Confirm logs, opens settings and reports
     * onGranted(null) before anything is actually granted, so callers must recheck and must accept
     * null arrays. The dialog is shown before being returned.
     */
    public static CommonConfirmDialog showNoPermissionDialog(final Context context,final List<PermissionItem> configs, final PermissionCallback callback) {
        String title=context.getResources().getString(R.string.tips);
        String permissionName="";//权限名称
        //遍历权限listitem list
        if(configs==null||configs.size()==0){
            //无值默认为相机和存储权限
            permissionName=context.getResources().getString(R.string.permission_camera_title_sub)+"，"
                    +context.getResources().getString(R.string.permission_storage_title_sub);
        }else {
            StringBuilder sb =new StringBuilder();
            for (PermissionItem item : configs) {
                if(sb.length()>0){
                    sb.append(",");
                }
                sb.append(context.getString(item.subtitleRes));
            }
            permissionName=sb.toString();
        }
        String message=String.format(context.getResources().getString(R.string.no_permission_tip),permissionName );

        CommonConfirmDialog dialog = new CommonConfirmDialog(context, title, message, new CommonConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onDenied(null);
                }

            }

            @Override
            public void onConfirm() {
                ConfigHolder.getOptions().logEvent("access_permission_done", "settings");
                PermissionManager.getInstance(context).openSettings(context,1100);
                if (callback != null) {
                    callback.onGranted(null);
                }
            }

        });
        dialog.show();

        return dialog;
    }
}
