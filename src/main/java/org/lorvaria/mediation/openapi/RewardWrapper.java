package org.lorvaria.mediation.openapi;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.BaseWrapperAd;

import renmera.MultiAdWrapper;

/**
 * The rewarded ad handed to the app: the loader binds each ad it loads into it (the same wrapper is
 * rebound on every load), and the wrapper answers from the ad bound last.
 */
public class RewardWrapper extends BaseWrapperAd {
    protected MultiAdWrapper adWrapper;
    private final String unitId;

    public RewardWrapper(String unitId) {
        this.unitId = unitId;
    }

    public void bindAd(MultiAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    /** The bound ad's eCPM; absent before a load. */
    @Override
    public Optional<Integer> getPrice() {
        return adWrapper == null ? Optional.<Integer>absent() : adWrapper.eCPM();
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    /** The network tag of the bound ad ("smr", "gm", ...), empty before a load. */
    public String getSourceTag() {
        return adWrapper == null ? "" : adWrapper.getSourceTag();
    }

    /** The network's own placement id of the bound ad, empty before a load. */
    public String getAdPid() {
        return adWrapper == null ? "" : adWrapper.getPlacementId();
    }
}
