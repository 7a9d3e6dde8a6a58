// Stand-in for the push SDK's card (com.wasp.sdk.push.model, not served by any registry): the
// parsed body of a push, and the options it is shown with.
package com.wasp.sdk.push.model;

public class PushCard extends PushOption {
    private int feedbackProb;
    private boolean replaceOld = true;
    private int id;
    private String arg1;
    private String arg2;
    private String extra;
    private String button;
    private String actionButton;
    private int weakNotification;
    private String tag;

    public void setMessageType(int messageType) {
        this.type = messageType;
    }

    public void setCardStyle(int cardStyle) {
        this.displayMode = cardStyle;
    }

    public int getCardStyle() {
        return displayMode;
    }

    public void setFeedbackProb(int feedbackProb) {
        this.feedbackProb = feedbackProb;
    }

    public int getFeedbackProb() {
        return feedbackProb;
    }

    public void setReplaceOld(boolean replaceOld) {
        this.replaceOld = replaceOld;
    }

    public boolean isReplaceOld() {
        return replaceOld;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg2() {
        return arg2;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setIcon(String icon) {
        this.iconUrl = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButton() {
        return button;
    }

    public void setActionButton(String actionButton) {
        this.actionButton = actionButton;
    }

    public String getActionButton() {
        return actionButton;
    }

    /** The link the card opens. */
    public void setActionMain(String actionMain) {
        this.url = actionMain;
    }

    public void setWeakNotification(int weak) {
        this.weakNotification = weak;
        this.priority = weak != 0 ? -1 : 0;
    }

    public int getWeakNotification() {
        return weakNotification;
    }

    public void setSubTitle(String subTitle) {
        this.summary = subTitle;
    }

    public void setBigImage(String bigImage) {
        this.imageUrl = bigImage;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setDescription(String description) {
        this.text = description;
        if (this.summary == null) {
            this.summary = description;
        }
    }
}
