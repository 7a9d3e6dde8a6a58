/*
 * Robolectric test that launches the template router scene twice with the same intent, against a
 * local app server that is started before the test and stopped after it. The first launch must
 * finish during setup. After the main looper settles, the server's log must contain the
 * category-list request. The second launch must stay open with a sized image, and tapping make
 * must start the detail screen with a category id and position that agree with the navigator's
 * selected category, then close the router.
 */
package cn.renmera.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import appserver.AppServer;

import com.fennomex.camera.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import renmera.AppServerSetup;
import renmera.EventType;
import renmera.TemplateDetailActivity;
import renmera.TemplateNavigator;
import renmera.TemplateScene;

/**
 * The "hot template" scene: with nothing cached it closes and fetches the template categories in
 * the background; the next time it shows a cached template and "make" opens that template's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateSceneRouteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server. The @After method runs even when the test fails, so every
        // server started here is stopped.
        server = AppServerSetup.startApp(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstShowFetchesThenMakeOpensTheShownTemplate() throws Exception {
        // Both launches use this one intent, so the only difference between them is what the first
        // launch fetched.
        Intent scene = TemplateScene.INSTANCE.createIntent(EventType.CHARGE);
        TemplateRouterActivity empty = Robolectric.buildActivity(TemplateRouterActivity.class, scene).setup().get();
        // Finishing inside setup is the empty-cache path: the scene has nothing to show yet.
        assertTrue(empty.isFinishing());
        // Lets the background fetch run before the server's request log is read; without it the
        // request may not be recorded yet.
        settle(1500);
        assertTrue(server.backend().requests().contains("cut/v4/cutout/template/classify/list"));

        // The second launch now finds the fetched categories and stays open.
        ActivityController<TemplateRouterActivity> shown = Robolectric.buildActivity(TemplateRouterActivity.class, scene).setup();
        TemplateRouterActivity router = shown.get();
        assertTrue(!router.isFinishing());
        View image = router.findViewById(R.id.iv_image);
        // A positive layout height shows the template image was sized for display rather than left
        // collapsed.
        assertTrue(image.getLayoutParams().height > 0);

        router.findViewById(R.id.tv_make).performClick();
        // Gives the click handler time to start the next activity before it is read from the
        // shadow.
        settle(200);
        Intent next = shadowOf(router).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The template extra holds a category id as a serialized Long; any other serialized type
        // would throw ClassCastException on this cast.
        long categoryId = (Long) next.getSerializableExtra("key_template");
        assertTrue(categoryId >= 1 && categoryId <= 3); // one of the server's three categories
        // The started screen and the navigator's static selection must point at the same category.
        assertEquals(categoryId, TemplateNavigator.getSelectedCategory().getCategoryId());
        // With -1 as the default, a missing extra fails the range check below.
        int position = next.getIntExtra("key_select_position", -1);
        assertTrue(position >= 0 && position < TemplateNavigator.getSelectedCategory().getTemplates().size());
        // The router closes itself once it has handed off to the detail screen.
        assertTrue(router.isFinishing());
    }
}
