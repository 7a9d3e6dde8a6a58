// Stand-in for the keep-alive SDK's status query (org.titan.immortal, not served by any registry):
// the app tells it which of its features are on.
package org.titan.immortal.middle.callback;

public interface DownStreamSDKStatusQuery {
    boolean isLockerEnable();

    boolean isAdEnable();

    boolean isNeweraEnable();
}
