package com.belsaren.picku.materialugc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.materialugc.PicPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a material upload, in one horizontal row. The adapter ends the row with
 * the "#more_tab" tile while fewer than 10 pictures are picked; tapping it asks the listener to
 * open the picture chooser, and a picture's delete icon removes it.
 */
public class MaterialPicPreview extends RecyclerView implements PicPreviewAdapter.PreviewActionListener {

    private static final String MORE_TAB = "#more_tab";

    public interface ChangedListener {
        /**
         * Called with the number of real pictures (the more tile not counted) after every change.
         */
        void onPicListChanged(int size);

        void openPicChooser();
    }

    private final PicPreviewAdapter adapter = new PicPreviewAdapter();
    private ChangedListener changedListener;
    private String fromSource;

    public MaterialPicPreview(Context context) {
        this(context, null);
    }

    public MaterialPicPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialPicPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The listener must be set before the first holder is created, because each holder keeps
        // the listener it was created with.
        adapter.setListener(this);
        adapter.setItems(null);
        setAdapter(adapter);
    }

    public final void setChangedListener(ChangedListener listener) {
        this.changedListener = listener;
    }

    public final void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public final String getFromSource() {
        return fromSource;
    }

    /**
     * Replaces the picked pictures; a null list clears them.
     */
    public final void setPicList(List<String> pics) {
        adapter.setItems(pics);
        notifyChanged();
    }

    /**
     * The picked pictures in their order, without the more tile.
     */
    public final ArrayList<String> getFinalPicList() {
        ArrayList<String> result = new ArrayList<>();
        for (String item : adapter.getItems()) {
            if (!MORE_TAB.equals(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private void notifyChanged() {
        if (changedListener != null) {
            changedListener.onPicListChanged(getFinalPicList().size());
        }
    }

    @Override
    public void onItemClick(View itemView) {
        // A picked picture has no action of its own; only its delete icon and the more tile act.
    }

    @Override
    public void onItemLongClick(View itemView) {
        // Long presses are consumed by the holder and do nothing here.
    }

    @Override
    public void onDeleteClick(View itemView) {
        int position = getChildAdapterPosition(itemView);
        if (position == NO_POSITION) {
            return;
        }
        boolean hadMoreTab = adapter.getItems().contains(MORE_TAB);
        adapter.removeItem(position);
        // removeItem appends the more tile without notifying when it was missing (10 pictures).
        if (!hadMoreTab && adapter.getItems().contains(MORE_TAB)) {
            adapter.notifyItemInserted(adapter.getItems().size() - 1);
        }
        notifyChanged();
    }

    @Override
    public void onMoreClick(View itemView) {
        if (changedListener != null) {
            changedListener.openPicChooser();
        }
    }
}
