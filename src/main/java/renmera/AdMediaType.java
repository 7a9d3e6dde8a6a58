/*
 * Names the kind of creative an ad carries, each constant with a string label.
 */
package renmera;

/**
 * 广告素材类型
 */
public enum AdMediaType {

    AD_TYPE_VIDEO("TYPE_VIDEO"),    // 视频广告
    AD_TYPE_IMAGE("TYPE_IMAGE"),    // 图片广告
    AD_TYPE_UNKNOWN("TYPE_UNKNOWN");  // 未知

    public String label;

    AdMediaType(String label) {
        this.label = label;
    }
}
