/*
 * Binds a social-style watermark entry. It marks selection on the content container, shows a badge
 * for versioned entries, and sets the stored or default name, the entry's preview icon and the
 * chosen font for the name. Text and font come from Analytics, keyed by the item's id.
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

final class SocialViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView subscribeIcon;
    private final LinearLayout contentLayout;
    private final TextView nameView;
    private final ImageView socialIcon;

    public SocialViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        subscribeIcon = itemView.findViewById(R.id.iv_subscribe);
        contentLayout =  itemView.findViewById(R.id.layout_content);
        nameView =  itemView.findViewById(org.natural.R.id.tv_name);
        socialIcon =  itemView.findViewById(R.id.iv_social_icon);
    }

    public final void bind(WatermarkBean item, String selectedId) {
        if (item == null) return;
        contentLayout.setSelected(Intrinsics.areEqual(item.getId(), selectedId));
        // Only the badge's visibility is set here, for versions above 0; its image is whatever the
        // view already holds.
        subscribeIcon.setVisibility(item.getVersion() > 0 ? View.VISIBLE : View.GONE);
        final String showName = Analytics.INSTANCE.getTextName(item.getId());
        final TextView textView = nameView;
        // An empty or whitespace-only stored name falls back to the general user name.
        final CharSequence targetName = StringsKt.isBlank(showName) ? Analytics.INSTANCE.getYourName() : showName;
        textView.setText(targetName);
        socialIcon.setImageResource(item.getIconPreviewResId());

        // fontId must be a valid index into the fontName array. A null typeface leaves the name's
        // current font, and only the name view is restyled.
        final int fontId = Analytics.INSTANCE.getFontId(item.getId());
        final Context context = itemView.getContext();
        final String[] stringArray = context.getResources().getStringArray(com.camera.menu.R.array.fontName);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStringArray(R.array.fontName)");
        FontAdapter.FontLoader fontLoader = FontAdapter.fontLoader;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(stringArray[fontId], "stringArray[fontId]");
        Typeface typeface = fontLoader.loadTypeface(context, stringArray[fontId]);
        if (typeface != null) {
            nameView.setTypeface(typeface);
        }

    }
}
