package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        TemplateRepository.INSTANCE.updateCollect(3, 102, true); // as the detail page's heart does
        TemplateRepository.INSTANCE.updateCollect(3, 105, true);
        TemplateRepository.INSTANCE.updateCollect(3, 101, true);
        TemplateRepository.INSTANCE.updateCollect(3, 101, false);
        assertTrue(server.backend().requests().contains("v1/collect/clear"));

        FavouriteActivity page = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        settle(1500);
        assertEquals(2, cells(page.findViewById(R.id.recycler_view)));
        List<String> asked = server.backend().requests();
        assertTrue(asked.contains("v1/collect/list"));
        assertTrue(asked.contains("files/img/template_102.png") && asked.contains("files/img/template_105.png"));
        assertTrue(!asked.contains("files/img/template_101.png")); // collected, then cleared
    }
}
