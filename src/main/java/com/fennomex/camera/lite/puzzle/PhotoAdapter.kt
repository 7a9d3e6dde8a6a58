/*
 * Feeds a tabbed photo picker in which each Photo in items is one tab, named by its title, whose
 * path goes to PhotoLoader on a background executor when the tab is clicked. Loaded entries are
 * kept in groupedItems under the tab index, and they may be photos or NativeAdBean cards that are
 * later inserted, replaced or removed in place. getItemKind gives 0 for a photo and 1 for an ad,
 * the same view types that createViewHolder switches on, and bindViewHolder fills each holder from
 * that map. Tapping a photo toggles its selection against maxSelectCount and reports each change
 * through EditDisplayListener.
 */
package com.fennomex.camera.lite.puzzle

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import bolts.Continuation
import bolts.Task
import com.bumptech.glide.Glide
import com.fennomex.camera.common.ThreadPools
import com.fennomex.camera.lite.EditorAppHelper
import org.avengers.bridge.openapi.nativead.AvengersNativeAd
import renmera.EditDisplayView.EditDisplayDataAdapter
import renmera.EditDisplayView.EditDisplayStatus
import renmera.FlowAdCardView
import renmera.NativeAdBean
import renmera.SolidStoreTopicAdapter.BaseViewHolder

class PhotoAdapter : EditDisplayDataAdapter() {
    /**
     * Keyed by the tab index as a string, e.g. "0". Each value is the list returned by
     * PhotoLoader, possibly with ad beans mixed in. Edits cast it to MutableList, so they need the
     * loaded list to support in-place changes.
     */
    private val groupedItems = HashMap<String, List<Any>>()
    /**
     * Number of photos selected across all tabs; only onItemUpdate and deselectPhoto change it.
     */
    private var selectedCount = 0
    /**
     * Starts at 0, so until setMaxSelectCountValue is called, every tap on an unselected photo
     * ends in onMaxReached.
     */
    private var maxSelectCount = 0
    private var items: List<Photo>? = null
    private var editDisplayListener: EditDisplayListener? = null

    /**
     * Called when an ad card's delete button is pressed, with the group, the child index and the
     * ad's own index.
     */
    var onItemSelected: ((group: Int, child: Int, position: Int) -> Unit)? = null

    override fun getItemCount(): Int {
        // Zero when items is null or empty, otherwise one per tab.
        return if (items == null || (items?.isEmpty() == true)) {
            0
        } else items!!.size
    }

