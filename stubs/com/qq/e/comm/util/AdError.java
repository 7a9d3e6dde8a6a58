/* Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. The app calls only its
 * initialisation, its error type and its full-screen activities; the ad types stand for loaded ads
 * of the network, which the stand-in never fills (no adapter of the app requests them). */
package com.qq.e.comm.util;

/** An error the SDK answers a load or a show with. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
