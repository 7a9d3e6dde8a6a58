/*
 * Accepts an event name and discards it: logEvent's body is empty.
 */
package renmera;

public class EventLogger {
    public static void logEvent(String keyTemplateEditBannerShow) {
    }
}
