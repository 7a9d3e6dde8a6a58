/*
 * Binds one grade row: a selectable icon box, the icon image and a title, with the unlock view
 * always hidden. bind decides selection by comparing grade ids with the adapter's selected grade,
 * takes the icon from the item's own source or from a drawable chosen by funcType, grade value and
 * gender, and wires taps on the icon box to the listener given at construction. Each view is
 * looked up once when the holder is built and null-checked before use, so a layout missing one of
 * the ids still binds the rest.
 */
package com.abc.camera.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.camera.menu.R;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class GradeViewHolder extends BaseViewHolder {

    private final String funcType;

    private final OnGradeClickListener clickListener;
    private final FrameLayout iconContainer = itemView.findViewById(R.id.fl_icon_container);
    private final ImageView iconView = itemView.findViewById(R.id.iv_icon);
    private final TextView titleView = itemView.findViewById(org.natural.R.id.tv_title);
    private final View unlockView = itemView.findViewById(R.id.ll_unlock);

    public GradeViewHolder(@NotNull View view, @NotNull String funcType, OnGradeClickListener clickListener) {
        super(view);

        this.funcType = funcType;
        this.clickListener = clickListener;
    }

    public final String getFuncType() {
        return this.funcType;
    }

    public final OnGradeClickListener getClickListener() {
        return this.clickListener;
    }

    public final void bind(@NotNull GradeItem bean, GradeItem preSelectedGrade, int position) {
        View view = unlockView;

        if (view != null) {
            // Hidden on every bind, so a recycled row never keeps a badge from another item.
            view.setVisibility(View.GONE);
        }

        boolean isSelected;
        // Case-sensitive id match; with no selected grade nothing is highlighted.
        isSelected = preSelectedGrade != null && StringsKt.equals(bean.getGradeId(), preSelectedGrade.getGradeId(), false) ? true : false;

        // Unselected rows are reset to transparent so a recycled row loses an earlier highlight.
        int bgRes = isSelected ? R.drawable.rectangle_color_primary_10dp : org.natural.R.color.transparent;
        FrameLayout layout = iconContainer;

        if (layout != null) {
            layout.setBackgroundResource(bgRes);
            // The position is captured at bind time and passed as is to the listener together with
            // the bean.
            layout.setOnClickListener((v) -> {
                onItemClick(this, position, bean, v);
            });
        }

        ImageView imageView = iconView;

        if (imageView != null) {
            // A non-blank icon source is loaded through Glide at 400 by 400 pixels; a blank one
            // falls back to a built-in drawable.
            if (!StringsKt.isBlank(bean.getGradeIcon())) {
                Glide.with(itemView)
                        .load(bean.getGradeIcon())
                        .override(400, 400)
                        .into(imageView);
            } else {
                imageView.setImageResource(getIconRes(funcType, bean.getGradeValue(), bean.isMale()));
            }
        }

        TextView textView = titleView;

        if (textView != null) {
            textView.setText(bean.getGradeTitle());
        }
    }

    private static final void onItemClick(GradeViewHolder holder, int position, GradeItem bean, View view) {

        // Does nothing when the adapter supplied no listener.
        OnGradeClickListener listener = holder.getClickListener();
        if (listener != null) {
            listener.onGradeClick(position, bean);
        }
    }

    private int getIconRes(String funcType, String gradeValue, boolean isMale) {
        // Starting value, kept for any funcType other than the two fusion types.
        int result = com.fennomex.camera.lite.R.drawable.icon_young_now;
        if (Intrinsics.areEqual("old_fusion", funcType)) {
            // Each case label is the String hash of the value checked inside it, for example "-2"
            // gives 45*31+50 = 1445, and the equals check rejects other strings sharing that hash;
            // "-2", "-4" and "-6" pick the three aged icons, anything else the gender's "now"
            // icon.
            switch (gradeValue.hashCode()) {
                case 1445:
                    if (gradeValue.equals("-2")) {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_1 : com.fennomex.camera.lite.R.drawable.icon_grow_old_1;
                    } else {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_now : com.fennomex.camera.lite.R.drawable.icon_grow_old_now;
                    }
                    break;
                case 1447:
                    if (gradeValue.equals("-4")) {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_2 : com.fennomex.camera.lite.R.drawable.icon_grow_old_2;
                    } else {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_now : com.fennomex.camera.lite.R.drawable.icon_grow_old_now;
                    }
                    break;
                case 1449:
                    if (gradeValue.equals("-6")) {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_3 : com.fennomex.camera.lite.R.drawable.icon_grow_old_3;
                    } else {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_now : com.fennomex.camera.lite.R.drawable.icon_grow_old_now;
                    }
                    break;
                default:
                    result = isMale ? com.fennomex.camera.lite.R.drawable.icon_old_male_now : com.fennomex.camera.lite.R.drawable.icon_grow_old_now;
                    break;
            }
            return result;
        } else if (Intrinsics.areEqual("younger_fusion", funcType)) {
            // Same scheme for youth values: "2" hashes to 50, "4" to 52 and "6" to 54, choosing
            // the three young icons, with the gender's "now" icon otherwise.
            switch (gradeValue.hashCode()) {
                case 50:
                    if (gradeValue.equals("2")) {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_1 : com.fennomex.camera.lite.R.drawable.icon_young_1;
                    } else {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_now : com.fennomex.camera.lite.R.drawable.icon_young_now;
                    }
                    break;
                case 52:
                    if (gradeValue.equals("4")) {
                        result  = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_2 : com.fennomex.camera.lite.R.drawable.icon_young_2;
                    } else {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_now : com.fennomex.camera.lite.R.drawable.icon_young_now;
                    }
                    break;
                case 54:
                    if (gradeValue.equals("6")) {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_3 : com.fennomex.camera.lite.R.drawable.icon_young_3;
                    } else {
                        result = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_now : com.fennomex.camera.lite.R.drawable.icon_young_now;
                    }
                    break;
                default:
                    result = isMale ? com.fennomex.camera.lite.R.drawable.icon_younger_male_now : com.fennomex.camera.lite.R.drawable.icon_young_now;
                    break;
            }
        }
        // For "younger_fusion" this is the switch result; any type other than the two fusion types
        // gets icon_young_now whatever the gender.
        return result;
    }
}
