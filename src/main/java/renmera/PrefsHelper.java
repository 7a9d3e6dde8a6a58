/*
 * Thin accessors for two preference files, "MainAlex" and "PersistAlex", both opened through
 * PrefsProvider with SdkFacade's context. Each put opens its own editor and calls apply, which
 * updates memory at once and writes to disk in the background, so several puts in a row are
 * separate commits.
 */
package renmera;

import android.content.SharedPreferences;

import java.util.Set;

public class PrefsHelper {

    public static SharedPreferences getMainPrefs() {
        return PrefsProvider.getPrefs(SdkFacade.getContext(), "MainAlex");
    }

    public static SharedPreferences.Editor getMainPrefsEditor() {
        return PrefsProvider.getPrefs(SdkFacade.getContext(), "MainAlex").edit();
    }

    public static SharedPreferences getPersistPrefs() {
        return PrefsProvider.getPrefs(SdkFacade.getContext(), "PersistAlex");
    }

    public static SharedPreferences.Editor getPersistPrefsEditor() {
        return PrefsProvider.getPrefs(SdkFacade.getContext(), "PersistAlex").edit();
    }

    public static void putMainLong(String key, long v) {
        SharedPreferences.Editor editor = getMainPrefsEditor();
        editor.putLong(key, v);
        editor.apply();
    }

    /**
     * Reads fall back to defValue when the key is missing; a key stored with another type makes
     * the getter throw ClassCastException.
     */
    public static long getMainLong(String key, long defValue) {
        return getMainPrefs().getLong(key, defValue);
    }

    public static void putPersistLong(String key, long v) {
        SharedPreferences.Editor editor = getPersistPrefsEditor();
        editor.putLong(key, v);
        editor.apply();
    }

    public static long getPersistLong(String key, long defValue) {
        return getPersistPrefs().getLong(key, defValue);
    }

    public static void putMainBoolean(String key, boolean v) {
        SharedPreferences.Editor editor = getMainPrefsEditor();
        editor.putBoolean(key, v);
        editor.apply();
    }

    public static boolean getMainBoolean(String key, boolean defValue) {
        return getMainPrefs().getBoolean(key, defValue);
    }

    /**
     * Only stages the value on the caller's editor; nothing is saved until the caller applies or
     * commits it.
     */
    public static void putIntWithEditor(String key, int v, SharedPreferences.Editor uninitializedEditor) {
        uninitializedEditor.putInt(key, v);
    }

    public static void putMainInt(String key, int v) {
        SharedPreferences.Editor editor = getMainPrefsEditor();
        editor.putInt(key, v);
        editor.apply();
    }

    public static int getMainInt(String key, int defValue) {
        return getMainPrefs().getInt(key, defValue);
    }

    public static void putPersistInt(String key, int v) {
        SharedPreferences.Editor editor = getPersistPrefsEditor();
        editor.putInt(key, v);
        editor.apply();
    }

    public static int getPersistInt(String key, int defValue) {
        return getPersistPrefs().getInt(key, defValue);
    }

    /**
     * By the SharedPreferences contract the returned set must not be changed; copy it before
     * editing, as CloudPreferenceStore does.
     */
    public static Set<String> getMainStringSet(String key, Set<String> defValue) {
        return getMainPrefs().getStringSet(key, defValue);
    }

    public static void removeMain(String key) {
        // Removal is applied at once, with the same background disk write.
        getMainPrefsEditor().remove(key).apply();
    }
}
