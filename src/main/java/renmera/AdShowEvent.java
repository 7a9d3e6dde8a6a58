/*
 * Builds show and impression events from an ad and its BaseAdParameter. fillShowInfo writes the
 * core fields at once and keeps the ad and the parameter. Later, at flush, fillExtraParams copies
 * the ad's ResolveAdData fields when isSourceEnabled allows the ad's sourceTag. Some steps depend
 * on eventId: creative fields for 84029557 and 84029813, daily counters and ARPU/LTV lookups for
 * 84029557, and RepeatAdTracker calls for 84024181 and 84029557. fillShowInfo must run before
 * flush for the extra fields to appear.
 */
package renmera;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.lorvaria.mediation.bidding.BiddingAd;
import org.lorvaria.mediation.core.base.ModelType;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseAdParameter;

public class AdShowEvent extends StatEvent {
    /**
     * Kept for fillExtraParams and isSourceEnabled, which run at flush time after fillShowInfo has
     * returned.
     */
    private BaseAd<?> ad;
    private BaseAdParameter adParameter;

    public AdShowEvent(int eventId) {
        super(eventId);
    }

    public AdShowEvent fillShowInfo(BaseAd<?> ad, BaseAdParameter adParameter, long take, boolean fromCache) {
        // With no parameter, nothing is written and neither field is set, so at flush
        // isSourceEnabled returns false and no extra fields are added.
        if (adParameter == null) {
            return this;
        }

        // A null ad keeps any ad stored by an earlier call instead of clearing it.
        if (null != ad) {
            this.ad = ad;
        }

        this.adParameter = adParameter;

        bundle.putString("sesson_id_s", adParameter.sessionId);
        bundle.putString("adpos_id_s", adParameter.unitId);
        bundle.putString("l_adpos_id_s", adParameter.placementId);
        bundle.putLong("take_l", take);
        // A non-empty customPlacementId wins; otherwise realPlacementId is written, even if it is
        // null.
        if (!TextUtils.isEmpty(adParameter.customPlacementId)) {
            bundle.putString("placement_id_s", adParameter.customPlacementId);
        } else {
            bundle.putString("placement_id_s", adParameter.realPlacementId);
        }
        bundle.putString("source_id_s", adParameter.classData);
        // Concatenating with "" turns the number into a string, e.g. priority 3 becomes "3".
        bundle.putString("priority_s", adParameter.priority + "");
        bundle.putString("ad_type_s", adParameter.hulkAdType.code + "");
        bundle.putString("from_cache_s", fromCache ? "1" : "0");
        // ad_type_flag_s is added only for native ads; other types never carry it.
        if (adParameter.hulkAdType == AdType.TYPE_NATIVE) {
            bundle.putString("ad_type_flag_s", adParameter.adTypeFlag + "");
        }

        // Device id and OAID are added only when non-empty, so an unavailable id leaves no key
        // rather than an empty one.
        String did = DeviceIdUtils.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }

