/*
 * Shows banners in a RecyclerView, and each row loads its image through Glide and shows its title.
 * setItems replaces the whole list and refreshes every row. A row click goes to the listener given
 * to setClickListener, together with the row view and its adapter position. onCreateViewHolder and
 * onBindViewHolder hand off to createItemViewHolder and bindItemViewHolder, and the bind path
 * casts every holder to GuideViewHolder.
 */
package renmera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.guide.R

class GuideBannerAdapter(cxt: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<BannerInfo> = mutableListOf()
    private val layoutInflater: LayoutInflater

    /**
     * The listener is read when a click happens, so one set after rows already exist still gets
     * clicks. While it is null, clicks are ignored.
     */
    private var clickListener: ItemClickCallback? = null

    init {
        layoutInflater = cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: ImageView = itemView.findViewById(R.id.iv_bannerView)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed, and getItem maps that value to null.
                clickListener?.onItemClick(itemView, adapterPosition)
            }
        }

        fun bindInfo(info: BannerInfo) {
            // The banner URL is first converted by GlideImageLoader.toWebpUrl. DATA caches the
            // fetched source data on disk rather than the transformed image, and centerCrop fills
            // the ImageView.
            Glide.with(itemView.context)
                .load(GlideImageLoader.toWebpUrl(info.bannerUrl))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(coverImage)
            titleView.text = info.title
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val view = layoutInflater.inflate(R.layout.item_guide_display_view, parent, false)
        return GuideViewHolder(view)
    }

    fun bindItemViewHolder(holder: GuideViewHolder, position: Int) {
        // A position past the end of the list is skipped, so the holder keeps whatever it showed
        // before.
        if (position < items.size) {
            holder.bindInfo(items[position])
        }
    }

    fun setItems(dataList: List<BannerInfo>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates GuideViewHolder instances.
        bindItemViewHolder(holder as GuideViewHolder, position)
    }

    fun setClickListener(listener: ItemClickCallback) {
        this.clickListener = listener
    }

    fun getItem(position: Int): BannerInfo? {
        // Positions outside the list give null instead of throwing.
        return if (position >= 0 && position < items.size) {
            items.get(position)
        } else {
            null
        }
    }
}
