/*
 * Dynamic-proxy handler that forwards every call to a rewarded-ad listener. On onAdDismissed it
 * first notifies an AdDismissListener with the Method. After release() both references are
 * cleared, so calls return null and are no longer forwarded.
 */
package renmera;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InterstitialDismissProxy implements InvocationHandler {
    private RewardedAdListener target;
    private AdDismissListener listener;

    public InterstitialDismissProxy(RewardedAdListener target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (method.getName().equals("onAdDismissed")) {
            if (listener != null) {
                listener.onAdDismissed(method);
            }
        }
        if (target == null) {
            return null;
        }
        // Arguments pass through unchanged, and exceptions from the target surface wrapped in
        // InvocationTargetException.
        return method.invoke(target, args);
    }

    public RewardedAdListener getTarget() {
        return target;
    }

    public void setListener(AdDismissListener listener) {
        this.listener = listener;
    }

    public void release() {
        setListener(null);
        target = null;
    }
}
