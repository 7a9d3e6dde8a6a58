/*
 * Holds one static listener: setListener replaces it, and dispatchEvent silently drops events
 * while none is set. StatEvent.report is the caller.
 */
package renmera;

import android.os.Bundle;

/**
 *  日志上报，负责将上报事件以回调形式通知接收者，接收者需要实现上报逻辑
 */
public class EventLogger3 {
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    protected static void dispatchEvent(int eventId, Bundle bundle) {
        if (listener != null)listener.logEvent(eventId,bundle);
    }

    public interface Listener {
        void logEvent(int eventId, Bundle bundle);
    }
}
