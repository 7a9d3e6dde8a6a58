/*
 * Displays one PromotionBanner in a RecyclerView row. The banner image is sized by its aspect
 * ratio, and the title goes into either the mission tag or the normal tag depending on
 * isSupportUgc. A click on the title, either tag or the banner container navigates through the
 * bound banner, logs a click event, then passes the adapter position to onItemClick. Images load
 * through Glide with rounded corners. A shared listener shows placeholders and errors with
 * CENTER_INSIDE and switches to CENTER_CROP once an image is ready.
 */
package renmera

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder
import com.fennomex.camera.lite.business.R

class PromotionViewHolder(
    v: View,
    private val onItemClick: ((Int) -> Unit)?
) : BaseViewHolder(v), View.OnClickListener {

    /**
     * Set by bind. Before the first bind it is null, so a click only forwards the position.
     */
    private var info: PromotionBanner? = null
    /**
     * All views are nullable lookups, and every use below goes through a safe call.
     */
    private val titleView: TextView? = itemView.findViewById(R.id.tv_desc)
    private val missionTagView: TextView? = itemView.findViewById(R.id.mission_tag)
    private val normalTagView: TextView? = itemView.findViewById(R.id.normal_tag)
    private val bannerView: ImageView? = itemView.findViewById(R.id.material_banner_view)
    private val bannerContainer: ViewGroup? = itemView.findViewById(R.id.material_banner_container_view)

    /**
     * bannerView itself is not registered; only the four views here share this listener.
     */
    init {
        titleView?.setOnClickListener(this)
        missionTagView?.setOnClickListener(this)
        normalTagView?.setOnClickListener(this)
        bannerContainer?.setOnClickListener(this)
    }

    /**
     * A null ratio is treated as 1f, which gives a 1:1 banner.
     */
    fun bind(promotionInfo: PromotionBanner) {
        this.info = promotionInfo
        loadBanner(promotionInfo.bannerUrl, promotionInfo.ratio ?: 1f)
        titleView?.text = promotionInfo.description
        // Exactly one of the two tags is visible, and the title goes into whichever one is shown.
        if (promotionInfo.isSupportUgc) {
            missionTagView?.visibility = View.VISIBLE
            normalTagView?.visibility = View.GONE
            missionTagView?.text = promotionInfo.title
        } else {
            missionTagView?.visibility = View.GONE
            normalTagView?.visibility = View.VISIBLE
            normalTagView?.text = promotionInfo.title
        }
    }

    override fun onClick(view: View?) {
        info?.let {
            val context = itemView.context
            it.navigate(context, "home_page")
            // 打点数据
            StatEvents.logClickEvent(
                "operation_entrance", "feed", null, null, it.title, null, null, null, null, null, "home_page", null, null, null, null, null, null
            )
        }
        // Runs even when no banner is bound. adapterPosition is RecyclerView.NO_POSITION (-1) when
        // the holder is not bound to a position.
        onItemClick?.invoke(adapterPosition)
    }

    private fun loadBanner(url: String?, ratio: Float) {
        // A ratio of 1.5 gives "h,1.5:1". A ratio of exactly 0.5 or 0.3 gives "h,1:2", since the
        // test is strict. A ratio of zero or below gives "h,1:1". In every case the height is
        // derived from the width.
        when {
            ratio > 0 -> {
                if (ratio > 0.5) {
                    setBannerRatio("h,$ratio:1")
                } else {
                    // 0.5以下长图，要按照短图来处理，统一用1:2的比例展示
                    setBannerRatio("h,1:2")
                }
            }
            else -> setBannerRatio("h,1:1")
        }
        // Placeholders are shown with CENTER_INSIDE until the listener switches the scale type on
        // success.
        bannerView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val transformation = RoundCornerTransform(itemView.context, 4)
        // The ratio and scale type are applied before this return, so the container is sized even
        // when there is no image view.
        if (bannerView == null) return
        when {
            // Clears any earlier request and image so a recycled holder does not keep showing the
            // previous banner.
            url.isNullOrBlank() -> {
                Glide.with(itemView.context).clear(bannerView)
            }
            // The match ignores case. optionalTransform also applies the rounding to animated
            // WebpDrawable frames.
            url.endsWith(".gif?format=webp", ignoreCase = true)
                || url.endsWith(".webp", ignoreCase = true) -> {
                Glide.with(itemView.context)
                    .load(url)
                    .listener(bannerListener)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(transformation)
                    )
                    .placeholder(R.drawable.a_logo_app_placeholder_icon)
                    .error(R.drawable.a_logo_app_placeholder_icon)
                    .into(bannerView)
            }
            else -> {
                // DiskCacheStrategy.DATA caches the original source bytes rather than the
                // transformed result.
                Glide.with(itemView.context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(transformation)
                    .listener(bannerListener)
                    .placeholder(R.drawable.a_logo_app_placeholder_icon)
                    .error(R.drawable.a_logo_app_placeholder_icon)
                    .into(bannerView)
            }
        }
    }

    private fun setBannerRatio(ratio: String?) {
        if (!ratio.isNullOrBlank()) {
            // Reassigning layoutParams triggers a relayout with the new dimensionRatio.
            val lp =
                bannerContainer?.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = ratio
            bannerContainer.layoutParams = lp
        }
    }

    /**
     * Both callbacks return false, so Glide still places the loaded or error drawable into the
     * view itself.
     */
    private val bannerListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            bannerView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return false
        }

        override fun onResourceReady(
            drawable: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Clears the placeholder first, then uses CENTER_CROP so the loaded image fills the
            // ratio-sized container.
            bannerView?.setImageDrawable(null)
            bannerView?.scaleType = ImageView.ScaleType.CENTER_CROP

            return false
        }
    }
}
