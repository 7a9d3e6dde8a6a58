/*
 * Reflection helpers for this package: two lookup tables between primitive types and their wrapper
 * classes, filled once when the class loads, and a check that can open a public member of a
 * package-private class to reflective calls. makeAccessible decides this from the member's own
 * modifiers and, through isPackageAccess, the modifiers of its declaring class.
 */
package renmera;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class ClassUtils {

    /**
     * Seven primitives, with boolean and void not among them.
     */
    private static final Class<?>[] PRIMITIVE_CLASSES = {byte.class, short.class, char.class,
            int.class, long.class, float.class, double.class};

    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap<>();

    /**
     * Built in the static block as the reverse of PRIMITIVE_TO_WRAPPER, giving eight entries, e.g.
     * Integer.class to int.class.
     */
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

    static {
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(void.class, void.class);

        WRAPPER_TO_PRIMITIVE = new HashMap<Class<?>, Class<?>>();
        for (Class<?> primitive : PRIMITIVE_TO_WRAPPER.keySet()) {
            Class<?> wrapper = PRIMITIVE_TO_WRAPPER.get(primitive);
            // void maps to itself, so this test keeps it out of the reverse table while every
            // other pair is flipped.
            if (!primitive.equals(wrapper)) {
                WRAPPER_TO_PRIMITIVE.put(wrapper, primitive);
            }
        }
    }

    static boolean isPublicMember(final Member member) {
        // Null-safe; compiler-generated members count as not public even when the public flag is
        // set.
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    /**
     * Makes a public member of a package-access class accessible.
     *
     * @param obj the accessible object.
     * @return {@code true} if the object was made accessible
     */
    static boolean makeAccessible(final AccessibleObject obj) {
        if (obj != null && !obj.isAccessible()) {
            // The cast requires obj to also be a Member, as Field, Method and Constructor are; any
            // other AccessibleObject throws ClassCastException here.
            final Member mem = (Member) obj;
            if (!obj.isAccessible() && Modifier.isPublic(mem.getModifiers()) && isPackageAccess(mem.getDeclaringClass().getModifiers())) {
                try {
                    obj.setAccessible(true);
                    return true;
                } catch (final SecurityException e) {
                    // A security manager refusing access is reported as false rather than thrown.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether a given set of modifiers implies package access.
     *
     * @param modifiers to test
     * @return {@code true} unless {@code public}/{@code protected}/{@code private} modifier detected
     */
    private static boolean isPackageAccess(final int modifiers) {
        // The mask covers the three access bits, 0x7 in total; e.g. a class declared only final
        // has modifiers 0x10, the mask gives 0 and the result is true.
        return (modifiers & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0;
    }
}
