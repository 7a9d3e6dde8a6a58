/*
 * Lazily created singleton that decides from cloud config whether a source may be used: the
 * feature switch must read 1, and the source must be non-empty and absent from a comma-separated
 * block list.
 */
package renmera;

import android.text.TextUtils;

/**
 * 功能开关及来源黑名单控制
 */

public class RemoteSourceGate {

    private static volatile RemoteSourceGate instance;

    public static RemoteSourceGate getInstance() {
        // Double-checked locking on the volatile field creates a single instance even when threads
        // race.
        if (instance == null) {
            synchronized (RemoteSourceGate.class) {
                if (instance == null) instance = new RemoteSourceGate();
            }
        }
        return instance;
    }

    private RemoteSourceGate() {
    }

    /**
     * 判断功能是否开启
     *
     * @return true表示允许，false表示禁止
     */
    public boolean isEnabled() {
        // A missing or non-numeric value defaults to 1, so the gate stays on unless config says
        // otherwise.
        int gate = ConfigReader2.readInt("h_n_a_d_c.prop", "e", 1);
        return gate == 1;
    }

    /**
     * 获取要屏蔽的来源配置
     */
    private String getBlockedSources() {
        return ConfigReader2.readStringOrDefault("h_n_a_d_c.prop", "n.s.source", "");
    }

    /**
     * 判断指定来源是否允许
     *
     * @param source 来源标识
     */
    public boolean isAllowed(String source) {
        if (!isEnabled()) return false;
        if (TextUtils.isEmpty(source)) return false;
        String blocked = getBlockedSources();
        if (TextUtils.isEmpty(blocked)) return true;
        // Entries are comma-separated, so a blocked list "abc,def" blocks only "abc" and "def".
        for (String entry : blocked.split(",")) {
            // Entries are trimmed but the source is not, so "abc, def" blocks "def" while " def"
            // stays allowed.
            if (entry.trim().equals(source)) return false;
        }
        return true;
    }
}