        String oaid = DeviceIdUtils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }

        // For these two ids the creative fields come first from the parameter, and fillExtraParams
        // may overwrite them at flush with values from the ad's ResolveAdData. An ecpm of 0 writes
        // no ad_price_d.
        if (eventId == 84029557 || eventId == 84029813) {
            if (!TextUtils.isEmpty(adParameter.adContent)) {
                bundle.putString("ad_content_s", adParameter.adContent);
            }

            if (!TextUtils.isEmpty(adParameter.adDescription)) {
                bundle.putString("ad_description_s", adParameter.adDescription);
            }

            if (!TextUtils.isEmpty(adParameter.adMediaUrl)) {
                bundle.putString("ad_media_url_s", adParameter.adMediaUrl);
            }

            if (adParameter.ecpm != 0) {
                bundle.putDouble("ad_price_d", adParameter.ecpm);
            }
        }

        // Only present Optionals are written, so an absent strategy leaves no key.
        Optional<String> strategyId = adParameter.getStrategyId();
        if (strategyId.isPresent()) {
            bundle.putString("strategy_id_s", strategyId.get());
        }

        Optional<String> strategyVersionCode = adParameter.getStrategyVersionCode();
        if (strategyVersionCode.isPresent()) {
            bundle.putString("strategy_vc_s", strategyVersionCode.get());
        }

        // Only this id calls DailyAdCounter. Each such fill passes the ecpm to both accumulate
        // methods once and stores the returned counts as ad_r_u_l and ad_t_v_l.
        if (eventId == 84029557) {
            final int ecpm = adParameter.ecpm;
            final int adShowCount = DailyAdCounter.accumulateShowCount(SdkFacade.getContext(), ecpm);
            final int adLoadCount = DailyAdCounter.accumulateLoadCount(SdkFacade.getContext(), ecpm);
            bundle.putInt("ad_r_u_l", adShowCount);
            bundle.putInt("ad_t_v_l", adLoadCount);
            // nullToEmpty turns a null unitId into "" for the lookup key. The arpu and ltv values
            // are written only when their lookup returns a present Optional.
            EcpmLookup.Key key = new EcpmLookup.Key(Strings.nullToEmpty(adParameter.unitId), ecpm);
            Optional<Integer> arpuOptional = AdPositionCondition.arpuCondition().find(key);
            if (arpuOptional.isPresent()) {
                final Integer arpu = arpuOptional.get();
                bundle.putInt("arpu_of_adposids_pool_l", arpu);
            }
            Optional<Integer> ltvOptional = AdPositionCondition.ltvCondition().find(key);
            if (ltvOptional.isPresent()) {
                final Integer ltv = ltvOptional.get();
                bundle.putInt("ltv_of_adposids_pool_l", ltv);
            }
        }

        // realPrice starts at ecpm. For MODEL_BINDING with a BiddingAd that supports bidding, it
        // becomes the bidding eCPM, or 0 if that is absent. E.g. ecpm 300 with a bidding value of
        // 450 gives 450, and with no bidding value gives 0.0, not 300. This check uses the
        // parameter ad, not the stored field.
        double realPrice = adParameter.ecpm;
        if (adParameter.modelType == ModelType.MODEL_BINDING && ad instanceof BiddingAd) {
            BiddingAd biddingAd = (BiddingAd) ad;
            if (biddingAd.isBiddingSupported()) {
                realPrice = biddingAd.getBiddingECPM().or(0);
            }
        }
        bundle.putDouble("ad_real_price_d", realPrice);

        // The same requestType is written to the bundle and passed to RepeatAdTracker below, so
        // both agree.
        final int requestType = adParameter.modelType.getType();
        bundle.putInt("ad_request_type_l", requestType); // 广告展示来源

        // 同一广告重复展示统计
        if (eventId == 84024181 && ad != null) {
            // Show and impression ids go to separate trackers, and both are given the realPrice
            // computed above. A null ad skips tracking.
            RepeatAdTracker.trackShow(adParameter.sessionId, ad, realPrice, requestType);
        }
        if (eventId == 84029557 && ad != null) {
            RepeatAdTracker.trackImpression(adParameter.sessionId, ad, realPrice, requestType);
        }

        return this;
    }

    /**
     * 记录展示失败的信息
     *
     * @param errorCode     code
     * @param errorMessage  message
     * @return              事件实例
     */
    public AdShowEvent setImpressFailure(int errorCode, String errorMessage) {
        // Writes only its own keys, so it can be chained before or after fillShowInfo.
        bundle.putInt("ad_impress_code_l", errorCode);
        bundle.putString("ad_impress_failed_msg_s", errorMessage);
        return this;
    }

    @Override
    protected void fillExtraParams() {
        // Runs from flush and needs an ad kept by fillShowInfo, one of the two creative ids, and
        // an enabled source. Each non-empty ResolveAdData string is copied; numeric ones are
        // parsed, and skipped when parsing fails.
        if (ad != null) {
            if (eventId == 84029557 || eventId == 84029813) {
                if (isSourceEnabled()) {
                    ResolveAdData data = ad.getResolveAdData();
                    if (data != null) {
                        if (!TextUtils.isEmpty(data.content)) {
                            bundle.putString("ad_content_s", data.content);
                        }

                        if (!TextUtils.isEmpty(data.description)) {
                            bundle.putString("ad_description_s", data.description);
                        }

                        if (!TextUtils.isEmpty(data.mediaUrl)) {
                            bundle.putString("ad_media_url_s", data.mediaUrl);
                        }

                        if (!TextUtils.isEmpty(data.ctaText)) {
                            bundle.putString("ad_cta_text_s", data.ctaText);
                        }

                        if (!TextUtils.isEmpty(data.bannerWidthHeight)) {
                            bundle.putString("ad_banner_w_h_s", data.bannerWidthHeight);
                        }

                        if (!TextUtils.isEmpty(data.iconWidthHeight)) {
                            bundle.putString("ad_icon_w_h_s", data.iconWidthHeight);
                        }

                        if (!TextUtils.isEmpty(data.score)) {
                            // E.g. score "4.5" is stored as 4.5, while "n/a" throws
                            // NumberFormatException and the key is left out.
                            try {
                                bundle.putDouble("ad_score_d", Double.parseDouble(data.score));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (!TextUtils.isEmpty(data.commentNum)) {
                            try {
                                // Any exception is caught and printed, so a value such as "1.2k"
                                // leaves ad_comment_num_l unset.
                                bundle.putInt("ad_comment_num_l", Integer.parseInt(data.commentNum));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(data.appSize)) {
                            try {
                                // App size must be an integer string: "12.5" fails parseInt and no
                                // key is written.
                                bundle.putInt("ad_app_size_l", Integer.parseInt(data.appSize));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (!TextUtils.isEmpty(data.appName)) {
                            bundle.putString("ad_app_name_s", data.appName);
                        }

                        if (!TextUtils.isEmpty(data.downloadUrl)) {
                            bundle.putString("ad_download_url_s", data.downloadUrl);
                        }

                        if (!TextUtils.isEmpty(data.source)) {
                            bundle.putString("ad_source_s", data.source);
                        }

                        if (!TextUtils.isEmpty(data.videoCoverUrl)) {
                            bundle.putString("ad_video_cover_url_s", data.videoCoverUrl);
                        }

                        if (!TextUtils.isEmpty(data.packageName)) {
                            bundle.putString("ad_pkg_name_s", data.packageName);
                        }

                        if (!TextUtils.isEmpty(data.videoFileSize)) {
                            try {
                                // Unlike score and app size, a bad video size is printed before it
                                // is skipped.
                                bundle.putInt("ad_video_size_l", Integer.parseInt(data.videoFileSize));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(data.videoResolution)) {
                            bundle.putString("ad_video_resolution_s", data.videoResolution);
                        }

                        if (!TextUtils.isEmpty(data.videoDuration)) {
                            try {
                                bundle.putDouble("ad_video_duration_d", Double.parseDouble(data.videoDuration));
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (!TextUtils.isEmpty(data.videoUrl)) {
                            bundle.putString("ad_video_url_s", data.videoUrl);
                        }

                        if (!TextUtils.isEmpty(data.deepLinkUrl)) {
                            bundle.putString("ad_deep_link_url_s", data.deepLinkUrl);
                        }

                        if (!TextUtils.isEmpty(data.phoneNum)) {
                            bundle.putString("ad_phone_num_s", data.phoneNum);
                        }

                        if (!TextUtils.isEmpty(data.videoCoverWidthHeight)) {
                            bundle.putString("ad_video_cover_w_h_s", data.videoCoverWidthHeight);
                        }

                        // A parsed price replaces any ad_price_d written earlier from
                        // adParameter.ecpm.
                        if (!TextUtils.isEmpty(data.price)) {
                            try {
                                bundle.putDouble("ad_price_d", Double.parseDouble(data.price));
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when adParameter.sourceTag equals the tag paired with one of four AdLogConfig
     * switches that is on, checking the pairs in order. A missing parameter, a null tag, or a tag
     * whose switch is off gives false.
     */
    private boolean isSourceEnabled() {
        if (adParameter == null) {
            return false;
        }

        if (AdLogConfig.getInstance(SdkFacade.getContext()).isTencentEnabled()) {
            if ("tx".equals(adParameter.sourceTag)) {
                return true;
            }
        }

        if (AdLogConfig.getInstance(SdkFacade.getContext()).isPangolinEnabled()) {
            if ("pl".equals(adParameter.sourceTag)) {
                return true;
            }
        }

        if (AdLogConfig.getInstance(SdkFacade.getContext()).isBaiduEnabled()) {
            if ("bd".equals(adParameter.sourceTag)) {
                return true;
            }
        }

        if (AdLogConfig.getInstance(SdkFacade.getContext()).isKuaishouEnabled()) {
            if ("kw".equals(adParameter.sourceTag)) {
                return true;
            }
        }

        return false;
    }
}
