/*
 * Shows a user ranking in which adapter position 0 is a single header holding the first three
 * users, and every later position is one user from rank 4 on. setData keeps a copy of the first
 * three entries for the header and passes the full list to the base adapter. getItemCount drops
 * two rows because three users fold into one header, and bindRankItem shifts indexes by two to
 * skip them. rankPeriod supplies the period and publish times the header prints, and updateUser
 * refreshes either the header or the whole list after a follow change.
 */
package renmera

import renmera.ProfileImageKt.loadProfileImage
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belsaren.picku.free.square.bean.RankInfo
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.base.BaseRecyclerAdapter
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder
import com.fennomex.camera.lite.square.R
import com.fennomex.camera.lite.square.SquareManager
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

class RankAdapter : BaseRecyclerAdapter<UserInfo>() {

    private val topUsers: ArrayList<UserInfo> = ArrayList(3)
    /**
     * Read by TopThreeHolder when binding; while it is null, the update tip text is never set.
     */
    var rankPeriod: RankInfo? = null

    override fun setData(data: List<UserInfo>) {
        // Lists with fewer than three users are ignored entirely, leaving the previous data and
        // header in place.
        if (data.size >= 3) {
            topUsers.clear()
            topUsers.addAll(data.subList(0, 3))
            super.setData(data)
        }
    }

    override fun getItemCount(): Int {
        // Three users share one header row, so two rows are removed: ten users give eight rows,
        // and two or fewer give 0.
        return (super.getItemCount() - 2).let { if (it <= 0) 0 else it }
    }

