/*
 * Checks camera and storage permissions and, when any is missing, starts PermissionActivity with a
 * mode number plus the source and showTay values. The request methods return true only when they
 * started that activity, and false when the permissions are already held. hasPermission picks its
 * check by the app's target SDK, and every instance method is synchronized on the requester.
 */
package com.fennomex.camera.lite.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;

import renmera.PermissionActivity;

public class PermissionRequester {


    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; true means it is not held.
     */
    public synchronized boolean isStorageDenied(Context context){
        boolean allDone = true;
        if(!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            allDone = false;
        return !allDone;
    }

    public synchronized boolean requestPermissions(Activity activity, String source) {
        return requestCameraAndStorage(activity,source,true);
    }

    /**
     * 判断是否有系统权限
     * @param packageName 上下文
     * @param permission 权限id
     * @return 权限是否允许
     */
    public static boolean hasPermission(Context packageName, String permission) {
        // Targets below API 23 go through PermissionChecker with the calling pid and uid, and
        // targets from 23 up go through PermissionManager, where only the accept flag counts.
        int targetSdkVersion = packageName.getApplicationInfo().targetSdkVersion;
        if(targetSdkVersion < Build.VERSION_CODES.M){
            //权限是否允许_兼容6.0之前接口
            if (PermissionChecker.checkPermission(packageName,permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }else {
            //6.0权限是否允许
            PermissionManager manager=PermissionManager.getInstance(packageName);
            PermissionFlag flag=manager.checkPermission(permission);
            if(PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag)
                return true;
        }
        return false;
    }

    /**
     * Starts the activity with mode 1 if either camera or write storage is missing. Example:
     * camera held and storage missing gives true after starting it; both held gives false.
     */
    public synchronized boolean requestCameraAndStorage(Activity activity, String source,boolean showTay) {
        boolean isCamera=false;
        if(!hasPermission(activity,Manifest.permission.CAMERA))
            isCamera=true;

        boolean isStorage=false;
        if(!hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
            isStorage=true;

        boolean allDone = !(isCamera || isStorage);
        if (!allDone) {
            PermissionActivity.start(activity, 1,source,showTay);
        }
        return !allDone;
    }
    /**
     * Same check as requestStorageWithCode; the two differ only in the mode passed, 0 here and 3
     * there.
     */
    public synchronized boolean requestStorage(Activity activity, String source, boolean showTay) {
        if(hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return false;
        PermissionActivity.start(activity, 0,source,showTay);
        return true;
    }

    public synchronized boolean requestStorageWithCode(Activity activity, String source, boolean showTay) {
        if(hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return false;
        PermissionActivity.start(activity, 3,source,showTay);
        return true;
    }
}
