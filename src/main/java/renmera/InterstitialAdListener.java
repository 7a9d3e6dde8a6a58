package renmera;

import org.lorvaria.mediation.core.base.AdLoader;

/**
 * 插页广告监听 广告请求完成，给广平台回传物料
 */
public interface InterstitialAdListener extends AdLoader<BaseInterstitialAd> {
    /**
     * 广告请求完成
     */
    void onAdLoaded(BaseInterstitialAd ad,boolean unused);
    /**
     * 分发后的物料返回失败回传
     */
    void onAdFailed(AdError2 ade, AdSourceInfo plAd);
}
