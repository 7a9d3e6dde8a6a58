/*
 * Checks the favourites page against a local app server started by AppServerSetup.startApp.
 * Templates are collected and cleared through TemplateRepository exactly as the detail page's
 * heart would do it. The page is then opened and its cells, its requests, its pull-to-refresh
 * failure toast and its next-page retry footer are checked. Each test gets its own server in
 * startServer, and stopServer stops it. Two tests stop the server part way through to stand for a
 * lost network.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Templates collected on the detail page come back on the favourites page; a cleared one leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouriteTemplatesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServerSetup.startApp(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The template cells the list shows (each a thumbnail). */
    private static int cells(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_template_thumb) != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void collectedTemplatesShowOnTheFavouritesPage() throws Exception {
        // Three collects and one clear: 101 is collected, then cleared, which leaves 102 and 105.
        TemplateRepository.INSTANCE.updateCollect(3, 102, true); // as the detail page's heart does
        TemplateRepository.INSTANCE.updateCollect(3, 105, true);
        TemplateRepository.INSTANCE.updateCollect(3, 101, true);
        TemplateRepository.INSTANCE.updateCollect(3, 101, false);
        assertTrue(server.backend().requests().contains("v1/collect/clear"));

        FavouriteActivity page = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        settle(1500);
        // Two cells: 102 and 105.
        assertEquals(2, cells(page.findViewById(R.id.recycler_view)));
        List<String> asked = server.backend().requests();
        assertTrue(asked.contains("v1/collect/list"));
        assertTrue(asked.contains("files/img/template_102.png") && asked.contains("files/img/template_105.png"));
        // The cleared template's thumbnail is never requested, so it never reached the list.
        assertTrue(!asked.contains("files/img/template_101.png")); // collected, then cleared
    }

    /**
     * A finger pulling the page's list down from its top. The spinner tells the page once its
     * animation ends (View.onAnimationEnd), which a device calls when it draws the last frame and
     * Robolectric does not; that call is made here.
     */
    private static void pullDown(View page, View refreshLayout) throws Exception {
        // The gesture goes down at y=20, makes ten moves of 80 px each 16 ms apart, and lifts at
        // y=820 after 200 ms: a drag of 800 px from the top.
        long t = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 80, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 820, 0));
        // One second of main-looper time lets the refresh start and its spinner animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner is taken as the refresh layout's child at index 1.
        View spinner = ((ViewGroup) refreshLayout).getChildAt(1);
        // getDeclaredMethod searches only the spinner's own class, so it throws
        // NoSuchMethodException if that class does not declare onAnimationEnd itself.
        Method animationEnd = spinner.getClass().getDeclaredMethod("onAnimationEnd");
        // View.onAnimationEnd is protected, so reflection needs access granted before it can call
        // it.
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
    }

    @Test
    public void aRefreshThatFailsSaysSo() throws Exception {
        // One collected template, so the page has a list to refresh.
        TemplateRepository.INSTANCE.updateCollect(3, 102, true);
        FavouriteActivity page = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        settle(1500);
        server.stop(); // the network goes away
        int pulled = 0;
        for (int i = 0; i < 2; i++) { // the templates tab, then the filters tab
            ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(i).select();
            settle(1500);
            // Every fragment is checked, but only one whose refresh layout is on screen is pulled,
            // so a hidden tab is not counted.
            for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
                View refreshLayout = tab.getView() == null ? null : tab.getView().findViewById(R.id.refresh_layout);
                if (refreshLayout != null && refreshLayout.isShown()) {
                    pulled++;
                    // Clears earlier toasts, so the assertion sees only the toast raised by this
                    // pull.
                    ShadowToast.reset();
                    pullDown(tab.getView(), refreshLayout);
                    settle(1500);
                    // The tab's class name is the failure message, so a failing assertion tells
                    // which tab did not show the toast.
                    assertEquals(tab.getClass().getSimpleName(), app.getString(R.string.login_network_failed), ShadowToast.getTextOfLatestToast());
                }
            }
        }
        // One pull per tab; a tab whose refresh layout never showed leaves the count at 1.
        assertEquals(2, pulled);
    }

    /** The footer's message, or null while no footer with a visible message is laid out. */
    private static TextView footerMessage(RecyclerView list) {
        // Returns the first laid-out child whose message view is visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(com.fennomex.camera.base.R.id.tv_message);
            if (message != null && message.getVisibility() == View.VISIBLE) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void aNextPageThatFailsOffersARetry() throws Exception {
        // Own data: 26 templates, more than one page of favourites (20).
        File data = Files.createTempDirectory("favourites-data").toFile();
        // The stub data is copied, so the shared files stay unchanged; the relative path resolves
        // against the working directory.
        for (File f : new File("stubs/appserver/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File templatesFile = new File(data, "templates.json");
        JSONObject templates = new JSONObject(new String(Files.readAllBytes(templatesFile.toPath()), StandardCharsets.UTF_8));
        JSONArray list = templates.getJSONArray("templates");
        // Each added template is a copy of the first one with its id, name and image changed; the
        // toString round trip makes the copy independent of the original.
        JSONObject first = list.getJSONObject(0);
        // Ids 301 through 326: 26 templates, six more than the first page of 20.
        for (int id = 301; id <= 326; id++) {
            JSONObject t = new JSONObject(first.toString()).put("id", String.valueOf(id)).put("name", "Pier " + id)
                    .put("staticUrl", "{base}files/img/template_" + id + ".png?w=360&h=480");
            list.put(t);
        }
        Files.write(templatesFile.toPath(), templates.toString().getBytes(StandardCharsets.UTF_8));
        // The server is restarted on the copied data; the property is cleared in finally, so later
        // starts use the default data even if this start throws.
        server.stop();
        System.setProperty("appserver.data", data.getPath());
        try {
            server = AppServerSetup.start();
        } finally {
            System.clearProperty("appserver.data");
        }
        // All 26 are collected, so the favourites list needs a second page.
        for (int id = 301; id <= 326; id++) {
            TemplateRepository.INSTANCE.updateCollect(3, id, true);
        }

        FavouriteActivity page = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        settle(1500);
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // 21 items: the first page of 20 templates plus the footer.
        assertEquals(20, grid.getAdapter().getItemCount() - 1); // the first page and the footer

        server.stop(); // the network drops before the next page
        // Scrolling to the footer asks for the next page; the three-second settle gives that
        // request time to fail against the stopped server.
        grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle(3000);
        // The jump to the last position makes sure the footer is laid out, so footerMessage can
        // find it.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle(300);
        TextView footer = footerMessage(grid);
        // A click listener on the footer message stands for the retry.
        assertTrue("the footer offers a retry", footer != null && footer.hasOnClickListeners());
        assertEquals(page.getString(com.fennomex.camera.base.R.string.no_network), footer.getText().toString());
    }
}
