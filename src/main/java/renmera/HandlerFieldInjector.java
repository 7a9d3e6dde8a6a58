/*
 * Writes a Handler.Callback into the mCallback field of a given Handler by reflection and reports
 * whether the write worked. The write is attempted only on API levels 22 through 30; any other
 * level returns false without touching the handler. Any Throwable from the reflection, such as a
 * missing field or denied access, becomes a kotlin.Result failure and is mapped to false, so
 * callers only ever receive true or false.
 */
package renmera;

import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Field;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class HandlerFieldInjector {
    public static final HandlerFieldInjector INSTANCE = new HandlerFieldInjector();

    public final boolean injectCallback(Handler handler, Handler.Callback c) {
        Object o;
        // These checks throw before the try block, so a null argument fails loudly instead of
        // being reported as false.
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        Intrinsics.checkParameterIsNotNull(c, "c");
        try {
            boolean injected = true;
            switch (Build.VERSION.SDK_INT) {
                case 22: {
                    // The field is looked up on Handler.class, not on handler.getClass(), because
                    // getDeclaredField does not search superclasses and handler may be a subclass.
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    // Without setAccessible the reflective set would fail the Java access check,
                    // which would be caught and reported as false.
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 23: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 24: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 25: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 26: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 27: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 28: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 29: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                case 30: {
                    Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                    mCallbackField.setAccessible(true);
                    mCallbackField.set(handler, c);
                    break;
                }
                default:
                    // Unlisted levels are treated as unsupported rather than attempted.
                    injected = false;
                    break;
            }
            o = injected;

        } catch (Throwable error) {
            o = ResultKt.createFailure(error);
        }

        // For example, level 31 yields false from the default case, and a NoSuchFieldException on
        // level 28 yields a Failure that also maps to false.
        Boolean fallback = Boolean.FALSE;
        return (Boolean) (o instanceof kotlin.Result.Failure ? fallback : o);
    }

}
