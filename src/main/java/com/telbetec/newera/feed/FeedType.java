/*
 * Lists the feed time slots, each pairing the JSON key that TimeSlotResolver looks up with the
 * header title that HawkeyeActivity shows.
 */
package com.telbetec.newera.feed;

public enum FeedType {
    TYPE_MORNING("m_t", "早间资讯"),
    TYPE_NOON("n_t", "午间资讯"),
    TYPE_AFTER_NOON("a_t", "晚间资讯"),
    /**
     * Used when no configured slot contains the current time.
     */
    TYPE_DEFAULT("d_t", "每日资讯");

    public String key;
    public String title;

    FeedType(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
