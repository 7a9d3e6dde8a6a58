package cn.renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fennomex.camera.common.pref.CommonSharedPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import renmera.PrivacyPrefs;

/** A later start with the splash video's flag set and no splash ad: the splash still goes on to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.MainProcessApp.class)
public class SplashVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashWithTheVideoFlagGoesHome() {
        PrivacyPrefs.Companion.clearKeyPrivacy(app); // agreed on an earlier start
        CommonSharedPrefs.putBoolean("privacy_name", app, "privacy_video", true); // the video may play
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashHulkActivity.class);
        Robolectric.buildActivity(SplashHulkActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash goes on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
