/*
 * Immutable value carrying a mid, a url and a resultId, none of which may be null. Only url and
 * resultId have getters, while mid takes part solely in equals, hashCode and toString.
 */
package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

public final class FaceFusionBean {

    private final String mid;
    private final String url;
    private final String resultId;

    public FaceFusionBean(String mid, String url, String resultId) {
        // Throws on any null argument, so the unchecked hashCode calls below never meet null.
        Intrinsics.checkNotNullParameter(mid, "mid");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(resultId, "resultId");
        this.mid = mid;
        this.url = url;
        this.resultId = resultId;
    }

    public final String getUrl() {
        return url;
    }

    public final String getResultId() {
        return resultId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FaceFusionBean)) {
            return false;
        }
        FaceFusionBean bean = (FaceFusionBean) other;
        if (!Intrinsics.areEqual(this.mid, bean.mid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, bean.url)) {
            return false;
        }
        return Intrinsics.areEqual(this.resultId, bean.resultId);
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with multiplier 31 in the order that equals checks them;
        // hashes of 1, 2 and 3 would give (1*31+2)*31+3 = 1026.
        return (((this.mid.hashCode() * 31) + this.url.hashCode()) * 31) + this.resultId.hashCode();
    }

    public String toString() {
        return "FaceFusionBean(mid=" + this.mid + ", url=" + this.url + ", resultId=" + this.resultId + ')';
    }
}
