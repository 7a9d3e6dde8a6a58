/*
 * Installs a Handler.Callback on the Handler returned by ActivityThreadHandler, so that selected
 * messages run inside a guard that ends the process when a window-token failure escapes them.
 * hookHandler wraps the handler in HandlerCallbackWrapper and asks HandlerFieldInjector to write
 * the wrapper into the handler's mCallback field, then logs the outcome when KrashLog allows it.
 * After that, each message the handler dispatches goes to the wrapper's handleMessage first.
 * Handler only runs its own handleMessage when the callback returns false; a true result means the
 * wrapper has already run the message.
 */
package renmera;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import org.trade.krash.log.KrashLog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityThreadHook {
    /**
     * Shared instance; the class has no state, so hookHandler can be called through it from
     * anywhere.
     */
    public static final ActivityThreadHook INSTANCE = new ActivityThreadHook();

    /**
     * Safe to call again: each call builds a new wrapper around the current handler and replaces
     * whatever callback the injector wrote before.
     */
    public final void hookHandler() {
        Handler handler = ActivityThreadHandler.INSTANCE.getHandler();
        // The && short-circuits, so a null handler skips injection and counts as a failed hook.
        boolean hooked = handler != null
                && HandlerFieldInjector.INSTANCE.injectCallback(handler, new HandlerCallbackWrapper(handler));
        // Logging is the only report of the outcome; nothing is returned, and a failed hook leaves
        // the handler untouched.
        if (KrashLog.isLoggable()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Hook field named mCallback of Handler named ActivityThread$H ");
            sb.append(!hooked ? "failed" : "succeed");
            sb.append('.');
            Log.i("ActivityThreadHandler", sb.toString());
        }
    }
    
    /**
     * Callback that decides per API level which message codes to guard. It forwards guarded
     * messages to the handler's own handleMessage and consumes them.
     */
    public static final class HandlerCallbackWrapper implements Handler.Callback {
        /**
         * The same handler whose mCallback holds this wrapper. Calling its handleMessage directly
         * runs the normal processing without going through mCallback again, so there is no
         * recursion.
         */
        public final Handler delegate;
        public HandlerCallbackWrapper(Handler delegate) {
            Intrinsics.checkParameterIsNotNull(delegate, "delegate");
            this.delegate = delegate;
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean consumed;
            Intrinsics.checkParameterIsNotNull(msg, "msg");
            // Only API levels 22 through 30 have a dispatcher. On any other level every message
            // returns false and the handler processes it as if no callback were set.
            switch (Build.VERSION.SDK_INT) {
                case 22: { consumed = this.dispatchSdk22(msg);break;
                }
                case 23: { consumed = this.dispatchSdk23(msg);break;
                }
                case 24: { consumed = this.dispatchSdk24(msg);break;
                }
                case 25: { consumed = this.dispatchSdk25(msg);break;
                }
                case 26: { consumed = this.dispatchSdk26(msg);break;
                }
                case 27: { consumed = this.dispatchSdk27(msg);break;
                }
                case 28: { consumed = this.dispatchSdk28(msg);break;
                }
                case 29: { consumed = this.dispatchSdk29(msg);break;
                }
                case 30: { consumed = this.dispatchSdk30(msg);break;
                }
                default: { consumed = false;
                }
            }
            return consumed;
        }

        /**
         * Guards codes 100 and 126 on API level 22. Any other code returns false, so Handler then
         * runs it normally.
         */
        private boolean dispatchSdk22(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (!(i == 100 || i == 126)) {
                return consumed;
            }
            try {
                // The message is run here, so true must be returned; otherwise Handler would run
                // it a second time after this callback.
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                // The match is case-sensitive because the ignoreCase argument is false, and a null
                // message becomes "", which never matches, so the exception is rethrown.
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        /**
         * Identical to dispatchSdk22 for API level 23; any change to the guard must be repeated in
         * each dispatchSdk method to keep the levels consistent.
         */
        private boolean dispatchSdk23(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (!(i == 100 || i == 126)) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        private boolean dispatchSdk24(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (!(i == 100 || i == 126)) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        private boolean dispatchSdk25(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (!(i == 100 || i == 126)) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        private boolean dispatchSdk26(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (!(i == 100 || i == 126)) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        private boolean dispatchSdk27(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (!(i == 100 || i == 126)) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        /**
         * For API levels 28 through 30 a single code, 159, is guarded instead of 100 and 126; the
         * catch handling is the same as in the earlier levels.
         */
        private boolean dispatchSdk28(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            // Every code except 159 returns false, including 100 and 126, which are guarded on the
            // lower levels.
            if (i != 159) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        /**
         * Same guard as dispatchSdk28, applied on API level 29.
         */
        private boolean dispatchSdk29(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (i != 159) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }

        /**
         * Same guard as dispatchSdk28, applied on API level 30.
         */
        private boolean dispatchSdk30(Message msg) {
            boolean consumed;
            int i = msg.what;
            consumed = false;
            if (i != 159) {
                return consumed;
            }
            try {
                this.delegate.handleMessage(msg);
                consumed = true;
            } catch (WindowManager.BadTokenException unused) {
                consumed = true;
                Process.killProcess(Process.myPid());
            } catch (RuntimeException ex) {
                String message = ex.getMessage();
                if (!StringsKt.contains(message == null ? "" : message, "BadTokenException", false)) {
                    throw ex;
                }
                consumed = true;
                Process.killProcess(Process.myPid());
            }
            return consumed;
        }
    }
}
