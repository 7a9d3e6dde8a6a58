/*
 * Base for a wrapped ad that exposes a price and a unit id.
 */
package org.lorvaria.mediation.core.base;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.utils.limit.AdStrategyVerifier;

import renmera.DownloadDialogConfig;
import renmera.SdkFacade;

public abstract class BaseWrapperAd {
    public abstract Optional<Integer> getPrice();

    public abstract String getUnitId();

    /**
     * The ad counts as expired when either the SIM-card strategy or the download-dialog config
     * intercepts the unit id; no time is read.
     */
    public boolean isExpired() {
        // 过滤广告位
        return AdStrategyVerifier.getSimCardState().shouldInterceptAdRequest(getUnitId())
                || DownloadDialogConfig.getInstance((SdkFacade.getContext())).shouldInterceptBySource(getUnitId(), "BaseWrapperAd#isExpired");
    }
}
