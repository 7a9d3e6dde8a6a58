package org.lorvaria.mediation.core.base;

import renmera.AdError2;
import renmera.AdSourceInfo;

/**
 * loadAd returns nothing, so results must be delivered some other way.
 */
public interface AdLoader<Ad extends BaseAd> {

    /**
     * 加载广告
     * @param adInfo 广告信息参数
     */
    void loadAd(AdError2 adError, AdSourceInfo adInfo, boolean isHighEcpm);
}
