/*
 * Lays out promotion banners as tag rows. setData clears the inner container, then adds one
 * TemplateSingleTagLayout for up to four banners, or two of them for five to eight. Each row is
 * given its row number and the page.
 */
package com.belsaren.picku.free.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import renmera.PromotionBanner;

public final class TemplateDoubleLineTagLayout extends LinearLayout {
    public TemplateDoubleLineTagLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context);
    }

    private final void initView(Context context) {
        LinearLayout.inflate(context, R.layout.template_double_line_tag_layout, (ViewGroup) this);
    }

    // Up to four tags go into one row, up to eight into two rows.
    public final void setData(Context context, List<PromotionBanner> list, int page) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "infoBeans");
        ((LinearLayout) findViewById(R.id.ll_double_line_tag_layout)).removeAllViews();
        // rows is size / 4 as a float: 3 banners give 0.75 and one row; 6 give 1.5 and two rows of
        // 4 and 2; 9 give 2.25, which matches neither branch, so the container stays empty.
        float rows = ((float) list.size()) / 4.0f;
        // An empty list returns with the container already cleared.
        if (rows <= 0.0f) {
            return;
        }
        if (rows <= 1.0f) {
            TemplateSingleTagLayout templateSingleTagLayout = new TemplateSingleTagLayout(context);
            templateSingleTagLayout.setRow(1);
            templateSingleTagLayout.setPage(page);
            templateSingleTagLayout.bindTags(list.subList(0, list.size()));
            ((LinearLayout) findViewById(R.id.ll_double_line_tag_layout)).addView(templateSingleTagLayout);
        } else if (rows <= 2.0f) {
            TemplateSingleTagLayout firstRow = new TemplateSingleTagLayout(context);
            firstRow.setRow(1);
            firstRow.setPage(page);
            // Only the second row gets explicit params: full width, wrapped height and a 16 dp gap
            // above it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils.dp2px(context, 16.0f);
            TemplateSingleTagLayout secondRow = new TemplateSingleTagLayout(context);
            secondRow.setRow(2);
            secondRow.setPage(page);
            secondRow.setLayoutParams(layoutParams);
            // The first four banners fill row 1 and the rest fill row 2; rows above 1 means at
            // least five banners, so both sublists are in range.
            firstRow.bindTags(list.subList(0, 4));
            secondRow.bindTags(list.subList(4, list.size()));
            ((LinearLayout) findViewById(R.id.ll_double_line_tag_layout)).addView(firstRow);
            ((LinearLayout) findViewById(R.id.ll_double_line_tag_layout)).addView(secondRow);
        }
    }
}
