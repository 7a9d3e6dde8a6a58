package renmera;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Input method helpers: dropping the views of a closing screen that the input method manager
 * still holds (so the screen can be freed), and telling a HarmonyOS device apart.
 */
public final class InputMethodUtil {
    private static final String[] HELD_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

    private static Boolean harmonyOs;

    private InputMethodUtil() {
    }

    /**
     * Clears the input method manager's references to views of the given screen. Views of other
     * screens, and fields this platform version does not have, are left alone.
     */
    public static void clearInputViewLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : HELD_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object held = field.get(imm);
                if (held instanceof View && ((View) held).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // not present on this platform version, or not accessible
            }
        }
    }

    /** Whether the device runs HarmonyOS (its build reports the "harmony" OS brand). */
    public static boolean isHarmonyOs() {
        Boolean cached = harmonyOs;
        if (cached != null) {
            return cached;
        }
        boolean result;
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            Object brand = getOsBrand.invoke(buildEx);
            result = brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable e) {
            result = false;
        }
        harmonyOs = result;
        return result;
    }
}
