package renmera;

import java.util.List;

/**
 * The cloud module read from new_era_module.json: its switches, its show limits (maxItems is the
 * new-user protection in minutes, durationSec the daily show cap, count the interval between
 * shows in minutes), the default effects its groups inherit, and its scene groups sorted by
 * descending priority.
 */
public class ConfigGroup {
    private String name;
    private boolean enabled;
    private int maxItems;
    private int durationSec;
    private int count;
    private int level;
    private int offset;
    private int speed;
    private List<ScreenConfig> scenes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getDurationSec() {
        return durationSec;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public List<ScreenConfig> getScenes() {
        return scenes;
    }

    public void setScenes(List<ScreenConfig> scenes) {
        this.scenes = scenes;
    }
}
