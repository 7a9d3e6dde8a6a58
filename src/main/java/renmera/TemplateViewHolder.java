/*
 * Binds one favourite template cell: it shows or hides the try badge by price and loads the static
 * image at the size TemplateAdapter2 computed. The thumbnail click listener is set once in the
 * constructor. It reads the position stored by the latest bind, so recycled holders report their
 * current position.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TemplateViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final ImageView thumbView;
    private final ImageView tryIcon;
    /**
     * -1 until bind runs, so an early tap sends -1.
     */
    private int position = -1;

    public TemplateViewHolder(View view, Function1<? super Integer, Unit> templateClickListener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(templateClickListener, "templateClickListener");
        this.thumbView = (ImageView) this.itemView.findViewById(R.id.iv_template_thumb);
        this.tryIcon = (ImageView) this.itemView.findViewById(R.id.iv_try);
        ImageView imageView = this.thumbView;
        TemplateViewHolder holder = this;
        // Only the thumbnail responds to taps; the try badge does not.
        imageView.setOnClickListener(view1 -> onThumbClick(templateClickListener, holder, view1));
    }

    private static final void onThumbClick(Function1 templateClickListener, TemplateViewHolder this$0, View it) {
        Intrinsics.checkNotNullParameter(templateClickListener, "$templateClickListener");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        templateClickListener.invoke(Integer.valueOf(this$0.position));
    }

    public final void bind(CollectInfo info, int position, int itemWidth, int itemHeight) {
        Intrinsics.checkNotNullParameter(info, "info");
        // The try badge is shown for any price above zero and hidden at zero or below, and it is
        // set on every bind so recycled cells never keep a stale badge.
        if (info.getPrice() > 0) {
            this.tryIcon.setVisibility(View.VISIBLE);
        } else {
            this.tryIcon.setVisibility(View.GONE);
        }
        this.position = position;
        ImageView thumb = this.thumbView;
        thumb.setVisibility(View.VISIBLE);
        Intrinsics.checkNotNullExpressionValue(thumb, "");
        // Loads the static URL at the width and height from the adapter, which match the cell's
        // layout params, with the same placeholder drawable in both slots.
        GlideImageLoader.loadResizedImage$default(thumb, itemWidth, itemHeight, info.getStaticUrl(), 0.0f, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, null, 72, null);
    }
}
