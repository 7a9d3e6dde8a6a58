/*
 * Binds one filter cell in a RecyclerView. bind fills the name, icon, background and state,
 * bindSelection refreshes only the download and selection state, and a tap reports the bound
 * filter. The "Original" entry shows a passed bitmap on a transparent background, never gets the
 * selection frame, and hides its name when not downloading. While a filter is downloading, its
 * progress replaces the selection state and taps are ignored.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.menu.R;
import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.utils.ClickUtils;

/**
 * 滤镜项UI
 */
public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView iconView;// 滤镜预览图
    private View container;//滤镜外层
    private ImageView selectIcon;//滤镜选中图
    private TextView nameView;//滤镜名
    private DownloadProgressView progressView;//滤镜下载进度
    /**
     * The last bound filter. It is null until the first bind, and until then taps do nothing.
     */
    private Filter filter = null;
    private IndexItemListener clickListener;//滤镜点击监听
    private PayAdvanceListener selectListener;
    private Context context;
    private FilterListView.EditMode itemCallback;


    /**
     * Views are looked up once here and reused on every bind, since RecyclerView recycles holders.
     */
    FilterViewHolder(View itemView, IndexItemListener l, PayAdvanceListener adv, FilterListView.EditMode editMode) {
        super(itemView);
        context = itemView.getContext();
        clickListener = l;
        selectListener = adv;
        iconView = itemView.findViewById(R.id.iv_icon_view);
        container = itemView.findViewById(R.id.rl_container);
        selectIcon = itemView.findViewById(R.id.iv_icon_select_view);
        nameView = itemView.findViewById(R.id.tv_name_view);
        progressView = itemView.findViewById(R.id.sb_download_progress);
        itemCallback = editMode;
        progressView.setMode(1001);
        itemView.setOnClickListener(this);
    }


    /**
     * 刷新项
     */
    public void bind(FilterItem item, Object selected, Bitmap bitmap) {
        // Items named "Original" show the passed bitmap. iconType 0 loads from assets and 1 from the
        // network; any other type leaves the icon untouched.
        filter = item.filter;
        String title = filter.name;
        nameView.setText(title);
        iconView.setTag(null);
        if (!"Original".equals(filter.name)) {
            if (filter.sourceType == 0) {
                // Uri.getPath keeps only the path, so the loader receives "/android_asset/"
                // followed by the icon name.
                String url = Uri.parse("file:///android_asset/" + filter.icon).getPath();
                //从assets目录加载
                GlideImageLoader.loadImageSimple(iconView, url);
            } else if (filter.sourceType == 1) {
                //从服务器下载图片
                Glide.with(context).load(GlideImageLoader.toWebpUrl(filter.icon)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
            }
        } else {
            // Clearing Glide first stops a load started earlier for this recycled view from
            // replacing the bitmap later.
            Glide.with(context).clear(iconView);
            iconView.setImageBitmap(bitmap);
        }
        // Original uses a transparent background and CENTER_INSIDE; all other items use FIT_XY on
        // a solid background.
        if ("Original".equals(title)) {// 原图项背景透明
            iconView.setBackgroundResource(org.natural.R.color.transparent);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            iconView.setBackgroundResource(com.wx.widget.R.color.ksw_md_solid_normal);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Reset to visible because updateSelection may have hidden it for an Original item bound
        // to this holder earlier.
        nameView.setVisibility(View.VISIBLE);
        if (filter.downloading) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(filter.progress);
            selectIcon.setVisibility(View.GONE);
            container.setBackgroundResource(org.natural.R.color.transparent);
        } else {
            // selected must be a Filter or null; any other type throws ClassCastException.
            updateSelection(item, (Filter) selected);
        }
    }

    /**
     * A partial refresh that leaves the icon and name text alone. Name visibility stays as the
     * last bind or update set it.
     */
    public void bindSelection(FilterItem item, Object selected) {
        filter = item.filter;
        if (filter.downloading) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(filter.progress);
            selectIcon.setVisibility(View.GONE);
            container.setBackgroundResource(org.natural.R.color.transparent);
        } else {
            updateSelection(item, (Filter) selected);
        }
    }

    private void updateSelection(FilterItem item, Filter currentFilter) {
        progressView.setVisibility(View.GONE);
        // Matching uses Filter.equals, so a null currentFilter means nothing is selected.
        boolean isSelected = currentFilter != null && currentFilter.equals(item.filter);
        iconView.setSelected(isSelected);
        // The frame and tick appear only when the current selection is not Original and this item
        // is that selection.
        if (currentFilter != null && !"Original".equals(currentFilter.name)) {
            if (isSelected) {
                container.setBackgroundResource(R.drawable.rectangle_color_primary_10dp_line);
                selectIcon.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
                container.setBackgroundResource(org.natural.R.color.transparent);
            }

        } else {
            selectIcon.setVisibility(View.GONE);
            container.setBackgroundResource(org.natural.R.color.transparent);
        }
        // Applied last, so an Original item always ends with its name hidden, whatever the branch
        // above did.
        if ("Original".equals(item.filter.name)) {
            selectIcon.setSelected(false);
            nameView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils decides whether this tap counts. Taps during a download are dropped, and the
        // listener always receives index 0.
        if (ClickUtils.isClickAllowed()) {
            if (filter != null && !filter.downloading) {
                clickListener.onItemSelected(0, filter);
            }
        }
    }

    public void clear(){

    }

}
