/*
 * Binds one name-style watermark cell: selection state, paid badge, the name and the author in the
 * watermark's font, and a layout that depends on the bean id. Ids "yourname1" and "yourname2"
 * rebuild the RelativeLayout rules for the author, the separator line and the name. Any other id
 * hides the author and the line and restores the name's inflated layout params. A recycled holder
 * may have been bound to a different id, so each branch sets the visibility and params it relies
 * on.
 */
package renmera;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.camera.text.FontAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class YourNameWatermarkViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView subscribeIcon;
    private final RelativeLayout contentLayout;
    private final TextView nameView;
    private final TextView authorView;
    private final View lineView;
    /**
     * The name's layout params as inflated, kept so the last branch can restore them after a
     * "yourname" layout replaced them.
     */
    private final ViewGroup.LayoutParams nameParams;

    public YourNameWatermarkViewHolder(View itemView) {
        super(itemView);
        subscribeIcon = itemView.findViewById(R.id.iv_subscribe);
        contentLayout = itemView.findViewById(R.id.layout_content);
        nameView = itemView.findViewById(org.natural.R.id.tv_name);
        authorView = itemView.findViewById(R.id.tv_author);
        lineView = itemView.findViewById(org.natural.R.id.line);
        nameParams = nameView.getLayoutParams();
    }

    public final void bind(WatermarkBean bean, String selectedId) {
        if (bean == null) {
            return;
        }
        contentLayout.setSelected(Intrinsics.areEqual(bean.getId(), selectedId) ? true : false);
        // This cell's badge always uses the try icon, and it shows only when the pay type is not
        // NONE.
        subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
        subscribeIcon.setVisibility(bean.getPayType() != PayType.NONE ? View.VISIBLE : View.GONE);

        // The font index must be a valid position in the fontName array. The same typeface goes to
        // both the name and the author; if none loads, both keep their current typeface.
        int index = Analytics.INSTANCE.getFontId(bean.getId());
        Context context = itemView.getContext();
        String[] stringArray = context.getResources().getStringArray(com.camera.menu.R.array.fontName);
        Typeface typeface = FontAdapter.fontLoader.loadTypeface(context, stringArray[index]);
        if (typeface != null) {
            nameView.setTypeface(typeface);
            authorView.setTypeface(typeface);
        }
        String displayName = Analytics.INSTANCE.getTextName(bean.getId());
        // A blank stored name falls back to Analytics.getYourName().
        nameView.setText(StringsKt.isBlank(displayName) ? Analytics.INSTANCE.getYourName() : displayName);
        if (Intrinsics.areEqual(bean.getId(), "yourname1")) {
            // author at the bottom, separator line and name stacked above it
            authorView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            authorView.setLayoutParams(layoutParams);

            lineView.setVisibility(View.VISIBLE);
            // The divider here is a horizontal bar, 50 dp wide and 1 dp tall, with 4 dp of margin
            // above and below it.
            int w = (int) DensityUtils.dpToPx(lineView.getContext(), 50);
            int h = (int) DensityUtils.dpToPx(lineView.getContext(), 1);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(w, h);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // RelativeLayout resolves ABOVE against sibling ids, so the author, line and name must
            // share this parent. The name sits above the line, and the line sits above the author.
            layoutParams2.addRule(RelativeLayout.ABOVE, R.id.tv_author);
            layoutParams2.topMargin = (int) DensityUtils.dpToPx(lineView.getContext(), 4);
            layoutParams2.bottomMargin = (int) DensityUtils.dpToPx(lineView.getContext(), 4);
            lineView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams3.addRule(RelativeLayout.ABOVE, org.natural.R.id.line);
            nameView.setLayoutParams(layoutParams3);
            return;
        }

        if (Intrinsics.areEqual(bean.getId(), "yourname2")) {
            // author at the end, separator line and name placed before it in one row
            authorView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_END and START_OF follow the layout direction, so in a right-to-left
            // locale the row mirrors and the author sits at the left edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            authorView.setLayoutParams(layoutParams);

            lineView.setVisibility(View.VISIBLE);
            // The divider here is a vertical bar, 1 dp wide and 6 dp tall, with 5 dp of margin on
            // each side.
            int w = (int) DensityUtils.dpToPx(lineView.getContext(), 1);
            int h = (int) DensityUtils.dpToPx(lineView.getContext(), 6);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(w, h);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams2.addRule(RelativeLayout.START_OF, R.id.tv_author);
            layoutParams2.leftMargin = (int) DensityUtils.dpToPx(lineView.getContext(), 5);
            layoutParams2.rightMargin = (int) DensityUtils.dpToPx(lineView.getContext(), 5);
            lineView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams3.addRule(RelativeLayout.START_OF, org.natural.R.id.line);
            nameView.setLayoutParams(layoutParams3);
            return;
        }

        // The inflated LayoutParams come back, dropping any rules an earlier "yourname" bind set
        // on nameView.
        lineView.setVisibility(View.GONE);
        authorView.setVisibility(View.GONE);
        nameView.setLayoutParams(nameParams);
    }
}
