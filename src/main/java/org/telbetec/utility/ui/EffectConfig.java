/*
 * Reads effect settings per ad type from string values fetched through SdkFacade under one
 * property name; type 1 uses one pair of keys and every other type uses another.
 */
package org.telbetec.utility.ui;

import android.text.TextUtils;

import renmera.SdkFacade;

/**
 * 云控动画配置
 */
public class EffectConfig {

    public static int getEffectIndex(int adType) {

        //读取云控配置的效果序号，默认无效果
        String key = adType==1?"i_e_i_k":"n_e_i_k";
        // A missing or unparseable value gives 0, meaning no effect; for type 0 any index above 2
        // also becomes 0.
        String effectIndex = SdkFacade.getCloudStringOrDefault("hulk_b_e_c.prop", key, "0");
        int index = 0;
        try {
            index = Integer.parseInt(effectIndex);
        } catch (NumberFormatException ignored){
        }
        if(adType == 0) {
            index = index <= 2 ? index : 0; //按钮只有2种效果
        }
        return index;
    }

    /**
     * @return 需要播放动画的位置
     */
    public static String[] getPositionIds(int adType) {
        //默认空，默认都可以播放，否则需要设置播放广告位，args 分号分开
        String key = adType==1?"i_e_e_pid":"n_e_e_pid";
        String args = SdkFacade.getCloudStringOrDefault("hulk_b_e_c.prop", key, "");
        // An empty value returns null, which start treats as allowing every position; a lone ";"
        // splits into an empty array, which allows none.
        if (TextUtils.isEmpty(args)) {
            return null;
        }
        return args.split(";");
    }
}
