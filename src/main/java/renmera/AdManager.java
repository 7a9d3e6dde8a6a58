/*
 * Shared contract of the two managers AdManagerFactory returns: take an ad for a placement, or
 * store one.
 */
package renmera;

public interface AdManager {

    MultiAdWrapper loadAd(String palcementId);
    void cacheAd(String palcementId, String requestId, MultiAdWrapper wrapper);

}
