/*
 * Delivers Handler messages to a listener held only through a weak reference, so pending messages
 * do not keep the listener alive.
 */
package com.belsaren.picku.free.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakListenerHandler extends Handler {
    public interface MessageListener {
        public void onMessage(Message message);
    }

    private final WeakReference<MessageListener> listener;

    public WeakListenerHandler(MessageListener messageListener) {
        this.listener = new WeakReference<>(messageListener);
    }

    @Override
    public void handleMessage(Message message) {
        // get() returns null once the listener has been collected, and the message is then
        // silently dropped, so callers must keep their own strong reference.
        MessageListener messageListener = this.listener.get();
        if (messageListener != null && message != null)
            messageListener.onMessage(message);
    }
}
