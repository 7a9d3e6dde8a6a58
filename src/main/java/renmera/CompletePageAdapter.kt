/*
 * Feeds a staggered RecyclerView with one header row plus feed rows of materials, artifacts,
 * native ads, error cards and template items, picking a holder class from each FeedBean's type.
 * The header row is a TemplateHeaderHolder that shows the template use records kept in dataList,
 * two promotion banners loaded with Glide, and an empty or exception state. updateData refreshes
 * only row 0, while appendData, insertItem, updateItem and onProgress change the shared items list
 * and send the matching notify call. As a ProgressListener, the adapter drops ad rows through
 * onProgress and reports the ad's own index to onDeleteClick. Recycling goes through
 * releaseHolder, so bifacial holders are marked before the base class recycles them.
 */
package renmera

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder
import com.fennomex.camera.base.LoadMoreAdapter
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.R
import com.fennomex.camera.base.DensityUtils

/**
 * Row views call back through presenter, fragmentManager reaches the header's record list, and
 * onDeleteClick receives the index stored in a removed ad's NativeAdBean, not its row position.
 */
class CompletePageAdapter(
    private val presenter: MinePresenter,
    private val fragmentManager: FragmentManager?,
    private val onDeleteClick: (Int) -> Unit
) : LoadMoreAdapter<FeedBean>(), ProgressListener {
    companion object {
        private const val TAG = "CompletePageAdapter"
        private const val DEBUG = false
    }

    /**
     * Template use records for the header row only; they are kept apart from items and reach the
     * screen when row 0 is rebound.
     */
    private val dataList: MutableList<TemplateUseRecord> = ArrayList()
    /**
     * Passed to every bifacial and template item holder when it is created, so it must be set
     * before those rows are first created to reach them.
     */
    private var onTemplateClick: ((templateId: String) -> Unit)? = null
    /**
     * Set by updateData and handed to the header's bindData as its totalCount argument.
     */
    private var listType = 0
    /**
     * Together with lastHighlightPos this is an inclusive row range for bifacial rows; both start
     * at -1, so the range -1..-1 contains no row position until they are changed.
     */
    private var firstHighlightPos = -1
    private var lastHighlightPos = -1

    /**
     * All recycling goes through releaseHolder, which also runs the base class recycling.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        releaseHolder(holder as BaseViewHolder)
    }

    /**
     * True for zero or one feed entry, e.g. 1 < 2, and the header then shows its exception layout
     * in the EMPTY state.
     */
    private fun hasFewItems(): Boolean {
        return items.size < 2
    }


    fun setOnTemplateClick(onTemplateClick: ((templateId: String) -> Unit)?) {
        this.onTemplateClick = onTemplateClick
    }

    /**
     * Returns the data of the first feed entry whose data is a ResourceItem with a matching id;
     * entries of any other kind are skipped, and null comes back when nothing matches.
     */
    fun findInfoById(id: String): ResourceItem? {
        val item = items.find {
            val data = it.data
            if (data is ResourceItem) {
                data.id == id
            } else {
                false
            }
        }
        return if (item != null) {
            item.data as? ResourceItem
        } else {
            null
        }
    }

    /**
     * The list is copied into dataList, so later changes to the caller's list do not reach the
     * header until updateData is called again.
     */
    fun updateData(list: List<TemplateUseRecord>, listType: Int) {
        this.listType = listType
        dataList.clear()
        dataList.addAll(list)
        // Only row 0 is refreshed, so the new records and listType appear through the header's
        // bindData while feed rows keep their bindings.
        notifyItemChanged(0)
    }

    /**
     * New entries go to the end of items, and the full refresh rebinds every row, the header
     * included.
     */
    fun appendData(data: List<FeedBean>) {
        val start = itemCount
        items.addAll(data)
        notifyDataSetChanged()
    }


    /**
     * The base type 1 is swapped for the FeedBean's own type; e.g. an entry with type 5 becomes a
     * bifacial row, and a null item keeps type 1.
     */
    override fun getItemViewType(position: Int): Int {
        var type = super.getItemViewType(position)
        if (type == 1) {
            val data = getItem(position) as FeedBean?
            type = data?.type ?: 1
        }
        return type
    }

    override fun bindItem(viewHolder: BaseViewHolder, position: Int) {
        // Rows whose item is null are left unbound.
        val feedBean = getItem(position) as FeedBean? ?: return
        if (DEBUG) {
            Log.d(TAG, "bindView:viewHolder = ${viewHolder.javaClass.canonicalName}")
        }
        // The holder class was picked from the view type in onCreateItemHolder, so each branch
        // casts data to the kind its holder expects; a mismatched data kind would throw
        // ClassCastException.
        when (viewHolder) {
            is TemplateHeaderHolder -> {
                viewHolder.bindData(dataList, hasFewItems(), listType)
            }
            is MaterialViewHolder -> {
                // Material and artifact holders get an index one below the adapter position, e.g.
                // row 3 is given 2.
                viewHolder.position = position - 1
                viewHolder.bindExtras("saved_page", "saved_page")
                viewHolder.bindData(feedBean.data as MaterialBean)
            }
            is ArtifactViewHolder -> {
                viewHolder.position = position - 1
                viewHolder.bindExtras("saved_page", "saved_page")
                viewHolder.bindData(feedBean.data as Artifact)

            }
            is FeedAdViewHolder -> {
                // A safe cast, so an ad row whose data is not a NativeAdBean is left unbound.
                val nativeAdBean = feedBean.data as? NativeAdBean
                if (nativeAdBean == null) {
                    return
                }
                // The ad holder keeps two numbers: the index stored in the NativeAdBean and the
                // row position used for clicks.
                viewHolder.setPosition(nativeAdBean.index)
                viewHolder.bindData(nativeAdBean.nativeAd)
                viewHolder.setClickPosition(position)
            }

            is BifacialItemViewHolder -> {
                val resourceItem = feedBean.data as ResourceItem
                viewHolder.bindTemplate(resourceItem)
                // Rows inside the inclusive highlight range release their preview after the
                // template is bound.
                if (position in firstHighlightPos..lastHighlightPos) {
                    viewHolder.releasePreview()
                }
            }
            is TemplateItemViewHolder -> {
                viewHolder.bindTemplate(feedBean.data as ResourceItem)
            }
        }
    }

    /**
     * Maps view types to holders: 1 material, 2 artifact, 1024 error, 4096 header, 768 native ad,
     * 5 bifacial; any other type falls back to the plain template item layout.
     */
    override fun onCreateItemHolder(viewGroup: ViewGroup, type: Int): BaseViewHolder {
        val layoutInflater = getInflater(viewGroup.context)
        if (DEBUG) {
            Log.d(TAG, "onViewHolderCreate:viewType = $type")
        }
        when (type) {
            1 -> {
                return MaterialViewHolder.create(viewGroup.context, presenter)
            }
            2 -> {
                return ArtifactViewHolder.create(viewGroup.context, presenter)
            }
            1024 -> {
                return FeedErrorViewHolder.create(viewGroup.context, presenter)
            }
            4096 -> {
                val layoutView = layoutInflater.inflate(R.layout.item_my_center, viewGroup, false)
                val layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
                )
                // Full span makes the header cover every column of the staggered grid instead of
                // one cell.
                layoutParams.isFullSpan = true
                layoutView.layoutParams = layoutParams
                // The header is given the adapter's fragmentManager and presenter, which reach its
                // TemplateRecordAdapter and its button handlers.
                return TemplateHeaderHolder(layoutView, presenter, fragmentManager)
            }
            768 -> {
                return FeedAdViewHolder.create(viewGroup, this)
            }
            5 -> {
                if (DEBUG) {
                    Log.d(TAG, "onViewHolderCreate:create a bifacial view")
                }
                val itemView =
                    layoutInflater.inflate(R.layout.item_template_bifacial_item, viewGroup, false)
                // The click callback is captured at creation time, so a later setOnTemplateClick
                // does not reach holders that already exist.
                return BifacialItemViewHolder(itemView, onTemplateClick, null)
            }
            else -> {

                val itemView =
                    layoutInflater.inflate(R.layout.item_template_feed_item, viewGroup, false)
                return TemplateItemViewHolder(itemView, onTemplateClick, null)
            }
        }
    }

    /**
     * Public so callers can release a holder directly; bifacial holders are marked before the base
     * recycling step runs.
     */
    fun releaseHolder(viewHolder: BaseViewHolder) {
        when (viewHolder) {
            is BifacialItemViewHolder -> {
                viewHolder.markSelected()
            }
        }
        // This is the base class hook, not the override above, so there is no recursion.
        super.onViewRecycled(viewHolder)
    }

    /**
     * Later entries move down by one; position must lie within 0..items.size or add throws.
     */
    fun insertItem(data: FeedBean, position: Int) {
        items.add(position, data)
        notifyItemInserted(position)
    }

    /**
     * Only an ad slot (type 768) is overwritten in place. Any other slot stays and is shifted down
     * by the new entry. The row at position is notified as inserted or changed accordingly.
     */
    fun updateItem(data: FeedBean, position: Int) {
        // A null item gives a null oldType, which is not 768, so that slot takes the insert
        // branch.
        val oldType = (getItem(position) as FeedBean?)?.type
        if (oldType != 768) {
            items.add(position, data)
            notifyItemInserted(position)
        } else {
            items[position] = data
            notifyItemRangeChanged(position, 1)
        }
    }

    /**
     * Header row: one nested list of template records, a count label, a More button, an empty
     * view, an exception layout and two promotion banners; bindData refreshes all of them from the
     * adapter's state.
     */
    class TemplateHeaderHolder(v: View, presenter: MinePresenter, manager: FragmentManager?) :
        BaseViewHolder(v) {
        /**
         * Every view lookup is nullable, and each later use checks for null, so a layout lacking a
         * view simply skips that part.
         */
        private val emptyView: LinearLayout? = v.findViewById(com.renmera.photo.editor.R.id.aav)
        private val changeButton: TextView? = v.findViewById(com.renmera.photo.editor.R.id.bf2)
        private val topBanner: ImageView? = v.findViewById(R.id.iv_top_banner)

        private val middleBanner: ImageView? = v.findViewById(R.id.iv_middle_banner)
        private val title: TextView? = v.findViewById(R.id.tv_template_title)
        private val subTitle: TextView? = v.findViewById(R.id.tv_template_content)
        private val listView: RecyclerView? = v.findViewById(R.id.rv_work)
        private val exceptionLayout: ExceptionLayout? = v.findViewById(R.id.exception_layout)
        private val btnMore: TextView? = v.findViewById(R.id.tv_more)
        private val countTextView: TextView? = v.findViewById(com.camera.menu.R.id.tv_size)
        /**
         * The loaded flags and stored paths let bindData skip a banner reload when the same URL
         * has already been shown.
         */
        private var middleBannerLoaded = false
        private var topBannerLoaded = false
        /**
         * Both feature flags are read once per holder, so a flag change only takes effect in newly
         * created headers.
         */
        private val showTopBanner = PickupFeatureFlags.isFilterEnabled()
        private val showBottomBanner = PickupFeatureFlags.isStickerEnabled()
        private var topBannerPath = ""
        private var middleBannerPath = ""
        private var adapter: TemplateRecordAdapter? = null

        /**
         * The nested adapter reports its size through the callback, which can only hide views;
         * bindData is what shows them again.
         */
        init {
            adapter = TemplateRecordAdapter(presenter, true, true, manager, 2, 1) { size ->
                countTextView?.text = "$size"
                if (size < 1) {
                    updateVisibility(false)
                }
                if (size < 3) {
                    btnMore?.visibility = View.GONE
                }
            }
            if (title != null) {
                title.text = title.context.getString(R.string.recommend_for_you)
            }
            if (subTitle != null) {
                subTitle.text = subTitle.context.getString(R.string.select_like_picture)
            }
            if (changeButton != null) {
                // Change reloads the whole page through the presenter.
                changeButton.setOnClickListener { onChangeClick(presenter, it) }
            }

            if (btnMore != null) {
                btnMore.setOnClickListener { onMoreClick(presenter, it) }
            }

            if (listView != null) {
                listView.addItemDecoration(SpacingItemDecoration(DensityUtils.dp2px(listView.context, 6f)))
                listView.adapter = adapter
            }

            // Reload from the exception layout asks the presenter for more data instead of
            // reloading the page.
            exceptionLayout?.setReloadOnclickListener(object : ExceptionLayout.ReloadOnclickListener {
                override fun onReloadOnclick() {
                    presenter.loadMore()
                }
            })
        }

        private fun onChangeClick(presenter: MinePresenter, view: View) {
            presenter.reloadPage()
        }

        private fun onMoreClick(presenter: MinePresenter, view: View) {
            presenter.openTemplateHistory()
            // Click statistics are positional; only the page, element and section names are filled
            // in.
            StatEvents.logClickEvent(
                "wode_page", null, "more", "feed", null, null, null, null, null, null, null, null, null, null, null, null, null
            )
        }

        /**
         * Called from the outer bindItem with dataList, the few-items flag and listType as
         * totalCount; each call resets the list, count, More button and exception state, then the
         * banners.
         */
        fun bindData(list: MutableList<TemplateUseRecord>, isFew: Boolean, totalCount: Int) {
            adapter?.setData(list)
            if (DEBUG) {
                Log.d(TAG, "bindData:list = $list")
            }
            if (list.isEmpty()) {
                updateVisibility(false)
            } else {
                updateVisibility(true)
            }

            // The count shows only for a positive total; zero or less hides it.
            if (totalCount > 0) {
                if (countTextView != null) {
                    countTextView.visibility = View.VISIBLE
                    countTextView.text = "$totalCount"
                }
            } else {
                if (countTextView != null) {
                    countTextView.visibility = View.GONE
                }
            }
            // More appears only above two, e.g. a total of 3 shows it and 2 hides it.
            if (totalCount > 2) {
                btnMore?.visibility = View.VISIBLE
            } else {
                btnMore?.visibility = View.GONE
            }

            // With fewer than two feed entries the exception layout is shown in its EMPTY state,
            // otherwise it is hidden.
            if (isFew) {
                if (exceptionLayout != null) {
                    exceptionLayout.visibility = View.VISIBLE
                    exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY)
                }
            } else {
                if (exceptionLayout != null) {
                    exceptionLayout.visibility = View.GONE
                }
            }

            // The top banner uses the first promotion of type 9; it is shown only when the flag is
            // on and that promotion has both a URL and a ratio, and if any of these is missing its
            // visibility is left as it was.
            if (topBanner != null) {
                if (!showTopBanner) {
                    topBanner.visibility = View.GONE
                } else {
                    val promotionInfo = getPromotion(9)
                    if (promotionInfo != null) {
                        val newTopBannerPath = promotionInfo.bannerUrl
                        if (newTopBannerPath != null) {
                            val aspectRation = promotionInfo.ratio
                            if (aspectRation != null) {
                                // A reload happens when no image has loaded yet or the URL
                                // changed; a failed load leaves topBannerLoaded false, so the next
                                // bindData tries again.
                                if (!topBannerLoaded || newTopBannerPath != topBannerPath) {
                                    if (DEBUG) {
                                        Log.d(TAG, "mTopBanner:Glide")
                                    }
                                    topBannerPath = newTopBannerPath
                                    topBanner.visibility = View.VISIBLE
                                    topBanner.setOnClickListener {
                                        onTopBannerClick(
                                            promotionInfo,
                                            newTopBannerPath,
                                            it
                                        )
                                    }
                                    // A positive ratio sets the height from the screen width, e.g.
                                    // 1080 / 2.5 = 432 px; a ratio of zero or less leaves sizing
                                    // to adjustViewBounds.
                                    if (aspectRation > 0f) {
                                        val screenWidth =
                                            ScreenUtils.getScreenSize(topBanner.context).x
                                        topBanner.layoutParams.width = screenWidth
                                        topBanner.layoutParams.height =
                                            (screenWidth / aspectRation).toInt()
                                    } else {
                                        topBanner.adjustViewBounds = true
                                    }
                                    // The URL goes through toWebpUrl before loading, and the same
                                    // gray drawable serves as placeholder and error image.
                                    Glide.with(topBanner.context)
                                        .load(GlideImageLoader.toWebpUrl(newTopBannerPath))
                                        .placeholder(
                                            com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray
                                        )
                                        .error(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .centerCrop()
                                        .dontAnimate()
                                        .into(object : CustomTarget<Drawable>() {
                                            // Left empty, so the previous image stays on screen
                                            // while a new one loads.
                                            override fun onLoadStarted(placeholder: Drawable?) {
                                                //nothing
                                            }

                                            override fun onResourceReady(
                                                drawable: Drawable,
                                                transition: Transition<in Drawable>?
                                            ) {
                                                topBanner.setImageDrawable(drawable)
                                                // The timed event is logged only on the first
                                                // successful load; a later URL change loads without
                                                // logging again.
                                                if (!topBannerLoaded) {
                                                    StatEvents.logTimedEvent(
                                                        "wode_page", null, "tonglan1", if (DeepLinkNavigator.canHandle(
                                                                newTopBannerPath
                                                            )
                                                        ) DeepLinkNavigator.normalizePath(
                                                            newTopBannerPath
                                                        ) else "", null, null, null, null, null, null, newTopBannerPath
                                                    )
                                                }
                                                topBannerLoaded = true
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                // On failure the error drawable is shown and the
                                                // loaded flag is not set.
                                                topBanner.setImageDrawable(errorDrawable)
                                            }

                                            // When Glide clears the target, the placeholder
                                            // replaces the drawable.
                                            override fun onLoadCleared(placeholder: Drawable?) {
                                                topBanner.setImageDrawable(placeholder)
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            }

            // The middle banner mirrors the top one with promotion type 10, the sticker flag and
            // the tonglan2 event name, and keeps its own path and loaded flag.
            if (middleBanner != null) {
                if (!showBottomBanner) {
                    middleBanner.visibility = View.GONE
                } else {
                    val promotionInfo = getPromotion(10)
                    if (promotionInfo != null) {
                        val newMiddleBannerPath = promotionInfo.bannerUrl
                        if (newMiddleBannerPath != null) {
                            val aspectRation = promotionInfo.ratio
                            if (aspectRation != null) {
                                // Same reload rule as the top banner: not yet loaded, or the URL
                                // changed.
                                if (!middleBannerLoaded || newMiddleBannerPath != middleBannerPath) {
                                    if (DEBUG) {
                                        Log.d(TAG, "ivMiddleBanner:Glide")
                                    }
                                    middleBannerPath = newMiddleBannerPath
                                    middleBanner.visibility = View.VISIBLE
                                    middleBanner.setOnClickListener {
                                        onMiddleBannerClick(
                                            promotionInfo,
                                            newMiddleBannerPath, it
                                        )
                                    }
                                    // E.g. a 1080 px screen with ratio 4 gives a height of 270 px.
                                    if (aspectRation > 0f) {
                                        val screenWidth =
                                            ScreenUtils.getScreenSize(middleBanner.context).x
                                        middleBanner.layoutParams.width = screenWidth
                                        middleBanner.layoutParams.height =
                                            (screenWidth / aspectRation).toInt()
                                    } else {
                                        middleBanner.adjustViewBounds = true
                                    }
                                    Glide.with(middleBanner.context)
                                        .load(GlideImageLoader.toWebpUrl(newMiddleBannerPath))
                                        .placeholder(
                                            com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray
                                        )
                                        .error(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .centerCrop()
                                        .dontAnimate()
                                        .into(object : CustomTarget<Drawable>() {
                                            override fun onLoadStarted(placeholder: Drawable?) {
                                                //nothing
                                            }

                                            override fun onResourceReady(
                                                drawable: Drawable,
                                                transition: Transition<in Drawable>?
                                            ) {
                                                middleBanner.setImageDrawable(drawable)
                                                // Only the first successful load of this banner is
                                                // logged.
                                                if (!middleBannerLoaded) {
                                                    StatEvents.logTimedEvent(
                                                        "wode_page", null, "tonglan2", if (DeepLinkNavigator.canHandle(
                                                                newMiddleBannerPath
                                                            )
                                                        ) DeepLinkNavigator.normalizePath(
                                                            newMiddleBannerPath
                                                        ) else "", null, null, null, null, null, null, newMiddleBannerPath
                                                    )
                                                }
                                                middleBannerLoaded = true
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                middleBanner.setImageDrawable(
                                                    errorDrawable
                                                )
                                            }

                                            override fun onLoadCleared(placeholder: Drawable?) {
                                                middleBanner.setImageDrawable(placeholder)
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            }

        }

        /**
         * Navigation runs first, then the click is logged with the banner URL and, where
         * DeepLinkNavigator can handle it, its normalized path.
         */
        private fun onTopBannerClick(promotionInfo: PromotionBanner, href: String, v: View) {
            val context = v.context
            promotionInfo.navigate(context, "")
            StatEvents.logClickEvent(
                "wode_page", null, null, "tonglan1", null, href, null, null, null, null, null, null, null, null, null,
                if (DeepLinkNavigator.canHandle(href)) DeepLinkNavigator.normalizePath(href) else "", null
            )
        }

        /**
         * Same order as the top banner click, logged under tonglan2.
         */
        private fun onMiddleBannerClick(promotionInfo: PromotionBanner, href: String, v: View) {
            val context = v.context
            promotionInfo.navigate(context, "")
            StatEvents.logClickEvent(
                "wode_page", null, null, "tonglan2", null, href, null, null, null, null, null, null, null, null, null,
                if (DeepLinkNavigator.canHandle(href)) DeepLinkNavigator.normalizePath(href) else "", null
            )
        }

        /**
         * The list and the empty view are always set to opposite states.
         */
        private fun updateVisibility(hasData: Boolean) {
            if (hasData) {
                if (listView != null) {
                    listView.visibility = View.VISIBLE
                }
                if (emptyView != null) {
                    emptyView.visibility = View.GONE
                }
            } else {
                if (listView != null) {
                    listView.visibility = View.GONE
                }
                if (emptyView != null) {
                    emptyView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * The argument is a promotion type, e.g. 9 or 10, and only the first promotion of that
         * type is used; an empty list gives null.
         */
        private fun getPromotion(position: Int): PromotionBanner? {
            val list = PromotionManager.getPromotionsByType(position)
            return if (list.isNotEmpty()) {
                list[0]
            } else {
                null
            }
        }

    }

    /**
     * Each side of every cell gets the same spacing, so two neighbouring cells end up 2 × spacing
     * apart, e.g. 6 dp each gives a 12 dp gap.
     */
    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.left = spacing
            outRect.right = spacing
            outRect.top = spacing
            outRect.bottom = spacing
        }
    }

    /**
     * Out-of-range indexes and non-ad rows are ignored; only a type 768 entry holding a
     * NativeAdBean is removed.
     */
    override fun onProgress(index: Int) {
        if (index >=0 && index < items.size) {
            val feedBean = items[index]
            if (feedBean.type == 768 && feedBean.data is NativeAdBean) {
                // onDeleteClick gets the ad's own index from its NativeAdBean, which can differ
                // from the row index.
                onDeleteClick((feedBean.data as NativeAdBean).index)
                // The row is announced as removed and then taken out of items; both steps use the
                // same index.
                notifyItemRemoved(index)
                items.removeAt(index)
            }
        }
    }

}
