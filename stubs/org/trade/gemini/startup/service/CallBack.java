// Stand-in for the startup library's service callback (org.trade.gemini, not served by any registry).
package org.trade.gemini.startup.service;

public interface CallBack {
    void success(Object result);

    void error(Exception e);
}
