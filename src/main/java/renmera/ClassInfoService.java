/*
 * Resolves a class for an XService caller: args[0] is the class and args[1] a CallBack, which
 * receives the registered implementation class, the class itself when none is registered, or the
 * exception raised on the way.
 */
package renmera;

import org.trade.gemini.startup.service.CallBack;
import org.trade.gemini.startup.service.XService;

/**
 * 获取类对应的类定义
 */
public class ClassInfoService implements XService {
    @Override
    public boolean exec(Object... args) {
        if (args[1] instanceof CallBack) {
            CallBack callBack = (CallBack) args[1];
            try {
                Class<?> target = (Class<?>) args[0];
                ClassInfo info = ClassInfoRegistry.getInstance().lookup(target);
                if (info != null) {
                    callBack.success(info.getImplClass());
                } else {
                    callBack.success(target);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack.error(e);
            }
            return true;
        }
        // No callback to answer, so the request is reported as not handled.
        return false;
    }
}
