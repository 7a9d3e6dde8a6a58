package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import renmera.CloudConfigFile;
import renmera.SdkFacade;

/**
 * The mediation layer's cloud settings (m_activity.prop). Each key holds a comma-separated list of
 * activity class names: "i_activities" for interstitials, "n_activities" for native full-screen
 * ads, "s_activities" for splash ads.
 */
public final class MediationConfig extends CloudConfigFile {
    private static volatile MediationConfig instance;

    private MediationConfig(Context context) {
        super(context, "m_activity.prop");
    }

    private static MediationConfig getInstance() {
        if (instance == null) {
            synchronized (MediationConfig.class) {
                if (instance == null) {
                    instance = new MediationConfig(SdkFacade.getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Read afresh on each call, so a cloud update shows at once; a missing key gives null. */
    public static ActivityConfig getActivityConfig() {
        if (SdkFacade.getContext() == null) {
            return null;
        }
        MediationConfig config = getInstance();
        return new ActivityConfig(config.getList("i_activities"), config.getList("n_activities"),
                config.getList("s_activities"));
    }

    private ArrayList<String> getList(String key) {
        String value = get(key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        for (String name : value.split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names.isEmpty() ? null : names;
    }
}
