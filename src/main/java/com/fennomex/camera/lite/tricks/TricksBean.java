/*
 * Immutable value object holding a URL, an integer coefficient and a result id. Equality and
 * hashing cover all three fields, so two beans with the same values can stand in for each other in
 * sets and maps.
 */
package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

public final class TricksBean {
    private final String url;

    private final int coeff;

    private final String resultId;


    /**
     * url and resultId must not be null; Kotlin null checks throw at construction.
     */
    public TricksBean(String url, int coeff, String resultId) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(resultId, "resultId");
        this.url = url;
        this.coeff = coeff;
        this.resultId = resultId;
    }

    public final String getUrl() {
        return url;
    }

    public final int getCoeff() {
        return coeff;
    }

    public final String getResultId() {
        return resultId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TricksBean)) {
            return false;
        }
        TricksBean tricksBean = (TricksBean) obj;
        if (!Intrinsics.areEqual(url, tricksBean.url)) {
            return false;
        }
        if (coeff != tricksBean.coeff) {
            return false;
        }
        return Intrinsics.areEqual(resultId, tricksBean.resultId);
    }

    /**
     * Standard 31-multiplier combination in field order, for example url "a" (97), coeff 2,
     * resultId "b" (98) gives (97*31+2)*31+98 = 93377. Overflow wraps silently.
     */
    public int hashCode() {
        return (((url.hashCode() * 31) + coeff) * 31) + resultId.hashCode();
    }

    public String toString() {
        return "TricksBean(url=" + this.url + ", coeff=" + coeff + ", resultId=" + this.resultId + ')';
    }
}
