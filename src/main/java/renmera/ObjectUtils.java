package renmera;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

class ObjectUtils {
    static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];

    /**
     * Gets the interfaces for the specified class.
     * @param cls the class to look up.
     * @return the {@linkplain List} of interfaces for the given class.
     */
    public static List<Class<?>> getAllInterfaces(final Class<?> cls) {
        if (cls == null) {
            return null;
        }

        final LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
        collectInterfaces(cls, interfacesFound);

        return new ArrayList<Class<?>>(interfacesFound);
    }

    /**
     * Get the interfaces for the specified class.
     * @param cls the class looked up, may be {@code null}.
     * @param interfacesFound the {@link HashSet} of interfaces found.
     */
    private static void collectInterfaces(Class<?> cls, final HashSet<Class<?>> interfacesFound) {
        while (cls != null) {
            final Class<?>[] interfaces = cls.getInterfaces();

            for (final Class<?> i : interfaces) {
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }

            cls = cls.getSuperclass();
        }
    }

    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     *
     */
    public static boolean isEmpty(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return true;
        }
        return false;
    }


    /**
     * Prints the stack trace of the given error.
     * @param error the error, may be {@code null}
     */
    public static void logException(Throwable error){
        if (error!=null){
            error.printStackTrace();
        }
    }
}
