package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/* Adapter for the template list. Each item is bound to a TemplateCardViewHolder
 * together with the click listener set on this adapter. */
public final class TemplateListAdapter extends LoadMoreAdapter<ResourceItem> {

  /**
   * Stays null until setClickListener is called; bindItem passes whatever listener is current at
   * bind time to each holder.
   */
  private Function1<? super ResourceItem, Unit> clickListener;

  public final void setClickListener(
      Function1<? super ResourceItem, Unit> function1) {
    this.clickListener = function1;
  }

  /* Uses the item's own type when it has one, otherwise the default view type. */
  @Override
  public int getItemViewType(int position) {
    ResourceItem item = (ResourceItem) getItem(position);
    Integer type = item == null ? null : item.getType();
    if (type == null) {
      return super.getItemViewType(position);
    }
    return type.intValue();
  }

  @Override
  public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
    ResourceItem item = (ResourceItem) getItem(position);
    // A null item leaves the holder untouched, so it keeps showing whatever it was last bound to.
    if (item == null) {
      return;
    }
    /* Only rows backed by a TemplateCardViewHolder get bound. */
    TemplateCardViewHolder holder;
    if (viewHolder instanceof TemplateCardViewHolder) {
      holder = (TemplateCardViewHolder) viewHolder;
    } else {
      holder = null;
    }
    if (holder != null) {
      holder.bindData(item, clickListener);
    }
  }

  @Override
  public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent,
      int viewType) {
    LayoutInflater inflater =
        getInflater(parent.getContext());
    View view = inflater.inflate(R.layout.template_list_item, parent, false);
    // Every view type, including types supplied by items, gets the same layout and a
    // TemplateCardViewHolder.
    return new TemplateCardViewHolder(view);
  }
}
