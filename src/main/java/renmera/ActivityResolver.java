package renmera;

import android.text.TextUtils;

/**
 * Picks the activity class used to show one kind of ad.
 */
abstract class ActivityResolver {
    abstract Class resolveActivity(Class defaultClz);

    // Loads the named class only if it directly extends the given superclass.
    protected Class getActivity(String str, Class superClz) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Class<?> clz = Class.forName(str);
            // Only a direct subclass matches, so a deeper subclass is rejected. Any load failure
            // yields null.
            if (clz != null && clz.getSuperclass() == superClz) {
                return clz;
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
