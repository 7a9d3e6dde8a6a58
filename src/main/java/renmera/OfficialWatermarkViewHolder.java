/*
 * Binds one official watermark cell: the image shows the bean's preview icon and is marked
 * selected when the bean id equals selectedId. A null bean leaves the cell unchanged.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import org.natural.R;
import kotlin.jvm.internal.Intrinsics;

final class OfficialWatermarkViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView imageView;

    public OfficialWatermarkViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.iv_image);
    }

    public final void bind(WatermarkBean bean, String selectedId) {
        if (bean == null) {
            return;
        }
        imageView.setSelected(Intrinsics.areEqual(bean.getId(), selectedId) ? true : false);
        imageView.setImageResource(bean.getIconPreviewResId());
    }
}
