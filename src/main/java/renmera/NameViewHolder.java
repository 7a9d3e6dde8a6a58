/*
 * Binds one name-style watermark entry in the list. It marks the selection, shows a badge for
 * versioned entries, draws the stored name in the entry's chosen font, and rearranges the name,
 * author and divider line for two specific entry ids. Holders are recycled, so bind must leave the
 * views fully set for every id; this is why the constructor keeps the name view's inflated layout
 * params for the fallback branch to restore. All text and font lookups go through Analytics, keyed
 * by the item's id.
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

final class NameViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView subscribeIcon;
    private final RelativeLayout contentLayout;
    private final TextView nameView;
    private final TextView authorView;
    private final View lineView;
    private final ViewGroup.LayoutParams nameLayoutParams;

    public NameViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        subscribeIcon = itemView.findViewById(R.id.iv_subscribe);
        contentLayout =  itemView.findViewById(R.id.layout_content);
        nameView =  itemView.findViewById(org.natural.R.id.tv_name);
        authorView =  itemView.findViewById(R.id.tv_author);
        lineView =  itemView.findViewById(org.natural.R.id.line);
        // Captured before any bind. The two special layouts assign new param objects, so this
        // original object stays unmodified and can be restored for other ids.
        nameLayoutParams = nameView.getLayoutParams();
    }

    public final void bind(WatermarkBean item, String selectedId) {
        // A null item leaves the holder showing whatever it last bound.
        if (item == null) return;
        contentLayout.setSelected(Intrinsics.areEqual(item.getId(), selectedId));
        subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
        // The badge shows for any version above 0 and is hidden, with no space kept, for 0 or
        // below.
        subscribeIcon.setVisibility(item.getVersion() > 0 ? View.VISIBLE : View.GONE);
        // fontId indexes the fontName string array, so it must lie within that array's bounds or
        // the lookup throws.
        final int fontId = Analytics.INSTANCE.getFontId(item.getId());
        final Context context = itemView.getContext();
        final String[] stringArray = context.getResources().getStringArray(com.camera.menu.R.array.fontName);
        Intrinsics.checkNotNullExpressionValue(stringArray, "context.resources.getStringArray(R.array.fontName)");
        FontAdapter.FontLoader fontLoader = FontAdapter.fontLoader;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(stringArray[fontId], "stringArray[fontId]");
        Typeface typeface = fontLoader.loadTypeface(context, stringArray[fontId]);
        // When no typeface loads, both text views keep whatever typeface an earlier bind gave
        // them.
        if (typeface != null) {
            nameView.setTypeface(typeface);
            authorView.setTypeface(typeface);
        }
        final String showName = Analytics.INSTANCE.getTextName(item.getId());
        final TextView textView = nameView;
        // A blank stored name, including one made only of whitespace, falls back to the general
        // user name.
        final CharSequence targetName = StringsKt.isBlank(showName) ? Analytics.INSTANCE.getYourName() : showName;
        textView.setText(targetName);
        final String id = item.getId();
        // Stacked layout: the author sits at the bottom centre, a 50 by 1 dp rule sits above it
        // with 4 dp above and below, and the name sits above the rule.
        if (Intrinsics.areEqual(id, "yourname1")) {
            authorView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams authorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            authorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            authorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            authorView.setLayoutParams(authorLayoutParams);
            lineView.setVisibility(View.VISIBLE);
            final Context widthContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(widthContext, "line.context");
            // Each size goes through DensityUtils.dp2px separately and is truncated to whole
            // pixels by the int cast.
            final int width1 = (int) DensityUtils.dp2px(widthContext, 50.0f);
            final Context heightContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(heightContext, "line.context");
            final int height1 = (int) DensityUtils.dp2px(heightContext, 1.0f);
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width1, height1);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.addRule(RelativeLayout.ABOVE, R.id.tv_author);
            final Context topContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(topContext, "line.context");
            layoutParams2.topMargin = (int) DensityUtils.dp2px(topContext, 4.0f);
            final Context bottomContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(bottomContext, "line.context");
            layoutParams2.bottomMargin = (int) DensityUtils.dp2px(bottomContext, 4.0f);
            lineView.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams3.addRule(RelativeLayout.ABOVE, org.natural.R.id.line);
            nameView.setLayoutParams(layoutParams3);
        } else if (Intrinsics.areEqual(id, "yourname2")) {
            authorView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams authorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            authorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            authorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            authorView.setLayoutParams(authorLayoutParams);
            lineView.setVisibility(View.VISIBLE);
            final Context widthContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(widthContext, "line.context");
            final int width1 = (int) DensityUtils.dp2px(widthContext, 1.0f);
            final Context heightContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(heightContext, "line.context");
            final int height1 = (int) DensityUtils.dp2px(heightContext, 6.0f);
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width1, height1);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams2.addRule(RelativeLayout.START_OF, R.id.tv_author);
            final Context leftContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(leftContext, "line.context");
            layoutParams2.leftMargin = (int) DensityUtils.dp2px(leftContext, 5.0f);
            final Context rightContext = lineView.getContext();
            Intrinsics.checkNotNullExpressionValue(rightContext, "line.context");
            layoutParams2.rightMargin = (int) DensityUtils.dp2px(rightContext, 5.0f);
            lineView.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams3.addRule(RelativeLayout.START_OF, org.natural.R.id.line);
            nameView.setLayoutParams(layoutParams3);
        } else {
            // Any other id hides the author and divider and restores the name's inflated params,
            // undoing either special layout a recycled holder may carry. The author's params are
            // left unchanged, since the view is hidden.
            lineView.setVisibility(View.GONE);
            authorView.setVisibility(View.GONE);
            nameView.setLayoutParams(nameLayoutParams);
        }
    }
}
