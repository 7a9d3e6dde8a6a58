/*
 * Abstract base for web view holders, giving a release hook that does nothing by default.
 */
package renmera;

public abstract class WebViewBase {
    /**
     * 设备资源和临时数据，在使用完毕后必须释放，避免内存泄漏
     */
    public void release(){};
}
