/*
 * Invocation handler that forwards calls to a splash interaction listener. When onAdSkip or
 * onAdTimeOver is invoked, it first notifies an AdDismissListener with the Method, and
 * dispatchSkipOrTimeout lets that listener replay the call directly on the target.
 */
package renmera;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkipTimeoutProxy implements InvocationHandler {
    private SplashInteractionListener target;
    private AdDismissListener listener;
    public SkipTimeoutProxy(SplashInteractionListener target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (isSkipOrTimeout(method)) {
            if (listener != null) {
                listener.onAdDismissed(method);
            }
        }
        if (target == null) {
            return null;
        }
        // Once release has run, target is null and calls return null without being forwarded.
        return method.invoke(target, args);
    }

    private boolean isSkipOrTimeout(Method method) {
        return method.getName().equals("onAdSkip") || method.getName().equals("onAdTimeOver");
    }

    public void dispatchSkipOrTimeout(Method method) {
        if (target == null) {
            return;
        }
        // Any method not named onAdSkip is treated as onAdTimeOver.
        if (TextUtils.equals(method.getName(), "onAdSkip")) {
            target.onAdSkip();
        } else {
            target.onAdTimeOver();
        }
    }

    public void setListener(AdDismissListener listener) {
        this.listener = listener;
    }

    /**
     * After release, proxied calls return null and replays do nothing.
     */
    public void release() {
        setListener(null);
        target = null;
    }
}
