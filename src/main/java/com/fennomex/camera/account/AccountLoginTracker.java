/*
 * Sends one account_login stat event, placing the login action, source and way in fixed fields of
 * a six-field event.
 */
package com.fennomex.camera.account;

import renmera.StatEvents;

public class AccountLoginTracker {
    public static void track(String way, String source, String loginAction) {
        StatEvents.logSixFieldEvent("account_login", loginAction, source, null, null, null, way);
    }
}
