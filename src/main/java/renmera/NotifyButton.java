package renmera;

import android.app.PendingIntent;

/**
 * One action button of a notification: its icon resource, its label and what a tap sends.
 */
public class NotifyButton {
    public int id;
    public CharSequence text;
    public PendingIntent contentIntent;

    public NotifyButton() {
    }

    public NotifyButton(int id, CharSequence text, PendingIntent contentIntent) {
        this.id = id;
        this.text = text;
        this.contentIntent = contentIntent;
    }
}
