/*
 * Creates an adapter instance from a fully qualified class name through reflection, using its
 * no-argument constructor.
 */
package renmera;

import androidx.core.util.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class ClassInstantiator {
    private static ClassInstantiator instance = new ClassInstantiator();

    public static BaseCustomNetWork instantiate(String str) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException 
    {
        if (str != null) {
            // asSubclass throws ClassCastException when the class is not a BaseCustomNetWork; that
            // is unchecked, so it is not in the throws list and callers must catch broadly.
            return instance.newInstance(Class.forName(str).asSubclass(BaseCustomNetWork.class));
        }
        return null;
    }

    private BaseCustomNetWork newInstance(Class<? extends BaseCustomNetWork> cls) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        Preconditions.checkNotNull(cls);
        Constructor<? extends BaseCustomNetWork> declaredConstructor = cls.getDeclaredConstructor(null);
        // Allows a private or package-private no-argument constructor to be used.
        declaredConstructor.setAccessible(true);
        return declaredConstructor.newInstance();
    }
}
