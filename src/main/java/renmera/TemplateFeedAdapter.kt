/*
 * Drives a paged feed list that mixes banners, tags, promotion cards, native ads, material cards,
 * bifacial templates and plain templates. getItemViewType reads each FeedBean's type,
 * onCreateItemHolder builds the matching holder, and bindItem casts feedBean.data to the model
 * that holder expects. The scrolling code reports the visible range through updateVisibleRange,
 * which refreshes bifacial rows there. Like changes coming from elsewhere reach updateUgcItem,
 * which edits the matching bean in place and refreshes that one row.
 */
package renmera

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.ugc.bean.MaterialItem
import com.belsaren.picku.ugc.bean.UgcItemBean
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder
import com.fennomex.camera.base.LoadMoreAdapter
import com.fennomex.camera.lite.R
import com.camera.menu.R as MenuR

class TemplateFeedAdapter(private val adCallback: ProgressListener) : LoadMoreAdapter<FeedBean>() {
    /**
     * These listeners are read when a holder is created, so they must be set before the list
     * builds any rows; a listener set later does not reach holders that already exist.
     */
    var templateClickListener: ((String) -> Unit)? = null
    var positionClickListener: ((position: Int) -> Unit)? = null

    private val TAG = "TemplateFeedAdapter"
    /**
     * The bounds of the last range passed to updateVisibleRange, both -1 until it is called;
     * bindItem compares bifacial rows against them.
     */
    private var visibleStart = -1
    private var visibleEnd = -1
    private var debugLog = false
    /**
     * Counts the refreshes made in the current updateVisibleRange call and is reset to 0 at the
     * start of each call.
     */
    private var notifiedCount = 0

    /**
     * Passed to each material card when its holder is created.
     */
    var ugcListener: MaterialActions? = null;

    fun resetState() {

    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        releaseHolder(holder as BaseViewHolder)
    }

    /**
     * Bifacial holders get markSelected called before the base class does its own recycling.
     */
    fun releaseHolder(holder: BaseViewHolder) {
        if (holder is BifacialItemViewHolder) {
            holder.markSelected()
        }
        super.onViewRecycled(holder)
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = getInflater(parent.context)
        debugLog("onViewHolderCreate", viewType)
        return when (viewType) {
            // top banner
            2304 -> {
                BannerViewHolder(
                    inflater.inflate(
                        R.layout.item_top_banner,
                        parent,
                        false
                    ), positionClickListener
                )
            }

            // native ad
            768 -> {
                TemplateFeedAdViewHolder(
                    inflater.inflate(MenuR.layout.feed_item_ad_view, parent, false),
                    adCallback
                )
            }

            // material card
            1 -> {
                TemplateFeedMaterialViewHolder(FeedMaterialCardView(parent.context).apply {
                    setFromSource("template_feeds_page")
                    setContainer("home_page")
                    setPresent(ugcListener)
                    // The card reports clicks through the adapter's current positionClickListener,
                    // read at click time, not the one set when the card was made.
                    setPositionClickListener { this@TemplateFeedAdapter.positionClickListener?.invoke(it) }
                })
            }

            // promotion card
            1536 -> {
                PromotionViewHolder(
                    inflater.inflate(
                        MenuR.layout.feed_promotion_card_view,
                        parent,
                        false
                    ), positionClickListener
                )
            }

            // tag row
            2048 -> {
                TagViewHolder(
                    inflater.inflate(
                        R.layout.item_template_feed_tag,
                        parent,
                        false
                    ), positionClickListener
                )
            }

            // bifacial template
            5 -> {
                if (debugLog) {
                    Log.d(TAG, "onViewHolderCreate:create a bifacial view")
                }
                BifacialItemViewHolder(
                    inflater.inflate(R.layout.item_template_bifacial_item, parent, false),
                    templateClickListener,
                    positionClickListener
                )
            }

            else -> {
                // Any view type without its own branch, including types 1536 and 2048 only when
                // their ids differ, falls through to the plain template row.
                TemplateItemViewHolder(
                    inflater.inflate(
                        R.layout.item_template_feed_item,
                        parent,
                        false
                    ), templateClickListener, positionClickListener
                )
            }
        }
    }

