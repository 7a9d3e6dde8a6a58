package org.lorvaria.mediation.core.base;

import renmera.AdError2;
import renmera.AdSourceInfo;

/**
 * What every load callback shares: a load that failed. Each kind of ad adds its own loaded call.
 */
public interface AdLoader<Ad extends BaseAd> {

    /**
     * 广告加载失败
     * @param adInfo 广告信息参数
     */
    void onAdFailed(AdError2 adError, AdSourceInfo adInfo, boolean fromCache);
}
