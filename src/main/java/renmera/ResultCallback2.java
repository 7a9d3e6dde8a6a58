package renmera;

import java.util.List;

/**
 * 加载结果监听.
 * <p>
 * 用以接收数据加载成功或者失败的回调。
 */
public interface ResultCallback2 {

    /**
     * Banner接口调用成功.
     */
    void onSuccess(List<BannerInfo> info);

    /**
     * Banner接口调用失败.
     */
    void onError(ResultCode code);
}
