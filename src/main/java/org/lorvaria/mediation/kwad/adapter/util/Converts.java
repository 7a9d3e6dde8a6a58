package org.lorvaria.mediation.kwad.adapter.util;

import renmera.AdError2;
import renmera.AdErrorCode;

/** Turns the Kuaishou network's error codes into the mediation's own. */
public class Converts {

    /**
     * Known codes map to the matching mediation error; any other code gives UNSPECIFIED. The
     * network's code (tagged "kw:") and message are always kept beside it.
     */
    public static AdError2 convertErrorCode(int code, String msg) {
        AdErrorCode resultCode;
        switch (code) {
            case 40001:
                resultCode = AdErrorCode.CONNECTION_ERROR;
                break;
            case 40002:
                resultCode = AdErrorCode.INTERNAL_ERROR;
                break;
            case 40003:
                resultCode = AdErrorCode.NETWORK_NO_FILL;
                break;
            case 40004:
                resultCode = AdErrorCode.LOAD_AD_FAILED;
                break;
            case 100006:
                resultCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                break;
            default:
                resultCode = AdErrorCode.UNSPECIFIED;
                break;
        }
        return new AdError2(resultCode.code, resultCode.message, "kw:" + code, msg);
    }
}
