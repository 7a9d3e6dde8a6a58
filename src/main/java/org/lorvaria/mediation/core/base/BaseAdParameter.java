package org.lorvaria.mediation.core.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Optional;

import renmera.AdMediaType;
import renmera.AdSize;
import renmera.AdType;

/**
 * 加载广告的参数
 */
public class BaseAdParameter {
    public String unitId;   //广告位ID

    public String placementId;
    public String adPositionId;
    public String className;//类名
    public String classData;//类Code
    public  String sessionId;
    public AdType requestType;
    public int ecpm;
    public View adView;
    public long timestamp;
    public long bestWaitingTime;
    /**
     * 10 * 1000 = 10000.
     */
    public long timeout = 10 * 1000; //默认超时
    public long startDelay = 0;
    /**
     * 45 * 60 * 1000 = 2,700,000, which is 45 minutes when read as milliseconds.
     */
    public long expireTime = 45 * 60 * 1000; //有效期
    public int loadRetries = 1;

    public String realPlacementId;
    public String realSourceType;
    public String realClassName;
    public boolean isShowOnly;
    public boolean isCacheable;
    public boolean isNative;
    public boolean isPreloaded;
    public int adCount = 1;
    public AdSize adSize;
    public AdType hulkAdType = AdType.TYPE_UNKNOW;
    public AdMediaType adMediaType = AdMediaType.AD_TYPE_IMAGE; //广告类型
    public int layoutMode;
    public  boolean isFromCache;

    public String sampleClassName;
    public String sourceTag;
    public String sourceTypeTag;
    public String requestId;
    public String bidId;
    public String bidToken;
    public String extraData;
    public int winCount;
    public int lossCount;
    public int maxLoadCount = 1;
    public int showCount = 0; //展示次数
    public int clickCount = 0; //点击次数
    public int closeCount = 0; //关闭次数
    public int requestCount = 0;

    private String strategyId; // 策略id
    private String strategyVersionCode; // 策略版本号

    public ModelType modelType = ModelType.MODEL_WATERFULL;
    public boolean needPreload = true;

    /** What the caller's request options asked for (see AdInfo). */
    public boolean enabled = true;
    public boolean clickable = true;
    public int priority;
    /** Whether the native sources bid (from the native options). */
    public boolean bidding;
    public Bundle extras;
    /** The network's download-confirm policy flags from the native options. */
    public int downloadConfirmPolicy;
    public boolean isSupportDeepLink;

    /** The source's place in its strategy: its bid index, bid timeout and its priority there. */
    public int bidIndex;
    public long bidTimeout;
    public int strategyPriority;
    /** The caller's tag, group and source of a splash request, handed on to each source. */
    public String requestTag;
    public String requestGroup;
    public String requestSource;

    /** What a native layout asks of its ad: size, spacing and refresh interval (seconds). */
    public int adWidth;
    public int adHeight;
    public int adMargin;
    public int adRefresh;
    /** A splash: whether it is shown inside an interstitial wrapper, and its own skip view. */
    public boolean interWrapper;
    public View skipView;

    /** The loaded ad's content as the adapters found it; the show reports carry it. */
    public String adContent;
    public String adDescription;
    public String adMediaUrl;
    public String adIconUrl;
    public int adTypeFlag;
    /** The network's eCPM level, for networks that give a level instead of a price. */
    public String ecpmLevel;
    /** A placement id the reports use in place of the network's own (realPlacementId). */
    public String customPlacementId;


    /** 广告展示链路策略耗时 */
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long timeE;
    public long timeF;
    public long timeG;
    public long timeH;
    public long timeI;
    public long timeJ;
    public long timeK;
    public long timeL;

    /**
     * Zero means the mark was never recorded, and then -1 is returned. Example: timeB=1000 and
     * timeC=1250 give 250. An end earlier than its start gives a negative value other than -1.
     */
    public long getDurationBC() {
        if (timeB != 0 && timeC != 0) {
            return timeC - timeB;
        }
        return -1;
    }

    public long getDurationAC() {
        if (timeA != 0 && timeC != 0) {
            return timeC - timeA;
        }
        return -1;
    }

    public long getDurationCD() {
        if (timeC != 0 && timeD != 0) {
            return timeD - timeC;
        }
        return -1;
    }


    /**
     * DE, DF, DG and DH all measure from mark D.
     */
    public long getDurationDE() {
        if (timeD != 0 && timeE != 0) {
            return timeE - timeD;
        }
        return -1;
    }

    public long getDurationDF() {
        if (timeD != 0 && timeF != 0) {
            return timeF - timeD;
        }
        return -1;
    }

    public long getDurationDG() {
        if (timeD != 0 && timeG != 0) {
            return timeG - timeD;
        }
        return -1;
    }

    public long getDurationDH() {
        if (timeD != 0 && timeH != 0) {
            return timeH - timeD;
        }
        return -1;
    }

    public long getDurationCI() {
        if (timeC != 0 && timeI != 0) {
            return timeI - timeC;
        }
        return -1;
    }

    /**
     * JK and KL chain through K, so K must be set for either one.
     */
    public long getDurationJK() {
        if (timeK != 0 && timeJ != 0) {
            return timeK - timeJ;
        }
        return -1;
    }

    public long getDurationKL() {
        if (timeL != 0 && timeK != 0) {
            return timeL - timeK;
        }
        return -1;
    }

    /**
     * A null or empty id is ignored and the previous value stays.
     */
    public void setPlacementId(String placementId) {
        if(TextUtils.isEmpty(placementId)){
            return;
        }
        this.placementId = placementId;
    }

    /**
     * Absent until set; passing null to the setter makes it absent again.
     */
    public Optional<String> getStrategyId() {
        return Optional.fromNullable(strategyId);
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public Optional<String> getStrategyVersionCode() {
        return Optional.fromNullable(strategyVersionCode);
    }

    public void setStrategyVersionCode(String strategyVersionCode) {
        this.strategyVersionCode = strategyVersionCode;
    }

    @Override
    public String toString() {
        // Multi-line dump of a subset of fields; counts and timing marks are left out.
        return "BaseAdParameter: \n UnitId =" + unitId
                + "\n ClassName =" + className
                + "\n ClassData =" + classData
                + "\n SessionId =" + sessionId
                + "\n requestType =" + requestType
                + "\n mBestWaitingTime =" + bestWaitingTime
                + "\n Timeout =" + timeout
                + "\n EexpireTime =" + expireTime
                + "\n sampleClassName =" + sampleClassName
                + "\n sourceTag =" + sourceTag
                + "\n mTimestamp =" + timestamp
                + "\n realPlacementId =" + realPlacementId
                + "\n realClassName =" + realClassName
                + "\n mAdCount =" + adCount
                + "\n mHulkAdType =" + hulkAdType
                + "\n strategyId =" + strategyId
                + "\n strategyVersionCode =" + strategyVersionCode;
    }
}
