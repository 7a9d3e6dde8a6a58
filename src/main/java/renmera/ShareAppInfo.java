/*
 * Serializable description of one share target. The package and launcher activity names together
 * identify the component whose icon the adapters load. The flags and the icon resource let an
 * entry supply its own icon instead: ShareAppAdapter reads animated and selected, and
 * ShareGridAdapter reads iconRes in mode 1.
 */
package renmera;

import java.io.Serializable;

public class ShareAppInfo implements Serializable {

    private String appName; // 应用名称
    private String packageName; // 应用包名
    private boolean isSystemApp;
    /**
     * Combined with packageName into a ComponentName; ShareAppAdapter also compares it with one
     * class name to decide the pulse.
     */
    private String launcherName;
    private boolean animated;
    private boolean selected;
    /**
     * 0 means unset; ShareGridAdapter uses it only when positive.
     */
    private int iconRes;

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Prints only the naming fields and isSystemApp; the flags and the icon resource are left out.
     */
    @Override
    public String toString() {
        return "PickShareAppInfo{" +
                "" +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isSystemApp=" + isSystemApp +
                ", launcherName='" + launcherName + '\'' +
                '}';
    }
}
