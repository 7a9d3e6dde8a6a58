/*
 * Lists the materials of one store topic as image tiles that show a download state and a paid
 * marker, and handles taps on them. setItems copies the list and takes the type of its first
 * entry, which later sizes newly created tiles unless the adapter is compact. A tap first sends a
 * store report and then either opens the material detail screen or, for two special types, applies
 * the material or downloads it. updateItemState lets callers mark one material as selected and
 * attach a remark to it.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.FailedDownloadCache;

import java.util.ArrayList;
import java.util.List;

public final class TopicAdapter extends RecyclerView.Adapter {
    private final Context context;
    private String formSource;
    /**
     * When true, tiles keep their layout's own width instead of the aspect ratio looked up for
     * itemType.
     */
    private boolean compact;
    /**
     * Taken from the first item on each setItems and left at its last value when an empty list is
     * set.
     */
    private int itemType;
    private String position;
    private SolidStoreTopicAdapter.TopicViewHolder parentHolder;
    private ArrayList<StoreMaterial> items;


    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((TopicViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return this.createItemViewHolder(group, viewType);
    }

    public final void setParentHolder(SolidStoreTopicAdapter.TopicViewHolder parentHolder) {
        this.parentHolder = parentHolder;
    }

    /**
     * The entries are copied into items, so later changes to topicList do not reach the adapter;
     * an empty list clears the tiles but keeps the previous itemType.
     */
    public final void setItems(ArrayList<StoreMaterial> topicList) {
        this.items.clear();
        this.items.addAll(topicList);
        if (!topicList.isEmpty()) {
            this.itemType = topicList.get(0).getType();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public final List<StoreMaterial> getItems() {
        return this.items;
    }

    /**
     * Only the first item whose material id matches is marked selected and given the remark, and
     * only that row is redrawn; with no match nothing happens.
     */
    public final void updateItemState(String resourceId, String remark) {
        for (StoreMaterial item : this.items) {
            if (TextUtils.equals(resourceId, item.getMaterialId())) {
                item.setSelected(true);
                item.setRemark(remark);
                this.notifyItemChanged(this.items.indexOf(item));
                break;
            }
        }

    }

    public final boolean hasItems() {
        return !this.items.isEmpty();
    }

    public TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // compact and itemType are read as each holder is made, so a later change of itemType only
        // affects holders created after it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_item, parent, false);
        return new TopicViewHolder(view, this.compact, this.itemType);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void bindItem(TopicViewHolder holder, int position) {
        StoreMaterial item = this.items.get(position);
        ImageView imageView = holder.getImageView();
        if (imageView != null) {
            // Corners are rounded by 6 after center cropping, with the same placeholder while
            // loading and on error.
            Glide.with(this.getContext()).load(GlideImageLoader.toWebpUrl(item.getPreview())).placeholder(R.drawable.store_item_placeholder).error(R.drawable.store_item_placeholder).transform((Transformation)(new CenterCrop()), (Transformation)(new RoundCornerTransform(this.getContext(), 6))).into(imageView);
        }

        ImageView clickView = holder.getImageView();
        if (clickView != null) {
            // The click goes on the image rather than the whole row and captures this binding's
            // item.
            clickView.setOnClickListener(v -> onItemClick(this, item, v));
        }

        // Both branches set the state explicitly, because a recycled holder keeps whatever state
        // the previous item left.
        if (!item.isSelected()) {
            holder.markUnselected();
        } else {
            holder.markSelected();
        }

        // A positive price shows the paid marker and zero or less hides it, again overriding any
        // state a recycled holder kept.
        if (item.getPrice() > 0) {
            ImageView needBuyIcon = holder.getNeedBuyIcon();
            if (needBuyIcon != null) {
                needBuyIcon.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView needBuyIcon = holder.getNeedBuyIcon();
            if (needBuyIcon != null) {
                needBuyIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The report is sent before any navigation, with the page source derived from the item's type
     * and the adapter's position label.
     */
    private static final void onItemClick(TopicAdapter adapter, StoreMaterial topicItem, View view) {
        StoreStatistics.reportStoreEvent(adapter.getContext(), "store_asset_click", adapter.formSource, StoreStatistics.toPageSource(Integer.valueOf(topicItem.getType())), adapter.position, topicItem.getMaterialId().toString());
        // Types 900000 and 1100000 are handled in place through openTopic; every other type opens
        // the detail screen by material id.
        if (topicItem.getType() == 900000 || topicItem.getType() == 1100000) {
            adapter.openTopic(adapter.getContext(), topicItem, adapter.formSource, adapter.position);
        } else {
            MaterialDetailLauncher.launch(adapter.getContext(), topicItem.getMaterialId(), adapter.formSource, "");
        }
    }

    private final void openTopic(Context context, StoreMaterial item, String formSource, String position) {
        // For type 1100000 a selected item is applied at once, while an unselected one is
        // downloaded; a StoragePermissionException hands the item, this adapter and the source
        // labels to FailedDownloadCache.addFailed.
        if (item.getType() == 1100000) {
            if (item.isSelected()) {
                MaterialApplier.applyMaterial(context, item, formSource);
            } else {
                try {
                    this.openInStore(context, item, formSource, position);
                } catch (StoragePermissionException e) {
                    FailedDownloadCache.INSTANCE.addFailed(item, this, formSource, position);
                }
            }
        } else {
            // From onItemClick only type 900000 reaches this branch, and it is applied whatever
            // its selected state.
            MaterialApplier.applyMaterial(context, item, formSource);
        }
    }

    private final void openInStore(Context context, StoreMaterial item, String formSource, String position) throws StoragePermissionException {
        StoreAssetDownloader.INSTANCE.downloadAsset(context, item, formSource, position);

    }

    public TopicAdapter(Context context, boolean compact, String formSource, String position) {
        super();

        this.context = context;
        this.formSource = formSource;
        this.position = position;
        this.compact = compact;
        this.items = new ArrayList<>();
    }

    public static final class TopicViewHolder extends RecyclerView.ViewHolder {
        private boolean compact;
        private final Context context;
        private final ImageView imageView;
        private ImageView downloadIcon;
        private final ImageView needBuyIcon;

        public final Context getContext() {
            return this.context;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final ImageView getNeedBuyIcon() {
            return this.needBuyIcon;
        }

        /**
         * Both mark methods show the download icon; only its selected flag differs, and the icon's
         * drawable decides how each state looks.
         */
        public final void markSelected() {
            ImageView icon = this.downloadIcon;
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }

            icon = this.downloadIcon;
            if (icon != null) {
                icon.setSelected( true);
            }

        }

        public final void markUnselected() {
            ImageView icon = this.downloadIcon;
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }

            icon = this.downloadIcon;
            if (icon != null) {
                icon.setSelected(false);
            }

        }

        /**
         * The preview, download and paid-marker views are looked up once. The cast expects
         * item_container to be a SquareRelativeLayout, and outside compact mode its width percent
         * comes from StoreLayoutConfig for the given type.
         */
        public TopicViewHolder(View itemView, boolean compact, int itemType) {
            super(itemView);

            this.compact = compact;
            this.context = itemView.getContext();
            this.imageView = (ImageView)itemView.findViewById(R.id.img_preview);
            this.downloadIcon = (ImageView)itemView.findViewById(R.id.img_download);
            this.needBuyIcon = (ImageView)itemView.findViewById(R.id.iv_need_buy_tip);
            SquareRelativeLayout container = (SquareRelativeLayout)itemView.findViewById(R.id.item_container);
            if (!compact) {
                container.setWidthPercentOfParent(StoreLayoutConfig.getAspectRatio(itemType));
            }

        }
    }
}