    /**
     * Builds one tab header: it shows the plain title view, hides the mission title view and fills
     * in the title of items[i].
     */
    override fun onCreateView(parent: ViewGroup, i: Int): View {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.view_tab_item_layout, parent, false)
        val titleTv = rootView.findViewById<View>(R.id.tv_tab_item_title) as TextView
        titleTv.isVisible = true
        (rootView.findViewById<View>(R.id.tv_tab_mission_item_title) as TextView).isVisible = false
        titleTv.text = if (getItemCount() == 0) "" else items!![i].title
        return rootView
    }

    override fun bindViewHolder(groupPosition: Int, childPosition: Int, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is PhotoViewHolder) {
            // The cast assumes the entry at this position is a Photo, which createViewHolder
            // implies for any view type other than 1.
            val photo = groupedItems[groupPosition.toString()]?.get(childPosition) as Photo
            Glide.with(viewHolder.itemView.context).load(photo.path).placeholder(R.drawable.store_item_placeholder).centerCrop().dontAnimate().into(viewHolder.image)
            viewHolder.setSelectedState(photo.isSelected)
        }
        if (viewHolder is NativeAdViewHolder) {
            val item = groupedItems[groupPosition.toString()]?.get(childPosition)
            if (item is NativeAdBean) {
                viewHolder.adPosition = item.index
                viewHolder.bindAd(item.nativeAd)
            }
            // Set on every bind because holders are reused; the lambda captures this bind's group
            // and child.
            viewHolder.onDeleteClick = {
                onItemSelected?.invoke(groupPosition, childPosition, it)
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // View type 1 matches getItemKind for a NativeAdBean; every other type gets a photo cell.
        if (i == 1) {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.layout_pazzle_native_ad, parent, false)
            return NativeAdViewHolder(inflate)
        }
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.view_resource_item_layout, parent, false)
        return PhotoViewHolder(inflate)
    }

    override fun onItemClick(i: Int) {
        if (DEBUG) {
            Log.d("PhotoAdapter", "getData child $i +" + items!![i].title)
        }
        // Loading runs on the shared pool, and the continuation runs on the UI thread, so the
        // status notifications reach the views from there.
        val task = Task.call({ loadPhotos(i) }, ThreadPools.getExecutor())
        task.continueWith(Continuation<List<Any>, Unit> { task1 -> onPhotosLoaded(i, task1) }, Task.UI_THREAD_EXECUTOR)
    }

    override fun onItemUpdate(group: Int, child: Int) {
        // Ignores taps on groups that are not loaded and on a child past the end of the list.
        if (groupedItems[group.toString()].isNullOrEmpty() || groupedItems[group.toString()]!!.size <= child) return
        if (getItemKind(group, child) == 0) {
            val photo = groupedItems[group.toString()]?.get(child) as Photo
            // Remembers the tab so deselectPhoto can later refresh the right group.
            photo.group = group
            if (photo.isSelected) {
                selectedCount--
                if (editDisplayListener != null) {
                    editDisplayListener!!.onPhotoDeselected(photo, child)
                }
                photo.isSelected = false
                notifyItemStatusChanged(group, false)
            } else if (selectedCount >= maxSelectCount) {
                if (editDisplayListener != null) {
                    editDisplayListener!!.onMaxReached()
                }
            } else {
                selectedCount++
                if (editDisplayListener != null) {
                    editDisplayListener!!.onPhotoSelected(photo, child)
                }
                photo.isSelected = true
                notifyItemStatusChanged(group, false)
            }
        }
    }

    /**
     * 获取控件类型
     */
    fun getItemKind(group: Int, child: Int): Int {
        // Example: for group 0 holding [Photo, NativeAdBean], child 0 gives 0, child 1 gives 1 and
        // child 2 gives -1.
        if (groupedItems[group.toString()].isNullOrEmpty() || groupedItems[group.toString()]!!.size <= child) return -1
        return when (groupedItems[group.toString()]!![child]) {
            is NativeAdBean -> {
                1
            }

            else -> {
                0
            }
        }
    }

    /**
     * Swaps the entry at child for the ad and keeps the list length; out-of-range positions are
     * ignored.
     */
    fun replaceWithNativeAd(group: Int, child: Int, nativeAd: NativeAdBean) {
        if (groupedItems[group.toString()].isNullOrEmpty() || groupedItems[group.toString()]!!.size <= child) return
        (groupedItems[group.toString()] as MutableList<Any>).removeAt(child)
        (groupedItems[group.toString()] as MutableList<Any>).add(child, nativeAd)
        notifyItemStatusChanged(group, false)
    }

    fun insertNativeAd(group: Int, child: Int, nativeAd: NativeAdBean, notify: Boolean) {
        // child must be less than the current size, so an ad can go before an existing entry but
        // not after the last one. Passing notify as false lets callers make several inserts before
        // one refresh.
        if (groupedItems[group.toString()].isNullOrEmpty() || groupedItems[group.toString()]!!.size <= child) return
        (groupedItems[group.toString()] as MutableList<Any>).add(child, nativeAd)
        if (notify)
            notifyItemStatusChanged(group, false)
    }

    fun removeItem(group: Int, child: Int, position: Int) {
        if (groupedItems[group.toString()].isNullOrEmpty() || groupedItems[group.toString()]!!.size <= child) return
        (groupedItems[group.toString()] as MutableList<Any>).removeAt(child)
        notifyItemRangeChanged(group, child, position)
    }

    class NativeAdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val adView: FlowAdCardView
        var onDeleteClick: ((position: Int) -> Unit)? = null

        var adPosition = 0

        init {
            adView = itemView.findViewById(com.fennomex.camera.lite.store.R.id.fad_view)
            // Registered only once. The listener reads onDeleteClick and adPosition at click time,
            // so each rebind takes effect without registering again.
            adView.setOnClickDeleteListener { onDeleteClick?.invoke(adPosition) }
        }

        fun bindAd(nativeAd: AvengersNativeAd) {
            adView.bindAd(nativeAd, adPosition)
        }
    }

    interface EditDisplayListener {
        /**
         * 图库被选取某图时回调
         *
         * @param photo
         */
        fun onPhotoSelected(photo: Photo, position: Int)

        fun onMaxReached()

        fun onPhotoDeselected(photo: Photo, position: Int)
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView
        private val shadow: View
        private val selectFlag: View
        /**
         * When selected, both the flag and the shadow views show; otherwise both are GONE and take
         * no space.
         */
        fun setSelectedState(selected: Boolean) {
            if (selected) {
                selectFlag.visibility = View.VISIBLE
                shadow.visibility = View.VISIBLE
            } else {
                selectFlag.visibility = View.GONE
                shadow.visibility = View.GONE
            }
        }

        init {
            image = itemView.findViewById(R.id.img_item_icon)
            selectFlag = itemView.findViewById(R.id.view_select_flag)
            shadow = itemView.findViewById(R.id.view_shadow)
        }
    }

    // Loads the photos of the given tab
    private fun loadPhotos(i: Int): List<Any> {
        // Runs off the UI thread. If items is null or i is out of range, the exception faults the
        // task, and onPhotosLoaded reports that as ERROR.
        return PhotoLoader.load(EditorAppHelper.getAppContext(), items!![i].path)
    }

    // Handle the photo load result
    private fun onPhotosLoaded(position: Int, task: Task<List<Any>>) {
        // A fault gives ERROR and an empty result gives EMPTY_NO_TRY. Only a non-empty result
        // replaces the group's stored list.
        if (task.isFaulted) {
            notifyErrorStatus(position, EditDisplayStatus.ERROR)
            return
        }
        val data = task.result
        if (data.isEmpty()) {
            notifyErrorStatus(position, EditDisplayStatus.EMPTY_NO_TRY)
        } else {
            groupedItems[position.toString()] = data
            notifyItemStatusChanged(position, true)
        }
    }

    fun deselectPhoto(photo: Photo) {
        // Decrements without checking isSelected, so it expects a photo that onItemUpdate
        // selected. photo.group, which was set there, picks the group to refresh.
        selectedCount--
        photo.isSelected = false
        notifyItemStatusChanged(photo.group, false)
    }

    override fun getItemViewType(position: Int): Int {
        // Gives the number of loaded entries for the tab, or 0 when nothing has been loaded for
        // it.
        return if (groupedItems[position.toString()].isNullOrEmpty()) 0 else groupedItems[position.toString()]!!.size
    }

    fun setItems(items: List<Photo>?) {
        this.items = items
    }

    fun setMaxSelectCountValue(maxSelectCount: Int) {
        this.maxSelectCount = maxSelectCount
    }

    fun setEditDisplayListener(editDisplayListener: EditDisplayListener) {
        this.editDisplayListener = editDisplayListener
    }

    companion object {
        private const val DEBUG = false
    }
}
