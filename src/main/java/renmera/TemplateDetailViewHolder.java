package renmera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One template page of the template detail list: the cover at the category's ratio, the title and
 * the favourite button. The adapter has already set the item's width; the cover's height follows
 * from it and the ratio (ratioWidth x ratioHeight), e.g. an 876px wide item at 3:4 is 1168px high.
 */
public final class TemplateDetailViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final int ratioWidth;
    private final int ratioHeight;
    private final Function1<Integer, Unit> favouriteClickListener;
    private final ImageView coverView;
    private final TextView titleView;
    private final ImageView favouriteView;

    public TemplateDetailViewHolder(View view, int ratioWidth, int ratioHeight, Function1<Integer, Unit> favouriteClickListener) {
        super(view);
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.favouriteClickListener = favouriteClickListener;
        coverView = view.findViewById(R.id.iv_template_cover);
        titleView = view.findViewById(R.id.tv_template_title);
        favouriteView = view.findViewById(R.id.iv_favourite);
    }

    /**
     * Without a ratio the cover keeps the height of its layout. The favourite button reports the
     * adapter position it was bound with; the activity flips collectStatus and rebinds the item.
     */
    public final void bind(ResourceItem item, final int position) {
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        if (itemParams != null && coverParams != null && itemParams.width > 0 && ratioWidth > 0 && ratioHeight > 0) {
            coverParams.height = itemParams.width * ratioHeight / ratioWidth;
            coverView.setLayoutParams(coverParams);
        }
        GlideImageLoader.loadImageWithPlaceholders(coverView, item.getThumbnailUrl(),
                com.camera.menu.R.drawable.a_logo_app_placeholder_icon,
                com.camera.menu.R.drawable.a_logo_app_placeholder_icon);
        titleView.setText(item.getTitle());
        Integer collectStatus = item.getCollectStatus();
        boolean collected = collectStatus != null && collectStatus == 1;
        favouriteView.setImageResource(collected ? R.drawable.square_moment_like : R.drawable.square_moment_white_dislike);
        favouriteView.setOnClickListener(v -> {
            if (favouriteClickListener != null) {
                favouriteClickListener.invoke(position);
            }
        });
    }
}
