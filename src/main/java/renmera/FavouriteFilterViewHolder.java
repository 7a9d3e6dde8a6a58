/*
 * Binds one favourite filter cell, showing its name and loading its preview image at the size the
 * adapter gives. The thumbnail's click listener is set once, in the constructor. It reads the
 * stored position at the time of the tap, so a recycled holder reports the position from its
 * latest bind.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FavouriteFilterViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final ImageView thumbView;
    private final TextView titleView;
    /**
     * -1 until the first bind, so a tap before binding reports -1 to the listener.
     */
    private int position = -1;

    public FavouriteFilterViewHolder(View view, Function1<? super Integer, Unit> templateClickListener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(templateClickListener, "templateClickListener");
        this.thumbView = (ImageView) this.itemView.findViewById(R.id.iv_template_thumb);
        this.titleView = (TextView) this.itemView.findViewById(org.natural.R.id.tv_title);
        ImageView imageView = this.thumbView;
        FavouriteFilterViewHolder holder = this;
        // Only the thumbnail is clickable; taps on the title go nowhere.
        imageView.setOnClickListener(view1 -> onThumbClick(templateClickListener, holder, view1));
    }

    private static final void onThumbClick(Function1 templateClickListener, FavouriteFilterViewHolder this$0, View it) {
        Intrinsics.checkNotNullParameter(templateClickListener, "$templateClickListener");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        templateClickListener.invoke(Integer.valueOf(this$0.position));
    }

    public final void bind(CollectInfo info, int position2, int itemWidth, int itemHeight) {
        Intrinsics.checkNotNullParameter(info, "info");
        // Stored before the image loads, so a tap during loading already reports the new position.
        this.position = position2;
        this.titleView.setText(info.getName());
        ImageView thumb = this.thumbView;
        // Visibility is reset on every bind so a recycled cell always shows its thumbnail.
        thumb.setVisibility(View.VISIBLE);
        Intrinsics.checkNotNullExpressionValue(thumb, "");
        // The preview URL is loaded at exactly the width and height passed in, with the same
        // placeholder drawable given in both drawable slots.
        GlideImageLoader.loadResizedImage$default(thumb, itemWidth, itemHeight, info.getPreviewUrl(), 0.0f, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, null, 72, null);
    }
}
