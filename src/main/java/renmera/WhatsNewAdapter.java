/*
 * Binds NewFunctionBean items into what's-new cards. onCreateItemHolder inflates item_whats_new,
 * sizes it to 87% of the screen width and wraps it in a WhatsNewViewHolder. bindItem loads the
 * background and icon from the app's whatsnew asset folder through GlideImageLoader, then sets the
 * title from the item's localized description. A missing item or a holder of another type is
 * skipped without error.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.menu.R;
import com.belsaren.picku.free.model.LanguageBean;
import com.belsaren.picku.free.model.NewFunctionBean;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;

public final class WhatsNewAdapter extends BaseRecyclerAdapter<NewFunctionBean> {
    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int index) {
        WhatsNewViewHolder headerViewHolder2;
        LanguageBean<String> languageBean;
        Intrinsics.checkNotNullParameter(baseViewHolder, "viewHolder");
        // A null item at this index leaves the holder showing whatever it last bound.
        NewFunctionBean newFunctionBean = (NewFunctionBean)this.getItem(index);
        if (newFunctionBean == null) {
            return;
        }
        // Only WhatsNewViewHolder holders are bound; any other holder type is left untouched.
        if (baseViewHolder instanceof WhatsNewViewHolder) {
            headerViewHolder2 = (WhatsNewViewHolder)baseViewHolder;
        } else {
            headerViewHolder2 = null;
        }
        if (headerViewHolder2 == null) {
            return;
        }
        ImageView imageView = headerViewHolder2.getHeaderBg();
        if (imageView != null) {
            String imageUrl = Intrinsics.stringPlus("file:///android_asset/whatsnew/", newFunctionBean.getImagePath());
            // DiskCacheStrategy.NONE keeps Glide from writing these local asset images to its disk
            // cache.
            DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
            Intrinsics.checkNotNullExpressionValue(strategy, "NONE");
            GlideImageLoader.loadImageWithDefaults(imageView, imageUrl, R.drawable.a_logo_app_placeholder_icon, 0, strategy, false, false, 72, null);
        }
        imageView = headerViewHolder2.getHeaderIcon();
        if (imageView != null) {
            // The icon uses the same asset folder and loading settings as the background.
            String iconUrl = Intrinsics.stringPlus("file:///android_asset/whatsnew/", newFunctionBean.getIconPath());
            DiskCacheStrategy iconStrategy = DiskCacheStrategy.NONE;
            Intrinsics.checkNotNullExpressionValue(iconStrategy, "NONE");
            GlideImageLoader.loadImageWithDefaults(imageView, iconUrl, R.drawable.a_logo_app_placeholder_icon, 0, iconStrategy, false, false, 72, null);
        }
        TextView textView = headerViewHolder2.getHeaderTitle();
        if (textView != null) {
            languageBean = newFunctionBean.getIconDesc();
        } else {
            languageBean = null;
        }
        // A missing description leaves title null, and setText(null) clears any earlier title on a
        // recycled holder.
        String title = null;
        if (textView != null) {
            if (languageBean != null) {
                title = (String)languageBean.get();
            }
            textView.setText(title);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        View view = this.getInflater(context).inflate(com.fennomex.camera.lite.R.layout.item_whats_new, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        RecyclerView.LayoutParams recyclerParams;
        // The cast succeeds only when inflate produced RecyclerView params from the parent;
        // otherwise the width defined in the layout is kept.
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            recyclerParams = (RecyclerView.LayoutParams)layoutParams;
        } else {
            recyclerParams = null;
        }
        if (recyclerParams != null) {
            // The width is 87% of the screen width, truncated by the int cast; for example, 1080
            // px gives 939.6, stored as 939 px.
            recyclerParams.width = (int)((double)ScreenUtils.getScreenWidth(viewGroup.getContext()) * 0.87);
        }
        Intrinsics.checkNotNullExpressionValue(view, "v");
        return (BaseViewHolder)new WhatsNewViewHolder(view);
    }
}
