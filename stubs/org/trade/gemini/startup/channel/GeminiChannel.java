// Stand-in for the startup library's channel (org.trade.gemini, not served by any registry): values
// shared by key, and messages handed to every registered MessageHandler on the caller's thread.
package org.trade.gemini.startup.channel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GeminiChannel {
    private static final Map<Integer, Object> VALUES = new ConcurrentHashMap<>();
    private static final List<MessageHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private GeminiChannel() {
    }

    public static Object get(int key) {
        return VALUES.get(key);
    }

    public static void put(int key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static void register(MessageHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregister(MessageHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void sendMessage(int code, Object data) {
        for (MessageHandler h : HANDLERS) {
            h.messageArrived(code, data);
        }
    }
}
