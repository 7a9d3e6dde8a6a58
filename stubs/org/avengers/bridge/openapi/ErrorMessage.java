// Stand-in for the ad bridge SDK's load error (org.avengers.bridge.openapi.ErrorMessage).
package org.avengers.bridge.openapi;

public class ErrorMessage {
    /** No ad could be had for the request. */
    public static final String CODE_NO_FILL = "3001";

    public final String code;
    public final String message;

    public ErrorMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorMessage{" + code + ", " + message + "}";
    }
}
