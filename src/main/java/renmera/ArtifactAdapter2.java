/*
 * Shows a list of MaterialArtifact thumbnails as cards in a RecyclerView and turns a tap on a card
 * into a navigation call plus a report event. setItems supplies the data. setClickListener,
 * setFormSource and setEntryTag supply the state that the click handler reads at tap time, so they
 * take effect even if set after the cards are bound. Each bound card loads its thumbnail through
 * Glide, cropped and with rounded corners.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belsaren.picku.materialugc.bean.MaterialArtifact;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.R;

import java.util.ArrayList;

public final class ArtifactAdapter2
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Held as the exact reference passed to setItems; null counts as an empty list, and getItemCount
   * then reports 0.
   */
  private ArrayList<MaterialArtifact> items;
  private MaterialDetailPresenter clickListener;
  private String formSource;
  private String entryTag;
  
  public final void setItems(ArrayList<MaterialArtifact> list)
  {
    // The list is not copied, and notifyDataSetChanged rebinds every visible card against it.
    this.items = list;
    notifyDataSetChanged();
  }
  
  public final void setFormSource(String formSource)
  {
    this.formSource = formSource;
  }
  
  public final void setEntryTag(String entryTag)
  {
    this.entryTag = entryTag;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artifact_card, parent, false);
    return new ArtifactViewHolder(itemView);
  }
  
  @Override
  public int getItemCount()
  {
    ArrayList<MaterialArtifact> list = this.items;return list == null ? 0 : list.size();
  }
  
  public final MaterialArtifact getItem(int position)
  {
    MaterialArtifact result = null;
    // Any position outside 0..getItemCount()-1 yields null instead of throwing, so callers must
    // handle a null result.
    if ((position >= 0) && (position < getItemCount())) {
      return items != null ? items.get(position) : null;
    }
    return result;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    MaterialArtifact itemData = getItem(position);
    // A null item leaves the recycled view as it was, with no new image or click listener.
    if (itemData == null) {
      return;
    }
    if ((holder instanceof ArtifactViewHolder)) {
      ((ArtifactViewHolder)holder).bind(itemData);
      // The listener captures this item and its bound position; the position is later sent as the
      // report's position field.
      holder.itemView.setOnClickListener(view -> onItemClick(this, itemData, position, view));
    }
  }
  
  /**
   * Navigation is skipped when no listener is set, but the related_post report is sent in every
   * case, with the item id and position turned into strings.
   */
  private static final void onItemClick(ArtifactAdapter2 adapter, MaterialArtifact itemData, int position, View view)
  {
    MaterialDetailPresenter listener = adapter.clickListener;
    if (listener != null)
    {
      Context context = view.getContext();
      listener.jumpToPost(context, itemData.getId(), adapter.formSource, "");
    }
    SquareReport.reportEventFull("related_post", "picture", "", 
      String.valueOf(itemData.getId()), "post", "", String.valueOf(position), itemData
      .getReportType(), adapter.formSource, itemData
      .getReportCategory(), adapter.entryTag);
  }
  
  public final void setClickListener(MaterialDetailPresenter clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public static final class ArtifactViewHolder
    extends RecyclerView.ViewHolder
  {
    public ArtifactViewHolder(View itemView)
    {
      super(itemView);
    }
    
    public final void bind(MaterialArtifact artifactThumb)
    {
      // The URL passes through toWebpUrl before loading, the same placeholder shows while loading
      // and on error, and CenterCrop runs before the corner rounding so the corners are cut from
      // the cropped image.
      Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(artifactThumb.getThumbUrl())).placeholder(R.drawable.store_item_placeholder).error(R.drawable.store_item_placeholder).transform((Transformation)new CenterCrop(), (Transformation)new RoundCornerTransform(itemView.getContext(), 8))
      
        .into((ImageView)itemView.findViewById(R.id.img_preview));
    }
  }
}
