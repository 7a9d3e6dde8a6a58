package renmera;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galmera.newhorizons.BaiduNewsSourceData;
import com.galmera.newhorizons.BaiduVideoSourceData;
import com.galmera.newhorizons.ContentTabsFragment;
import com.galmera.newhorizons.KsVideoSourceData;
import com.galmera.newhorizons.PangolinNewsSourceData;
import com.galmera.newhorizons.PangolinVideoSourceData;
import com.galmera.newhorizons.SourceDataSet;
import com.galmera.newhorizons.TabConfiguration;
import com.galmera.newhorizons.cloud.Content;
import com.galmera.newhorizons.cloud.ContentLoader;

import java.util.List;

/**
 * The video page of the discover tab: the content sources' video feeds (ContentFragment) for the
 * "video" scene, in one ContentTabsFragment. The cloud file "discover_video.prop" switches it on
 * and holds each source's app ids.
 */
public final class VideoTabProvider {
    private static final String CONFIG = "discover_video.prop";
    private static final String SCENE = "video";

    private VideoTabProvider() {
    }

    /** On when the cloud switch is 1 and the content config lists pages for the video scene. */
    public static boolean isEnabled() {
        if (CloudConfig.getIntOr(CONFIG, "video_tab_enable", 0) != 1) {
            return false;
        }
        List<Content> contents = ContentLoader.INSTANCE.getContents(SCENE);
        return contents != null && !contents.isEmpty();
    }

    /** The page for the tab, or null without a context. */
    public static Fragment createFragment(Context context) {
        if (context == null) {
            return null;
        }
        String userId = SdkFacade.getDeviceId();
        SourceDataSet sourceDataSet = new SourceDataSet.SourceDataSetBuilder()
                .setBaiduNewsSourceData(new BaiduNewsSourceData(value("baidu_app_id"), userId))
                .setBaiduVideoSourceData(new BaiduVideoSourceData(value("baidu_app_id"), userId))
                .setPangolinNewsSourceData(new PangolinNewsSourceData(value("pangolin_app_id")))
                .setPangolinVideoSourceData(new PangolinVideoSourceData(value("pangolin_app_id")))
                .setKsVideoSourceData(new KsVideoSourceData(value("ks_app_id"), value("ks_app_name"),
                        value("ks_app_key"), value("ks_app_web_key"), false, false))
                .build();
        TabConfiguration tabConfiguration = new TabConfiguration.TabConfigurationBuilder()
                .setTabBarBackgroundColor(Color.TRANSPARENT)
                .setTabTextColor(Color.LTGRAY)
                .setTabSelectedTextColor(Color.WHITE)
                .setTabIndicatorColor(ContextCompat.getColor(context, com.camera.menu.R.color.colorPrimary))
                .build();
        return ContentTabsFragment.putRequiredArguments(new ContentTabsFragment(), SCENE, sourceDataSet, tabConfiguration);
    }

    private static String value(String key) {
        return CloudConfig.getStringOr(CONFIG, key, "");
    }
}
