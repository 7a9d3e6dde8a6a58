package renmera

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.free.bean.PictureResult
import com.bumptech.glide.Glide

/**
 * Pages of the camera preview: one full-size picture per page, fitted inside the page.
 */
class PreviewAdapter : RecyclerView.Adapter<PreviewAdapter.PictureHolder>() {
    private val pictures = ArrayList<PictureResult>()

    /** Shows a copy of list; later changes to list need another setData. */
    fun setData(list: List<PictureResult>) {
        pictures.clear()
        pictures.addAll(list)
        notifyDataSetChanged()
    }

    /** Takes a copy of list without a refresh; the caller notifies the pages that changed. */
    fun updateData(list: List<PictureResult>) {
        pictures.clear()
        pictures.addAll(list)
    }

    override fun getItemCount(): Int = pictures.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
        val imageView = ImageView(parent.context)
        // ViewPager2 requires pages that fill the pager.
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return PictureHolder(imageView)
    }

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        Glide.with(holder.imageView).load(pictures[position].path).into(holder.imageView)
    }

    class PictureHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
