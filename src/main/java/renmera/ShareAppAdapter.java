/*
 * Shows a capped row of share targets in a RecyclerView and reports taps through ShareAppListener.
 * When there are more apps than maxCount, the last visible slot becomes a "more" cell whose icon
 * carries a null tag. The one shared click listener tells the two cases apart by that tag. Icons
 * come from a resource id for an animated first entry or a selected entry, and from the installed
 * launcher activity otherwise. An optional looping scale pulse is built in the constructor and
 * applied to the icon of one specific launcher class; stopAnimation ends it.
 */
package renmera;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.socialshare.R;
import com.fennomex.camera.lite.utils.AppIconUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShareAppInfo> items;
    private ShareAppListener listener;
    private LayoutInflater inflater;
    /**
     * 0 inflates item_share_app and lets the first animated entry show its divider; any other
     * value inflates item_share_app_co.
     */
    private int mode = 0;

    private int maxCount = 5;
    private ScaleAnimation pulseAnimation;
    private ImageView lastAnimatedView; // 记录最后一次启动动画的 ImageView
    /**
     * Set only by the second constructor, and the pulse animation is created only when it is true.
     */
    private boolean animateEnabled = false;


    public ShareAppAdapter(Context context, List<ShareAppInfo> items,
                           ShareAppListener listener) {
        this.context = context;
        // The caller's list is copied, so later changes to it are not seen; a null list gives an
        // empty adapter.
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        if (items != null) {
            this.items.addAll(items);
        }
    }

    public ShareAppAdapter(Context context, List<ShareAppInfo> items,
                           ShareAppListener listener, int mode, boolean animateEnabled) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mode = mode;

        if (items != null) {
            this.items.addAll(items);
        }
        this.animateEnabled = animateEnabled;
        if (animateEnabled) {
            startPulse();
        }
    }

    /**
     * There is no range check. Zero hides every row, and 1 with two or more items shows only the
     * "more" cell.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The view's tag picks the callback, so bindHolder must set the tag on every bind. A tag of
     * any other type is ignored.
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

    public ShareAppViewHolder createHolder(ViewGroup parent, int viewType) {
        ShareAppViewHolder holder;
        if (mode == 0) {
            View view = inflater.inflate(R.layout.item_share_app, parent,
                    false);
            holder = new ShareAppViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_share_app_co, parent,
                    false);
            holder = new ShareAppViewHolder(view);
        }

        return holder;
    }

    public void bindHolder(ShareAppViewHolder holder, int position) {
        // A recycled holder may still run the pulse from an earlier position, so it is cleared
        // before rebinding.
        holder.icon.clearAnimation();
        // Example: 8 items with maxCount 5 give 5 rows. Positions 0 to 3 show items 0 to 3 and
        // position 4 shows "more", so items 4 to 7 are reached only through onMoreClick.
        if (items.size() > maxCount && (position == maxCount - 1)) {
            // more
            holder.icon.setImageResource(R.drawable.common_icon_more);
            holder.label.setText(R.string.store_more);
            holder.icon.setTag(null);
        } else {
            ShareAppInfo info = items.get(position);

            // 第一个目标，有动画，自行设定图标和格式
            if (position == 0 &&
                    info.isAnimated()) {
                holder.icon.setImageResource(info.getIconRes());
                holder.label.setText(info.getAppName());
                // The divider is made visible only here and only in mode 0. The other app branches
                // hide it, while the "more" branch leaves it as the recycled view had it.
                if (this.mode == 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else if (info.isSelected()) {
                holder.divider.setVisibility(View.GONE);
                holder.icon.setImageResource(info.getIconRes());
                holder.label.setText(info.getAppName());

            } else {
                holder.divider.setVisibility(View.GONE);
                // If the component cannot be found, the icon is cleared and only the label is shown.
                try {
                    ComponentName componentName = new ComponentName(info.getPackageName(), info.getLauncherName());
                    Drawable drawable = AppIconUtils.loadActivityIcon(context, componentName.getPackageName(), componentName.getClassName());
                    if (drawable == null) {
                        // When the helper returns null, the package manager lookup is used
                        // instead.
                        drawable = context.getPackageManager().getActivityIcon(componentName);//获取指定组件的图标
                    }
                    holder.icon.setImageDrawable(drawable);
                    holder.label.setText(info.getAppName());
                } catch (PackageManager.NameNotFoundException e) {
                    holder.icon.setImageDrawable(null);
                    holder.label.setText(info.getAppName());
                }
            }
            // 动画的设定
            holder.icon.setTag(info);
            // The pulse attaches only when it is enabled and the entry's launcher name equals this
            // one class. lastAnimatedView keeps only the latest such icon for stopAnimation.
            if (animateEnabled &&
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(info.getLauncherName()) && pulseAnimation != null) {
                lastAnimatedView = holder.icon;
                holder.icon.startAnimation(pulseAnimation);
            }
        }

        // The listener sits on the icon, not the whole item view, so only taps on the icon are
        // reported.
        holder.icon.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            // Example: maxCount 5 with 3 items returns 3, and no "more" cell appears.
            return Math.min(items.size(), maxCount);
        }
    }

    /**
     * Looks up icon, label and divider once per inflated view. bindHolder calls the divider in
     * both modes, so both item layouts need the view_line id.
     */
    static class ShareAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        View divider;

        ShareAppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_app_icon_view);
            label = (TextView) itemView.findViewById(R.id.share_app_name);
            divider = itemView.findViewById(R.id.view_line);
        }
    }

    public interface ShareAppListener {
        void onAppClick(ShareAppInfo app);

        void onMoreClick();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ShareAppViewHolder.
        bindHolder((ShareAppViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private void startPulse() {
        // Scales from 100% to 115% around the view's center for 400 ms each way. REVERSE with a
        // repeat count of Integer.MAX_VALUE makes it swell and shrink until it is cleared or
        // cancelled.
        pulseAnimation = new ScaleAnimation(
                1.0f, 1.15f,
                1.0f, 1.15f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        );

        pulseAnimation.setDuration(400);
        pulseAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        pulseAnimation.setRepeatCount(Integer.MAX_VALUE);
    }

    /**
     * Both steps are null-checked, so this may be called whether or not the pulse was ever created
     * or shown.
     */
    public void stopAnimation() {
        if (lastAnimatedView != null) {
            lastAnimatedView.clearAnimation();
        }
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
    }
}
