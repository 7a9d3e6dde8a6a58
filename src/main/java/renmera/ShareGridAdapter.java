/*
 * Lays out share targets in a grid whose cells all get one width, computed once from the screen
 * width and the number of cells per line. It caps the count at maxCount and turns the last slot
 * into a "more" cell with a null tag. Icon taps go through one listener, which picks onMoreClick
 * or onAppClick by that tag. Mode 1 uses the cancel layout, the orange "more" icon, and an entry's
 * own icon resource when one is set.
 */
package renmera;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.socialshare.R;
import com.fennomex.camera.lite.utils.AppIconUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShareAppInfo> items;
    private ShareGridListener listener;
    private LayoutInflater inflater;
    /**
     * 1 selects the cancel-style layout and icons; any other value uses the default ones.
     */
    private int mode = 0;
    private int maxCount = 8;
    private int itemWidth;

    public ShareGridAdapter(Context context, List<ShareAppInfo> items,
                            int lineCount, ShareGridListener listener, int mode) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mode = mode;

        Resources resource = context.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        float itemOffset = ScreenUtils.dp2px(context, 10.0F);
        float itemCount = (float) lineCount;
        // The screen width, minus a 10 dp margin on each side, is split evenly. Example: if 10 dp
        // is 30 px, a 1080 px screen with lineCount 4 gives (1080 - 60) / 4 = 255 px per cell.
        itemWidth = (int) (((float) dm.widthPixels - itemOffset * 2) / itemCount);

        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setMaxCount(int maxCount) {
        // Zero or negative values are ignored, keeping the previous cap (8 by default).
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
    }

    /**
     * The tag set in bindHolder decides the callback: null means "more", a ShareAppInfo means that
     * app, and anything else is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            Object obj = v.getTag();
            if (obj == null) {
                listener.onMoreClick();
            } else if (obj instanceof ShareAppInfo) {
                ShareAppInfo info = (ShareAppInfo) obj;
                listener.onAppClick(info);
            }

        }
    };

    public ShareGridViewHolder createHolder(ViewGroup parent, int viewType) {
        if (mode == 1) {
            View view = inflater.inflate(R.layout.square_share_item_view_cancel, parent, false);
            return new ShareGridViewHolder(view, itemWidth);
        } else {
            View view = inflater.inflate(R.layout.square_share_item_view, parent, false);
            return new ShareGridViewHolder(view, itemWidth);
        }
    }

    public void bindHolder(ShareGridViewHolder holder, int position) {
        // Example: 10 items with the default cap of 8 show items 0 to 6 at positions 0 to 6, and
        // "more" at position 7.
        if (items.size() > maxCount && (position == maxCount - 1)) {
            // 需要 more 这种情况的时候
            if (mode == 1) {
                holder.icon.setImageResource(R.drawable.icon_share_more_orange);
            } else {
                holder.icon.setImageResource(R.drawable.share_with_more_icon);
            }
            holder.label.setText(R.string.store_more);
            holder.icon.setTag(null);
        } else {
            ShareAppInfo info = items.get(position);
            // In mode 1 a positive iconRes skips the component lookup. Otherwise the icon comes
            // from the installed launcher activity.
            if (mode == 1 && info.getIconRes() > 0) {
                holder.icon.setImageResource(info.getIconRes());
            } else {
                try {
                    ComponentName componentName = new ComponentName(info.getPackageName(), info.getLauncherName());
                    Drawable drawable = AppIconUtils.loadActivityIcon(context, componentName.getPackageName(), componentName.getClassName());
                    if (drawable == null) {
                        drawable = context.getPackageManager().getActivityIcon(componentName);//获取指定组件的图标
                    }
                    holder.icon.setImageDrawable(drawable);
                } catch (PackageManager.NameNotFoundException e) {
                    // A component that cannot be found shows the system default activity icon
                    // rather than an empty image.
                    holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                }
            }
            // The label is set for every app entry, whichever icon path ran.
            holder.label.setText(info.getAppName());
            holder.icon.setTag(info);
        }

        // Only taps on the icon are reported, since the listener is not set on the whole cell.
        holder.icon.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Returns the smaller of the list size and maxCount.
        if (items.size() > maxCount) {
            return maxCount;
        }
        return items.size();
    }

    static class ShareGridViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        ShareGridViewHolder(View itemView, int itemWidth) {
            super(itemView);
            // Inflating with a parent gives the root view layout params, so params is set here.
            // Overriding width makes every cell itemWidth wide, whatever the layout file says.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemWidth;
            itemView.setLayoutParams(params);
            icon = (ImageView) itemView.findViewById(R.id.share_app_icon_view);
            label = (TextView) itemView.findViewById(R.id.share_app_name);
        }
    }

    public interface ShareGridListener {
        void onAppClick(ShareAppInfo app);

        void onMoreClick();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns ShareGridViewHolder.
        bindHolder((ShareGridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
