/*
 * Shows a grid of picture previews from local paths and appends a "#more_tab" placeholder tile
 * while the list holds fewer than ten entries. The adapter owns the path list and creates holders
 * through the shared factory, handing each holder the listener that is current at creation time.
 * Each holder binds one path, loading it with Glide or showing the more icon for the placeholder.
 * It sends item, long, delete and more clicks back through PreviewActionListener. Payload binds
 * with a Boolean only toggle the delete button and skip reloading the image.
 */
package com.fennomex.camera.lite.materialugc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PicPreviewAdapter extends RecyclerView.Adapter<PicPreviewAdapter.PreviewViewHolder> {

  public static final class PreviewViewHolderFactory {

    private PreviewViewHolderFactory() {
    }

    public final PreviewViewHolder create(Context context,
        PreviewActionListener listener) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The view is inflated with a null parent, so the item root's layout params come from the
      // RecyclerView rather than from its XML.
      View view = LayoutInflater.from(context).inflate(R.layout.mugc_layout_pic_preview_item, null);
      Intrinsics.checkNotNullExpressionValue(view, "itemView");
      return new PreviewViewHolder(view, listener);
    }

  }

  public interface PreviewActionListener {

    void onItemClick(View itemView);

    void onItemLongClick(View itemView);

    void onDeleteClick(View itemView);

    void onMoreClick(View itemView);
  }

  /**
   * Holders keep the listener they were created with, so calling setListener after holders exist
   * does not reach them.
   */
  private PreviewActionListener listener;

  /**
   * Holds the bound paths plus at most one "#more_tab" placeholder, always added at the end.
   */
  private final List<String> items = new ArrayList<>();

  @Override
  public void onBindViewHolder(PreviewViewHolder holder, int position) {
    bindHolder(holder, position);
  }

  @Override
  public void onBindViewHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
    bindHolder(holder, position, payloads);
  }

  @Override
  public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public final void setListener(
      PreviewActionListener listener) {
    this.listener = listener;
  }

  /**
   * A null list counts as empty. For example, 3 paths give 4 items (3 plus the placeholder), while
   * 10 or 12 paths give exactly 10 or 12 items with no placeholder.
   */
  public final void setItems(List<String> data) {
    items.clear();
    if (data != null) items.addAll(data);
    if (items.size() < 10) {
      items.add("#more_tab");
    }
    notifyDataSetChanged();
  }

  public PreviewViewHolder createHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    return factory.create(parent.getContext(), listener);
  }

  /**
   * With no payloads, the base RecyclerView implementation calls the two-argument
   * onBindViewHolder, which does a full bind. Otherwise only the first payload is read: a Boolean
   * sets delete-button visibility, and any other type leaves the holder unchanged.
   */
  public void bindHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(payloads, "payloads");
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads);
    } else {
      Object object = payloads.get(0);
      if (object instanceof Boolean) {
        holder.setDeleteVisible(((Boolean) object).booleanValue());
      }
    }
  }

  /**
   * A full bind always asks for the delete button, and setDeleteVisible still hides it on the
   * placeholder tile.
   */
  public void bindHolder(PreviewViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    holder.bind(items.get(position));
    holder.setDeleteVisible(true);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Returns the live list, including any placeholder, so callers that change it bypass the
   * adapter's notifications.
   */
  public final List<String> getItems() {
    return items;
  }

  /**
   * For example, with 10 paths and no placeholder, removing one leaves 9 items, and the
   * placeholder is then appended as the tenth.
   */
  public final void removeItem(int position) {
    items.remove(position);
    notifyItemRemoved(position);
    if (items.size() < 10) {
      if (!items.contains("#more_tab")) {
        items.add("#more_tab");
      }
    }
  }

  public static final class PreviewViewHolder extends RecyclerView.ViewHolder {

    private PreviewActionListener listener;

    private String path;

    private final ImageView preview;
    private final View deleteButton;

    public PreviewViewHolder(View itemView, PreviewActionListener listener) {
      super(itemView);
      this.listener = listener;
      View view = itemView.findViewById(R.id.preview_img);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.preview_img)");
      this.preview = (ImageView) view;
      view = itemView.findViewById(R.id.preview_delete);
      Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.preview_delete)");
      this.deleteButton = view;
    }

  public final PreviewActionListener getListener() {
    return listener;
  }
  
    /**
     * If the holder is rebound to the path it already shows, the method returns early and keeps
     * the image and click listeners from the earlier bind.
     */
    public final void bind(String localPath) {
    Intrinsics.checkNotNullParameter(localPath, "localPath");
    if (Intrinsics.areEqual(path, localPath)) {
      return;
    }
    path = localPath;
    if (Intrinsics.areEqual(localPath, "#more_tab")) {
      showMoreIcon();
    } else {
      Glide.with(preview.getContext()).load(localPath).centerCrop().into(preview);
    }
    // Click listeners are reattached on every new path, so the handlers read the holder's current
    // path when they run.
    itemView.setOnClickListener(v -> handleClick(this, v));
    itemView.setOnLongClickListener(v -> {
      handleLongClick(this, v);
      return true;
    });
    deleteButton.setOnClickListener(v -> handleDeleteClick(this, v));
  }
  
    /**
     * The placeholder tile triggers onMoreClick and any other tile triggers onItemClick. With no
     * listener, the click is ignored.
     */
    private static final void handleClick(PreviewViewHolder holder, View it) {
    Intrinsics.checkNotNullParameter(holder, "this$0");
    if (Intrinsics.areEqual(holder.path, "#more_tab")) {
      PreviewActionListener listener = holder.getListener();
      if (listener != null) {
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        listener.onMoreClick(view);
      }
    } else {
      PreviewActionListener listener = holder.getListener();
      if (listener != null) {
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        listener.onItemClick(view);
      }
    }
  }
  
    /**
     * Returns true even when no listener is set, so the long press is always consumed.
     */
    private static final boolean handleLongClick(PreviewViewHolder holder, View it) {
    Intrinsics.checkNotNullParameter(holder, "this$0");
    PreviewActionListener listener = holder.getListener();
    if (listener != null) {
      View view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "itemView");
      listener.onItemLongClick(view);
    }
    return true;
  }
  
    private static final void handleDeleteClick(PreviewViewHolder holder, View it) {
    Intrinsics.checkNotNullParameter(holder, "this$0");
    PreviewActionListener listener = holder.getListener();
    if (listener != null) {
      View view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "itemView");
      listener.onDeleteClick(view);
    }
  }

    private void showMoreIcon() {
      preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      preview.setImageDrawable(ContextCompat.getDrawable(preview.getContext(),
          R.drawable.mugc_pic_preview_more_icon));
    }

    /**
     * The placeholder tile never shows a delete button, whatever value is passed.
     */
    public final void setDeleteVisible(boolean visible) {
      if (Intrinsics.areEqual(path, "#more_tab")) {
        deleteButton.setVisibility(View.GONE);
      } else {
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    }
    
  }

  public static final PreviewViewHolderFactory factory = new PreviewViewHolderFactory();
}
