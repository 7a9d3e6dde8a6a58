/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api;

/** An error the SDK answers a load or a show with. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
