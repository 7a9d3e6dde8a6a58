/*
 * Holds the views of an ad row in a list. The constructor looks up the ad container and the delete
 * icon by id once, and the getters return them to whatever code binds the row.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;

public final class BannerAdViewHolder extends BaseAdViewHolder{
    private final NativeAdItemView adLayout;
    private final ImageView deleteIcon;

    public BannerAdViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.adLayout = view.findViewById(R.id.banner_ad_ff_layout);
        this.deleteIcon = view.findViewById(R.id.iv_delete_icon);
    }

    public final NativeAdItemView getAdLayout() {
        return this.adLayout;
    }

    public final ImageView getDeleteIcon() {
        return this.deleteIcon;
    }
}
