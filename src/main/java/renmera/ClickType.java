package renmera;

/**
 * 广告点击类型
 */
public enum ClickType {

    /**
     * Each label equals its constant's name, for callers that report the click type as text.
     */
    TYPE_DOWNLOAD("TYPE_DOWNLOAD"), // 点击下载 App
    TYPE_DIAL("TYPE_DIAL"),         // 点击拨打电话
    TYPE_BROWSER("TYPE_BROWSER"),   // 点击落地页
    TYPE_OTHER("TYPE_OTHER");   // 其他
    public String label;

    ClickType(String label) {
        this.label = label;
    }
}
