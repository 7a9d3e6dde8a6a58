/*
 * Shows a selectable report option as a row with a title and a checkbox icon. The adapter supplies
 * the type, title, background and click listener; a click passes the stored type to the listener.
 * applySelectedStyle and applyUnselectedStyle swap the icon, background and text colour. Only the
 * selected style uses the configurable background.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.materialugc.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 复选框
 */
public final class ReportTypeView extends FrameLayout {
    /**
     * Background used by the selected style; zero or below falls back to the default select
     * drawable.
     */
    private int gradientBg = R.drawable.choose_item_select_bg;

    public final int getGradientBg() {
        return gradientBg;
    }

    public final void setGradientBg(int gradientBg) {
        this.gradientBg = gradientBg;
    }

    private TextView titleView;
    private ImageView checkboxView;
    private int type;
    private String title;
    private Function1<? super Integer, Unit> itemClickListener;

    /**
     * A mask with bit value 2 set replaces the attribute set with null.
     */
    public ReportTypeView(Context context, AttributeSet attr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attr);
    }

    public ReportTypeView(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflates the row layout into this view, so the title and checkbox can be found by id
        // just below.
        LayoutInflater.from(context).inflate(R.layout.report_layout_choose_item, this);
        this.titleView = findViewById(R.id.item_title_view);
        this.checkboxView = findViewById(R.id.item_checkbox_view);
        ReportTypeView reportTypeView = this;
        // The whole row is clickable and forwards the click to onItemClicked.
        setOnClickListener(view -> ReportTypeView.onItemClicked(reportTypeView, view));
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * A null title is ignored, leaving the previous text in place.
     */
    public final void setTitle(String str) {
        if (str == null) {
            return;
        }
        this.title = str;
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(str);
        }
    }

    public final Function1<Integer, Unit> getItemClickListener() {
        return (Function1<Integer, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(Function1<? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Reports the row's integer type, not its title; with no listener set, the click does nothing.
     */
    private static void onItemClicked(ReportTypeView this$0, View view) {
        Intrinsics.checkParameterIsNotNull(this$0, "this$0");
        Function1<Integer, Unit> itemClickListener = this$0.getItemClickListener();
        if (itemClickListener != null) {
            itemClickListener.invoke(Integer.valueOf(this$0.getType()));
        }
    }

    public final void applySelectedStyle() {
        ImageView imageView = this.checkboxView;
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_select_icon));
        }
        // For example, setGradientBg(0) followed by this call shows the default select background
        // instead of resource 0.
        if (this.gradientBg <= 0) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.choose_item_select_bg));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), this.gradientBg));
        }
        TextView textView = this.titleView;
        if (textView != null) {
            // Selected rows use white title text.
            textView.setTextColor(Color.WHITE);
        }
    }

    public final void applyUnselectedStyle() {
        ImageView imageView = this.checkboxView;
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_no_select_icon));
        }
        // The unselected background is fixed and does not use gradientBg.
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.choose_item_no_select_bg));
        TextView textView = this.titleView;
        if (textView != null) {
            // A fixed ARGB colour integer is used for the unselected title rather than a colour
            // resource.
            textView.setTextColor(-6579301);
        }
    }
}
