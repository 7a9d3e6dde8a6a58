package renmera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import appserver.AppServer;

import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.TemplateFileManager;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The personal center while signed out: its one tab lists the templates the user has used; a template opens in the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCenterTemplatesTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CommunityServer.start();
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime"); // the click throttle is static
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    /** The template database is a process-wide singleton: the record must not reach later test classes. */
    @After
    public void tearDown() throws Exception {
        server.stop();
        Thread remove = new Thread(() -> TemplateRepository.INSTANCE.removeRecord("42"));
        remove.start();
        remove.join();
    }

    @Test
    public void usedTemplateIsListedAndOpensInTheEditor() throws Exception {
        // A template the cutout editor saved a work with: its record and its downloaded package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // template folders are made only on mounted storage
        File folder = new File(TemplateFileManager.Companion.getTemplateFolder("42"));
        folder.mkdirs();
        new File(folder, "template.zip").createNewFile();
        TemplateUseRecord record = new TemplateUseRecord(0L, "42", "Beach", "7", "Summer", null, null, null, 3, 4, System.currentTimeMillis(), null);
        Thread save = new Thread(() -> TemplateRepository.INSTANCE.addRecord(record)); // the editor saves off the main thread
        save.start();
        save.join();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MyCenterActivity.start(home, "home");
        Intent open = shadowOf(home).getNextStartedActivity();
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class, open).setup().get();
        CommunityServer.waitFor(() -> list(center) != null && list(center).getChildCount() > 0);

        ViewPager pager = center.findViewById(com.renmera.photo.editor.R.id.bmr);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(center.getString(com.fennomex.camera.lite.R.string.template), pager.getAdapter().getPageTitle(0));
        RecyclerView list = list(center);
        assertEquals(1, list.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(center).getNextStartedActivity();
        assertEquals(CutoutEditActivity.class.getName(), edit.getComponent().getClassName());
    }

    private static RecyclerView list(MyCenterActivity center) {
        return center.findViewById(com.fennomex.camera.lite.R.id.recycler_view);
    }
}
