/*
 * Abstract FrameLayout base for native ad views: bindAd stores the ad and then calls the
 * subclass's renderAd, and a close callback is kept for subclasses to fire when the ad is
 * dismissed.
 */
package ad.shortview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

/**
 * @Description 广告相关View抽象基类
 */
public abstract class AdBaseView extends FrameLayout {

    /**
     * Last ad passed to bindAd; a null argument leaves the previous one here, so subclasses must
     * still handle it being null.
     */
    protected AvengersNativeAd ad;
    protected CloseCallback closeCallback;

    public AdBaseView(Context context) {
        super(context);
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定广告
     */
    public void bindAd(AvengersNativeAd ad, int position) {
        // A null ad does not clear the stored one, so renderAd then re-renders whatever was bound
        // before, or nothing if none was.
        if (ad != null) {
            this.ad = ad;
        }

        renderAd(position);
    }

    /**
     * 设置广告关闭回调
     */
    public void setOnAdCloseCallback(CloseCallback callback) {
        closeCallback = callback;
    }

    /**
     * 渲染广告
     */
    protected abstract void renderAd(int position);

    /**
     * 广告关闭回调
     */
    public interface CloseCallback {

        /**
         * 广告关闭
         */
        void onClose();
    }

}
