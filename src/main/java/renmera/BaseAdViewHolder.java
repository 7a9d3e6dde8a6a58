/*
 * Common holder type for ad rows such as BannerAdViewHolder; it only checks that the view is
 * non-null.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public class BaseAdViewHolder extends RecyclerView.ViewHolder {
    public BaseAdViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }
}
