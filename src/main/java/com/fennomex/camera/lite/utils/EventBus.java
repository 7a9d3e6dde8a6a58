package com.fennomex.camera.lite.utils;

import android.util.Log;

import org.greenrobot.eventbus.EventBusException;

/**
 * The app's event bus: pages and presenters that implement {@link EventHandler} register here
 * and receive every posted {@link Event} in their {@code @Subscribe} methods (named
 * onEventMainThread by convention, with the thread mode the annotation gives). Events carry an
 * int code saying what happened and an optional payload. It runs on greenrobot's default bus.
 */
public final class EventBus {
    private static final String TAG = "EventBus";

    private EventBus() {
    }

    private static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    /**
     * Starts delivering events to the subscriber. Registering twice is harmless; a subscriber
     * without any {@code @Subscribe} method is left out (and logged), as it cannot receive any.
     */
    public static void register(Object subscriber) {
        if (subscriber == null || bus().isRegistered(subscriber)) {
            return;
        }
        try {
            bus().register(subscriber);
        } catch (EventBusException e) {
            Log.w(TAG, "cannot register " + subscriber.getClass().getName(), e);
        }
    }

    /** Stops delivering events to the subscriber; unknown subscribers are ignored. */
    public static void unregister(Object subscriber) {
        if (subscriber != null && bus().isRegistered(subscriber)) {
            bus().unregister(subscriber);
        }
    }

    /** Delivers the event to every registered subscriber that takes it. */
    public static void post(Event<?> event) {
        if (event != null) {
            bus().post(event);
        }
    }

    /** Marks a class that receives the bus's events. */
    public interface EventHandler {
    }

    /**
     * One event: its code (what happened) and the data that goes with it, if any.
     *
     * @param <T> type of the data
     */
    public static class Event<T> {
        public final int code;
        public T data;

        public Event(int code) {
            this(code, null);
        }

        public Event(int code, T data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        /** Same as {@link #getCode()}. */
        public int getType() {
            return code;
        }

        /** Same as {@link #getCode()}. */
        public int getEventCode() {
            return code;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "Event{code=" + code + ", data=" + data + '}';
        }
    }
}
