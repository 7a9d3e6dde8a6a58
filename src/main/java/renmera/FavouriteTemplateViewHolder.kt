/*
 * Binds one favourite-template row: a thumbnail, title, a favourite toggle and small badge icons
 * chosen from the template's pay type, its download or cache state and app-wide ad, switch and
 * promotion flags. The adapter builds the holder with fixed thumbnail sizes and a favourite
 * callback, then calls bind for each row it shows. bind stores the row position, which the
 * favourite click listener later hands back to the callback. Badges are reset at the start of
 * every bind, so a recycled row never keeps icons from the template it showed before.
 */
package renmera

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belsaren.picku.free.resource.database.ResourceCacheKt.isResourceCached
import com.fennomex.camera.account.JuheSwitch
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder
import com.fennomex.camera.lite.R
import com.fennomex.camera.lite.GlideImageLoader.loadImage
import com.fennomex.camera.lite.GlideImageLoader.loadResizedImage
import com.camera.menu.R as MenuR

/**
 * thumbWidth and thumbHeight choose the image path: both above zero loads a resized thumbnail,
 * otherwise a plain load is used.
 */
class FavouriteTemplateViewHolder(
    view: View,
    private val thumbWidth: Int,
    private val thumbHeight: Int, private val onFavouriteClick: (position: Int) -> Unit
) : BaseViewHolder(view) {
    private val thumbView: ImageView = itemView.findViewById(R.id.iv_template_thumb)
    private val needBuyTipView: ImageView = itemView.findViewById(MenuR.id.iv_need_buy_tip)
    private val nameView: TextView = itemView.findViewById(R.id.tv_template_name)
    private val newTipView: ImageView = itemView.findViewById(R.id.iv_new)
    private val insTipView: ImageView = itemView.findViewById(R.id.iv_ins_tip)

    private val favouriteView: ImageView = itemView.findViewById(R.id.iv_favourite)
    /**
     * The favourite layout is hidden from construction on, so the favourite toggle inside it is
     * not visible in this row as built.
     */
    private val favouriteLayout: View = itemView.findViewById(R.id.ll_favourite_layout)

    /**
     * Stays -1 until the first bind, and the click listener ignores clicks until then, so the
     * callback never gets an unbound position.
     */
    private var selectedPosition = -1

    init {
        favouriteLayout.visibility = View.GONE
        favouriteView.setOnClickListener {
            if (selectedPosition < 0) {
                return@setOnClickListener
            }
            onFavouriteClick.invoke(selectedPosition)
        }
    }

    /**
     * Text and badges are set before the activity check, so they update even when the image load
     * is skipped.
     */
    fun bind(template: ResourceItem, position: Int) {
        selectedPosition = position

        // Both badges start hidden, so a template with version 0 or below shows neither of them.
        needBuyTipView.visibility = View.GONE
        insTipView.visibility = View.GONE
        // A collectStatus of exactly 1 marks the toggle as selected; any other value shows it
        // unselected.
        favouriteView.isSelected = template.collectStatus == 1

        // The branches are checked in order and the first match wins: an INS template is checked
        // first, then ad eligibility, then the switch, then the promotion flags, and the last
        // branch shows the template VIP icon.
        if (template.version > 0) {
            if (template.payType == PayType.INS) {
                if (!template.isDownloaded) {
                    insTipView.visibility = View.VISIBLE
                    insTipView.setImageResource(R.drawable.watermark_social_ins_1)
                } else {
                    insTipView.visibility = View.GONE
                }
            } else if (AdEligibility.INSTANCE.canShowAds()) {
                needBuyTipView.visibility = View.VISIBLE
                needBuyTipView.setImageResource(MenuR.drawable.icon_vip)
                insTipView.visibility = View.GONE
            } else if (JuheSwitch.isJuheAllowed()) {
                needBuyTipView.visibility = View.VISIBLE
                needBuyTipView.setImageResource(MenuR.drawable.icon_vip)
                insTipView.visibility = View.GONE
            } else if (PromotionFlags.isPromotionEnabled() || PromotionFlags.isPromotionFallbackEnabled()) {
                // A cached resource needs no badge; an uncached one shows the video-template icon
                // in the ins slot.
                if (isResourceCached(template.id)) {
                    insTipView.visibility = View.GONE
                } else {
                    insTipView.visibility = View.VISIBLE
                    insTipView.setImageResource(R.drawable.icon_video_template_white)
                }
            } else {
                needBuyTipView.visibility = View.VISIBLE
                needBuyTipView.setImageResource(R.drawable.ic_template_vip)
                insTipView.visibility = View.GONE
            }
        }
        nameView.text = template.title

        // An iconStatus of 1 shows the red hot icon and 2 the green new icon; any other value
        // hides the tip.
        when (template.iconStatus) {
            1 -> {
                newTipView.visibility = View.VISIBLE
                newTipView.setImageResource(R.drawable.icon_hot_red)
            }

            2 -> {
                newTipView.visibility = View.VISIBLE
                newTipView.setImageResource(R.drawable.icon_new_green)
            }

            else -> {
                newTipView.visibility = View.GONE
            }
        }

        val context = thumbView.context
        // Skips the image load when the context is an Activity that is finishing or destroyed; the
        // view keeps whatever image it had before.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }

        if (thumbWidth > 0 && thumbHeight > 0) {
            // Both images load through Glide with DiskCacheStrategy.ALL and the same placeholder
            // for the loading and error states.
            loadResizedImage(
                thumbView,
                thumbWidth,
                thumbHeight,
                template.thumbnailUrl,
                1f,
                MenuR.drawable.a_logo_app_placeholder_icon,
                MenuR.drawable.a_logo_app_placeholder_icon,
                DiskCacheStrategy.ALL
            )
        } else {
            loadImage(
                thumbView,
                template.thumbnailUrl,
                MenuR.drawable.a_logo_app_placeholder_icon,
                MenuR.drawable.a_logo_app_placeholder_icon,
                DiskCacheStrategy.ALL,
                true,
                false
            )
        }
    }
}
