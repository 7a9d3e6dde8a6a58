// Stand-in for the analytics collector's switches (org.alex.analytics, not served by any registry).
package org.alex.analytics;

public enum Setting {
    /** Track only the activities added with Analytics.addActivityTrackerWhiteList. */
    ENABLE_ACTIVITY_TRACKER_WHITE_LIST
}
