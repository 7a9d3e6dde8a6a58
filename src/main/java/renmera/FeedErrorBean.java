/*
 * Immutable value object for a feed load failure: error code, message, image URL and whether a
 * retry is offered. equals and hashCode compare all four fields.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class FeedErrorBean {

    private final int errCode;

    private final String errMsg;

    private final String errImgUrl;

    /**
     * Decides whether the error view offers a retry; createErrorBean in FeedListManager sets it to
     * false for unrecognised codes.
     */
    private final boolean canRetry;

    public FeedErrorBean(
            int errCode,
            String errMsg,
            String errImgUrl,
            boolean canRetry
    ) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errImgUrl = errImgUrl;
        this.canRetry = canRetry;
    }

    public final int getErrCode() {
        return errCode;
    }

    public final String getErrMsg() {
        return errMsg;
    }

    public final boolean getCanRetry() {
        return canRetry;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof FeedErrorBean)) {
            return false;
        } else {
            FeedErrorBean other = (FeedErrorBean)object;
            if (this.errCode != other.errCode) {
                return false;
            } else if (!Intrinsics.areEqual((Object)this.errMsg, (Object)other.errMsg)) {
                return false;
            } else if (!Intrinsics.areEqual((Object)this.errImgUrl, (Object)other.errImgUrl)) {
                return false;
            } else {
                return this.canRetry == other.canRetry;
            }
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over all four fields, with null strings contributing 0; for
        // example code 1, null text and canRetry true gives ((31 + 0) * 31 + 0) * 31 + 1 = 29792.
        int result = this.errCode * 31;
        String text = this.errMsg;
        int partial = (result + (text == null ? 0 : text.hashCode())) * 31;
        text = this.errImgUrl;
        result = (partial + (text == null ? 0 : text.hashCode())) * 31;
        int retryHash = this.canRetry ? 1 : 0;
        // Redundant normalisation; retryHash is already 0 or 1.
        if (retryHash != 0) {
            retryHash = 1;
        }

        return result + retryHash;
    }

    @Override
    public String toString() {
        return "FeedErrorBean(errCode=" + this.errCode + ", errMsg=" + this.errMsg + ", errImgUrl=" + this.errImgUrl + ", canRetry=" + this.canRetry + ")";
    }



}
