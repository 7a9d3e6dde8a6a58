// Stand-in for the push SDK's offline message (com.wasp.sdk.jpush, not served by any registry).
package com.wasp.sdk.jpush;

public class JOfflineMessage {
    public String msgId;
    /** The message's extras as JSON (the app's message fields). */
    public String msgExtras;

    public JOfflineMessage(String msgId, String msgExtras) {
        this.msgId = msgId;
        this.msgExtras = msgExtras;
    }
}
