package renmera;

import android.app.Activity;

import com.belsaren.picku.free.community.activity.CommunityEventsActivity;
import com.belsaren.picku.free.helper.LockTransitActivity;
import com.belsaren.picku.free.MainActivityLauncher;

import java.util.Map;

/**
 * Static lookup from route key to the activity class it opens. The table is built once, when the
 * class initialises.
 */
public final class RouteTable {

    // Route keys mapped to the activities they open
    private static final Map<String, Class<? extends Activity>> ROUTES = MapUtils.mapOf(
            PairFactory.pair("home", MainActivityLauncher.getMainActivityClass()),
            PairFactory.pair("takephoto", CameraHostActivity.class),
            PairFactory.pair("takephoto_v2", CameraActivity.class),
            PairFactory.pair("select_photo", MediaSelectActivity.class),
            PairFactory.pair("store", MainActivityLauncher.getMainActivityClass()),
            PairFactory.pair("store_topic", TopicMoreActivity.class),
            PairFactory.pair("store_res", StoreDetailActivity.class),
            PairFactory.pair("camera_setting_page", CameraSettingActivity.class),
            PairFactory.pair("contract_us_setting_page", ContactUsActivity.class),
            PairFactory.pair("activities", H5Activity.class),
            PairFactory.pair("gallery_page", MediaSelectActivity.class),
            PairFactory.pair("square_main", ChallengeActivity.class),
            PairFactory.pair("square_mission", CommentNavigator.class),
            PairFactory.pair("square_moment", SquareDetailActivity.class),
            PairFactory.pair("my_center", MyCenterActivity.class),
            PairFactory.pair("user_center", UserProfileActivity.class),
            PairFactory.pair("message_center", MessageCenterActivity.class),
            PairFactory.pair("square_rank", RankActivity.class),
            PairFactory.pair("collage", MediaSelectActivity.class),
            PairFactory.pair("search", MainActivityLauncher.getMainActivityClass()),
            PairFactory.pair("material_detail", MaterialDetailActivity.class),
            PairFactory.pair("subscribe", DeeplinkActivity.class),
            PairFactory.pair("reward_subscribe", RewardSubscribeActivity.class),
            PairFactory.pair("cut_edit", CutoutEditActivity.class),
            PairFactory.pair("details_routes", DeepLinkRouterActivity.class),
            PairFactory.pair("grow_old", GrowOldActivity.class),
            PairFactory.pair("function_play", GrowOldActivity.class),
            PairFactory.pair("template_detail", TemplateDetailActivity.class),
            PairFactory.pair("clean_or_camera", LockTransitActivity.class),
            PairFactory.pair("community_events", CommunityEventsActivity.class),
            PairFactory.pair("filter_category_list", FilterCategoryActivity.class),
            PairFactory.pair("setting", SettingsActivity.class)
    );

    /**
     * Returns the shared table itself as a raw Map, not a copy.
     */
    public static final Map getRoutes() {
        return ROUTES;
    }
}
