package renmera;

import android.content.Context;

/**
 * Which playback mode the waterfall's ad groups follow, from the mediation's cloud settings
 * (PROFILE_NAME, key KEY_MODE: 1 sequential, 2 rotation). An unset or unknown value gives
 * sequential.
 */
public final class PlaybackManager {
    static final String PROFILE_NAME = "hulk_playback_config.prop";
    static final String KEY_MODE = "playback_mode";

    private static volatile PlaybackManager instance;

    private PlaybackManager() {
    }

    public static PlaybackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    /** The mode in force now; read on every call, so a cloud update applies to the next load. */
    public PlaybackMode getStrategyHolder() {
        int value = CloudValueParser.parseInt(SdkFacade.getCloudStringOrDefault(PROFILE_NAME, KEY_MODE,
                String.valueOf(PlaybackMode.SEQUENTIAL.getValue()))).or(PlaybackMode.SEQUENTIAL.getValue());
        for (PlaybackMode mode : PlaybackMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return PlaybackMode.SEQUENTIAL;
    }
}
