/*
 * Loads a promotion banner's image URL into a recycler item's thumbnail through Glide, using the
 * app placeholder for both loading and error and caching all disk variants. When both sizes given
 * at construction are positive, the image is loaded resized to them. If either size is zero or
 * negative, a plain load is used instead.
 */
package renmera

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fennomex.camera.base.BaseRecyclerAdapter
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.R

class TemplateThumbHolder(view: View, private val thumbWidth: Int, private val thumbHeight: Int) : BaseRecyclerAdapter.BaseViewHolder(view) {
    private val thumbView = itemView.findViewById<ImageView>(R.id.iv_template_thumb)
    fun bindInfo(info: PromotionBanner) {
        val context = thumbView.context
        if (context is Activity) {
            val activity = context as Activity
            // Starting a Glide load for a destroyed Activity throws, so the bind returns early and
            // leaves the thumbnail as it was.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }
        if (thumbWidth > 0 && thumbHeight > 0) {
            GlideImageLoader.loadResizedImage(thumbView, thumbWidth, thumbHeight, info.bannerUrl, 0f, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.ALL)
        } else {
            GlideImageLoader.loadImage(thumbView, info.bannerUrl, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.ALL, false, false)
        }
    }
}
