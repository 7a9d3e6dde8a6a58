/*
 * Tells whether an ad source's placement is already among the interstitial or reward ads kept per
 * source type name. Only the SigmobInterstitialAd and SigmobRewardAd class names are checked.
 * canShowAd picks the map by ad type and scans the list stored under the source's type name. The
 * instance is a lazily created singleton.
 */
package org.lorvaria.mediation.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.RewardAd;

import renmera.AdSourceInfo;
import renmera.AdType;

public class SigmobPlacementChecker {
    private static SigmobPlacementChecker instance;
    private Map<String, List<InterstitialAd>> interstitialAdsByKey = new HashMap<>();
    private Map<String, List<RewardAd>> rewardAdsByKey = new HashMap<>();

    private SigmobPlacementChecker() {
    }

    public static SigmobPlacementChecker getInstance() {
        if (instance == null) {
            synchronized(SigmobPlacementChecker.class) {
                if (instance == null) {
                    instance = new SigmobPlacementChecker();
                }
            }
        }

        return instance;
    }

    /**
     * Any other simple class name gives false. A matching name whose ad type is neither
     * interstitial nor reward also gives false.
     */
    public boolean canShowAd(AdSourceInfo adSource) {
        if (!this.isSigmobAdName(adSource.getSimpleClassName())) {
            return false;
        } else if (adSource.getAdType() == AdType.TYPE_INTERSTITIAL) {
            return this.checkInterstitialSigmob(adSource);
        } else {
            return adSource.getAdType() == AdType.TYPE_REWARD ? this.checkRewardSigmob(adSource) : false;
        }
    }

    private boolean checkInterstitialSigmob(AdSourceInfo adSource) {
        if (this.interstitialAdsByKey.isEmpty()) {
            return false;
        } else {
            // A missing or empty list for this source type name gives false. Otherwise the loop
            // returns true at the first ad whose source tag is "sm1" and whose ad pid equals the
            // source's, and returns false once the list runs out.
            List<InterstitialAd> adDataList = this.interstitialAdsByKey.get(adSource.getSourceTypeName());
            if (adDataList != null && !adDataList.isEmpty()) {
                Iterator<InterstitialAd> iterator = adDataList.iterator();

                InterstitialAd ad;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    ad = iterator.next();
                } while(!ad.getSourceTag().equals("sm1") || !ad.getAdPid().equals(adSource.getAdPid()));

                return true;
            } else {
                return false;
            }
        }
    }

    private boolean checkRewardSigmob(AdSourceInfo adSource) {
        if (this.rewardAdsByKey.isEmpty()) {
            return false;
        } else {
            // This is the same scan as the interstitial check, but over the reward map and
            // matching source tag "smr".
            List<RewardAd> adDataList = this.rewardAdsByKey.get(adSource.getSourceTypeName());
            if (adDataList != null && !adDataList.isEmpty()) {
                Iterator<RewardAd> iterator = adDataList.iterator();

                RewardAd ad;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    ad = iterator.next();
                } while(!ad.getSourceTag().equals("smr") || !ad.getAdPid().equals(adSource.getAdPid()));

                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isSigmobAdName(String simpleClassName) {
        // The match is exact and case-sensitive, and a null name throws NullPointerException.
        return simpleClassName.equals("SigmobInterstitialAd") || simpleClassName.equals("SigmobRewardAd");
    }
}