    override fun bindItem(viewHolder: BaseViewHolder, position: Int) {
        // A null item ends binding at once, so the holder keeps its old contents.
        val feedBean = getItem(position) as FeedBean? ?: return
        debugLog("bindView", position, viewHolder.javaClass.simpleName)
        when (viewHolder) {
            is BannerViewHolder -> {
                // Each cast depends on feedBean.type matching the data model; a bean whose data
                // has another class fails here with a ClassCastException.
                viewHolder.setBanners(feedBean.data as ArrayList<TypedWrapper>)
            }

            is TagViewHolder -> {
                viewHolder.setTags(feedBean.data as List<PromotionBanner>)
            }

            is PromotionViewHolder -> {
                viewHolder.bind(feedBean.data as PromotionBanner)
            }

            is BifacialItemViewHolder -> {
                viewHolder.bindTemplate(feedBean.data as ResourceItem)
                val start = this.visibleStart
                val end = this.visibleEnd
                // A bifacial row bound inside the last reported visible range, for example
                // position 4 with range 2..6, has releasePreview called after its template is
                // bound.
                if (position in start..end) {
                    viewHolder.releasePreview()
                }
            }

            is TemplateItemViewHolder -> {
                viewHolder.bindTemplate(feedBean.data as ResourceItem)
            }

            is TemplateFeedAdViewHolder -> {
                viewHolder.bindAd(feedBean.data as NativeAdBean, position)
            }

            is TemplateFeedMaterialViewHolder -> {
                viewHolder.bindMaterial(feedBean.data as MaterialBean, position)
            }
        }
    }

    /**
     * Writes nothing unless debugLog is true, and it is false in this class, so the calls cost
     * only the check.
     */
    private fun debugLog(message: String, position: Int, className: String? = null) {
        if (!debugLog)
            return
        Log.i(TAG, if (className == null) "$message $position" else "$message $position $className")
    }

    /**
     * start below 0 clears the stored range and stops; so does a start greater than end, since the
     * range check then fails.
     */
    fun updateVisibleRange(start: Int, end: Int) {
        resetState()

        notifiedCount = 0
        this.visibleStart = start
        this.visibleEnd = end
        if (start < 0) {
            return
        }
        // With range 0..9 and bifacial rows at 1, 3 and 7, only rows 1 and 3 are refreshed, each
        // with its own position as the change payload.
        if (start in 0..end) {
            for (i in start..end) {
                val type = getItemViewType(i)
                // refresh at most two bifacial items in the visible range
                if (type == 5 && notifiedCount < 2) {
                    notifyItemChanged(i, i)
                    notifiedCount++
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Items with no bean fall back to the base class's view type.
        val item = getItem(position) as FeedBean?
        return item?.type ?: super.getItemViewType(position)
    }

    /**
     * oper is the new liked state; updateLike also updates the count and the liked-user list. A
     * null item matches no bean, so nothing changes.
     */
    fun updateUgcItem(item: MaterialItem?, oper: Boolean, updateLike: Boolean) {
        if (items.isEmpty()) {
            return
        }
        val itemCount = itemCount;
        if (itemCount <= 0) {
            return;
        }
        for (i in 0 until itemCount) {
            val model = getItem(i) as FeedBean?
            var ugcItem: UgcItemBean? = null
            // artifacts live in type 2 items, materials in type 1 items
            if (model?.type == 2 && item is Artifact) {
                ugcItem = model?.data as UgcItemBean?
            } else if (model?.type == 1 && item is MaterialBean) {
                ugcItem = model?.data as UgcItemBean?
            }
            if (ugcItem == null) {
                continue
            }
            val uid = ugcItem.id
            if (uid == item?.id) {
                if (updateLike) {
                    // The current user is added at the front of the liked list or removed from it
                    // only when the id is not empty; the like count moves by one either way.
                    val supanova = UserSession.INSTANCE.getSupaNo()
                    if (oper) {
                        if (!TextUtils.isEmpty(supanova)) {
                            ugcItem.addLikedUser(0, supanova!!)
                        }
                        ugcItem.changeLikeCount(1)
                    } else {
                        if (!TextUtils.isEmpty(supanova)) {
                            ugcItem.removeLikedUser(supanova!!)
                        }
                        ugcItem.changeLikeCount(-1)
                    }
                }
                ugcItem.setLiked(oper)
                // Every matching row is refreshed with the bean as payload, and the loop goes on,
                // so duplicates of the same id are all updated.
                notifyItemRangeChanged(i, 1, ugcItem)
            }
        }
    }
}