    override fun getItemViewType(position: Int): Int {
        // -1 marks the header view type that onCreateItemHolder checks for.
        return if (position == 0) -1 else super.getItemViewType(position)
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            -1 -> {
                val itemView = getInflater(parent.context).inflate(R.layout.square_item_user_rank_top3, parent, false)
                TopThreeHolder(itemView, this)
            }

            else -> {
                val itemView = getInflater(parent.context).inflate(R.layout.square_item_user_rank, parent, false)
                BaseViewHolder(itemView)
            }
        }
    }

    override fun bindItem(holder: BaseViewHolder, index: Int) {
        if (holder is TopThreeHolder) holder.bindTopUsers(topUsers)
        else bindRankItem(holder, index)
    }

    private fun bindRankItem(holder: BaseViewHolder, index: Int) {
        // Index 1 maps to list index 3 and is labelled rank 4, since realIndex is index plus two
        // and the label is index plus three.
        val realIndex = index + 2
        val user = getItem(realIndex) ?: return

        val itemView = holder.itemView
        itemView.setTag(R.id.view_tag, user)
        // The user is read back from the view tag on click, so the handler does not capture the
        // user from this bind.
        itemView.setOnClickListener(::onRankItemClick)

        // 用户头像
        val avatarView = itemView.findViewById<CircleAvatarView>(R.id.iv_circle_user_avatar)

        loadProfileImage(avatarView, user.avatarUrl)

        // 用户名字
        itemView.findViewById<TextView>(R.id.tv_user_name).text = user.userName
        // 排名
        itemView.findViewById<TextView>(R.id.tv_rank_x).text = (index + 3).toString()

        val hasIdentify = user.hasIdentify
        // 用户认证标示
        val identifyView = itemView.findViewById<ImageView>(R.id.iv_user_identify_ico)
        identifyView.visibility = if (hasIdentify) View.VISIBLE else View.GONE

        // 关注
        val followView = itemView.findViewById<UserFollowView>(R.id.user_follow_view)
        followView.userInfo = user
    }

    private fun onRankItemClick(view: View) {
        val userInfo = view.getTag(R.id.view_tag) as UserInfo
        // The view's context must be an Activity, or this cast throws.
        SquareManager.getShareHandler().shareWithTitle(view.context as Activity, userInfo.userSupa, "user_rank")
    }

    /**
     * 更新关注状态
     */
    fun updateUser(userInfo: UserInfo) {
        for ((i, user) in items.withIndex()) {
            // Stops at the first match. The first three users live in the header at position 0, so
            // only that row is refreshed for them, while any later match redraws the whole list.
            if (userInfo.userSupa == (user as UserInfo).userSupa) {
                user.followState = userInfo.followState
                // 刷新Top3
                if (i < 3) notifyItemRangeChanged(0, 1, user)
                else notifyDataSetChanged()
                return
            }
        }
    }

    class TopThreeHolder(itemView: View, adapter: RankAdapter) : BaseViewHolder(itemView) {
        /**
         * Held weakly so the holder does not keep the adapter alive; if the adapter has been
         * collected, binding stops before the update tip.
         */
        private val adapterRef = WeakReference(adapter)

        fun bindTopUsers(topUser: MutableList<UserInfo>) {
            // Needs all three users; with fewer, nothing in the header is bound.
            if (topUser.size < 3) return

            val userInfo1 = topUser[0]
            val userInfo2 = topUser[1]
            val userInfo3 = topUser[2]

            // user1 头像
            val avatarView1 = itemView.findViewById<CircleAvatarView>(R.id.iv_circle_user_avatar_1)
            loadProfileImage(avatarView1, userInfo1.avatarUrl)
            avatarView1.setTag(R.id.view_tag, userInfo1)
            avatarView1.setOnClickListener(::openProfile)

            // user2 头像
            val avatarView2 = itemView.findViewById<CircleAvatarView>(R.id.iv_circle_user_avatar_2)
            loadProfileImage(avatarView2, userInfo2.avatarUrl)
            avatarView2.setTag(R.id.view_tag, userInfo2)
            avatarView2.setOnClickListener(::openProfile)

            // user3 头像
            val avatarView3 = itemView.findViewById<CircleAvatarView>(R.id.iv_circle_user_avatar_3)
            loadProfileImage(avatarView3, userInfo3.avatarUrl)
            avatarView3.setTag(R.id.view_tag, userInfo3)
            avatarView3.setOnClickListener(::openProfile)

            // user1 名称
            itemView.findViewById<TextView>(R.id.tv_user_name_1).text = userInfo1.userName
            // user2 名称
            itemView.findViewById<TextView>(R.id.tv_user_name_2).text = userInfo2.userName
            // user3 名称
            itemView.findViewById<TextView>(R.id.tv_user_name_3).text = userInfo3.userName

            // 设置关注排行榜状态
            itemView.findViewById<UserFollowView>(R.id.user_follow_view_1).inRanking = true
            itemView.findViewById<UserFollowView>(R.id.user_follow_view_2).inRanking = true
            itemView.findViewById<UserFollowView>(R.id.user_follow_view_3).inRanking = true

            itemView.findViewById<UserFollowView>(R.id.user_follow_view_1).setUserInfo(userInfo1)
            itemView.findViewById<UserFollowView>(R.id.user_follow_view_2).setUserInfo(userInfo2)
            itemView.findViewById<UserFollowView>(R.id.user_follow_view_3).setUserInfo(userInfo3)

            // 更新时间
            val period = itemView.resources.getString(R.string.rank_period)
            val update = itemView.resources.getString(R.string.rank_update)

            // Returning here leaves the tip text from an earlier bind, though avatars, names and
            // follow views are already set.
            val rankPeriod = adapterRef.get()?.rankPeriod ?: return
            val start = formatDate(rankPeriod.startTime)
            val end = formatDate(rankPeriod.endTime)
            // Start and end show month and day only; the publish time also shows hours and
            // minutes.
            val publish = formatDate(rankPeriod.publishTime, "MM/dd HH:mm")
            val updateTimeStr = "$period: $start - $end $update:$publish"
            itemView.findViewById<TextView>(R.id.tv_user_rank_update_tip).text = updateTimeStr
        }

        private fun openProfile(v: View) {
            val user = v.getTag(R.id.view_tag) as UserInfo
            SquareManager.getShareHandler().shareWithTitle(v.context as Activity, user.userSupa, "user_rank")
        }

        private fun formatDate(date: Long, pattern: String = "MM/dd"): String {
            // The Long is read as epoch milliseconds and formatted in the default time zone and
            // locale, with a new formatter built on each call.
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }
    }
}
