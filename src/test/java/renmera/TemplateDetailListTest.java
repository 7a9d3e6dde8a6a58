/*
 * Builds TemplateDetailAdapter directly, with 3, 4 and a page width of 300, and feeds it two
 * templates with a native ad between them. It then checks the view type of each position, the
 * width of template and ad pages, and the cover height. It also checks the title and favourite
 * icon bound from each template, and the positions the favourite callback reports.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.internal.PlainAdContent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The template detail pager: template pages at the category's ratio with their favourite flag, ads between them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateDetailListTest {

    /**
     * Builds a template item from JSON with the given id, a name of "Template " plus the id, an
     * empty staticUrl and the given collectStatus.
     */
    private static ResourceItem template(String id, int collectStatus) throws Exception {
        return new ResourceItem(new JSONObject().put("id", id).put("name", "Template " + id)
                .put("staticUrl", "").put("collectStatus", collectStatus), 1, "Travel");
    }

    @Test
    public void templatePagesShowTitleRatioAndFavouriteFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> favourites = new ArrayList<>();
        // The favourite callback is a Kotlin function, so the lambda must return Unit.INSTANCE; it
        // records each position it is called with.
        TemplateDetailAdapter adapter = new TemplateDetailAdapter(3, 4, 300, null, position -> {
            favourites.add(position);
            return Unit.INSTANCE;
        });
        // Positions 0 and 2 hold templates and position 1 holds the ad.
        adapter.setData(List.of(template("a", 1),
                new NativeAdBean(2, new ThirdNativeAd(new PlainAdContent("detail", "u", ""))), template("b", 0)));
        // View type 0 is a template page and 1 is an ad page.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));

        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app, RecyclerView.HORIZONTAL, false));
        BaseRecyclerAdapter.BaseViewHolder page = adapter.onCreateViewHolder(parent, 0);
        // The page width comes from the 300 passed to the constructor.
        assertEquals(300, page.itemView.getLayoutParams().width);
        adapter.onBindViewHolder(page, 0);
        assertEquals("Template a", ((TextView) page.itemView.findViewById(R.id.tv_template_title)).getText().toString());
        // From width 300 and the 3 and 4 passed in: 300 × 4 / 3 = 400.
        assertEquals(400, page.itemView.findViewById(R.id.iv_template_cover).getLayoutParams().height);
        ImageView favourite = page.itemView.findViewById(R.id.iv_favourite);
        // collectStatus 1 on template "a" binds the liked drawable.
        assertEquals(R.drawable.square_moment_like, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // Reports position 0, the binding the holder has at this moment.
        favourite.performClick();

        adapter.onBindViewHolder(page, 2); // the holder reused for an item not in the favourites
        assertEquals(R.drawable.square_moment_white_dislike, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        // The same view reports the holder's current binding, so the clicks arrive as 0 and then
        // 2.
        assertEquals(List.of(0, 2), favourites);

        BaseRecyclerAdapter.BaseViewHolder ad = adapter.onCreateViewHolder(parent, 1);
        // Ad pages get the same width as template pages.
        assertEquals(300, ad.itemView.getLayoutParams().width);
        assertTrue(ad instanceof NativeAdViewHolder);
    }
}
