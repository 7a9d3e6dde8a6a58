package renmera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.belsaren.picku.free.helper.StartupHelper;
import com.bytedance.msdk.api.v2.GMStandIn;

import cn.renmera.AppStartTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.core.ActivityLifecycleRegistrar;
import org.lorvaria.mediation.openapi.AdRequestConfig;
import org.lorvaria.mediation.openapi.SplashAd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The mediation waterfall behind a splash slot: groups are asked in order, each failure is reported,
 * and the last failure (or the fill) ends the request once, even after its timeout has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class)
public class SplashWaterfallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private boolean fillAfterFirstFailure;

    @Before
    public void setUp() {
        ConfigStore.setFileValue("hulk_ad_config.prop", "com.bytedance.msdk.appId", "test-app");
        StartupHelper.INSTANCE.init(app);
        if (CurrentActivityHolder.getInstance().getApplication() != app) {
            // the mediation layer follows the activities of the first application it was started with
            ActivityLifecycleRegistrar.register(app);
        }
        Robolectric.buildActivity(Activity.class).setup(); // the splash adapters render into an activity
    }

    @After
    public void tearDown() {
        GMStandIn.noFill = false;
    }

    private void load(String unitId, String strategy) {
        SplashAd ad = new SplashAd(app, unitId, strategy,
                new AdRequestConfig.Builder(AdSize.TYPE_FULL_SCREEN).setTimeout(2000).build());
        ad.setLoadListener(new NativeAdListener2() {
            @Override
            public void onAdFail(AdError2 error, AdSourceInfo source) {
                events.add("fail " + (source == null ? null : source.getAdPid()));
                if (fillAfterFirstFailure) {
                    GMStandIn.noFill = false;
                }
            }

            @Override
            public void onAdLoaded(SplashAd loaded, boolean isImmediate) {
                events.add("loaded " + loaded.getSplashAd().getPlacementId());
            }

            @Override
            public void onAdFailLast(AdError2 error) {
                events.add("last");
            }

            @Override
            public void onRealRequest(AdSourceInfo source) {
            }
        });
        ad.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // well past the request timeout
    }

    @Test
    public void firstGroupFailsThenTheNextGroupFills() {
        GMStandIn.noFill = true; // the network asked first has no ad; asked again, it has one
        fillAfterFirstFailure = true;
        load("UNIT_A", "gms:501,gms:887");
        assertEquals(List.of("fail 501", "loaded 887"), events);
    }

    @Test
    public void noFillAnywhereReportsTheLastFailureOnce() {
        GMStandIn.noFill = true;
        load("UNIT_B", "gms:887,gms:888");
        assertEquals(List.of("fail 887", "fail 888", "last"), events);
    }
}
