/*
 * Stand-in for the preview list (ui.widget.preview.PreviewRecyclerView) of an outside widget
 * library that no registry serves: a RecyclerView that lays its items out in a horizontal row
 * unless the caller sets another layout manager.
 */
package ui.widget.preview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreviewRecyclerView extends RecyclerView {
    public PreviewRecyclerView(Context context) {
        this(context, null);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
