package com.belsaren.picku.free.model;

import java.io.Serializable;

/**
 * One page of the "what's new" dialog, read with Gson from the asset whatsnew.json: a picture and
 * an icon (paths under the asset folder whatsnew/), the texts in several languages, the time of
 * the release (ms) and the link its button opens.
 */
public class NewFunctionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imagePath;
    private String iconPath;
    private LanguageBean<String> iconDesc;
    private LanguageBean<String> title;
    private LanguageBean<String> desc;
    private LanguageBean<String> buttonText;
    private long time;
    private String deepLink;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public LanguageBean<String> getIconDesc() {
        return iconDesc;
    }

    public void setIconDesc(LanguageBean<String> iconDesc) {
        this.iconDesc = iconDesc;
    }

    public LanguageBean<String> getTitle() {
        return title;
    }

    public void setTitle(LanguageBean<String> title) {
        this.title = title;
    }

    public LanguageBean<String> getDesc() {
        return desc;
    }

    public void setDesc(LanguageBean<String> desc) {
        this.desc = desc;
    }

    public LanguageBean<String> getButtonText() {
        return buttonText;
    }

    public void setButtonText(LanguageBean<String> buttonText) {
        this.buttonText = buttonText;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
