/*
 * Reads and writes on/off switches in the "pref_message" store through CommonSharedPrefs, always
 * with the application context from EditorAppHelper rather than a caller's context. The class
 * holds no state: every call goes straight to the preference store, and each getter/setter pair
 * shares one literal key. Each getter defaults to true when its key has never been written, so a
 * switch counts as on until its setter stores false.
 */
package renmera;

import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.EditorAppHelper;

public final class MessageSwitchSettings {
    /**
     * Stores false under "r_p_m_s", a key that none of the getters in this class read, so it
     * changes no value returned here.
     */
    public static final void clearRpmsFlag() {
        CommonSharedPrefs.putBoolean("pref_message", EditorAppHelper.getAppContext(), "r_p_m_s", false);
    }

    public static final boolean isLssEnabled() {
        // The default of true applies only while the key is absent; once a setter has written a
        // value, that stored value is returned.
        return CommonSharedPrefs.getBoolean("pref_message", EditorAppHelper.getAppContext(), "l_s_s", true);
    }

    /**
     * The write goes straight to the shared store, so the next isLssEnabled call returns this
     * value.
     */
    public static final void setLssEnabled(boolean enabled) {
        CommonSharedPrefs.putBoolean("pref_message", EditorAppHelper.getAppContext(), "l_s_s", enabled);
    }

    public static final boolean isFssEnabled() {
        return CommonSharedPrefs.getBoolean("pref_message", EditorAppHelper.getAppContext(), "f_s_s", true);
    }

    public static final void setFssEnabled(boolean enabled) {
        CommonSharedPrefs.putBoolean("pref_message", EditorAppHelper.getAppContext(), "f_s_s", enabled);
    }

    public static final boolean isRpssEnabled() {
        return CommonSharedPrefs.getBoolean("pref_message", EditorAppHelper.getAppContext(), "r_p_s_s", true);
    }

    public static final void setRpssEnabled(boolean enabled) {
        CommonSharedPrefs.putBoolean("pref_message", EditorAppHelper.getAppContext(), "r_p_s_s", enabled);
    }

    public static final boolean isWcssEnabled() {
        return CommonSharedPrefs.getBoolean("pref_message", EditorAppHelper.getAppContext(), "w_c_s_s", true);
    }

    public static final void setWcssEnabled(boolean enabled) {
        CommonSharedPrefs.putBoolean("pref_message", EditorAppHelper.getAppContext(), "w_c_s_s", enabled);
    }

    public static final boolean isFpssEnabled() {
        return CommonSharedPrefs.getBoolean("pref_message", EditorAppHelper.getAppContext(), "f_p_s_s", true);
    }

    public static final void setFpssEnabled(boolean enabled) {
        CommonSharedPrefs.putBoolean("pref_message", EditorAppHelper.getAppContext(), "f_p_s_s", enabled);
    }
}
