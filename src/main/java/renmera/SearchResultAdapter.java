/*
 * Shows search results as a staggered grid of preview images below one header row that holds a
 * logo. Adapter position 0 is the header and position n shows items[n-1], so the count is the list
 * size plus one, or zero when the list is empty. Each position is its own view type, which lets
 * the holder size views by position: the header row, a shorter first image, and full-size tiles
 * after it. Tapping an image opens the store detail screen and sends a click report.
 */
package renmera;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {

  public static final Companion Companion = new Companion();

  private final Context context;
  private final ArrayList<StoreMaterial> items = new ArrayList<>();

  /**
   * Mirrors items.size() after each update; appendItems uses the value from before the append to
   * find where the new rows start.
   */
  private int itemCount;
  private int itemWidth;
  private int itemHeight;

  public SearchResultAdapter(Context mContext) {
    context = mContext;
    // Tiles are half the screen wide and 1.497 times as tall: on a 1080-pixel screen that is 540
    // by 808 (540 × 1.497 = 808.38, truncated).
    itemWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.5f);
    itemHeight = (int) (itemWidth * 1.497f);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    // Every holder is cast to SearchItemHolder, which holds because createItemViewHolder creates
    // every holder here.
    fullSpanHeader((SearchItemHolder) holder);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((SearchItemHolder) holder, position);
  }

  /**
   * An empty list makes getItemCount 0, so the header disappears as well.
   */
  public final void setItems(List<StoreMaterial> searchContentList) {
    items.clear();
    items.addAll(searchContentList);
    notifyDataSetChanged();
    itemCount = items.size();
  }

  /**
   * Example: with 10 items already shown, appending 5 inserts adapter positions 11 through 15.
   */
  public final void appendItems(List<StoreMaterial> searchContentList) {
    items.addAll(searchContentList);
    // position 0 is the header, so items start at 1
    notifyItemRangeInserted(itemCount + 1, searchContentList.size());
    itemCount = items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position gives each row its own view type, so a holder is only recycled for
    // the same position; only types 0 and 1 are sized specially.
    return position;
  }

  public SearchItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == 0) {
      view = createHeaderView(parent.getContext());
    } else {
      view = new ImageView(parent.getContext());
    }

    return new SearchItemHolder(view, viewType);
  }

  @Override
  public int getItemCount() {
    return items.isEmpty() ? 0 : items.size() + 1;
  }

  public void bindItem(SearchItemHolder holder, int position) {
    holder.bind(position);
  }

  private View createHeaderView(Context context) {
    View topLayout;
    // The logo is 40 dp tall and four times as wide (160 dp), inset 20 dp from the start and
    // vertically centred in the header.
    int ruleTextSize = ScreenUtils.dp2px(context, 40.0f);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(ruleTextSize * 4, ruleTextSize);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    layoutParams.setMarginStart(ScreenUtils.dp2px(context, 20.0f));

    ImageView unsplashLogo = new ImageView(context);
    unsplashLogo.setLayoutParams(layoutParams);
    unsplashLogo.setImageResource(R.drawable.unsplash_logo);
    topLayout = new FrameLayout(context);
    ((FrameLayout) topLayout).addView(unsplashLogo);

    return topLayout;
  }

  public void fullSpanHeader(SearchItemHolder holder) {
    super.onViewAttachedToWindow(holder);
    // Only the header is made to span all columns, and only when the layout manager is a
    // StaggeredGridLayoutManager.
    if (holder.getAdapterPosition() == 0) {
      ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
      if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
        StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManagerLayoutParams =
            (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        staggeredGridLayoutManagerLayoutParams.setFullSpan(true);
      }
    }
  }

  public static final class Companion {
    private Companion() {}
  }

  public final class SearchItemHolder extends RecyclerView.ViewHolder {

    private final View view;

    public SearchItemHolder(View itemView, int type) {
      super(itemView);
      view = itemView;
      ViewGroup.LayoutParams layoutParams;
      switch (type) {
        // Position 1, the first image, gets a shorter tile: a width of 540 gives 343 tall (540 ×
        // 0.637 = 343.98, truncated).
        case 1:
          layoutParams =
              new ViewGroup.LayoutParams(
                  itemWidth, (int) (itemWidth * 0.637f));
          break;
        // The header fills the width at a fixed height of 72 dp.
        case 0:
          layoutParams =
              new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ScreenUtils.dp2px(context, 72.0f));
          break;
        default:
          layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
      }
      view.setLayoutParams(layoutParams);
    }

    public final void bind(int position) {
      // The header at position 0 and any non-image view get no image and no click listener.
      if (position <= 0 || !(view instanceof ImageView)) {
        return;
      }
      // Shifts by one to skip the header row.
      StoreMaterial item = items.get(position - 1);
      ImageView imageView = (ImageView) view;
      // These loads bypass the memory cache and do not animate, and the preview URL passes through
      // toWebpUrl first.
      Glide.with(context)
          .load(GlideImageLoader.toWebpUrl(item.getPreview()))
          .placeholder(R.drawable.unsplash_placeholder_logo)
          .error(R.drawable.unsplash_placeholder_logo)
          .skipMemoryCache(true)
          .dontAnimate()
          .centerCrop()
          .into(imageView);
      view.setOnClickListener(v -> onItemClick(item, v));
    }

    /**
     * Opens the detail screen with search_page as the source and the item's topic name, then
     * reports the click with the material id.
     */
    private void onItemClick(StoreMaterial searchItemInfo, View view) {
      StoreDetailActivity.companion.startActivity(
          context,
          "search_page",
          searchItemInfo.getTopicName(),
          searchItemInfo);
      StoreStatistics.reportAction(
          "search", null, "material_click", searchItemInfo.getMaterialId());
    }
  }
}
