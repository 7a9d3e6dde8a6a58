/*
 * Lays out promotion banners as card rows, two per row: setData clears the inner container and
 * adds one TemplateTopCardLayout2 for each full pair, in list order.
 */
package com.belsaren.picku.free.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import renmera.PromotionBanner;

public final class TemplateTopCardLayout extends LinearLayout {
    public TemplateTopCardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context);
    }

    private final void initView(Context context) {
        LinearLayout.inflate(context, R.layout.view_template_top_layout, (ViewGroup) this);
    }

    // Adds one card row for every pair of banners.
    public final void setData(Context context, List<PromotionBanner> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "infoBeans");
        ((LinearLayout) findViewById(R.id.ll_top_card_layout)).removeAllViews();
        // Integer division drops an odd last banner: 5 banners give 2 rows of (0,1) and (2,3), and
        // banner 4 is not shown; 0 or 1 banner leaves the container empty.
        int size = list.size() / 2;
        int i = 0;
        if (size > 0) {
            int firstIndex = 0;
            do {
                i++;
                TemplateTopCardLayout2 templateTopCardLayout2 = new TemplateTopCardLayout2(context);
                // Each row gets a fresh two-item list, so no two rows share a list.
                ArrayList arrayList = new ArrayList();
                // firstIndex is 2*(i-1), so secondIndex is at most 2*size-1, which is always below list.size().
                int secondIndex = firstIndex + 1;
                if (secondIndex < list.size()) {
                    arrayList.add(list.get(firstIndex));
                    arrayList.add(list.get(secondIndex));
                    templateTopCardLayout2.bindCards(arrayList);
                    ((LinearLayout) findViewById(R.id.ll_top_card_layout)).addView(templateTopCardLayout2);
                }
                firstIndex += 2;
            } while (i < size);
        }
    }
}
