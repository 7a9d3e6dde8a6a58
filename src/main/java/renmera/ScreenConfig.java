package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a scene module, as a cloud group file sets it up (see
 * {@link ModuleLoader#loadGroup}): its name, how often and how long its screens may show, how
 * they look and may be closed, and the rules (scenes) it holds. The comments name the keys of
 * the group file each value comes from.
 */
public class ScreenConfig {
    /** group_name */
    private String label;
    /** new_user_protect: hours a new user sees none of the group's screens. */
    private int widthMin;
    /** group_max_display_time: most screens a day. */
    private int widthMax;
    /** group_display_interval: least minutes between two screens. */
    private int heightMin;
    /** group_probability: chance in percent that a screen shows when it may. */
    private int heightMax;
    /** priority of the group within its module; higher comes first. */
    private int padding;
    /** native_ad_enable */
    private boolean enabled = true;
    /** native_ad_close_button_enable */
    private boolean autoStart = true;
    /** set_button_enable */
    private boolean dismissible = true;
    /** show_name_and_icon */
    private boolean repeating = true;
    /** close_break_in_screen_enable */
    private boolean visible;
    /** back_break_in_screen_enable */
    private boolean locked;
    /** in_app_break_in_screen_enable */
    private boolean fullscreen;
    /** ad_show_meets_new_user_protect */
    private int startDelay;
    /** set_button_style */
    private int mode = 1;
    /** set_button_close_time, in hours */
    private int timeout = 12;
    /** icon_effect */
    private int retryCount = 1;
    /** icon_click_behavior */
    private int skipCount;
    /** button_effect */
    private int stepCount = 1;
    private List<RuleEntry> rules = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getWidthMin() {
        return widthMin;
    }

    public void setWidthMin(int widthMin) {
        this.widthMin = widthMin;
    }

    public int getWidthMax() {
        return widthMax;
    }

    public void setWidthMax(int widthMax) {
        this.widthMax = widthMax;
    }

    public int getHeightMin() {
        return heightMin;
    }

    public void setHeightMin(int heightMin) {
        this.heightMin = heightMin;
    }

    public int getHeightMax() {
        return heightMax;
    }

    public void setHeightMax(int heightMax) {
        this.heightMax = heightMax;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public List<RuleEntry> getRules() {
        return rules;
    }

    public void setRules(List<RuleEntry> rules) {
        this.rules = rules != null ? rules : new ArrayList<>();
    }
}
