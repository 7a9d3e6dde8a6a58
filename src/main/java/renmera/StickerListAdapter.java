/*
 * Binds one category of ResourceItem thumbnails into a grid and drives their paging, download and
 * selection state. startLoad asks the click listener for page pageIndex; the result comes back
 * through setTopicData or setWordData, which replace the list on page 0 and append afterwards. The
 * three finished methods then report the outcome to a LoadStateListener. A click goes either to an
 * item listener or to handleStickerSelect, which selects an already payed item or opens a download
 * entry in stickerInfoMap keyed by item id. Progress, success and failure calls update that entry
 * and refresh the row, and the row whose id equals userResourceId shows as selected.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.store.DownResourceInfo;
import com.fennomex.camera.lite.store.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> { // 表情背景 列表
    /**
     * Passed back in onPageChanged, onItemSelected, onItemUpdated and onFilterChanged so listeners
     * know which category the event came from.
     */
    private final int classifyId;
    private final String classifyName;
    /**
     * Next page to request; 0 means the next delivery replaces the list, and each non-cached
     * delivery adds one.
     */
    private int pageIndex;
    /**
     * Dedup keys since the last reset: category ids as strings in setTopicData, item ids in
     * setWordData.
     */
    private final HashSet<String> loadedIds;
    private StoreItemListener clickListener;
    /**
     * Blocks repeat startLoad calls until a delivery or one of the finished methods sets it back
     * to false.
     */
    private boolean isLoading;
    private LoadStateListener loadListener;
    /**
     * When true, the first bind of position 1 posts one click on that row and then clears the
     * flag.
     */
    private boolean pendingAutoClick;
    private boolean darkBackground;
    /**
     * Read only when a holder is created, so it must be set before rows appear; the int default 0
     * is fully transparent.
     */
    private int backgroundColor;
    private FilterChangeListener itemListener;
    private final boolean highlightEnabled;
    private ArrayList<ResourceCategory> topicList;
    /**
     * Downloads in flight by item id, each holding its row position and last progress; an entry
     * lives from startDownload until success or failure.
     */
    private HashMap<String, DownResourceInfo> stickerInfoMap;
    private String fromSource;
    private final ArrayList<Object> dataList;


    /**
     * Row whose selection is awaiting confirmation, or -1; set on click or in applyUserResource
     * and consumed by updateSelectedResource.
     */
    private int selectedPosition;
    /**
     * Compared in bind against each payed item's id to decide which row is drawn as selected.
     */
    private String userResourceId;

    public StickerListAdapter(int classifyId, String classifyName, boolean highlightEnabled) {
        Intrinsics.checkNotNullParameter(classifyName, "classifyName");
        this.classifyId = classifyId;
        this.classifyName = classifyName;
        this.highlightEnabled = highlightEnabled;
        this.dataList = new ArrayList<>();
        this.stickerInfoMap = new HashMap<>();
        this.loadedIds = new HashSet<>();
        this.userResourceId = "-1";
        this.selectedPosition = -1;
        this.topicList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)  { // 创建viewholder
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_resource_item_icon_layout_v2, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                R.layout.view_resource_item_icon_layout_v2,\n                parent,\n                false\n            )");
        // backgroundColor is copied into the holder here, so a later setBackgroundColor changes
        // only rows created after that call.
        return new StickerViewHolder(view,backgroundColor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { // 绑定数据
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (!(holder instanceof StickerViewHolder)) {
            return;
        }
        // An out-of-range position yields "" here, which fails the ResourceItem check and leaves
        // the row unbound.
        Object itemData = getItemData(position);
        if (!(itemData instanceof ResourceItem)) {
            return;
        }
        // The lambda captures this bind's position, which onItemClick then reports and stores as
        // selectedPosition.
        holder.itemView.setOnClickListener((v) -> {
            onItemClick(this, itemData, position, v);
        });
        // A row counts as downloading only while its id has an entry; progress then comes from
        // that entry, otherwise it is 0.
        boolean isContainsDownId = stickerInfoMap.containsKey(((ResourceItem) itemData).getId());
        int progress = 0;
        if (isContainsDownId) {
            DownResourceInfo downResourceInfo = stickerInfoMap.get(((ResourceItem) itemData).getId());
            Intrinsics.checkNotNull(downResourceInfo);
            progress = downResourceInfo.getProgress();
        }
        int itemProgress = progress;
        ((StickerViewHolder) holder).bind(itemListener != null, (ResourceItem) itemData, isContainsDownId, itemProgress,userResourceId,highlightEnabled,darkBackground);
        if (!this.pendingAutoClick) {
            return;
        }
        // Only position 1, the second row, takes the auto-click; binds of other rows leave the
        // flag set.
        if (position != 1) {
            return;
        }
        // Posting defers the click until after the current bind pass.
        holder.itemView.post(() -> {
           performHolderClick(holder);
        });
        // Cleared right after posting so rebinding the same row does not click again.
        this.pendingAutoClick = false;
    }


    @Override
    public int getItemCount() {
        return this.dataList.size();
    }


    /**
     * While pageIndex is 0, every call replaces the list. A cached first page (cached true) leaves
     * pageIndex at 0 and isLoading untouched, so the next delivery replaces it. Later calls append
     * and advance the page.
     */
    public void setTopicData(List<ResourceCategory> topicData, boolean cached) {
        Intrinsics.checkNotNullParameter(topicData, "topicData");
        if (this.pageIndex == 0) {
            this.dataList.clear();
            this.loadedIds.clear();
            if (!cached) {
                LoadStateListener listener = this.loadListener;
                if (listener != null) {
                    listener.onLoadDone();
                }
                this.pageIndex++;
                this.isLoading = false;
            }
            this.topicList.addAll(topicData);
        } else {
            this.pageIndex++;
            this.isLoading = false;
        }
        // Categories with id 2000000 bypass dedup and always append; any other id appends only the
        // first time it is seen since the last reset. Example: ids 5, 5, 2000000, 2000000 add the
        // items of 5 once and the items of 2000000 twice.
        for (ResourceCategory resourceCategory : topicData) {
            // 分类id为2000000时不去重
            if (resourceCategory.getClassifyId() != 2000000) {
                String valueOf = String.valueOf(resourceCategory.getClassifyId());
                if (this.loadedIds.contains(valueOf)) {
                    continue;
                }
                this.loadedIds.add(valueOf);
            }
            // The category's items go into dataList rather than the category itself, so each row
            // is one item.
            this.dataList.addAll(resourceCategory.getList());
        }
        notifyDataSetChanged();
    }

    /**
     * Same page rules as setTopicData, but dedup is per item id. Example: cached page 0 [a, b],
     * then fresh [b, c] replaces it with [b, c] and sets pageIndex to 1; a next page [c, d]
     * appends only d, giving [b, c, d].
     */
    public void setWordData(List<? extends ResourceItem> wordData, boolean cached) {
        Intrinsics.checkNotNullParameter(wordData, "wordData");
        if (this.pageIndex == 0) {
            this.dataList.clear();
            this.loadedIds.clear();
            if (!cached) {
                LoadStateListener listener = this.loadListener;
                if (listener != null) {
                    listener.onLoadDone();
                }
                this.pageIndex++;
                this.isLoading = false;
            }
        } else {
            this.pageIndex++;
            this.isLoading = false;
        }
        for (ResourceItem resourceItem : wordData) {
            String id = resourceItem.getId();
            if (this.loadedIds.contains(id)) {
            } else {
                this.loadedIds.add(id);
                this.dataList.add(resourceItem);
            }
        }
        notifyDataSetChanged();
    }

    // 更新下载进度
    public final void updateProgress(String stickerId, int progress) {
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        // Progress for an id with no entry, such as one that already finished or failed, is
        // dropped.
        if (!this.stickerInfoMap.containsKey(stickerId)) {
            return;
        }
        DownResourceInfo downResourceInfo = this.stickerInfoMap.get(stickerId);
        if (downResourceInfo != null) {
            downResourceInfo.setProgress(progress);
        }

        if (downResourceInfo == null) return;
        // The row refreshed is the position recorded at startDownload; it is not looked up again
        // in dataList.
        notifyItemChanged(downResourceInfo.getPosition());
    }

    // 下载成功
    public final void onDownloadSuccess(String stickerId, String path) {
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(path, "path");
        if (!this.stickerInfoMap.containsKey(stickerId)) {
            return;
        }
        // 设置本地资源下载信息
        DownResourceInfo downResourceInfo = this.stickerInfoMap.get(stickerId);
        if (downResourceInfo != null) {
            // The entry's item takes the downloaded path and the payed flag, and the entry is
            // removed so bind stops drawing progress for that id.
            downResourceInfo.getStickerInfo().setFilePath(path);
            downResourceInfo.getStickerInfo().setPayed(true);
            stickerInfoMap.remove(stickerId);
        }
        if (downResourceInfo == null) return;
        // The removed entry is still held locally, so its stored position still names the row to
        // refresh.
        notifyItemChanged(downResourceInfo.getPosition());

    }

    public final void onDownloadFailure(String stickerId, com.liulishuo.filedownloader.BaseDownloadTask errorInfo) {
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(errorInfo, "errorInfo");
        if (!stickerInfoMap.containsKey(stickerId)) return;
        DownResourceInfo downResourceInfo = stickerInfoMap.get(stickerId);
        if (downResourceInfo != null) {
            // Binding runs on a later layout pass, after the removal below, so the row goes back
            // to the download icon.
            notifyItemChanged(downResourceInfo.getPosition());
            stickerInfoMap.remove(stickerId);
        }
    }

    // 更新资源，下载、选中
    public final void updateSelectedResource(String resourceId) {
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        // Without a pending row nothing is refreshed, and the new id is not stored either.
        if (this.selectedPosition == -1) {
            return;
        }
        // The pending row is rebound against the new id, and the pending slot is cleared so a
        // second call does nothing.
        this.userResourceId = resourceId;
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = -1;

    }

    /**
     * The id is always stored and every row rebound; the matching work runs only when the held
     * current sticker has this id.
     */
    public final void applyUserResource(String resourceId) {  // 设置使用者选择的资源最新状态
        Intrinsics.checkNotNullParameter(resourceId, "resourceId");
        this.userResourceId = resourceId;
        ResourceItem currentSticker = CurrentStickerHolder.INSTANCE.getCurrentSticker();
        if (currentSticker != null && Intrinsics.areEqual(resourceId, currentSticker.getId())) {
            Iterable<Object> items = this.dataList;
            Collection collection = new ArrayList();
            int itemPosition = 0;
            // Every item with this id is collected; selectedPosition ends on the last match while
            // the state below goes to the first. Example: ids [x, y, x] searched for x give
            // matches at 0 and 2, selectedPosition 2, and the item at 0 updated.
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                Object resourceItem = iterator.next();
                int nextPosition = itemPosition + 1;
                if (itemPosition < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ResourceItem item = resourceItem instanceof ResourceItem ? (ResourceItem) resourceItem : null;
                boolean find = item != null && Intrinsics.areEqual(item.getId(), resourceId);
                if (find) selectedPosition = itemPosition;
                if (find) {
                    collection.add(resourceItem);
                }
                itemPosition = nextPosition;
            }


            Collection collection2 = (List) collection;
            if (!collection2.isEmpty()) {
                if (CollectionsKt.first((List) collection) instanceof ResourceItem) {
                    ResourceItem matchedItem = (ResourceItem) CollectionsKt.first((List) collection);
                    // Copies the held sticker's file path and payed flag into the list item, then
                    // empties the holder so the copy happens once.
                    matchedItem.setFilePath(currentSticker.getFilePath());
                    matchedItem.setPayed(currentSticker.isPayed());
                    CurrentStickerHolder.INSTANCE.setCurrentSticker(null);
                }
            }
        }

        // All rows rebind so the highlight moves to the new userResourceId; selectedPosition stays
        // set for a later updateSelectedResource.
        notifyItemRangeChanged(0, getItemCount());
    }

    private final boolean isOutOfRange(int position) {
        return position < 0 || position >= this.dataList.size();
    }


    public final void setItemListener(FilterChangeListener filterChangeListener) {
        this.itemListener = filterChangeListener;
    }

    public final void setClickListener(StoreItemListener storeItemListener){
        this.clickListener = storeItemListener;
    }

    public final void setFromSource(String fromSource) {
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        this.fromSource = fromSource;
    }

    /**
     * Reached through StickerAdapterManager.failLoad; an empty list reports onLoadError, otherwise
     * onRefreshSuccess.
     */
    public final void onLoadFinished() {
        this.isLoading = false;
        if (getItemCount() <= 0) {
            LoadStateListener listener = this.loadListener;
            if (listener != null) {
                listener.onLoadError();
                return;
            }
            return;
        }
        LoadStateListener listener2 = this.loadListener;
        if (listener2 != null) {
            listener2.onRefreshSuccess();
        }
    }

    /**
     * Reached through endLoadMore; an empty list reports onRefreshError, otherwise onRefreshDone.
     */
    public final void onRefreshFinished() {
        this.isLoading = false;
        if (getItemCount() <= 0) {
            LoadStateListener listener2 = this.loadListener;
            if (listener2 != null) {
                listener2.onRefreshError();
                return;
            }
            return;
        }
        LoadStateListener listener22 = this.loadListener;
        if (listener22 != null) {
            listener22.onRefreshDone();
        }
    }

    /**
     * Reached through completeLoad; an empty list reports onLoadEmpty, page 0 reports
     * onRefreshSuccess, and any later page reports onLoadMore. Each finished method clears
     * isLoading first so startLoad can run again.
     */
    public final void onLoadMoreFinished() {
        this.isLoading = false;
        if (getItemCount() <= 0) {
            LoadStateListener listener = this.loadListener;
            if (listener != null) {
                listener.onLoadEmpty();
                return;
            }
            return;
        }
        if (this.pageIndex == 0) {
            LoadStateListener listener2 = this.loadListener;
            if (listener2 != null) {
                listener2.onRefreshSuccess();
                return;
            }
            return;
        }
        LoadStateListener listener22 = this.loadListener;
        if (listener22 != null) {
            listener22.onLoadMore();
        }
    }

    /**
     * onLoadStart fires only for the first page; the request goes out as onPageChanged(classifyId,
     * pageIndex), and isLoading stays true until data or a finished call arrives.
     */
    public final void startLoad() {
        if (this.isLoading) {
            return;
        }
        if (this.pageIndex == 0) {
            LoadStateListener listener = this.loadListener;
            if (listener != null) {
                listener.onLoadStart();
            }
        }
        this.isLoading = true;
        StoreItemListener storeItemListener = this.clickListener;
        if (storeItemListener != null) {
            storeItemListener.onPageChanged(this.classifyId, this.pageIndex);
        }
    }

    public final void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadListener = loadStateListener;
    }

    public final Object getItemData(int position) {
        if (isOutOfRange(position)) {
            // Out-of-range positions give "" rather than null; callers tell it apart with an
            // instanceof ResourceItem check.
            return "";
        }
        Object resourceItem = this.dataList.get(position);
        Intrinsics.checkNotNullExpressionValue(resourceItem, "data[position]");
        return resourceItem;
    }


    public final void setBackgroundColor(String color) {
        Intrinsics.checkNotNullParameter(color, "color");
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, which
            // falls through to the fixed default color below.
            backgroundColor = Color.parseColor(color);

        } catch (Exception e) {
            backgroundColor = Color.parseColor("#FFECECEC");
        }
    }

    /**
     * onTopicChanged fires on every click when a click listener is set. Then the item listener
     * takes the click only for items with version above 0 that PromotionFlags allows; every other
     * case, including a missing item listener, goes to handleStickerSelect.
     */
    private static final void onItemClick(StickerListAdapter adapter, Object itemData, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(itemData, "$itemData");
        // 点击某一主题 反馈
        StoreItemListener listener = adapter.clickListener;
        if (listener != null) {
            listener.onTopicChanged(((ResourceItem) itemData).getId(), adapter.getClassifyName());
        }
        if (((ResourceItem) itemData).getVersion() > 0 && PromotionFlags.Companion.canShowForResource(((ResourceItem) itemData).getId())) {
            FilterChangeListener itemListener = adapter.itemListener;
            if (itemListener != null) {
                itemListener.onFilterChanged(position, adapter.getClassifyId(), adapter.getClassifyName(), (ResourceItem) itemData);
                return;
            }
            adapter.handleStickerSelect(Integer.valueOf(position), Integer.valueOf(adapter.getClassifyId()), adapter.getClassifyName(), (ResourceItem) itemData);
            return;
        }
        adapter.handleStickerSelect(Integer.valueOf(position), Integer.valueOf(adapter.getClassifyId()), adapter.getClassifyName(), (ResourceItem) itemData);
    }


     public final void handleStickerSelect(Integer index, Integer categoryId, String categoryTag, ResourceItem stickerInfo) {
         // A null or negative index, or a null item, does nothing.
         if ((index == null ? -1 : index.intValue()) < 0 || stickerInfo == null) return;
         Intrinsics.checkNotNull(index);
         // The row is recorded before the outcome is known, so updateSelectedResource can rebind
         // it once the choice is confirmed.
         selectedPosition = index;

         // 已下载、选中
         if (stickerInfo.isPayed()) {
             // A payed item is reported as selected, and categoryId and categoryTag must then be
             // non-null or checkNotNull throws NullPointerException; any other item starts a
             // download.
             StoreItemListener clickListener = this.clickListener;
             if (clickListener == null) return;
             Intrinsics.checkNotNull(categoryId);
             int intValue = categoryId.intValue();
             Intrinsics.checkNotNull(categoryTag);
             clickListener.onItemSelected(intValue, categoryTag, stickerInfo);
         } else {
             startDownload(index.intValue(), stickerInfo);
         }
     }

    private final void startDownload(int position, ResourceItem resourceItem) { // 下载资源
        // A download already in flight for this id is not restarted, so repeated clicks do
        // nothing.
        if (stickerInfoMap.containsKey(resourceItem.getId())) return;
        Map<String, DownResourceInfo> stickerInfoMap = this.stickerInfoMap;
        String id = resourceItem.getId();
        // The entry starts at progress 0; updateProgress, onDownloadSuccess and onDownloadFailure
        // later find it by item id.
        DownResourceInfo downResourceInfo = new DownResourceInfo(position, resourceItem, 0);
        stickerInfoMap.put(id, downResourceInfo);

        StoreItemListener listener = this.clickListener;
        if (listener != null) {
            listener.onItemUpdated(this.classifyId, this.classifyName, resourceItem);
        }
        // The rebind finds the new entry and draws the row as a progress bar at 0.
        notifyItemChanged(position);
    }


    /**
     * performClick runs the listener set in onBindViewHolder, so this goes through onItemClick
     * just like a tap.
     */
    private static final void performHolderClick(RecyclerView.ViewHolder viewHolder) {  // 执行点击
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        viewHolder.itemView.performClick();
    }

    /**
     * Fired by startLoad (onLoadStart), by a non-cached first-page delivery (onLoadDone) and by
     * the three finished methods (the rest).
     */
    public interface LoadStateListener {
        void onLoadDone();

        void onLoadError();

        void onLoadMore();

        void onLoadEmpty();

        void onLoadStart();

        void onRefreshDone();

        void onRefreshError();

        void onRefreshSuccess();
    }

    public final String getClassifyName() {
        return this.classifyName;
    }

    public final int getClassifyId() {
        return this.classifyId;
    }


    /**
     * Holds one grid cell's views; every bind sets the same four overlay views, so a recycled cell
     * carries none of their state over from its last item.
     */
    public static final class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ImageView downloadFlagView;
        private final SeekBar progressBar;
        private final ImageView selectView;
        private final View maskView;
        private final ImageView needBuyTipView;
        private final View unlockView;

        // 构造视图、size
        public StickerViewHolder(View itemView, int backgroundColor) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // 缩略图
            View findViewById = itemView.findViewById(R.id.img_item_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.img_item_icon)");
            this.iconView = (ImageView) findViewById;
            // 下载
            View findViewById2 = itemView.findViewById(R.id.img_download_flag);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.img_download_flag)");
            this.downloadFlagView = (ImageView) findViewById2;
            // 进度条
            View findViewById3 = itemView.findViewById(R.id.support_skbar_progress);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.support_skbar_progress)");
            this.progressBar = (SeekBar) findViewById3;
            // 选中
            View findViewById4 = itemView.findViewById(R.id.img_select);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.img_select)");
            this.selectView = (ImageView) findViewById4;
            // 蒙版
            View findViewById5 = itemView.findViewById(R.id.obscuration_view);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.obscuration_view)");
            this.maskView = (View) findViewById5;

            View findViewById6 = itemView.findViewById(R.id.iv_need_buy_tip);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.iv_need_buy_tip)");
            this.needBuyTipView = (ImageView) findViewById6;

            View findViewById7 = itemView.findViewById(R.id.ll_unlock);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.ll_unlock)");
            this.unlockView = (View) findViewById7;

            // The container is forced square at getItemSize on both sides, so four cells span the
            // screen width minus 20dp.
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            relativeLayout.getLayoutParams().width = getItemSize();
            relativeLayout.getLayoutParams().height = getItemSize();
            iconView.setBackgroundColor(backgroundColor);

        }

        /**
         * Payed items show selected only if highlightEnabled is true and the id equals
         * userResourceId; unpaid items show progress while downloading, and the download icon
         * otherwise.
         */
        public final void bind(boolean hasItemListener, ResourceItem stickerInfo, boolean isDownloading, int progress,String userResourceId,boolean highlightEnabled,boolean darkBackground) {
            Intrinsics.checkNotNullParameter(stickerInfo, "stickerInfo");
            Intrinsics.checkNotNullParameter(userResourceId, "userResourceId");

            if(stickerInfo.isPayed()){
                if(highlightEnabled && Intrinsics.areEqual(userResourceId, stickerInfo.getId())){
                    showSelected();
                }else{
                    showUnselected();
                }
            }else{
                if(isDownloading){
                    showProgress(progress);
                }else{
                    showDownloadIcon();
                }
            }

            RequestBuilder<Drawable> with;
            // The thumbnail URL is converted with GlideImageLoader.toWebpUrl before loading.
            String pic_url = GlideImageLoader.toWebpUrl(stickerInfo.getThumbnailUrl());
            // On a dark background the patterned drawable shows behind a fitCenter image;
            // otherwise centerCrop fills the square.
            if(darkBackground){
                iconView.setBackgroundResource(R.drawable.common_dark_repeat);
                with = Glide.with(iconView.getContext()).load(pic_url).fitCenter();
            }else {
                with = Glide.with(iconView.getContext()).load(pic_url).centerCrop();
            }
            with.into(iconView);

            // Version above 0 shows a badge: icon_vip when AdEligibility allows ads, icon_try
            // otherwise.
            if(stickerInfo.getVersion() >0){
                needBuyTipView.setVisibility(View.VISIBLE);
                needBuyTipView.setImageResource( AdEligibility.INSTANCE.canShowAds() ? R.drawable.icon_vip : R.drawable.icon_try);
            }else{
                needBuyTipView.setVisibility(View.GONE);
            }
            if(hasItemListener && stickerInfo.getVersion()>0 && PromotionFlags.Companion.canShowForResource(stickerInfo.getId())){
                unlockView.setVisibility(View.GONE);
            }else{
                unlockView.setVisibility(View.GONE);
            }
        }

        /**
         * Selection is drawn through the selected state of selectView, not through its visibility.
         */
        private final void showSelected() { // 选中状态
            this.downloadFlagView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.selectView.setSelected(true);
            this.maskView.setVisibility(View.GONE);
        }

        private final void showDownloadIcon() {
            this.downloadFlagView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.selectView.setSelected(false);
            this.maskView.setVisibility(View.GONE);
        }

        private final void showProgress(int progress) { // 显示进度
            this.downloadFlagView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(progress);
            this.selectView.setSelected(false);
            this.maskView.setVisibility(View.VISIBLE);
        }

        private final void showUnselected() { // 完成下载、未选中状态
            this.downloadFlagView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.selectView.setSelected(false);
            this.maskView.setVisibility(View.GONE);
        }

        /**
         * Example: a screen 1080 px wide at density 2.75 makes 20dp equal 55 px, so (1080 - 55) /
         * 4 = 256.25, truncated to 256 px.
         */
        private final int getItemSize() { // 获取item的大小：(屏幕宽度 - 20dp) / 4
            Context context = this.itemView.getContext();
            Context context2 = this.itemView.getContext();
            return (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context2, 20.0f)) / 4);
        }
    }
}
