package com.belsaren.picku.materialugc.bean;

import java.io.Serializable;

/**
 * A topic a shared material can be filed under: its two classification levels, its id and name.
 * An id of -1 means no topic; 0 a new topic named by the user.
 */
public final class TopicBean implements Serializable {
    private final long classifyOne;
    private final long classifyTwo;
    private final long topicId;
    private final String topicName;
    private final boolean recommend;

    public TopicBean(long classifyOne, long classifyTwo, long topicId, String topicName, boolean recommend) {
        this.classifyOne = classifyOne;
        this.classifyTwo = classifyTwo;
        this.topicId = topicId;
        this.topicName = topicName;
        this.recommend = recommend;
    }

    public long getClassifyOne() {
        return classifyOne;
    }

    public long getClassifyTwo() {
        return classifyTwo;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isRecommend() {
        return recommend;
    }
}
