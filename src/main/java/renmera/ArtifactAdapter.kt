/*
 * Feeds a RecyclerView list of Artifact items for a UgcListFragment. It keeps its own copy of the
 * items and stamps each loaded page with a round number through setSessionId. setData replaces the
 * list and restarts the rounds, and appendItems adds a later page under the next round.
 * bindArtifact wires each row's check-state tips and its click to the optional navigator.
 * updateLikeState and removeItemById edit items in place by id and notify only the rows they
 * touch.
 */
package renmera

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.CollectionUtils
import com.belsaren.picku.free.square.bean.Artifact
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.lite.square.R
import com.fennomex.camera.lite.utils.ClickUtils

class ArtifactAdapter(private val navigator: MissionRouter?, private val sourceTag: String?) :
    UgcListFragment.ItemAdapter<Artifact>() {
    /**
     * Counts loaded pages: setData resets it to 0 so the first page gets round 1, and each
     * non-empty appendItems raises it by one.
     */
    private var round = 0
    private val artifacts = arrayListOf<Artifact>()

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = createHolder(parent, viewType)
        return holder
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindArtifact(holder as MomentViewHolder, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setData(data: List<Artifact>?) {
        // A null list still clears the rows, but round keeps its old value.
        artifacts.clear()
        data?.let {
            round = 0
            assignRound(it)
            artifacts.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun appendItems(list: List<Artifact>) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        assignRound(list)
        artifacts.addAll(list)
        // The inserted range starts at the old size: with 20 rows and 10 appended, size becomes 30
        // and rows 20 to 29 are announced.
        notifyItemRangeInserted(artifacts.size - list.size, list.size)
    }

    private fun assignRound(list: List<Artifact>) {
        round++
        list.forEach {
            it.setSessionId(round.toLong())
        }
    }

    override fun getDataCount(): Int {
        return if (CollectionUtils3.isEmptyCollection(artifacts)) 0 else artifacts.size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): MomentViewHolder {
        return MomentViewHolder.create(parent.context)
    }

    @Suppress("DEPRECATION")
    fun bindArtifact(holder: MomentViewHolder, position: Int) {
        val item = artifacts[position]
        holder.bind(item.getImageUrl(), item.getLikeCount(), item.iLike!!, item.getCheckState(), "h,1:1")

        // The tag is reset on every bind so the click handler reads the item now in this recycled
        // holder, not one captured earlier.
        holder.itemView.tag = item
        holder.onCheckClick = {
            when (item.getCheckState()) {
                0 -> {
                    ToastUtils.showToast(it.context, R.string.moment_checking_tip)
                }
                2 -> {
                    ToastUtils.showToast(it.context, R.string.moment_check_fail_tip)
                }
            }
        }

        holder.itemView.setOnClickListener {
            if (ClickUtils.isClickable()) {
                val itemTag = holder.itemView.tag
                if (navigator != null && itemTag is Artifact) {
                    navigator.openMissionPage(it.context, itemTag.getId(), "challenge_detail", sourceTag)
                }
            }
        }
    }

    override fun updateLikeState(user_supa: Long, isLike: Boolean) {
        // Every item with a matching id is updated. When liking, the current user's avatar is put
        // first in the like list; when unliking, it is removed. The count moves by one either way,
        // and the item goes as payload to notifyItemRangeChanged.
        for ((i, user) in artifacts.withIndex()) {
            if (user.getId() == user_supa) {
                val userInfo = UserSession.instance.userInfo
                val avatar = userInfo?.avatarUrl
                if (isLike) {
                    if (!TextUtils.isEmpty(avatar) && !user.getLikePeoples()
                            .contains(avatar)
                    ) {
                        user.getLikePeoples().add(0, avatar!!)
                    }
                    user.setLikeCount(user.getLikeCount() + 1)
                } else {
                    if (!TextUtils.isEmpty(avatar) && !CollectionUtils3.isEmptyCollection(user.getLikePeoples())) {
                        user.getLikePeoples().remove(avatar)
                    }
                    user.setLikeCount(user.getLikeCount() + (-1))
                }
                user.iLike = isLike
                notifyItemRangeChanged(i, 1, user)
            }
        }
    }

    override fun removeItemById(itemId: Long) {
        var item: Artifact? = null
        var index = 0

        // Only the first item with this id is removed.
        for ((indexValue, suggestion) in artifacts.withIndex()) {
            if (suggestion.getId() == itemId) {
                item = suggestion
                index = indexValue
                break
            }
        }

        if (item != null) {
            artifacts.removeAt(index)
            notifyItemRemoved(index)
        }

    }
}
