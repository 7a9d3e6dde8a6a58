// Stand-in for the push SDK's pass-through message (com.wasp.sdk.jpush, not served by any registry).
package com.wasp.sdk.jpush;

public class JCustomMessage {
    public String messageId;
    /** The message text (the app's JSON). */
    public String message;
    public String extra;

    public JCustomMessage(String messageId, String message, String extra) {
        this.messageId = messageId;
        this.message = message;
        this.extra = extra;
    }
}
