// Stand-in for the push SDK's display options (com.wasp.sdk.push.model, not served by any registry).
package com.wasp.sdk.push.model;

/** How a push is shown: type, style (1 picture, 2 text, 3 not shown), texts, images and target. */
public class PushOption {
    protected int type;
    protected int displayMode;
    protected String title;
    protected String summary;
    protected String text;
    protected String url;
    protected String imageUrl;
    protected String iconUrl;
    protected int priority;

    public int getType() {
        return type;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** A NotificationCompat priority: -1 for a quiet push, 0 otherwise. */
    public int getPriority() {
        return priority;
    }
}
