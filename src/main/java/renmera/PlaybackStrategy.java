package renmera;

/**
 * Strategies report the chosen index through callbacks rather than return values; "same" means
 * stay on the current source and "next" means advance.
 */
public interface PlaybackStrategy {

    /**
     * 获取下一个广告源的index，通过callback返回
     *
     * @param difChain         当前游标
     * @param sequencerListSize 当前级别含的广告源个数
     * @param next 下一个游标回调
     * @param same         本级游标回调
     */
    void selectWithCallbacks(String placementId, int difChain, int sequencerListSize, int strategy, PlaybackIndexCallback next, PlaybackIndexCallback same);

    /**
     * 获取下一个游标，通过callback返回
     * @param sequencerListSize 当前级别含的广告源个数
     * @param callback 游标回调参数
     */
    void selectNext(String placementId, int sequencerListSize, PlaybackIndexCallback callback);

    void reset(String placementId, int difChain, int sequencerListSize, int strategy, int textureType);

    void recordShow(String placementId, int difChain, int sequencerListSize, int strategy, int textureType);

}
