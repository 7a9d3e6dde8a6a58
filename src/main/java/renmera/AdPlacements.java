/*
 * Maps numeric ad type codes to placement-key strings and decides whether enough time has passed
 * since the last recorded request for a type. isAdIntervalElapsed resolves the key through
 * getPlacementKey. It then asks AdConfig whether the type is enabled and for its interval. Finally
 * it compares the current time against a timestamp read from AdRecordPrefs under a key built from
 * the type number. The empty string returned for unknown codes is the signal that the interval
 * check treats as no placement.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

public class AdPlacements {

    /**
     * Returns false for type 0, for any type without a placement key, and for any type that
     * AdConfig reports as disabled. Otherwise it returns true when at least the configured
     * interval lies between now and the stored time.
     */
    public static boolean isAdIntervalElapsed(Context ctx, int type) {
        String placementId = AdPlacements.getPlacementKey(type);
        // An unknown code such as 45 falls to the default branch of getPlacementKey, gets an empty
        // key and returns false here.
        if (type == 0 || TextUtils.isEmpty(placementId)) {
            return false;
        }

        // A disabled type returns before any stored record is read.
        AdConfig adConfig = AdConfig.getInstance();
        if (!adConfig.isAdEnabled(type)) {
            return false;
        }

        // The value is compared directly with a difference of System.currentTimeMillis values, so
        // it is taken as milliseconds.
        long interval = adConfig.getRequestIntervalMillis(type);
        // The record key is the type number followed by the suffix, e.g. type 33 reads "33" plus
        // KEY_DAILY_RECORD. With no record the default is 0, so the gap counts from the
        // epoch.
        long adRequestTimeL = AdRecordPrefs.loadLongRecord(ctx, type + AdRecordPrefs.KEY_DAILY_RECORD, 0L);
        long currentTimeL = System.currentTimeMillis();
        // Math.abs makes a stored time in the future count as a gap as well. For example, now 1000
        // and stored 5000 give 4000, which passes an interval of 3000. With the default record 0,
        // the gap is the whole current time, so the first request normally passes.
        return Math.abs(currentTimeL - adRequestTimeL) >= interval;
    }

    /**
     * Returns the placement key for a type code, or an empty string for any code without a case,
     * such as 0, 45 or 90. Some codes share one string: 62 and 64 return the same key, and so do
     * 94 to 97 and 99. Records that isAdIntervalElapsed keys by type number still keep those codes
     * apart.
     */
    public static String getPlacementKey(int type) {
        switch (type) {
            case 31:
                return "PICKU2_HomeTop_NativeBanner_250_VC57";
            case 32:
                return "PICKU2_HomeFeedsTop_Native_VC57";
            case 33:
                return "PICKU2_HomeFeeds_Native_VC57";

            case 38:
                return "PICKU2_EditTop_NativeBanner_50_VC57";

            case 36:
                return "PICKU2_LibraryFeedsTop_NativeBanner_250_VC57";
            case 37:
                return "PICKU2_LibraryFeeds_NativeBanner_250_VC57";
            case 39:
                return "PICKU2_EditFeedsTop_NativeBanner_250_VC57";
            case 40:
                return "PICKU2_EditFeeds_NativeBanner_250_VC57";

            case 34:
                return "PICKU2_ChallengeFeedsTop_NativeBanner_250_VC57";
            case 35:
                return "PICKU2_ChallengeFeeds_NativeBanner_250_VC57";

            case 60:
                return "PICKU2_ResultTop_Native_VC92";
            case 61:
                return "PICKU2_ResultFeeds_Native_VC92";

            case 43:
                return "PICKU2_CollageFeedsTop_NativeBanner_250_VC57";
            case 41:
                return "PICKU2_DetailsFeedsTop_NativeBanner_250_VC57";
            case 44:
                return "PICKU2_CollageFeeds_NativeBanner_250_VC57";
            case 42:
                return "PICKU2_DetailsFeeds_NativeBanner_250_VC57";

            case 48:
                return "PICKU2_CutFuctionDown_Inter_VC57";
            case 52:
                return "PICKU2_CollageFuctionDown_Inter_VC57";
            case 54:
                return "PICKU2_EditFuctionDown_Inter_VC57";
            case 68:
                return "PICKU2_TemplateDetails_NativeBanner_250_VC104";
            case 69:
                return "PICKU2_TemplateFeedsTop_Native_VC110";
            case 70:
                return "PICKU2_TemplateFeeds_Native_VC110";

            case 63:
                return "PICKU2_ResultRemoveDialog_NativeBanner_50_VC88";
            case 62:
            case 64:
                return "PICKU2_Result_NativeBanner_50_VC92";
            case 65:
                return "CN_Gallery_Native_Flow_0000";
            case 66:
                return "CN_Clean_Trash_Banner_0001";
            case 67:
                return "CN_Clean_Trash_Interstitial_0002";
            case 71:
                return "CN_Home_Banner_Native";
            case 73:
                return "PICKU2_Group_CutEditFuction_Inter_VC154";
            case 93:
                return "BBPT_TO_ALBUM_PAGE_Inter_VC74";
            case 74:
                return "BBPT_ALBUM_TOP_SCENES_NATIVE_VC24";

            case 75:
                return "BBPT_FACE_FUSION_NATIVE_VC24";
            case 76:
                return "BBPT_FACE_FUSION_Inter_VC24";
            case 77:
                return "PICKU2_PhotoSelect_Inter_VC155";
            case 78:
                return "PICKU2_Share_Inter_VC155";
            case 79:
                return "PICKU2_CommunityFeedsTop_NativeBanner_VC155";
            case 80:
                return "PICKU2_CommunityFeeds_NativeBanner_VC155";
            case 81:
                return "PICKU2_CommunityWorksTop_NativeBanner_VC155";
            case 82:
                return "PICKU2_CommunityWorks_NativeBanner_VC155";
            case 83:
                return "PICKU2_CommunityFindTop_NativeBanner_VC155";
            case 84:
                return "PICKU2_CommunityFind_NativeBanner_VC155";
            case 85:
                return "PICKU2_CameraDown_Inter_VC155";
            case 86:
                return "BBPT_Tricks_save_progress_Inter_VC29";
            case 72:
                return "bbpt_Exit_App_Inter_VC16";
            case 89:
                return "BBPT_MULTI_FACE_FUSION_NATIVE_VC42";
            case 88:
                return "BBPT_MULTI_FACE_FUSION_Inter_VC42";
            case 94:
            case 95:
            case 96:
            case 97:
            case 99:
                return "XIUYING_FirstRecommendDialog_NativeAD_VC74";
            case 98:
                return "XIUYING_EnforceInterAd_VC80";
            case 100:
                return "MiTian_GalleryFirstInit_NativeAD_VC66";
            case 101:
                return "WALLPAPER_INTERSTITIAL_AD";
            // Callers test for this empty result with TextUtils.isEmpty.
            default:
                return "";
        }
    }

}
