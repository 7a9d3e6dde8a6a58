/*
 * Package-private holder pairing a notification id with its content PendingIntent and text.
 */
package renmera;

import android.app.PendingIntent;

class NotifyContent {
    public int id;
    public PendingIntent contentIntent;
    public CharSequence text;
}
