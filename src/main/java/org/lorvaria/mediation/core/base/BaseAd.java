/*
 * Base for a third-party platform ad. It carries its load parameters, tracker sets and tags. The
 * optional details (package name, app name, icon, cost, interaction type, placement id) get
 * defaults of absent, 0, -1 or an empty string, so subclasses override only what they know.
 */
package org.lorvaria.mediation.core.base;

import com.google.common.base.Optional;

import java.util.HashSet;
import java.util.Set;

import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.DownloadDialogConfig;
import renmera.ResolveAdData;
import renmera.SdkFacade;

/**
 * 第三方平台广告
 */
public abstract class BaseAd<Parmeter extends BaseAdParameter> {
    public String SessionId;

    public String sourceTag;
    public String sourceTypeTag;
    public Long mTimestamp;
    public Long mExpireTime;


    public Parmeter mBaseAdParameter;

    public String sampleClassName;

    public Optional<String> getAppPackageName() {
        return Optional.absent();
    }

    public Optional<String> getAppName() {
        return Optional.absent();
    }

    public Optional<String> getAppIconUrl() {
        return Optional.absent();
    }

    public int getCost() {
        return 0;
    }

    public int getInteractionType() {
        return -1;
    }

    public String getSampleClassName() {
        return "";
    }

    public ResolveAdData getResolveAdData() {
        return null;
    }

    public Set<String> mImpressionTrackers = new HashSet<>();
    public Set<String> mClickTrackers = new HashSet<>();
    public String getPlacementId() {
        return "";
    }

    /**
     * The price comes from the parameter's ecpm field. With ecpm 150 the result is
     * Optional.of(150), and an unset ecpm gives Optional.of(0). Only a null parameter gives
     * absent.
     */
    public Optional<Integer> eCPM() {
        if (mBaseAdParameter != null) {
            return Optional.of(mBaseAdParameter.ecpm);
        }
        return Optional.absent();
    }

    public abstract boolean isValidAd();

    public abstract long getExpiredTime();

    /**
     * No timestamp is read here. The ad counts as expired when either the SIM-card strategy or the
     * download-dialog config intercepts this ad's sourceTag.
     */
    public boolean isExpired() {
        return AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(sourceTag)
                || DownloadDialogConfig.getInstance((SdkFacade.getContext())).shouldInterceptBySource(sourceTag, "BaseAd#isExpired");
    }

}
