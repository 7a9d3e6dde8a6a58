/*
 * Stand-in for FreeReflection's me.weishu.reflection.Reflection (not served by Maven Central).
 * unseal() lifts the hidden-API restrictions of the runtime; on a runtime that enforces none
 * (API below 28, or a host JVM such as Robolectric's) there is nothing to lift. It answers 0 for
 * success, as the library does, and -1 when the runtime's exemption call is refused.
 */
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class Reflection {
    private Reflection() {
    }

    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = vmRuntime.getDeclaredMethod("getRuntime");
            Method exemptions = vmRuntime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            exemptions.invoke(getRuntime.invoke(null), (Object) new String[]{"L"});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
