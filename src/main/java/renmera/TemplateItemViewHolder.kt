/*
 * Binds one template entry into a grid card holding a thumbnail, a title, a hot/new badge and at
 * most one unlock badge. The card shape comes from the item's width and height. The thumbnail is
 * loaded through loadResizedImage at half the screen width minus 22 dp. bindTemplate stores
 * item.id in the thumbnail's tag; a click passes that id to onTemplateClick and then the adapter
 * position to onItemClick. There is no animation guard, so every call rebinds the whole card.
 */
package renmera

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.base.BaseRecyclerAdapter
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.GlideImageLoader.loadResizedImage

class TemplateItemViewHolder constructor(
    view: View,
    onTemplateClick: ((String) -> Unit)?,
    onItemClick: ((Int) -> Unit)?,
) : BaseRecyclerAdapter.BaseViewHolder(view) {

    private val roundContainer: View = itemView.findViewById(R.id.round_container)

    private val thumbView: ImageView = itemView.findViewById(R.id.iv_template_thumb)

    private val tipImage: ImageView = itemView.findViewById(R.id.iv_template_tip)

    private val needBuyTip: ImageView = itemView.findViewById(com.camera.menu.R.id.iv_need_buy_tip)

    private val insTip: ImageView = itemView.findViewById(R.id.iv_ins_tip)
    private val nameText: TextView = itemView.findViewById(R.id.tv_template_name)

    /**
     * Pixel width for the thumbnail. A 1080 px screen where 22 dp is 66 px gives 540 - 66 = 474.
     */
    private val itemSize: Float = (ScreenUtils.getScreenWidth(itemView.context) / 2).toFloat() -
            DensityUtils.dip2px(itemView.context, 22.0f)

    init {
        thumbView.setOnClickListener { handleClick(onTemplateClick, this, it) }
    }

    private val onItemClick = onItemClick
    private fun handleClick(
        onTemplateClick: ((String) -> Unit)?,
        holder: TemplateItemViewHolder,
        view: View
    ) {
        // The tag holds the item id that bindTemplate stored last.
        onTemplateClick?.invoke(view.tag.toString())
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being removed.
        holder.onItemClick?.invoke(holder.adapterPosition)
    }


    fun bindTemplate(item: ResourceItem) {
        // Sets a height-constrained ratio for the rounded container. A 1080 x 1920 item yields
        // "h,0.5625:1".
        val ratio = "h," + item.width * 1.0f / item.height + ":1"
        (roundContainer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratio
        /*设置icon*/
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

        // Both unlock badges are reset because the holder is reused. An item with version 0 or
        // less keeps both hidden.
        needBuyTip.visibility = View.GONE
        insTip.visibility = View.GONE
        if (item.version > 0) {
            if (item.payType == PayType.INS) {
                // INS items show the Instagram badge until the template is downloaded.
                if (!item.isDownloaded) {
                    insTip.visibility = View.VISIBLE
                    insTip.setImageResource(R.drawable.watermark_social_ins_1)
                } else {
                    insTip.visibility = View.GONE
                }
            } else {
                // For other pay types, the VIP icon wins when canShowAds or isJuheAllowed is true.
                // Otherwise a promotion flag shows the video icon for an uncached resource and
                // nothing for a cached one. With both flags off, the try icon shows.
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
        // Keeps the aspect ratio. For example, 474 * 1920 / 1080 ≈ 842.7, passed on as 842.
        val imageHeight = itemSize * item.height / item.width

        thumbView.visibility = View.VISIBLE
        // The same app placeholder icon fills both drawable arguments. DiskCacheStrategy.ALL lets
        // Glide keep both the source data and the resized result on disk.
        loadResizedImage(
            thumbView,
            imageWidth.toInt(),
            imageHeight.toInt(),
            item.thumbnailUrl,
            1f,
            com.camera.menu.R.drawable.a_logo_app_placeholder_icon,
            com.camera.menu.R.drawable.a_logo_app_placeholder_icon,
            DiskCacheStrategy.ALL
        )

        // Stored for handleClick, which forwards it to onTemplateClick.
        thumbView.tag = item.id
        nameText.text = item.title
    }
}
