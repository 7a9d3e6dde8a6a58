package com.belsaren.picku.free;

import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;

//个性化广告设置配置
public class AdsPersonalization {

    /**
     * @return false：关闭个性化广告；
     * true：开启个性化广告
     */
    public static boolean isPersonalAdsEnabled() {
        // The state is held by TTAdManagerHolder; this class stores nothing.
        return TTAdManagerHolder.getPersonalAdsStatus();
    }

    /**
     * 修改
     *
     * @param isPersonalAdOpen false：关闭个性化广告；
     *                         true：开启个性化广告
     */
    public static void setPersonalAdsEnabled(boolean isPersonalAdOpen) {
        TTAdManagerHolder.setPersonalAdsStatus(isPersonalAdOpen);
    }

    public static boolean alwaysAllowed() {
        // Always true, whatever the personalisation setting is.
        return true;
    }

}
