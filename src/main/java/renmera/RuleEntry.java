package renmera;

/**
 * One rule (a scene) of a group: the module that shows it (null until that module registers),
 * its settings from the cloud file and the group it belongs to. Whether the user allows a scene
 * is ShowLimiter's switch for its id, which the scene choice reads.
 */
public class RuleEntry {
    private AdEntityAction scene;
    private final RuleSettings settings;
    private final ScreenConfig config;

    public RuleEntry(AdEntityAction scene, RuleSettings settings, ScreenConfig config) {
        this.scene = scene;
        this.settings = settings;
        this.config = config;
    }

    public AdEntityAction getScene() {
        return scene;
    }

    public void setScene(AdEntityAction scene) {
        this.scene = scene;
    }

    public RuleSettings getSettings() {
        return settings;
    }

    /** The rule's id from the cloud file (its settings' name); null without settings. */
    public String getName() {
        return settings != null ? settings.getName() : null;
    }

    /** The group the rule belongs to. */
    public ScreenConfig getConfig() {
        return config;
    }

    /** Whether the user allows the scene with this id (true unless switched off, or its off time has passed). */
    public static boolean isEnabledByKey(String sceneId) {
        return ShowLimiter.shouldShow(sceneId);
    }

    public static void setEnabledByKey(String sceneId, boolean enabled) {
        ShowLimiter.setEnabledFlag(sceneId, enabled);
    }
}
