/*
 * Process-wide static values that any code reads and writes directly.
 */
package renmera;

public class GlobalFlags {
    public static boolean isFirstLaunch = false;
    public static boolean isPremium = false;
    public static long lastShownTime = 0;
    public static float zoomLevel = -1.0f;

}
