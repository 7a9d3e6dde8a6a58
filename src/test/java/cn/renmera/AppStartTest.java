package cn.renmera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.belsaren.picku.free.TinkerApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import renmera.ConfigStore;

/**
 * The start: runs the launcher activity that the manifest names, agrees to the privacy dialog
 * where it shows, lets the splash finish and follows it to the home screen. Each screen's visible
 * texts are printed and a screenshot of it is written to target/screens/. The README's start
 * command runs this test alone.
 *
 * Robolectric is the host: it runs the manifest's application class, here in the process the
 * manifest names for it (the app checks that it runs in its main process), and it moves the
 * splash's clock as the looper runs. The app's servers are the local stand-in (stubs/appserver),
 * which the app reaches through its host setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStartTest.MainProcessApp.class, instrumentedPackages = {"cn.renmera.SplashHulkActivity"})
public class AppStartTest {

    /** The manifest's application class, started in the manifest's main process. */
    public static class MainProcessApp extends TinkerApp {
        public MainProcessApp() {
            ShadowApplication.setProcessName("com.renmera.photo.editor");
            try { // the app caches its process name process-wide: an earlier test's application may have left another
                java.lang.reflect.Field cached = renmera.ProcessUtil.class.getDeclaredField("currentProcessName");
                cached.setAccessible(true);
                cached.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        for (String key : AppServer.HOST_KEYS) {
            ConfigStore.setFileValue(AppServer.HOST_FILE, key, server.getBaseUrl());
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherLeadsToTheHomeScreenWithItsTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertTrue("the manifest names a launcher activity", !launchers.isEmpty());
        launch.setClassName(app, launchers.get(0).activityInfo.name);

        Activity activity = start(launch);
        show(activity);
        for (int step = 0; step < 40 && !(activity instanceof MainActivity); step++) {
            View agree = visible(activity, "bbj");
            if (agree != null && visible(activity, "ll_privacy_dialog1") != null) {
                agree.performClick();
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                show(activity);
            }
        }
        assertTrue("the splash leads to MainActivity", activity instanceof MainActivity);
        assertNotNull("the start sets the deep-link router", renmera.DeepLinkNavigator.getNavObject());
        assertNotNull("the start registers push links", renmera.PushBridgeRegistry.getLinkHandler());
        settle();
        show(activity);
        assertNotNull("the home screen shows its tab bar", visible(activity, "bottom_nav_view"));
        for (String tab : new String[]{"ll_tab_1", "rl_shutter_tab", "ll_tab_4"}) {
            assertNotNull("the home screen shows " + tab, visible(activity, tab));
        }
        visible(activity, "ll_tab_4").performClick();
        settle();
        show(activity);
    }

    /** As a user starts the app: the launcher activity, the privacy dialog agreed, the splash followed to MainActivity. */
    public static MainActivity reachHome(Application app) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch.setClassName(app, app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
        Activity activity = start(launch);
        for (int step = 0; step < 40 && !(activity instanceof MainActivity); step++) {
            View agree = visible(activity, "bbj");
            if (agree != null && visible(activity, "ll_privacy_dialog1") != null) {
                agree.performClick();
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
            }
        }
        assertTrue("the splash leads to MainActivity", activity instanceof MainActivity);
        return (MainActivity) activity;
    }

    /** Lets the home screen's server calls, which run on background threads, answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View visible(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
