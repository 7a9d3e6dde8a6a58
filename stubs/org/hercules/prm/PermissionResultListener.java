// Stand-in for the permission library's result listener (org.hercules.prm, not served by any registry).
package org.hercules.prm;

/** Receives the outcome of one PermissionManager request, split into granted, denied and never-ask-again. */
public abstract class PermissionResultListener {
    public void onGranted(String[] permissions) {
    }

    public void onDenied(String[] permissions) {
    }

    /** Permissions the user refused with "don't ask again"; by default they count as denied. */
    public void onNeverAskAgain(String[] permissions) {
    }
}
