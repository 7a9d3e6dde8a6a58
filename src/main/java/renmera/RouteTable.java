/*
 * Maps route keys to the Activity classes they open. Several keys share a target: home, store and
 * search resolve to the launcher's main activity class, select_photo, gallery_page and collage to
 * MediaSelectActivity, and grow_old and function_play to GrowOldActivity. getRoutes returns that
 * single map.
 */
package renmera;

import android.app.Activity;

import com.belsaren.picku.free.community.activity.CommunityEventsActivity;
import com.belsaren.picku.free.helper.LockTransitActivity;
import com.belsaren.picku.free.MainActivityLauncher;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Holds only static state. The main activity class is read from MainActivityLauncher.instance
 * during class initialization, so that instance must exist before RouteTable is first used.
 */
public final class RouteTable {

    // Route keys mapped to the activities they open
    private static final Map<String, Class<? extends Activity>> ROUTES = MapsKt.mapOf(
            TuplesKt.to("home", MainActivityLauncher.instance.getMainActivityClass()),
            TuplesKt.to("takephoto", CameraHostActivity.class),
            TuplesKt.to("takephoto_v2", CameraActivity.class),
            TuplesKt.to("select_photo", MediaSelectActivity.class),
            TuplesKt.to("store", MainActivityLauncher.instance.getMainActivityClass()),
            TuplesKt.to("store_topic", TopicMoreActivity.class),
            TuplesKt.to("store_res", StoreDetailActivity.class),
            TuplesKt.to("camera_setting_page", CameraSettingActivity.class),
            TuplesKt.to("contract_us_setting_page", ContactUsActivity.class),
            TuplesKt.to("activities", H5Activity.class),
            TuplesKt.to("gallery_page", MediaSelectActivity.class),
            TuplesKt.to("square_main", ChallengeActivity.class),
            TuplesKt.to("square_mission", CommentNavigator.class),
            TuplesKt.to("square_moment", SquareDetailActivity.class),
            TuplesKt.to("my_center", MyCenterActivity.class),
            TuplesKt.to("user_center", UserProfileActivity.class),
            TuplesKt.to("message_center", MessageCenterActivity.class),
            TuplesKt.to("square_rank", RankActivity.class),
            TuplesKt.to("collage", MediaSelectActivity.class),
            TuplesKt.to("search", MainActivityLauncher.instance.getMainActivityClass()),
            TuplesKt.to("material_detail", MaterialDetailActivity.class),
            TuplesKt.to("subscribe", DeeplinkActivity.class),
            TuplesKt.to("reward_subscribe", RewardSubscribeActivity.class),
            TuplesKt.to("cut_edit", CutoutEditActivity.class),
            TuplesKt.to("details_routes", DeepLinkRouterActivity.class),
            TuplesKt.to("grow_old", GrowOldActivity.class),
            TuplesKt.to("function_play", GrowOldActivity.class),
            TuplesKt.to("template_detail", TemplateDetailActivity.class),
            TuplesKt.to("clean_or_camera", LockTransitActivity.class),
            TuplesKt.to("community_events", CommunityEventsActivity.class),
            TuplesKt.to("filter_category_list", FilterCategoryActivity.class),
            TuplesKt.to("setting", SettingsActivity.class)
    );

    /**
     * Returns the same map instance on every call, typed as a raw Map, so callers get Object keys
     * and values; get on a key not in the table returns null.
     */
    public static final Map getRoutes() {
        return ROUTES;
    }
}
