/*
 * Runs one of two settable callbacks on the main thread when a message arrives: message code 100
 * triggers the primary callback and 101 the secondary one. The callbacks are read when the message
 * is handled, so a callback set after the message was posted still runs.
 */
package renmera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainThreadHandler extends Handler {
    public static final MainThreadHandler.Companion Companion = new MainThreadHandler.Companion(null);
    private Function0<Unit> primaryCallback;
    private Function0<Unit> secondaryCallback;

    public final void setPrimaryCallback(Function0<Unit> callback) {
        this.primaryCallback = callback;
    }

    public final void setSecondaryCallback(Function0<Unit> callback) {
        this.secondaryCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Other message codes are ignored, and so are codes whose callback is null.
        switch(msg.what) {
            case 100:
                if (primaryCallback!=null)
                    primaryCallback.invoke();
                break;
            case 101:
                if (secondaryCallback!=null)
                    secondaryCallback.invoke();
                break;
        }

    }

    public MainThreadHandler() {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread.
        super(Looper.getMainLooper());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
