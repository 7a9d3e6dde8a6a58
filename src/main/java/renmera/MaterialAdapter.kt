/*
 * Backs a RecyclerView list of MaterialBean items kept in one private list, which the list screen
 * fills through setItems and appendItems and edits in place through the like, follow and remove
 * callbacks. Each mutation changes the list first and then sends the matching RecyclerView notify
 * call, so adapter positions stay in step with the data. Each loaded page is stamped with a
 * running batch number, which setItems restarts. Rows are MomentViewHolder instances, and a row
 * click passes the bound item to the optional UploadMaterialCallback.
 */
package renmera

import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import com.google.android.gms.common.util.CollectionUtils
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.lite.materialugc.R
import com.fennomex.camera.lite.utils.ClickUtils

class MaterialAdapter(val listener: UploadMaterialCallback?)
    : UgcListFragment.ItemAdapter<MaterialBean>() {

    private val materials = ArrayList<MaterialBean>()
    /**
     * Counter of page loads: setItems resets it to 0, so the first page is batch 1 and each
     * appendItems after it gets 2, 3 and so on.
     */
    private var batch = 0

    /**
     * A null list leaves the adapter empty but does not reset batch, and the full refresh is still
     * signalled.
     */
    public override fun setItems(items: List<MaterialBean>?) {
        materials.clear()

        if (items != null) {
            batch = 0
            assignBatch(items)

            materials.addAll(items)
        }

        notifyDataSetChanged()
    }

    override fun appendItems(artifacts: List<MaterialBean>) {
        if (CollectionUtils.isEmpty(artifacts)) {
            return
        }

        assignBatch(artifacts)

        materials.addAll(artifacts)
        // Runs after addAll, so the start index is the old size: 20 rows plus 10 appended gives
        // size 30 and an insert of 10 at position 20.
        notifyItemRangeInserted(materials.size - artifacts.size, artifacts.size)
    }

    /**
     * Every item with a matching id is updated, because the loop does not stop at the first hit.
     * On a like, the current user's avatar goes to the front of likePeoples only when it is
     * non-empty and not already there; on an unlike it is removed. The count moves by one either
     * way.
     */
    override fun updateLikeState(targetId: Long, isLike: Boolean) {
        for (i in materials.indices) {
            val item = materials[i]
            if (item.id == targetId) {
                val avatar = UserSession.INSTANCE.userInfo?.avatarUrl
                if (isLike) {
                    if (!TextUtils.isEmpty(avatar) && !item.likePeoples
                            .contains(avatar)) {
                        item.likePeoples.add(0, avatar!!)
                    }

                    item.setLikeCount(item.likeCount + 1)
                } else {
                    if (!TextUtils.isEmpty(avatar) && !item.likePeoples.isNullOrEmpty()) {
                        item.likePeoples.remove(avatar)
                    }

                    item.setLikeCount(item.likeCount -1)
                }

                item.isLiked = isLike
                // Passes the item as the payload, so the row can be rebound in part instead of
                // being redrawn from scratch.
                notifyItemRangeChanged(i, 1, item)
            }
        }
    }

    /**
     * Copies the new follow state onto every item whose author id equals userInfo.userSupa and
     * refreshes only those rows.
     */
    override fun onUserInfoChanged(userInfo: UserInfo) {
        val count = materials.size
        if (count > 0) {
            for (i in 0 until count) {
                val item = materials[i]
                val supaNo = userInfo.userSupa
                if (supaNo == item.user?.id) {
                    item.user?.followState = userInfo.followState
                    notifyItemRangeChanged(i, 1, item)
                }
            }
        }
    }

    /**
     * Only the first item with the id is removed; when none matches, nothing changes and no
     * notification is sent.
     */
    override fun removeItemById(targetId: Long) {
        var removedIndex = -1
        var removedItem: MaterialBean? = null
        for (i in materials.indices) {
            val item = materials[i]
            if (item.id == targetId) {
                removedItem = item
                removedIndex = i
                break
            }
        }

        removedItem?.let {
            materials.removeAt(removedIndex)
            notifyItemRemoved(removedIndex)
        }
    }

    // Tags every item with the number of the page load it arrived in
    private fun assignBatch(items: List<MaterialBean>) {
        ++batch

        for (item in items) {
         item.setBatch(batch)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int)
        : RecyclerView.ViewHolder {
        return createMomentViewHolder(parent, viewType)
    }

    /**
     * The cast holds because createItemViewHolder only ever creates MomentViewHolder rows.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMomentViewHolder(holder as MomentViewHolder, position)
    }

    fun createMomentViewHolder(viewGroup: ViewGroup, viewType: Int)
        : MomentViewHolder {
        return MomentViewHolder.create(viewGroup.context)
    }

    fun bindMomentViewHolder(viewHolder: MomentViewHolder, position: Int) {
        val item = materials[position]
        viewHolder.bind(item.coverUrl, item.likeCount,  item.isLiked, item.checkStatus(), "h,1:1")
        // Status 0 shows the checking tip and 2 the check-failure tip; any other status makes this
        // tap do nothing.
        viewHolder.setOnCheckClick {
            when(item.checkStatus()) {
                0 -> {
                    ToastUtils.showToast(it.context, R.string.moment_checking_tip)
                }
                2 -> {
                    ToastUtils.showToast(it.context, R.string.moment_check_fail_tip)
                }
            }
        }
        // The click handler reads the item back from the tag when the click happens, so a recycled
        // row acts on the item most recently bound to it.
        viewHolder.itemView.tag = item
        viewHolder.itemView.setOnClickListener {
            // The click goes on only when ClickUtils.isFastClick() returns true; otherwise it is
            // dropped.
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }

            val targetItem = viewHolder.itemView.tag
            if (listener != null && targetItem is MaterialBean) {
                listener.handleMaterial(it.context, targetItem)
            }
        }
    }

    override fun getDataCount(): Int {
        return if (materials.isNullOrEmpty()) 0 else materials.size
    }
}
