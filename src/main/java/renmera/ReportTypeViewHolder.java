/*
 * Holds one ReportTypeView as its item view; the adapter casts itemView back to ReportTypeView
 * when binding.
 */
package renmera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class ReportTypeViewHolder extends RecyclerView.ViewHolder {
    public ReportTypeViewHolder(ReportTypeView reportTypeView) {
        super(reportTypeView);
        Intrinsics.checkParameterIsNotNull(reportTypeView, "reportTypeView");
    }
}
