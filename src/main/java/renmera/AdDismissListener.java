/*
 * Callback that receives the reflected listener method which closed an ad.
 */
package renmera;

import java.lang.reflect.Method;

public interface AdDismissListener {

    void onAdDismissed(Method method);
}
