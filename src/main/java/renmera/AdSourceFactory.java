package renmera;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galmera.newhorizons.BaiduNewsSourceData;
import com.galmera.newhorizons.BaiduVideoSourceData;
import com.galmera.newhorizons.ContentTabsFragment;
import com.galmera.newhorizons.KsVideoSourceData;
import com.galmera.newhorizons.PangolinNewsSourceData;
import com.galmera.newhorizons.PangolinVideoSourceData;
import com.galmera.newhorizons.SourceDataSet;
import com.galmera.newhorizons.TabConfiguration;

/**
 * Builds the content tabs page that ContentFlowActivity shows: the pages the content config lists
 * for the "content_flow" scene, with each content SDK started under the app id the ad config
 * ("hulk_ad_config.prop" through AdNetworkConfig) gives its network, or the manifest's meta-data when
 * the config has none, the same lookup the ad networks' start-up uses.
 */
public final class AdSourceFactory {
    /** The scene of the content config whose pages the content flow shows. */
    public static final String SCENE = "content_flow";

    private static final String BAIDU_APP_KEY = "com.baidu.sdk.appkey";
    private static final String PANGOLIN_APP_KEY = "com.pangolin.sdk.appKey";
    private static final String KWAD_APP_KEY = "com.kwad.sdk.appKey";

    private AdSourceFactory() {
    }

    public static ContentTabsFragment buildSourceSet(Context context) {
        AdNetworkConfig config = AdNetworkConfig.getInstance(context);
        // Baidu pages send the device id as their user id with each content request.
        String userId = SdkFacade.getDeviceId();
        String baiduAppId = appId(context, config.getBaiduAppKey(), BAIDU_APP_KEY);
        String pangolinAppId = appId(context, config.getPangolinAppKey(), PANGOLIN_APP_KEY);
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        SourceDataSet sourceDataSet = new SourceDataSet.SourceDataSetBuilder()
                .setBaiduNewsSourceData(new BaiduNewsSourceData(baiduAppId, userId))
                .setBaiduVideoSourceData(new BaiduVideoSourceData(baiduAppId, userId))
                .setPangolinNewsSourceData(new PangolinNewsSourceData(pangolinAppId))
                .setPangolinVideoSourceData(new PangolinVideoSourceData(pangolinAppId))
                // The ad config holds no Ks content keys; the SDK may show its download
                // notifications and runs without debug output, as the ad network's start-up sets it.
                .setKsVideoSourceData(new KsVideoSourceData(appId(context, config.getKuaishouAppKey(), KWAD_APP_KEY),
                        label == null ? null : label.toString(), null, null, true, false))
                .build();
        // A white tab bar with grey titles; the selected one is dark and underlined in the
        // app's primary colour.
        TabConfiguration tabConfiguration = new TabConfiguration.TabConfigurationBuilder()
                .setTabBarBackgroundColor(Color.WHITE)
                .setTabTextColor(Color.GRAY)
                .setTabSelectedTextColor(Color.BLACK)
                .setTabIndicatorColor(ContextCompat.getColor(context, com.camera.menu.R.color.colorPrimary))
                .build();
        return ContentTabsFragment.putRequiredArguments(new ContentTabsFragment(), SCENE, sourceDataSet, tabConfiguration);
    }

    /** The configured id, else the manifest's meta-data under the key; never null. */
    private static String appId(Context context, String configured, String metaDataKey) {
        if (!TextUtils.isEmpty(configured)) {
            return configured;
        }
        String value = MetaDataReader.getMetaDataValue(context, metaDataKey);
        return value == null ? "" : value;
    }
}
