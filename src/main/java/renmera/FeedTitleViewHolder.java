/*
 * Renders a feed section header: create inflates the title layout, wraps it in a holder and gives
 * it a fixed 48dp row spanning every column of a staggered grid, and bindData then shows or hides
 * the title text for each string item.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.base.DensityUtils;

public class FeedTitleViewHolder  extends FeedBaseViewHolder<String> {
    /**
     * Looked up once in the constructor and reused on every bind, because the same holder is
     * recycled for other title items.
     */
    private TextView titleView;

    /**
     * Use this rather than the constructor, which leaves the inflated layout params in place
     * instead of the full-span 48dp row.
     */
    public static FeedTitleViewHolder create(Context context, ViewGroup parent, FeedPresenter presenter) {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.feed_item_title_view, parent, false);
        FeedTitleViewHolder viewHolder = new FeedTitleViewHolder(itemView, presenter);
        // Fixed 48dp full-span row. Set after construction, which replaces the params from
        // inflation.
        StaggeredGridLayoutManager.LayoutParams lp=new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context,48));
        lp.setFullSpan(true);
        viewHolder.itemView.setLayoutParams(lp);
        return viewHolder;
    }

    public FeedTitleViewHolder(View itemView, FeedPresenter presenter) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindData(String item) {
        String title = item;
        // An empty or null title hides the text, but the row keeps its 48dp height.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }
}
