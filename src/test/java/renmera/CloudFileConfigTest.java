/*
 * Checks how values pushed by the cloud layer reach the readers that use them. Setup initialises
 * the SDK, reloads ConfigStore and gives CloudConfig loopback endpoints with no backups. Files are
 * delivered through FileStore.save as if downloaded. Listeners registered for a file name are told
 * of it, and readers obtained earlier, such as AdCountConfig and WallpaperPrefs, return the new
 * values. Global key/value maps go in through ConfigStore.putAll, which tells data listeners their
 * source name and feeds AdConfig. The assertions cover defaults, parsed values, and the fallback
 * on missing, negative, non-numeric or out-of-range values.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsaren.picku.free.wallpaper.WallpaperPrefs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cloud settings: files received from the settings server, and global values, as the app reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudFileConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startCloudLayer() {
        SdkFacade.initSdkWithContext(app);
        ConfigStore.reload();
        // Every endpoint is on loopback, and both backup getters return null.
        CloudConfig.companion.setCloudInfo(new CloudInfo() {
            @Override
            public String getConfigUrl() {
                return "http://127.0.0.1:9/getconf";
            }

            @Override
            public String getAuthUrl() {
                return "http://127.0.0.1:9/auth";
            }

            @Override
            public String getInfoUrl() {
                return "http://127.0.0.1:9/getinfo";
            }

            @Override
            public String getBackupConfigUrl() {
                return null;
            }

            @Override
            public String getBackupAuthUrl() {
                return null;
            }
        });
    }

    private void receive(String fileName, String text) {
        // Asserting save's result makes a failed write fail here rather than surface later as a
        // wrong value.
        assertTrue(FileStore.save(app, fileName, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void receivedAdCountFileSetsHowManyAdsAPlacementLoads() {
        List<String> updated = new ArrayList<>();
        // The listener is registered for this one file name, and each notification appends the
        // name.
        CloudConfig.setFileListener(updated::add, "hulk_ad_count.prop");
        AdCountConfig counts = AdCountConfig.getInstance(app);

        receive("hulk_ad_count.prop", "e=0\nfb_pl_c=3\n");
        assertEquals(List.of("hulk_ad_count.prop"), updated);
        // With e=0 the count reads 1 even though fb_pl_c is 3.
        assertEquals(1, counts.getPlacementCount("fb")); // counting switched off

        // Trace: e=1 enables counting, so fb_pl_c=3 gives 3, the negative adm value falls back to
        // 1, and the non-numeric fb text count falls back to 1.
        receive("hulk_ad_count.prop", "e=1\nfb_pl_c=3\nadm_pl_c=-2\nfb_tx_c=x\n");
        assertEquals(3, counts.getPlacementCount("fb"));
        assertEquals(1, counts.getPlacementCount("adm"));
        assertEquals(1, counts.getTextCount("fb"));

        // all_pl_c=5 overrides fb's own 3, and all_tx_c=4 applies to any network name.
        receive("hulk_ad_count.prop", "e=1\nfb_pl_c=3\nall_pl_c=5\nall_tx_c=4\n");
        assertEquals(5, counts.getPlacementCount("fb")); // the global count wins
        assertEquals(4, counts.getTextCount("any"));
    }

    @Test
    public void wallpaperTimesAndAdSwitchesFallBackOnMissingOrBadValues() {
        // 12 is the value before any file has arrived.
        assertEquals(12L, WallpaperPrefs.getLongPropA());
        // 48 parses and replaces the first time, while "soon" cannot parse, so the second time
        // stays 12.
        receive("w_p_p.prop", "k_c_e_t=48\nk_f_v_e_t=soon\nk_s_u=https://w/s\n");
        assertEquals(48L, WallpaperPrefs.getLongPropA());
        assertEquals(12L, WallpaperPrefs.getLongPropB());
        assertEquals("https://w/s", WallpaperPrefs.getStringProp("none"));

        // global values from the settings server, read by the ad switches
        List<String> sources = new ArrayList<>();
        // Records the source name of each batch that arrives.
        CloudConfig.companion.addDataListener((String source, Map<String, String> data) -> sources.add(source));
        AdConfig ads = AdConfig.getInstance();
        assertTrue(ads.isAdEnabled(31));
        // Defaults: ad 31 on, ad 38 off.
        assertFalse(ads.isAdEnabled(38)); // off unless the cloud turns it on
        // 31 is switched off with "0" and 38 on with "2". Wait times of 20000 for 31 and 5000 for
        // 32 are pushed.
        ConfigStore.putAll("ads2", Map.of("pick_u_nad_31_enable", "0", "pick_u_nad_38_enable", "2",
                "pick_u_nad_31_loading_waiting_time", "20000", "pick_u_nad_32_loading_waiting_time", "5000"));
        assertTrue(sources.contains("ads2"));
        assertFalse(ads.isAdEnabled(31));
        assertTrue(ads.isAdEnabled(38));
        // 20000 is rejected and 2000 is returned instead, while 5000 for ad 32 is kept as given.
        assertEquals(2000L, ads.getLoadingWaitTime(31)); // out of range
        assertEquals(5000L, ads.getLoadingWaitTime(32));
    }
}
