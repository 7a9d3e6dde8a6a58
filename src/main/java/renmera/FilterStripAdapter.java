/*
 * Binds a list of FilterStripItem entries to filter cells in a RecyclerView. Each cell shows the
 * filter name, a thumbnail from a bundled resource or a remote URL, a download overlay with
 * progress, and a highlight on the selected item. The theme, rotation, item and selection setters
 * each trigger a full rebind through notifyDataSetChanged. Taps go to a single OnItemClickListener
 * with the position recorded at bind time.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.x.r.rarl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.List;

public class FilterStripAdapter extends RecyclerView.Adapter {
    private boolean darkTheme;
    private int rotation = 0;
    /**
     * Lowering rotationThreshold to -1 makes applyRotation rotate every item, position 0 included.
     */
    public void setRotation(int val) {
        rotation = val;
        rotationThreshold = -1;
        notifyDataSetChanged();
    }
    private List<FilterStripItem> items;
    /**
     * Items above this position get rotated. Starting at 0 means item 0 is skipped: items 1 and 2
     * are rotated, item 0 is not, until setRotation sets -1.
     */
    private int rotationThreshold = 0;

    private Context context;
    private FilterStripAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(FilterStripAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only sets rotation when the position passes; a skipped view keeps whatever rotation it
     * already had.
     */
    private void applyRotation(View view, int pos) {
        if (pos > rotationThreshold) {
            view.setRotation(rotation);
        }
    }

    public FilterStripAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new FilterStripAdapter.FilterViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.camera_bottom_filter_item, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterStripAdapter.FilterViewHolder) {
            FilterStripAdapter.FilterViewHolder filterHolder = (FilterStripAdapter.FilterViewHolder) holder;
            // getItemCount reports 0 for a null list, so binding only happens once items is set.
            filterHolder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<FilterStripItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Both indexes must be valid. When they are equal, the item ends up selected because true is
     * written last.
     */
    public void swapSelection(int previous, int current) {
        items.get(previous).selected = false;
        items.get(current).selected = true;
        notifyDataSetChanged();
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        notifyDataSetChanged();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View obscurationView;//遮罩
        private SeekBar progressBar;//下载进度
        private View itemLayout;
        private TextView nameText;
        private ImageView imageView;
        private int position;
        private rarl filterContainer;

        /**
         * When that editor app is installed, the container gets a 9 dp corner radius and the
         * selection background from creation.
         */
        FilterViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.ll_filter_layout);
            nameText = v.findViewById(R.id.tv_filter_name);
            imageView = v.findViewById(R.id.iv_filter_img);
            itemLayout.setOnClickListener(this);
            filterContainer = v.findViewById(R.id.rl_filter_container);
            obscurationView = v.findViewById(com.camera.menu.R.id.obscuration_view);
            progressBar = v.findViewById(com.camera.menu.R.id.sb_download_progress);
            if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
                filterContainer.setRadius(ScreenUtils.dpToPx(FilterStripAdapter.this.context, 9.0F));
                filterContainer.setBackgroundResource(R.drawable.bg_filter_select);
            }
        }

        void bind(FilterStripItem item, int position) {
            this.position = position;
            nameText.setText(item.filter.name);
            // sourceType 0 loads a bundled drawable id and 1 loads a remote icon converted by
            // toWebpUrl. Any other value loads nothing, so a recycled view keeps its old
            // thumbnail.
            if (item.filter.sourceType == 0) {
                Glide.with(itemLayout.getContext()).load(Integer.valueOf(item.thumbnailRes)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView);
            } else if (item.filter.sourceType == 1) {
                Glide.with(itemLayout.getContext()).load(GlideImageLoader.toWebpUrl(item.filter.icon)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
            if (darkTheme) {
                nameText.setTextColor(Color.BLACK);
            } else {
                nameText.setTextColor(Color.WHITE);
            }
            // Clears any highlight left by a recycled holder; only a selected item that is not
            // downloading gets one back below.
            filterContainer.setBackgroundResource(0);
            if (item.filter.downloading) {
                //正在下载时，显示下载进度条
                obscurationView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The stored progress goes to the SeekBar unscaled.
                int mPercentage = item.filter.progress;
                progressBar.setProgress(mPercentage);
            } else {
                //遮罩逻辑
                obscurationView.setVisibility(View.GONE);
                //进度隐藏
                progressBar.setVisibility(View.GONE);
                if (item.selected) {
                    // Picks the highlight drawable by the same editor-app check as the
                    // constructor.
                    if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
                        filterContainer.setBackgroundResource(R.drawable.bg_filter_select);
                    } else {
                        filterContainer.setBackgroundResource(R.drawable.camera_filter_item_bg);

                    }
                }
            }
            applyRotation(imageView, position);
        }

        @Override
        public void onClick(View v) {
            // Reports the position saved in bind; throws if no listener has been set.
            onItemClickListener.onItemClick(v, position);
        }
    }
}
