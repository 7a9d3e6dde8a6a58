/*
 * Binds one social watermark cell from a WatermarkBean: selection state, paid badge, platform icon
 * and a name drawn in that watermark's font. The name and the font index both come from Analytics,
 * keyed by the bean id.
 */
package renmera;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.camera.text.FontAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class SocialWatermarkViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final TextView nameView;
    private final LinearLayout layoutContent;
    private final ImageView socialIcon;
    private final ImageView subscribeIcon;

    public SocialWatermarkViewHolder(View itemView) {
        super(itemView);
        subscribeIcon = itemView.findViewById(R.id.iv_subscribe);
        layoutContent = itemView.findViewById(R.id.layout_content);
        nameView = itemView.findViewById(org.natural.R.id.tv_name);
        socialIcon = itemView.findViewById(R.id.iv_social_icon);
    }

    public final void bind(WatermarkBean bean, String selectedId) {
        if (bean == null) {
            return;
        }
        layoutContent.setSelected(Intrinsics.areEqual(bean.getId(), selectedId) ? true : false);
        subscribeIcon.setVisibility(bean.getPayType() != PayType.NONE ? View.VISIBLE : View.GONE);

        String displayName = Analytics.INSTANCE.getTextName(bean.getId());
        // A blank stored name, such as "" or "   ", falls back to Analytics.getYourName().
        nameView.setText(StringsKt.isBlank(displayName) ? Analytics.INSTANCE.getYourName() : displayName);

        socialIcon.setImageResource(bean.getIconPreviewResId());

        int index = Analytics.INSTANCE.getFontId(bean.getId());
        Context context = itemView.getContext();
        // The font index from Analytics is used directly as an array index, so it must lie within
        // the fontName array.
        String[] stringArray = context.getResources().getStringArray(com.camera.menu.R.array.fontName);
        Typeface typeface = FontAdapter.fontLoader.loadTypeface(context, stringArray[index]);
        // When no typeface loads, the name keeps the typeface it already had.
        if (typeface != null) {
            nameView.setTypeface(typeface);
        }
    }


}
