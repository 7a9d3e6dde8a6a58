/*
 * Declares start, stop and cancel for the new-photo notification schedule and exposes one shared
 * instance through getInstance and Companion.getInstance. That instance is the
 * NewPhotoNotificationManager created in InstanceHolder when this class's static fields
 * initialize.
 */
package com.fennomex.camera.lite.notification;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class NotifyScheduler {
    public static final Companion Companion = new Companion(null);
    /**
     * Both getInstance methods return this same object, which is created during class
     * initialization.
     */
    private static final NotifyScheduler instance = (NotifyScheduler) InstanceHolder.INSTANCE.getImpl();

    public abstract void cancel();

    public abstract void start(Context context);

    public abstract void stop();

    private static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();
        private static final NewPhotoNotificationManager impl = new NewPhotoNotificationManager();

        public final NewPhotoNotificationManager getImpl() {
            return impl;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final NotifyScheduler getInstance() {
            return NotifyScheduler.getInstance();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final NotifyScheduler getInstance() {
        return instance;
    }
}
