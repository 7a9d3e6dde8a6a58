/*
 * Maps string flags to values read from a cloud configuration file named hulk_ads_config.prop,
 * through one lazily created shared instance. getConfig resolves a flag to its _PID key with a
 * per-flag fallback, and getConfigOrDefault resolves the same set of flags to the paired _STRATEGY
 * key with an empty fallback. Both hand the key and fallback to the inherited get, and both return
 * the empty string for a flag that matches no case. isFeatureDisabled and getChannel do not depend
 * on any flag: one reads a single remote long, the other returns a fixed string.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

public class AdPlacementConfig extends CloudConfigFile implements AdConfigProvider {

    //Native Ad
    public static final String PICKU2_HomeFeeds_Native_VC57 = "PICKU2_HomeFeeds_Native_VC57";
    /**
     * Each flag constant's value is the same text as its own name, so a caller may pass either the
     * constant or the literal string and hit the same switch case.
     */
    public static final String PICKU2_HomeFeedsTop_Native_VC57 = "PICKU2_HomeFeedsTop_Native_VC57";
    public static final String PICKU2_ResultFeeds_Native_VC92 = "PICKU2_ResultFeeds_Native_VC92";
    public static final String PICKU2_ResultTop_Native_VC92 = "PICKU2_ResultTop_Native_VC92";
    /**
     * Both keys below are read for all four feed flags above, in getConfig and in
     * getConfigOrDefault alike, so the home feed, home top, result feed and result top slots
     * cannot be set apart: a stored value under these keys applies to all four at once.
     */
    public static final String KEY_HOME_FEED_NATIVE_AD_PID = "home_feed_native_ad_pid";
    public static final String KEY_HOME_FEED_NATIVE_AD_STRATEGY = "home_feed_native_ad_strategy";

    /**
     * Unlike the four feed flags above, the template top and template other slots each read their
     * own _PID and _STRATEGY keys, so they can be tuned separately; in getConfig the top slot uses
     * the same fallback as the home feed keys, while the other slot uses a different one.
     */
    public static final String PICKU2_TemplateFeedsTop_Native_VC110 = "PICKU2_TemplateFeedsTop_Native_VC110";
    public static final String PICKU2_TemplateFeeds_Native_VC110 = "PICKU2_TemplateFeeds_Native_VC110";
    public static final String KEY_HOME_TEMPLATE_FEED_TOP_NATIVE_AD_PID = "home_template_feed_top_native_ad_pid";
    public static final String KEY_HOME_TEMPLATE_FEED_OTHER_NATIVE_AD_PID = "home_template_feed_other_native_ad_pid";
    public static final String KEY_HOME_TEMPLATE_FEED_TOP_NATIVE_AD_STRATEGY = "home_template_feed_top_native_ad_strategy";
    public static final String KEY_HOME_TEMPLATE_FEED_OTHER_NATIVE_AD_STRATEGY = "home_template_feed_other_native_ad_strategy";

    /**
     * Only CN_Home_Banner_Native reads these two keys.
     */
    public static final String CN_Home_Banner_Native = "CN_Home_Banner_Native";
    public static final String KEY_HOME_CN_BANNER_NATIVE_AD_PID = "home_cn_banner_native_ad_pid";
    public static final String KEY_HOME_CN_BANNER_NATIVE_AD_STRATEGY = "home_cn_banner_native_ad_strategy";

    public static final String PICKU2_Result_NativeBanner_50_VC92 = "PICKU2_Result_NativeBanner_50_VC92";
    /**
     * The value of each KEY_ constant is the exact text that get receives, so editing one of these
     * strings changes which stored entry is read, not just the Java name.
     */
    public static final String KEY_COMPETE_BANNER_AD_PID = "compete_banner_ad_pid";
    public static final String KEY_COMPETE_BANNER_AD_STRATEGY = "compete_banner_ad_strategy";

    /**
     * The remove-watermark dialog banner has a non-empty fallback in getConfig, while the result
     * banner keys above fall back to the empty string.
     */
    public static final String KEY_COMPETE_REMOVE_WATER_MARK_DIALOG_BANNER_AD_PID = "compete_remove_water_mark_dialog_banner_ad_pid";
    public static final String KEY_COMPETE_REMOVE_WATER_MARK_DIALOG_BANNER_AD_STRATEGY = "compete_remove_water_mark_dialog__banner_ad_strategy";
    public static final String PICKU2_ResultRemoveDialog_NativeBanner_50_VC88 = "PICKU2_ResultRemoveDialog_NativeBanner_50_VC88";

    /**
     * The library top slot and the library other slot read separate key pairs; in getConfig the
     * top slot has a non-empty fallback and the other slot an empty one.
     */
    public static final String PICKU2_LibraryFeedsTop_NativeBanner_250_VC57 = "PICKU2_LibraryFeedsTop_NativeBanner_250_VC57";
    public static final String PICKU2_LibraryFeeds_NativeBanner_250_VC57 = "PICKU2_LibraryFeeds_NativeBanner_250_VC57";
    public static final String KEY_LIBRARY_FEED_TOP_NATIVE_AD_PID = "library_feed_top_native_ad_pid";
    public static final String KEY_LIBRARY_FEED_OTHER_NATIVE_AD_PID = "library_feed_other_native_ad_pid";
    public static final String KEY_LIBRARY_FEED_TOP_NATIVE_AD_STRATEGY = "library_feed_top_native_ad_strategy";
    public static final String KEY_LIBRARY_FEED_OTHER_NATIVE_AD_STRATEGY = "library_feed_other_native_ad_strategy";

    /**
     * This details slot has its own key pair even though its getConfig fallback is the same as the
     * library top slot's, so the two only differ when their stored values differ.
     */
    public static final String PICKU2_DetailsFeedsTop_NativeBanner_250_VC57 = "PICKU2_DetailsFeedsTop_NativeBanner_250_VC57";
    public static final String KEY_LIBRARY_DETAIL_NATIVE_AD_PID = "library_detail_native_ad_pid";
    public static final String KEY_LIBRARY_DETAIL_NATIVE_AD_STRATEGY = "library_detail_native_ad_strategy";

    /**
     * Both edit feed flags share one key pair; CN_Gallery_Native_Flow_0000 further down reads a
     * different pair but is given the same fallback in getConfig.
     */
    public static final String PICKU2_EditFeeds_NativeBanner_250_VC57 = "PICKU2_EditFeeds_NativeBanner_250_VC57";
    public static final String PICKU2_EditFeedsTop_NativeBanner_250_VC57 = "PICKU2_EditFeedsTop_NativeBanner_250_VC57";
    public static final String KEY_GALLERY_FEED_NATIVE_AD_PID = "gallery_feed_native_ad_pid";
    public static final String KEY_GALLERY_FEED_NATIVE_AD_STRATEGY = "gallery_feed_native_ad_strategy";

    /**
     * Both collage feed flags share one key pair, and both methods pass an empty fallback for it.
     */
    public static final String PICKU2_CollageFeeds_NativeBanner_250_VC57 = "PICKU2_CollageFeeds_NativeBanner_250_VC57";
    public static final String PICKU2_CollageFeedsTop_NativeBanner_250_VC57 = "PICKU2_CollageFeedsTop_NativeBanner_250_VC57";
    public static final String KEY_COLLAGE_FEED_NATIVE_AD_PID = "collage_feed_native_ad_pid";
    public static final String KEY_COLLAGE_FEED_NATIVE_AD_STRATEGY = "collage_feed_native_ad_strategy";

    public static final String CN_Gallery_Native_Flow_0000 = "CN_Gallery_Native_Flow_0000";
    public static final String KEY_GALLERY_NATIVE_FLOW_AD_PID = "gallery_native_flow_ad_pid";
    public static final String KEY_GALLERY_NATIVE_FLOW_AD_STRATEGY = "gallery_native_flow_ad_strategy";

    public static final String PICKU2_TemplateDetails_NativeBanner_250_VC104 = "PICKU2_TemplateDetails_NativeBanner_250_VC104";
    public static final String KEY_TEMPLATE_DETAIL_NATIVE_AD_PID = "template_detail_native_ad_pid";
    public static final String KEY_TEMPLATE_DETAIL_NATIVE_AD_STRATEGY = "template_detail_native_ad_strategy";

    /**
     * The cut-done and exit-app interstitial flags are declared together but each maps to its own
     * key pair, with different getConfig fallbacks.
     */
    public static final String PICKU2_CutFuctionDown_Inter_VC57 = "PICKU2_CutFuctionDown_Inter_VC57";
    public static final String bbpt_Exit_App_Inter_VC16 = "bbpt_Exit_App_Inter_VC16";
    public static final String KEY_CUTEDIT_DONE_INTER_AD_PID = "cutedit_done_inter_ad_pid";
    public static final String KEY_CUTEDIT_DONE_INTER_AD_STRATEGY = "cutedit_done_inter_ad_strategy";
    public static final String KEY_EXIT_APP_INTER_AD_PID = "exit_app_inter_ad_pid";
    public static final String KEY_EXIT_APP_INTER_AD_STRATEGY = "exit_app_inter_ad_strategy";

    /**
     * The collage-done and edit-done interstitial flags below both get an empty fallback in
     * getConfig.
     */
    public static final String PICKU2_CollageFuctionDown_Inter_VC57 = "PICKU2_CollageFuctionDown_Inter_VC57";
    public static final String KEY_COLLAGE_DONE_INTER_AD_PID = "collage_done_inter_ad_pid";
    public static final String KEY_COLLAGE_DONE_INTER_AD_STRATEGY = "collage_done_inter_ad_strategy";

    public static final String PICKU2_EditFuctionDown_Inter_VC57 = "PICKU2_EditFuctionDown_Inter_VC57";
    public static final String KEY_EDIT_DONE_INTER_AD_PID = "edit_done_inter_ad_pid";
    public static final String KEY_EDIT_DONE_INTER_AD_STRATEGY = "edit_done_inter_ad_strategy";

    /**
     * The clean-trash banner and interstitial flags each read their own pair of keys, both with
     * empty fallbacks in both methods.
     */
    public static final String CN_Clean_Trash_Banner_0001 = "CN_Clean_Trash_Banner_0001";
    public static final String KEY_CLEAN_TRASH_BANNER_AD_PID = "clean_trash_banner_ad_pid";
    public static final String KEY_CLEAN_TRASH_BANNER_AD_STRATEGY = "clean_trash_banner_ad_strategy";

    public static final String CN_Clean_Trash_Interstitial_0002 = "CN_Clean_Trash_Interstitial_0002";
    public static final String KEY_CLEAN_TRASH_INTERSTITIAL_AD_PID = "clean_trash_interstitial_ad_pid";
    public static final String KEY_CLEAN_TRASH_INTERSTITIAL_AD_STRATEGY = "clean_trash_interstitial_ad_strategy";

    /**
     * The album top-scenes native flag gets an empty getConfig fallback, while the face-fusion
     * native and interstitial flags that follow get non-empty ones.
     */
    public static final String BBPT_ALBUM_TOP_SCENES_NATIVE_VC24 = "BBPT_ALBUM_TOP_SCENES_NATIVE_VC24";
    public static final String KEY_ALBUM_TOP_SCENES_NATIVE_AD_PID = "album_top_scenes_native_ad_pid";
    public static final String KEY_ALBUM_TOP_SCENES_NATIVE_AD_STRATEGY = "album_top_scenes_native_ad_strategy";

    public static final String BBPT_FACE_FUSION_NATIVE_VC24 = "BBPT_FACE_FUSION_NATIVE_VC24";
    public static final String KEY_FACE_FUSION_NATIVE_AD_PID = "face_fusion_native_ad_pid";
    public static final String KEY_FACE_FUSION_NATIVE_AD_STRATEGY = "face_fusion_native_ad_strategy";

    public static final String BBPT_MULTI_FACE_FUSION_NATIVE_VC42 = "BBPT_MULTI_FACE_FUSION_NATIVE_VC42";
    public static final String KEY_MULTI_FACE_FUSION_NATIVE_AD_PID = "multi_face_fusion_native_ad_pid";
    public static final String KEY_MULTI_FACE_FUSION_NATIVE_AD_STRATEGY = "multi_face_fusion_native_ad_strategy";

    public static final String BBPT_FACE_FUSION_Inter_VC24 = "BBPT_FACE_FUSION_Inter_VC24";
    public static final String KEY_FACE_FUSION_INTERSTITIAL_AD_PID = "face_fusion_interstitial_ad_pid";
    public static final String KEY_FACE_FUSION_INTERSTITIAL_AD_STRATEGY = "face_fusion_interstitial_ad_strategy";

    public static final String BBPT_MULTI_FACE_FUSION_Inter_VC42 = "BBPT_MULTI_FACE_FUSION_Inter_VC42";
    public static final String KEY_MULTI_FACE_FUSION_INTERSTITIAL_AD_PID = "multi_face_fusion_interstitial_ad_pid";
    public static final String KEY_MULTI_FACE_FUSION_INTERSTITIAL_AD_STRATEGY = "multi_face_fusion_interstitial_ad_strategy";

    /**
     * The to-album-page interstitial flag gets an empty fallback in getConfig.
     */
    public static final String BBPT_TO_ALBUM_PAGE_Inter_VC74 = "BBPT_TO_ALBUM_PAGE_Inter_VC74";
    public static final String KEY_TO_ALBUM_PAGE_INTERSTITIAL_AD_PID = "to_album_page_interstitial_ad_pid";
    public static final String KEY_TO_ALBUM_PAGE_INTERSTITIAL_AD_STRATEGY = "to_album_page_interstitial_ad_strategy";

    /**
     * From here to the multi-face-fusion rewarded flag, each rewarded flag reads its own key pair;
     * none of them share a key.
     */
    public static final String PickU2_ResSave_Rewarded = "PickU2_ResSave_Rewarded";
    public static final String KEY_RESSAVE_REWARDED_AD_PID = "ressave_rewarded_ad_pid";
    public static final String KEY_RESSAVE_REWARDED_AD_STRATEGY = "ressave_rewarded_ad_strategy";

    /**
     * The AI-cut and cut-play rewarded flags read different keys but receive identical fallbacks
     * in getConfig, so they only diverge through the stored values.
     */
    public static final String PICKU2_AICut_Reward_VC46 = "PICKU2_AICut_Reward_VC46";
    public static final String KEY_RES_AI_CUT_REWARDED_AD_PID = "res_ai_cut_rewarded_ad_pid";
    public static final String KEY_RES_AI_CUT_REWARDED_AD_STRATEGY = "res_ai_cut_rewarded_ad_strategy";

    public static final String PICKU2_CutPayTemplate_Reward_VC46 = "PICKU2_CutPayTemplate_Reward_VC46";
    public static final String KEY_CUT_PLAY_REWARDED_AD_PID = "cut_play_rewarded_ad_pid";
    public static final String KEY_CUT_PLAY_REWARDED_AD_STRATEGY = "cut_play_rewarded_ad_strategy";

    public static final String PICKU2_GROW_OLD_Reward_VC8 = "PICKU2_GROW_OLD_Reward_VC8";
    public static final String KEY_BBPT_GROW_OLD_PLAY_REWARDED_AD_PID = "bbpt_grow_old_play_rewarded_ad_pid";
    public static final String KEY_BBPT_GROW_OLD_PLAY_REWARDED_AD_STRATEGY = "bbpt_grow_old_play_rewarded_ad_strategy";

    /**
     * This flag and the grow-old flag above read different keys (this one's key contains "server")
     * but receive the same getConfig fallback.
     */
    public static final String PICKU2_GROW_OLD_Reward_VC1 = "PICKU2_GROW_OLD_Reward_VC1";
    public static final String KEY_BBPT_GROW_OLD_SERVER_PLAY_REWARDED_AD_PID = "bbpt_grow_old_server_play_rewarded_ad_pid";
    public static final String KEY_BBPT_GROW_OLD_SERVER_PLAY_REWARDED_AD_STRATEGY = "bbpt_grow_old_server_play_rewarded_ad_strategy";

    public static final String PICKU2_BECOME_YOUNG_Reward_VC8 = "PICKU2_BECOME_YOUNG_Reward_VC8";
    public static final String KEY_BBPT_BECOME_YOUNG_PLAY_REWARDED_AD_PID = "bbpt_become_young_play_rewarded_ad_pid";
    public static final String KEY_BBPT_BECOME_YOUNG_PLAY_REWARDED_AD_STRATEGY = "bbpt_become_young_play_rewarded_ad_strategy";

    public static final String PICKU2_CARTOON_FACE_Reward_VC8 = "PICKU2_CARTOON_FACE_Reward_VC8";
    public static final String KEY_BBPT_CARTOON_FACE_PLAY_REWARDED_AD_PID = "bbpt_cartoon_face_play_rewarded_ad_pid";
    public static final String KEY_BBPT_CARTOON_FACE_PLAY_REWARDED_AD_STRATEGY = "bbpt_cartoon_face_play_rewarded_ad_strategy";

    public static final String PICKU2_CHANGE_SEX_Reward_VC8 = "PICKU2_CHANGE_SEX_Reward_VC8";
    public static final String KEY_BBPT_CHANGE_SEX_PLAY_REWARDED_AD_PID = "bbpt_change_sex_play_rewarded_ad_pid";
    public static final String KEY_BBPT_CHANGE_SEX_PLAY_REWARDED_AD_STRATEGY = "bbpt_change_sex_play_rewarded_ad_strategy";

    public static final String PICKU2_FACE_VALUE_Reward_VC8 = "PICKU2_FACE_VALUE_Reward_VC8";
    public static final String KEY_BBPT_FACE_VALUE_PLAY_REWARDED_AD_PID = "bbpt_face_value_play_rewarded_ad_pid";
    public static final String KEY_BBPT_FACE_VALUE_PLAY_REWARDED_AD_STRATEGY = "bbpt_face_value_play_rewarded_ad_strategy";

    public static final String PICKU2_FACE_FUSION_Reward_VC24 = "PICKU2_FACE_FUSION_Reward_VC24";
    public static final String KEY_BBPT_FACE_FUSION_PLAY_REWARDED_AD_PID = "bbpt_face_fusion_play_rewarded_ad_pid";
    public static final String KEY_BBPT_FACE_FUSION_PLAY_REWARDED_AD_STRATEGY = "bbpt_face_fusion_play_rewarded_ad_strategy";

    public static final String PICKU2_PLAY_STIMULATE_Reward_VC25 = "PICKU2_PLAY_STIMULATE_Reward_VC25";
    public static final String KEY_BBPT_PLAY_STIMULATE_PLAY_REWARDED_AD_PID = "bbpt_play_stimulate_play_rewarded_ad_pid";
    public static final String KEY_BBPT_PLAY_STIMULATE_PLAY_REWARDED_AD_STRATEGY = "bbpt_play_stimulate_play_rewarded_ad_strategy";

    public static final String PICKU2_YOUNGER_FUSION_Reward_VC27 = "PICKU2_YOUNGER_FUSION_Reward_VC27";
    public static final String KEY_BBPT_YOUNGER_FUSION_PLAY_REWARDED_AD_PID = "bbpt_younger_fusion_play_rewarded_ad_pid";
    public static final String KEY_BBPT_YOUNGER_FUSION_PLAY_REWARDED_AD_STRATEGY = "bbpt_younger_fusion_play_rewarded_ad_strategy";

    public static final String PICKU2_OLD_FUSION_Reward_VC27 = "PICKU2_OLD_FUSION_Reward_VC27";
    public static final String KEY_BBPT_OLD_FUSION_PLAY_REWARDED_AD_PID = "bbpt_old_fusion_play_rewarded_ad_pid";
    public static final String KEY_BBPT_OLD_FUSION_PLAY_REWARDED_AD_STRATEGY = "bbpt_old_fusion_play_rewarded_ad_strategy";

    /**
     * The tricks interstitial and the tricks clear-watermark rewarded flag each have their own key
     * pair with different non-empty getConfig fallbacks.
     */
    public static final String BBPT_Tricks_save_progress_Inter_VC29 = "BBPT_Tricks_save_progress_Inter_VC29";
    public static final String KEY_TRICKS_SAVE_PROGRESS_INTERSTITIAL_AD_PID = "tricks_save_progress_interstitial_ad_pid";
    public static final String KEY_TRICKS_SAVE_PROGRESS_INTERSTITIAL_AD_STRATEGY = "tricks_save_progress_interstitial_ad_strategy";

    public static final String PICKU2_TRICKS_CLEAR_WATER_MARK_Reward_VC29 = "PICKU2_TRICKS_CLEAR_WATER_MARK_Reward_VC29";
    public static final String KEY_TRICKS_SAVE_CLEAR_WATER_MARK_REWARDED_AD_PID = "tricks_save_clear_water_mark_rewarded_ad_pid";
    public static final String KEY_TRICKS_SAVE_CLEAR_WATER_MARK_REWARDED_AD_STRATEGY = "tricks_save_clear_water_mark_rewarded_ad_strategy";

    public static final String PICKU2_VIDEO_WALLPAPER_Reward_VC29 = "PICKU2_VIDEO_WALLPAPER_Reward_VC29";
    public static final String KEY_VIDEO_WALLPAPER_REWARDED_AD_PID = "video_wallpaper_rewarded_ad_pid";
    public static final String KEY_VIDEO_WALLPAPER_REWARDED_AD_STRATEGY = "video_wallpaper_rewarded_ad_strategy";

    public static final String PICKU2_MULTI_FACE_FUSION_Reward_VC42 = "PICKU2_MULTI_FACE_FUSION_Reward_VC42";
    public static final String KEY_MULTI_FACE_FUSION_REWARDED_AD_PID = "multi_face_fusion_rewarded_ad_pid";
    public static final String KEY_MULTI_FACE_FUSION_REWARDED_AD_STRATEGY = "multi_face_fusion_rewarded_ad_strategy";

    /**
     * The enforce interstitial and enforce reward flags both get empty fallbacks in getConfig.
     */
    public static final String XIUYING_EnforceInterAd_VC80 = "XIUYING_EnforceInterAd_VC80";
    public static final String KEY_ENFORCE_INTER_AD_PID = "enforce_inter_ad_pid";
    public static final String KEY_ENFORCE_INTER_AD_STRATEGY = "enforce_inter_ad_strategy";

    public static final String XIUYING_Enforce_Reward_VC80 = "XIUYING_Enforce_Reward_VC80";
    public static final String KEY_ENFORCE_REWARD_VIDEO_AD_PID = "enforce_reward_video_ad_pid";
    public static final String KEY_ENFORCE_REWARD_VIDEO_AD_STRATEGY = "enforce_reward_video_ad_strategy";

    /**
     * The recommend-dialog native, gallery-first-init native and wallpaper interstitial flags
     * below all get empty fallbacks in getConfig.
     */
    public static final String XIUYING_FirstRecommendDialog_NativeAD_VC74 = "XIUYING_FirstRecommendDialog_NativeAD_VC74";
    public static final String KEY_PLAYER_RECOMMEND_DIALOG_NATIVE_AD_PID = "player_recommend_dialog_native_ad_pid";
    public static final String KEY_PLAYER_RECOMMEND_DIALOG_NATIVE_AD_STRATEGY = "player_recommend_dialog_native_ad_strategy";

    public static final String MiTian_GalleryFirstInit_NativeAD_VC66 = "MiTian_GalleryFirstInit_NativeAD_VC66";
    public static final String KEY_GALLERY_FIRST_INIT_NATIVE_AD_PID = "gallery_first_init_native_ad_pid";
    public static final String KEY_GALLERY_FIRST_INIT_NATIVE_AD_STRATEGY = "gallery_first_init_native_ad_strategy";

    public static final String WALLPAPER_INTERSTITIAL_AD = "WALLPAPER_INTERSTITIAL_AD";
    public static final String KEY_WALLPAPER_INTERSTITIAL_AD_PID = "wallpaper_interstitial_ad_pid";
    public static final String KEY_WALLPAPER_INTERSTITIAL_AD_STRATEGY = "wallpaper_interstitial_ad_strategy";

    /**
     * volatile is needed for the double-checked locking in getInstance: without it, a thread that
     * sees a non-null reference might see the object before its constructor's writes are visible.
     */
    private static volatile AdPlacementConfig mInstance;

    /**
     * Private, so getInstance is the only way to get an instance; the file name passed to super
     * names the config file that the inherited get reads from.
     */
    private AdPlacementConfig(Context context) {
        super(context, "hulk_ads_config.prop");
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check, made while
     * holding the class lock, stops two threads that both passed the outer check from each
     * building an instance. The context is only dereferenced on the very first call, so it must be
     * non-null then, and later callers' contexts are ignored. The application context is stored
     * rather than the caller's, so the singleton never holds on to an Activity.
     */
    public static AdPlacementConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AdPlacementConfig.class) {
                if (mInstance == null) {
                    mInstance = new AdPlacementConfig(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public String getConfig(String flag) {
        // TextUtils.isEmpty is true for both null and "", and this guard has to run before the
        // switch, because switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(flag)) {
            return "";
        }

        // A String switch matches with equals, so matching is exact and case-sensitive: for
        // example, "cn_home_banner_native" in lower case matches no case and ends at the final
        // return of "".
        switch (flag) {
            // Each case passes the flag's _PID key and a fallback to the inherited get and returns
            // its result as is; the rewarded cases up to the old-fusion flag each use a distinct
            // key.
            case PickU2_ResSave_Rewarded:
                return get(KEY_RESSAVE_REWARDED_AD_PID, "1195015879");

            case PICKU2_AICut_Reward_VC46:
                return get(KEY_RES_AI_CUT_REWARDED_AD_PID, "1195015907");

            case PICKU2_CutPayTemplate_Reward_VC46:
                return get(KEY_CUT_PLAY_REWARDED_AD_PID, "1195015907");

            case PICKU2_GROW_OLD_Reward_VC8:
                return get(KEY_BBPT_GROW_OLD_PLAY_REWARDED_AD_PID, "1195015906");

            case PICKU2_GROW_OLD_Reward_VC1:
                return get(KEY_BBPT_GROW_OLD_SERVER_PLAY_REWARDED_AD_PID, "1195015906");

            case PICKU2_BECOME_YOUNG_Reward_VC8:
                return get(KEY_BBPT_BECOME_YOUNG_PLAY_REWARDED_AD_PID, "1195015883");

            case PICKU2_CARTOON_FACE_Reward_VC8:
                return get(KEY_BBPT_CARTOON_FACE_PLAY_REWARDED_AD_PID, "1195015899");

            case PICKU2_CHANGE_SEX_Reward_VC8:
                return get(KEY_BBPT_CHANGE_SEX_PLAY_REWARDED_AD_PID, "1195015893");

            case PICKU2_FACE_VALUE_Reward_VC8:
                return get(KEY_BBPT_FACE_VALUE_PLAY_REWARDED_AD_PID, "1195015914");

            case PICKU2_FACE_FUSION_Reward_VC24:
                return get(KEY_BBPT_FACE_FUSION_PLAY_REWARDED_AD_PID, "1195015895");

            case PICKU2_PLAY_STIMULATE_Reward_VC25:
                return get(KEY_BBPT_PLAY_STIMULATE_PLAY_REWARDED_AD_PID, "1195015911");

            case PICKU2_YOUNGER_FUSION_Reward_VC27:
                return get(KEY_BBPT_YOUNGER_FUSION_PLAY_REWARDED_AD_PID, "1195015902");

            case PICKU2_OLD_FUSION_Reward_VC27:
                return get(KEY_BBPT_OLD_FUSION_PLAY_REWARDED_AD_PID, "1195015903");

            // The four labels fall through to a single return, so the result-top flag calls
            // get(KEY_HOME_FEED_NATIVE_AD_PID, ...) with exactly the same arguments as the home
            // feed flag.
            case PICKU2_HomeFeeds_Native_VC57:
            case PICKU2_HomeFeedsTop_Native_VC57:
            case PICKU2_ResultFeeds_Native_VC92:
            case PICKU2_ResultTop_Native_VC92:
                return get(KEY_HOME_FEED_NATIVE_AD_PID, "1195015916");

            case PICKU2_TemplateFeedsTop_Native_VC110:
                return get(KEY_HOME_TEMPLATE_FEED_TOP_NATIVE_AD_PID, "1195015916");

            case PICKU2_TemplateFeeds_Native_VC110:
                return get(KEY_HOME_TEMPLATE_FEED_OTHER_NATIVE_AD_PID, "1195015915");

            case CN_Home_Banner_Native:
                return get(KEY_HOME_CN_BANNER_NATIVE_AD_PID, "1195015917");

            // The library top and details top cases use the same fallback as the home feed case
            // but read their own keys.
            case PICKU2_LibraryFeedsTop_NativeBanner_250_VC57:
                return get(KEY_LIBRARY_FEED_TOP_NATIVE_AD_PID, "1195015916");

            case PICKU2_DetailsFeedsTop_NativeBanner_250_VC57:
                return get(KEY_LIBRARY_DETAIL_NATIVE_AD_PID, "1195015916");

            // Unlike the library top case at the start of this group, the library other slot
            // passes "" as its fallback.
            case PICKU2_LibraryFeeds_NativeBanner_250_VC57:
                return get(KEY_LIBRARY_FEED_OTHER_NATIVE_AD_PID, "");

            // Both edit feed labels fall through to the gallery feed key.
            case PICKU2_EditFeeds_NativeBanner_250_VC57:
            case PICKU2_EditFeedsTop_NativeBanner_250_VC57:
                return get(KEY_GALLERY_FEED_NATIVE_AD_PID, "1195015932");

            // Both collage feed labels fall through to one key, with an empty fallback.
            case PICKU2_CollageFeeds_NativeBanner_250_VC57:
            case PICKU2_CollageFeedsTop_NativeBanner_250_VC57:
                return get(KEY_COLLAGE_FEED_NATIVE_AD_PID, "");

            case PICKU2_CutFuctionDown_Inter_VC57:
                return get(KEY_CUTEDIT_DONE_INTER_AD_PID, "1195015894");

            case bbpt_Exit_App_Inter_VC16:
                return get(KEY_EXIT_APP_INTER_AD_PID, "1195015908");

            case PICKU2_CollageFuctionDown_Inter_VC57:
                return get(KEY_COLLAGE_DONE_INTER_AD_PID, "");

            case PICKU2_EditFuctionDown_Inter_VC57:
                return get(KEY_EDIT_DONE_INTER_AD_PID, "");

            case PICKU2_Result_NativeBanner_50_VC92:
                return get(KEY_COMPETE_BANNER_AD_PID, "");

            case PICKU2_ResultRemoveDialog_NativeBanner_50_VC88:
                return get(KEY_COMPETE_REMOVE_WATER_MARK_DIALOG_BANNER_AD_PID, "1195015882");

            // Same fallback as the edit feed cases, but a different key, so a stored value for one
            // does not affect the other.
            case CN_Gallery_Native_Flow_0000:
                return get(KEY_GALLERY_NATIVE_FLOW_AD_PID, "1195015932");

            case CN_Clean_Trash_Banner_0001:
                return get(KEY_CLEAN_TRASH_BANNER_AD_PID, "");

            case CN_Clean_Trash_Interstitial_0002:
                return get(KEY_CLEAN_TRASH_INTERSTITIAL_AD_PID, "");

            case PICKU2_TemplateDetails_NativeBanner_250_VC104:
                return get(KEY_TEMPLATE_DETAIL_NATIVE_AD_PID, "1195015880");

            case BBPT_ALBUM_TOP_SCENES_NATIVE_VC24:
                return get(KEY_ALBUM_TOP_SCENES_NATIVE_AD_PID, "");

            case BBPT_FACE_FUSION_NATIVE_VC24:
                return get(KEY_FACE_FUSION_NATIVE_AD_PID, "1195015896");

            case BBPT_FACE_FUSION_Inter_VC24:
                return get(KEY_FACE_FUSION_INTERSTITIAL_AD_PID, "1195015897");

            case BBPT_Tricks_save_progress_Inter_VC29:
                return get(KEY_TRICKS_SAVE_PROGRESS_INTERSTITIAL_AD_PID, "1195015900");

            case PICKU2_TRICKS_CLEAR_WATER_MARK_Reward_VC29:
                return get(KEY_TRICKS_SAVE_CLEAR_WATER_MARK_REWARDED_AD_PID, "1195015901");

            case PICKU2_VIDEO_WALLPAPER_Reward_VC29:
                return get(KEY_VIDEO_WALLPAPER_REWARDED_AD_PID, "1195015886");

            case PICKU2_MULTI_FACE_FUSION_Reward_VC42:
                return get(KEY_MULTI_FACE_FUSION_REWARDED_AD_PID, "1195015887");

            case BBPT_MULTI_FACE_FUSION_NATIVE_VC42:
                return get(KEY_MULTI_FACE_FUSION_NATIVE_AD_PID, "1195015888");

            case BBPT_MULTI_FACE_FUSION_Inter_VC42:
                return get(KEY_MULTI_FACE_FUSION_INTERSTITIAL_AD_PID, "1195015889");

            case BBPT_TO_ALBUM_PAGE_Inter_VC74:
                return get(KEY_TO_ALBUM_PAGE_INTERSTITIAL_AD_PID, "");

            case XIUYING_FirstRecommendDialog_NativeAD_VC74:
                return get(KEY_PLAYER_RECOMMEND_DIALOG_NATIVE_AD_PID, "");

            case XIUYING_Enforce_Reward_VC80:
                return get(KEY_ENFORCE_REWARD_VIDEO_AD_PID, "");

            case XIUYING_EnforceInterAd_VC80:
                return get(KEY_ENFORCE_INTER_AD_PID, "");

            case MiTian_GalleryFirstInit_NativeAD_VC66:
                return get(KEY_GALLERY_FIRST_INIT_NATIVE_AD_PID, "");

            case WALLPAPER_INTERSTITIAL_AD:
                return get(KEY_WALLPAPER_INTERSTITIAL_AD_PID, "");
        }

        // Reached by any non-empty flag that no case lists, for example passing a KEY_ constant
        // instead of a flag constant, since their lower-case values match no label.
        return "";
    }

    @Override
    public String getConfigOrDefault(String flag) {
        // Precondition: flag must be non-null, because there is no empty check here and a switch
        // on a null String throws NullPointerException. An empty flag matches no case and returns
        // the "" held in config.
        String config = "";
        switch (flag) {
            // Every case in this switch passes "" as the fallback, and reads the _STRATEGY key
            // that pairs with the _PID key getConfig reads for the same flag.
            case PickU2_ResSave_Rewarded:
                return get(KEY_RESSAVE_REWARDED_AD_STRATEGY, "");

            case PICKU2_AICut_Reward_VC46:
                return get(KEY_RES_AI_CUT_REWARDED_AD_STRATEGY, "");

            case PICKU2_CutPayTemplate_Reward_VC46:
                return get(KEY_CUT_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_GROW_OLD_Reward_VC8:
                return get(KEY_BBPT_GROW_OLD_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_GROW_OLD_Reward_VC1:
                return get(KEY_BBPT_GROW_OLD_SERVER_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_BECOME_YOUNG_Reward_VC8:
                return get(KEY_BBPT_BECOME_YOUNG_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_CARTOON_FACE_Reward_VC8:
                return get(KEY_BBPT_CARTOON_FACE_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_CHANGE_SEX_Reward_VC8:
                return get(KEY_BBPT_CHANGE_SEX_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_FACE_VALUE_Reward_VC8:
                return get(KEY_BBPT_FACE_VALUE_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_FACE_FUSION_Reward_VC24:
                return get(KEY_BBPT_FACE_FUSION_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_PLAY_STIMULATE_Reward_VC25:
                return get(KEY_BBPT_PLAY_STIMULATE_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_YOUNGER_FUSION_Reward_VC27:
                return get(KEY_BBPT_YOUNGER_FUSION_PLAY_REWARDED_AD_STRATEGY, "");

            case PICKU2_OLD_FUSION_Reward_VC27:
                return get(KEY_BBPT_OLD_FUSION_PLAY_REWARDED_AD_STRATEGY, "");

            // The same four feed labels share one strategy key, mirroring their shared _PID key in
            // getConfig.
            case PICKU2_HomeFeeds_Native_VC57:
            case PICKU2_HomeFeedsTop_Native_VC57:
            case PICKU2_ResultFeeds_Native_VC92:
            case PICKU2_ResultTop_Native_VC92:
                return get(KEY_HOME_FEED_NATIVE_AD_STRATEGY, "");

            // Cases are in a slightly different order than in getConfig; this does not change any
            // result, because Java requires every case label to be distinct, so at most one case
            // can match.
            case PICKU2_TemplateFeedsTop_Native_VC110:
                return get(KEY_HOME_TEMPLATE_FEED_TOP_NATIVE_AD_STRATEGY, "");

            case CN_Home_Banner_Native:
                return get(KEY_HOME_CN_BANNER_NATIVE_AD_STRATEGY, "");

            case PICKU2_TemplateFeeds_Native_VC110:
                return get(KEY_HOME_TEMPLATE_FEED_OTHER_NATIVE_AD_STRATEGY, "");

            case PICKU2_LibraryFeedsTop_NativeBanner_250_VC57:
                return get(KEY_LIBRARY_FEED_TOP_NATIVE_AD_STRATEGY, "");

            case PICKU2_DetailsFeedsTop_NativeBanner_250_VC57:
                return get(KEY_LIBRARY_DETAIL_NATIVE_AD_STRATEGY, "");

            case PICKU2_LibraryFeeds_NativeBanner_250_VC57:
                return get(KEY_LIBRARY_FEED_OTHER_NATIVE_AD_STRATEGY, "");

            // Both edit feed labels share the gallery feed strategy key, as in getConfig.
            case PICKU2_EditFeeds_NativeBanner_250_VC57:
            case PICKU2_EditFeedsTop_NativeBanner_250_VC57:
                return get(KEY_GALLERY_FEED_NATIVE_AD_STRATEGY, "");

            case PICKU2_CollageFeeds_NativeBanner_250_VC57:
            case PICKU2_CollageFeedsTop_NativeBanner_250_VC57:
                return get(KEY_COLLAGE_FEED_NATIVE_AD_STRATEGY, "");

            case PICKU2_CutFuctionDown_Inter_VC57:
                return get(KEY_CUTEDIT_DONE_INTER_AD_STRATEGY, "");

            case bbpt_Exit_App_Inter_VC16:
                return get(KEY_EXIT_APP_INTER_AD_STRATEGY, "");

            case PICKU2_CollageFuctionDown_Inter_VC57:
                return get(KEY_COLLAGE_DONE_INTER_AD_STRATEGY, "");

            case PICKU2_EditFuctionDown_Inter_VC57:
                return get(KEY_EDIT_DONE_INTER_AD_STRATEGY, "");

            case PICKU2_Result_NativeBanner_50_VC92:
                return get(KEY_COMPETE_BANNER_AD_STRATEGY, "");

            case PICKU2_ResultRemoveDialog_NativeBanner_50_VC88:
                return get(KEY_COMPETE_REMOVE_WATER_MARK_DIALOG_BANNER_AD_STRATEGY, "");

            case CN_Gallery_Native_Flow_0000:
                return get(KEY_GALLERY_NATIVE_FLOW_AD_STRATEGY, "");

            case CN_Clean_Trash_Banner_0001:
                return get(KEY_CLEAN_TRASH_BANNER_AD_STRATEGY, "");

            case CN_Clean_Trash_Interstitial_0002:
                return get(KEY_CLEAN_TRASH_INTERSTITIAL_AD_STRATEGY, "");

            case PICKU2_TemplateDetails_NativeBanner_250_VC104:
                return get(KEY_TEMPLATE_DETAIL_NATIVE_AD_STRATEGY, "");

            case BBPT_ALBUM_TOP_SCENES_NATIVE_VC24:
                return get(KEY_ALBUM_TOP_SCENES_NATIVE_AD_STRATEGY, "");

            case BBPT_FACE_FUSION_NATIVE_VC24:
                return get(KEY_FACE_FUSION_NATIVE_AD_STRATEGY, "");

            case BBPT_FACE_FUSION_Inter_VC24:
                return get(KEY_FACE_FUSION_INTERSTITIAL_AD_STRATEGY, "");

            case BBPT_Tricks_save_progress_Inter_VC29:
                return get(KEY_TRICKS_SAVE_PROGRESS_INTERSTITIAL_AD_STRATEGY, "");

            case PICKU2_TRICKS_CLEAR_WATER_MARK_Reward_VC29:
                return get(KEY_TRICKS_SAVE_CLEAR_WATER_MARK_REWARDED_AD_STRATEGY, "");

            case PICKU2_VIDEO_WALLPAPER_Reward_VC29:
                return get(KEY_VIDEO_WALLPAPER_REWARDED_AD_STRATEGY, "");

            case PICKU2_MULTI_FACE_FUSION_Reward_VC42:
                return get(KEY_MULTI_FACE_FUSION_REWARDED_AD_STRATEGY, "");

            case BBPT_MULTI_FACE_FUSION_NATIVE_VC42:
                return get(KEY_MULTI_FACE_FUSION_NATIVE_AD_STRATEGY, "");

            case BBPT_MULTI_FACE_FUSION_Inter_VC42:
                return get(KEY_MULTI_FACE_FUSION_INTERSTITIAL_AD_STRATEGY, "");

            case BBPT_TO_ALBUM_PAGE_Inter_VC74:
                return get(KEY_TO_ALBUM_PAGE_INTERSTITIAL_AD_STRATEGY, "");

            case XIUYING_EnforceInterAd_VC80:
                return get(KEY_ENFORCE_INTER_AD_STRATEGY, "");

            case XIUYING_Enforce_Reward_VC80:
                return get(KEY_ENFORCE_REWARD_VIDEO_AD_STRATEGY, "");

            case XIUYING_FirstRecommendDialog_NativeAD_VC74:
                return get(KEY_PLAYER_RECOMMEND_DIALOG_NATIVE_AD_STRATEGY, "");

            case MiTian_GalleryFirstInit_NativeAD_VC66:
                return get(KEY_GALLERY_FIRST_INIT_NATIVE_AD_STRATEGY, "");

            case WALLPAPER_INTERSTITIAL_AD:
                return get(KEY_WALLPAPER_INTERSTITIAL_AD_STRATEGY, "");

        }
        // Unmatched flags reach this line and return the empty string set at the start.
        return config;
    }

    @Override
    public boolean isFeatureDisabled() {
        // Reads a remote long with a default of 0 and reports disabled only when it equals exactly
        // 1; the default 0, and any other value such as 2 or -1, counts as enabled.
        return CloudConfig.getLong("EHo4KrP", 0) == 1;
    }

    @Override
    public String getChannel() {
        // Always returns the same fixed string; it is not read from the config file, so it does
        // not depend on any stored value.
        return "404014";
    }
}
