/*
 * Adapts a list of ReportBean entries into a RecyclerView of ReportTypeView rows. Each bind copies
 * the bean's type, name and selection state into the row, along with the adapter's shared
 * background drawable and click listener. The listener receives the row's type when the row is
 * clicked. Changes to the background or listener reach existing rows only when they are bound
 * again.
 */
package renmera;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.materialugc.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeViewHolder> {

    private List<ReportBean> items;
    /**
     * Background resource handed to every row on bind; ReportTypeView treats values of zero or
     * below as its default select background.
     */
    private int gradientBg = R.drawable.choose_item_select_bg;

    public final int getGradientBg() {
        return this.gradientBg;
    }

    public final void setGradientBg(int gradientBg) {
        this.gradientBg = gradientBg;
    }

    private Function1<? super Integer, Unit> itemClickListener;

    public final void setItems(List<ReportBean> list) {
        // Keeps the given list reference as is and redraws every row.
        this.items = list;
        notifyDataSetChanged();
    }

    public final void setItemClickListener(Function1<? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    public final Function1<Integer, Unit> getItemClickListener() {
        return (Function1<Integer, Unit>) this.itemClickListener;
    }

    @Override
    public int getItemCount() {
        List<ReportBean> list = this.items;
        // A null list shows zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public ReportTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        // Mask 2 makes the row view build without an attribute set.
        return new ReportTypeViewHolder(new ReportTypeView(context, null, 2, null));
    }

    @Override
    public void onBindViewHolder(ReportTypeViewHolder holder, int position) {
        ReportBean reportBean;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        List<ReportBean> list = this.items;
        if (list == null) {
            reportBean = null;
        } else {
            reportBean = list.get(position);
        }
        // With no list or a null element, binding stops and the recycled row keeps whatever it
        // showed before.
        if (reportBean == null) {
            return;
        }
        ReportTypeView reportTypeView = (ReportTypeView) holder.itemView;
        reportTypeView.setType(reportBean.getType());
        reportTypeView.setGradientBg(this.gradientBg);
        reportTypeView.setTitle(reportBean.getTypeName());
        // The bean's selected flag alone decides which style the row shows.
        if (reportBean.isSelected()) {
            reportTypeView.applySelectedStyle();
        } else {
            reportTypeView.applyUnselectedStyle();
        }
        // Set on every bind so recycled rows always call the adapter's current listener.
        reportTypeView.setItemClickListener(this.itemClickListener);
    }
}
