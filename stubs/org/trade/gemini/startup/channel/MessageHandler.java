// Stand-in for the startup library's message handler (org.trade.gemini, not served by any registry).
package org.trade.gemini.startup.channel;

public interface MessageHandler {
    void messageArrived(int code, Object data);
}
