/*
 * Contract a screen offers: entry and exit hooks, the host context, control of the loading
 * indicator and message display.
 */
package renmera;

import android.content.Context;

public interface MvpView {
    /**
     * 进入页面
     */
    void onEnter();

    /**
     * 离开页面
     */
    void onExit();

    /**
     * 获取宿主活动
     */
    Context getHostContext();

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 显示提示消息
     */
    void showMessage(String msg);

    /**
     * 隐藏加载
     */
    void hideLoading();
}
