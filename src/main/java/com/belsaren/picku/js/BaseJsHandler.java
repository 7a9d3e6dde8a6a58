package com.belsaren.picku.js;

import com.chaos.library.JsHandler;
import com.chaos.library.b;

import org.json.JSONObject;

/**
 * Base of the handlers behind the page's calls. a() gives the synchronous answer of a call (empty
 * unless a handler has one); setResult answers the call's callback.
 */
public class BaseJsHandler implements JsHandler {

    @Override
    public String a(String action, JSONObject jsonObject, b callback) {
        return "";
    }

    /** Success reaches the page's ok function with the message, failure its fail function. */
    public final void setResult(b callback, boolean success, String message) {
        if (success) {
            callback.success(message);
        } else {
            callback.error(message);
        }
    }

    /** setResult with the message left out (bit 4 of mask) sends "". */
    public static void setResult$default(BaseJsHandler handler, b callback, boolean success, String message, int mask, Object marker) {
        if ((mask & 4) != 0) {
            message = "";
        }
        handler.setResult(callback, success, message);
    }
}
