package com.belsaren.picku.free.model;

import java.io.Serializable;

/**
 * Where a piece of work came from and what it is, carried from page to page (in intents as
 * "extra_statistic") so that the events the later pages log can name the entry point, the
 * content and the template. Every field is optional; pages fill in what they know and copy the
 * rest on.
 */
public class StatisticInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Page or feature that opened the flow. */
    public String source;
    public String fromSource;
    public String fromPage;
    public String pageFrom;
    public String sourceId;
    public String entrance;
    public String scene;
    public String page;
    public String pageName;
    public String action;
    public String label;
    /** Id and name of the item the flow is about (a template, a head, ...). */
    public String id;
    public String name;
    /** Whether and how an ad was shown on the way ("1"/"0" or the ad's place). */
    public String adShow;
    /** Effect kind for the face features' events. */
    public String statType;

    /** Kind of work: "template", "material", "edit", "fun", "other" and so on. */
    public String type;
    public String subType;
    public String category;
    public String categoryId;
    public String style;
    public String tag;
    public String extraTag;
    public String extra;
    public String detail;
    public String notifyTag;
    public String strategy;
    public String recId;

    public String contentId;
    public String contentType;
    public String contentSource;
    public String contentTag;
    public String contentStyle;
    public String contentName;

    public String templateId;
    public String templateName;
    public String materialId;
    public String resourceId;
    public String resourceName;
    public String resourceType;
    public String resultId;

    /** Place of the item in its list, or -1 when not from a list. */
    public int position = -1;

    /** False for flows whose events are not to be logged. */
    public boolean trackable = true;
    public boolean watermarked;
    public boolean watermark;
    public boolean hasWatermark;
    public boolean singleImage;
    public boolean locked;

    public StatisticInfo() {
    }

    @Override
    public String toString() {
        return "StatisticInfo{source=" + source + ", fromSource=" + fromSource + ", fromPage=" + fromPage
                + ", type=" + type + ", subType=" + subType + ", category=" + category
                + ", contentId=" + contentId + ", templateId=" + templateId + ", position=" + position + '}';
    }
}
