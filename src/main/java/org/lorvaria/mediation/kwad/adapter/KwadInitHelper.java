package org.lorvaria.mediation.kwad.adapter;

import com.kwad.sdk.api.KsDrawAd;

import org.lorvaria.mediation.core.base.BaseAdParameter;

import renmera.ResolveAdData;

/**
 * Reads what a Kuaishou ad tells about itself for the show and click events. A draw ad gives its
 * price only; the rest of its content stays inside the network's own view.
 */
public class KwadInitHelper {

    /** Null when there is no ad. */
    public static ResolveAdData getKwadDrawAdAdvertiserInfo(KsDrawAd ad, BaseAdParameter parameter) {
        if (ad == null) {
            return null;
        }
        ResolveAdData data = new ResolveAdData();
        data.price = String.valueOf(ad.getECPM());
        data.source = parameter != null && parameter.sourceTag != null ? parameter.sourceTag : "kw";
        return data;
    }
}
