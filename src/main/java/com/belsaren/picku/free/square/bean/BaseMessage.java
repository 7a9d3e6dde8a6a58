package com.belsaren.picku.free.square.bean;

/**
 * What every message-center entry has besides its own content: the server's message id and type,
 * when it was sent (seconds) and whether the user has read it.
 */
public abstract class BaseMessage {
    private long msgId;
    private int msgType;
    private long createTime;
    private boolean read;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** The day it was sent as the list shows it: "today", "yesterday" or the date. */
    public String getTimestamp() {
        return SquareMessageParserKt.formatDateLabel(createTime * 1000L);
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
