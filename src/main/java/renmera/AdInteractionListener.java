/*
 * Callbacks for an ad's impression, click and dismissal.
 */
package renmera;

// 广告展示、点击、关闭事件
public interface AdInteractionListener {
    void onAdImpressed();
    void onAdClicked();

    void onAdDismissed();
}
