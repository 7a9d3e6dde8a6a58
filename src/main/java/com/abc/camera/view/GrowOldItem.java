package com.abc.camera.view;

/**
 * One effect in the grow-old effect list: the effect type sent to the server (0 is the photo as
 * it is), its icon, its label, and whether the user may apply it without a reward.
 */
public class GrowOldItem {
    private final int type;
    private final int iconRes;
    private final String name;
    private boolean unlocked;

    public GrowOldItem(int type, int iconRes, String name, boolean unlocked) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.unlocked = unlocked;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
