// Stand-in for the push SDK's notification message (com.wasp.sdk.jpush, not served by any registry).
package com.wasp.sdk.jpush;

public class JNotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public JNotificationMessage(String msgId, int notificationId, String title, String content, String extras) {
        this.msgId = msgId;
        this.notificationId = notificationId;
        this.notificationTitle = title;
        this.notificationContent = content;
        this.notificationExtras = extras;
    }
}
