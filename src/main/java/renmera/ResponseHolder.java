/*
 * Response2 carrier for a banner list payload and a status; only the payload can be read back
 * through these accessors.
 */
package renmera;

public final class ResponseHolder {

    public static final class Payload implements UseCase.Response2 {
        private Integer status;
        private BannerList payload;

        public final void setStatus(Integer num) {
            this.status = num;
        }

        public final BannerList getPayload() {
            return this.payload;
        }

        public final void setPayload(BannerList payload) {
            this.payload = payload;
        }
    }
}
