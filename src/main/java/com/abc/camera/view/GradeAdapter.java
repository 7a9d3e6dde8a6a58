/*
 * Shows GradeItem rows through GradeViewHolder and tracks which grade is selected. The click
 * listener and funcType are handed to each holder when it is created, so setOnItemClickListener
 * must be called before rows are first laid out; holders built earlier keep the listener they got.
 * setData swaps the selection and the unlock ids, then rebinds every current row so the highlight
 * moves.
 */
package com.abc.camera.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GradeAdapter extends BaseRecyclerAdapter<GradeItem> {

    public GradeAdapter(@NotNull String funcType) {
        this.funcType = funcType;
        this.unlockIds = new ArrayList<>();
    }

    private final String funcType;

    private OnGradeClickListener listener;

    private GradeItem selectedGrade;
    private final ArrayList<String> unlockIds;


    public final void setOnItemClickListener(OnGradeClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void bindItem(@NotNull BaseViewHolder viewHolder, int position) {
        GradeItem item = getItem(position);
        // Skips positions for which the base adapter returns no item.
        if (item == null) {
            return;
        }

        if (viewHolder instanceof GradeViewHolder) {
            ((GradeViewHolder) viewHolder).bind(item, selectedGrade, position);
        }
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateItemHolder(@NotNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = getInflater(context).inflate(R.layout.item_grade_layout, parent, false);

        return new GradeViewHolder(view, funcType, listener);
    }

    public final void setData(GradeItem selectedGrade, @NotNull List<String> unlockIds) {

        this.selectedGrade = selectedGrade;
        this.unlockIds.clear();
        this.unlockIds.addAll(unlockIds);
        // Covers every item, since the old and the new selection can sit anywhere in the list.
        notifyItemRangeChanged(0, getItems().size(), false);
    }
}
