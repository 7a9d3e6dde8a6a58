/*
 * Binds one template entry of a grid into a card whose image is a BifacialView. It sizes the card
 * from the item's width and height, picks a hot/new badge and at most one unlock badge, and hands
 * the view the extra info, thumbnail URL and a target size. bindTemplate stores item.id in the
 * view's tag. A click reads that tag back for onTemplateClick, then passes the holder's adapter
 * position to onItemClick. While the BifacialView reports it is animating, bindTemplate leaves the
 * card untouched.
 */
package renmera

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.base.BaseRecyclerAdapter
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.R

class BifacialItemViewHolder constructor(
    v: View,
    onTemplateClick: ((String) -> Unit)?,
    onItemClick: ((Int) -> Unit)?
) : BaseRecyclerAdapter.BaseViewHolder(v) {
    private val debug = false

    private val TAG = "BifacialItemViewHolder"

    private val roundContainer: View = itemView.findViewById(R.id.round_container)

    private val bifacialView = itemView.findViewById<BifacialView>(R.id.iv_template_bifacial)

    private val tipImage: ImageView = itemView.findViewById(R.id.iv_template_tip)

    private val needBuyTip: ImageView = itemView.findViewById(com.camera.menu.R.id.iv_need_buy_tip)

    private val insTip: ImageView = itemView.findViewById(R.id.iv_ins_tip)

    /**
     * Pixel width for the loaded images is half the screen width minus 22 dp. For example, a 1080
     * px screen where 22 dp converts to 66 px gives 540 - 66 = 474.
     */
    private val itemSize =
        (ScreenUtils.getScreenWidth(itemView.context) / 2).toFloat() - DensityUtils.dip2px(
            itemView.context,
            22.0f
        )

    fun releasePreview() {
        bifacialView.startAnimation()
    }

    /**
     * Serves as the guard in bindTemplate: a card whose BifacialView is animating counts as ready
     * and is not rebound.
     */
    private fun isPreviewReady(): Boolean {
        return bifacialView.isAnimating()
    }

    init {
        bifacialView.setOnClickListener { handleClick(onTemplateClick, this, it) }
    }

    private val onItemClick = onItemClick
    private fun handleClick(
        onTemplateClick: ((String) -> Unit)?,
        holder: BifacialItemViewHolder,
        view: View
    ) {
        // The view is reset with false before the callbacks run, while markSelected passes true.
        if (view is BifacialView) view.reset(false)
        // The tag is the item id that bindTemplate stored last, so the callback receives the id of
        // the item currently shown.
        onTemplateClick?.invoke(view.tag.toString())
        // adapterPosition is read at click time and can be RecyclerView.NO_POSITION (-1) while the
        // holder is being removed.
        holder.onItemClick?.invoke(holder.adapterPosition)
    }

    fun markSelected() {
        bifacialView?.reset(true)
    }

    fun bindTemplate(item: ResourceItem) {
        if (debug) {
            Log.d(TAG, "bindView = ${isPreviewReady()}")
        }
        // Returning here keeps an animating card as it is, so the layout, badges and images from
        // the earlier bind stay in place.
        if (isPreviewReady()) {
            return
        }

        // This is a ConstraintLayout ratio with the height constrained. A 720 x 1280 item gives
        // "h,0.5625:1".
        val ratio = "h," + item.width * 1.0f / item.height + ":1"
        (roundContainer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratio

        // 0: no tip, 1: hot, 2: new
        when (item.iconStatus) {
            // Values other than 0, 1 and 2 leave the hot/new badge as the previous bind set it.
            0 -> {
                tipImage.visibility = View.GONE
            }
            1 -> {
                tipImage.visibility = View.VISIBLE
                tipImage.setImageResource(R.drawable.icon_hot_red)
            }
            2 -> {
                tipImage.visibility = View.VISIBLE
                tipImage.setImageResource(R.drawable.icon_new_green)
            }
        }

        // Both unlock badges are hidden first because a recycled holder may still show one from an
        // earlier item. An item with version 0 or less ends with neither badge.
        needBuyTip.visibility = View.GONE
        insTip.visibility = View.GONE
        if (item.version > 0) {
            // INS items show the Instagram badge only until the template is downloaded.
            if (item.payType == PayType.INS) {
                if (!item.isDownloaded) {
                    insTip.visibility = View.VISIBLE
                    insTip.setImageResource(R.drawable.watermark_social_ins_1)
                } else {
                    insTip.visibility = View.GONE
                }
            } else {
                // For other pay types, the first true check decides the badge. canShowAds or
                // isJuheAllowed gives the VIP icon. Otherwise a promotion flag plus an uncached
                // resource gives the video icon, and with both flags off the try icon shows.
                if (AdEligibility.INSTANCE.canShowAds()) {
                    needBuyTip.visibility = View.VISIBLE
                    needBuyTip.setImageResource(com.camera.menu.R.drawable.icon_vip)
                    insTip.visibility = View.GONE
                } else if (JuheSwitch.isJuheAllowed()) {
                    needBuyTip.visibility = View.VISIBLE
                    needBuyTip.setImageResource(com.camera.menu.R.drawable.icon_vip)
                    insTip.visibility = View.GONE
                } else {
                    if (PromotionFlags.isPromotionEnabled() || PromotionFlags.isPromotionFallbackEnabled()) {
                        if (isResourceCached(item.id)) {
                            insTip.visibility = View.GONE
                        } else {
                            insTip.visibility = View.VISIBLE
                            insTip.setImageResource(R.drawable.icon_video_template_white)
                        }
                    } else {
                        needBuyTip.visibility = View.VISIBLE
                        needBuyTip.setImageResource(com.camera.menu.R.drawable.icon_try)
                        insTip.visibility = View.GONE
                    }
                }
            }
        }

        val imageWidth = itemSize
        // Height keeps the item's aspect ratio. With itemSize 474 and a 720 x 1280 item, 474 *
        // 1280 / 720 ≈ 842.7, which toInt truncates to 842.
        val imageHeight = itemSize * item.height / item.width

        bifacialView.visibility = View.VISIBLE
        bifacialView.loadImages(
            item.extraInfo, item.thumbnailUrl, imageWidth.toInt(), imageHeight.toInt()
        )
        // The id is set after loading, so handleClick forwards the id of the item this card now
        // shows.
        bifacialView.tag = item.id
    }
}
