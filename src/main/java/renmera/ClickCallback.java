/*
 * Callback that receives content and ad clicks with their parcelable source data.
 */
package renmera;

import android.os.Parcelable;

public interface ClickCallback {
    // 用户正文点击事件
    void onContentClick(Parcelable sourceData);

    // 广告点击事件
    void onAdClick(Parcelable sourceData);
}
