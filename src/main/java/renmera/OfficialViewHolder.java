/*
 * Binds an official watermark entry, which shows only its preview icon.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import org.natural.R;
import kotlin.jvm.internal.Intrinsics;

final class OfficialViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView iconView;

    public OfficialViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        iconView = itemView.findViewById(R.id.iv_image);
    }

    /**
     * Selection is marked on the icon view itself; a null item leaves the previous binding in
     * place.
     */
    public final void bind(WatermarkBean item, String selectedId) {
        if (item == null) return;
        iconView.setSelected(Intrinsics.areEqual(item.getId(), selectedId));
        iconView.setImageResource(item.getIconPreviewResId());
    }
}
