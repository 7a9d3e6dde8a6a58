/*
 * Supplies a delay in minutes for a channel id, falling back to the caller's default.
 */
package renmera;

public interface DelayProvider {
    /**
     * 返回分钟
     */
    long getExecuteDelay(String channelId, long defaultMinutes);
}
