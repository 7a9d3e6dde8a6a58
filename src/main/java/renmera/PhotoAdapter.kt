/*
 * Adapts a list of puzzle categories to EditDisplayView, with one tab per category and a grid of
 * item thumbnails under each tab. Tapping a tab loads that category's items on a background thread
 * and stores them in itemsMap, keyed by the tab's index as a string, on the UI thread. Binding and
 * selection read only from itemsMap, so a tab shows no items until onItemClick has loaded them.
 * One item across all tabs is selected at a time, tracked by selectedItem and selectedPosition,
 * and the listener is told of each new selection.
 */
package renmera

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bolts.Continuation
import bolts.Task
import com.bumptech.glide.Glide
import com.camera.menu.R
import com.fennomex.camera.lite.EditorAppHelper
import com.fennomex.camera.lite.GlideImageLoader
import com.fennomex.camera.lite.puzzle.PuzzleCategory
import com.fennomex.camera.lite.puzzle.PuzzleItem
import com.fennomex.camera.lite.puzzle.PuzzleRepository
import java.util.concurrent.Callable

internal class PhotoAdapter : EditDisplayView.EditDisplayDataAdapter() {
    private var frames: List<PuzzleCategory>? = null
    private var editListener: EditDisplayListener? = null
    /**
     * Cache of loaded items, keyed by group index converted to a string ("0", "1", …), not by
     * category id.
     */
    private val itemsMap = HashMap<String, List<PuzzleItem>>()
    private var selectedItem: PuzzleItem? = null
    /**
     * Group index of the currently selected item; -1 until the first selection.
     */
    private var selectedPosition = -1

    fun setFrames(frames: List<PuzzleCategory>?) {
        this.frames = frames
    }

    override fun getItemCount(): Int {
        return if (frames == null) 0 else frames!!.size
    }

    override fun onCreateView(parent: ViewGroup, position: Int): View {
        val context = parent.context
        val v =
            LayoutInflater.from(context).inflate(R.layout.view_tab_item_layout, parent, false)
        val titleTab = v.findViewById<TextView>(R.id.tv_tab_item_title)
        val text: String
        // Guards the empty case so no index lookup is made when frames is null or empty.
        if (getItemCount() == 0) {
            text = ""
        } else {
            text = frames!![position].name
        }
        titleTab.text = text
        return v
    }

    override fun bindViewHolder(group: Int, child: Int, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ItemHolder) {
            val key = group.toString()
            val items = itemsMap[key]
            // Nothing is drawn when the group has not been loaded yet, since items is null then.
            val puzzleItem = items?.get(child)
            if (puzzleItem != null) {
                Glide.with(viewHolder.itemView.context)
                    .load(GlideImageLoader.toWebpUrl(puzzleItem.thumbnailUrl))
                    .centerCrop()
                    .dontAnimate()
                    .into(viewHolder.icon)
                viewHolder.setSelectFlag(puzzleItem.isSelected)
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(com.fennomex.camera.lite.R.layout.view_resource_item_layout, parent, false)
        return ItemHolder(view)
    }

    /**
     * Loads items in the background, then handles the result on the UI thread. A failed load
     * reports ERROR and an empty result reports EMPTY; neither case changes itemsMap. Only a
     * non-empty list is stored, and it replaces any earlier list for the same group.
     */
    override fun onItemClick(group: Int) {
        if (DEBUG) {
            Log.d("PhotoAdapter", "getData child " + group + " +" + frames!![group].name)
        }
        Task.callInBackground<List<PuzzleItem>>(Callable {
            val context = EditorAppHelper.getAppContext()
            val items = PuzzleRepository.loadItems(context, frames!![group].id)
            items
        }).continueWith<Unit>(Continuation { task: Task<List<PuzzleItem>> ->
            if (task.isFaulted) {
                notifyErrorStatus(group, EditDisplayView.EditDisplayStatus.ERROR)
                return@Continuation Unit
            }
            val puzzleItems = task.getResult()
            if (puzzleItems.isEmpty()) {
                notifyErrorStatus(group, EditDisplayView.EditDisplayStatus.EMPTY)
                return@Continuation Unit
            }
            itemsMap.put(group.toString(), puzzleItems)
            notifyItemChanged(group)
            Unit
        }, Task.UI_THREAD_EXECUTOR)
    }

    /**
     * Does nothing if the item is missing or already selected. Otherwise the new item is marked
     * selected and the old one cleared. The old and new groups are refreshed, or just one group if
     * both are the same, and then the listener is called.
     */
    override fun onItemUpdate(group: Int, child: Int) {
        val items = itemsMap[group.toString()]
        val item = items?.get(child)
        if (item != null) {
            if (item.isSelected) return
            if (selectedItem == item) return
            item.isSelected = true
            if (selectedItem != null) {
                selectedItem!!.isSelected = false
            }
            if (group == selectedPosition) {
                notifyItemChanged(group)
            } else {
                notifyItemChanged(selectedPosition)
                notifyItemChanged(group)
            }
            selectedItem = item
            selectedPosition = group
            if (editListener != null) {
                editListener!!.onItemSelected(item, child)
            }
        }
    }

    /**
     * Returns the number of loaded items for the group, or 0 before the group has been loaded.
     */
    override fun getItemViewType(group: Int): Int {
        val list = itemsMap[group.toString()]
        return if (list == null) 0 else list.size
    }

    /**
     * The stored listener receives onItemSelected from onItemUpdate.
     */
    fun setErrorListener(editDisplayListener: EditDisplayListener) {
        this.editListener = editDisplayListener
    }

    interface EditDisplayListener {
        fun onItemSelected(item: PuzzleItem?, position: Int)
    }

    internal class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.img_item_icon)
        private val shadowView: View = itemView.findViewById(com.renmera.photo.editor.R.id.view_shadow)
        private val selectFlagView: View

        init {
            this.selectFlagView = itemView.findViewById(com.fennomex.camera.lite.R.id.view_select_flag)
        }

        /**
         * The selection mark and the shadow overlay are always shown or hidden together.
         */
        fun setSelectFlag(isSelect: Boolean) {
            if (isSelect) {
                selectFlagView.visibility = View.VISIBLE
                shadowView.visibility = View.VISIBLE
            } else {
                selectFlagView.visibility = View.GONE
                shadowView.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
