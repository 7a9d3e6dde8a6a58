/*
 * Typed wrapper over a HashMap: only package code can write to it, and getters return 0, 0L or
 * null when a key is absent.
 */
package renmera;

import java.util.HashMap;

public class ParamMap {

    HashMap<String, Object> values = new HashMap<>();

    ParamMap() {
    }

    final void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        // A missing key gives 0, but a key holding another type throws ClassCastException, and a
        // key mapped to null throws NullPointerException on unboxing.
        return values.containsKey(key) ? (Integer) values.get(key) : 0;
    }

    final void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return values.containsKey(key) ? (Long) values.get(key) : 0;
    }

    final void putObject(String key, Object obj) {
        values.put(key, obj);
    }

    public Object getObject(String key) {
        // Absent keys and keys mapped to null both return null.
        return values.containsKey(key) ? values.get(key) : null;
    }

    final void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.containsKey(key) ? (String) values.get(key) : null;
    }
}
