/*
 * Lists users in a load-more RecyclerView, each row showing avatar, name, a badge when hasIdentify
 * is true, and a follow view. A row tap is reported to clickListener. updateUser copies a new
 * follow state onto matching entries and redraws only those rows.
 */
package renmera

import renmera.ProfileImageKt.loadProfileImage
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder
import com.fennomex.camera.base.LoadMoreAdapter
import com.fennomex.camera.lite.square.R

class UserAdapter : LoadMoreAdapter<UserInfo>() {

    var clickListener: ((UserInfo) -> Unit)? = null

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = getInflater(parent.context).inflate(R.layout.square_item_user, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun bindItem(holder: BaseViewHolder, index: Int) {
        val view = holder.itemView
        // A row with no item at this index is left unbound.
        val user = getItem(index) ?: return

        // 用户头像
        val avatarView = view.findViewById<CircleAvatarView>(R.id.iv_circle_user_avatar)
        loadProfileImage(avatarView, user.avatarUrl)

        view.setTag(R.id.view_tag, user)
        // The tapped user is read from the view tag, which is reset on every bind, so a recycled
        // row reports its current user.
        view.setOnClickListener { v ->
            val userInfo = v.getTag(R.id.view_tag) as UserInfo
            clickListener?.invoke(userInfo)
        }

        // 用户名字
        view.findViewById<TextView>(R.id.tv_user_name).text = user.userName

        val hasIdentify = user.hasIdentify
        // 用户认证标示
        val identifyView = view.findViewById<ImageView>(R.id.iv_user_identify_ico)
        identifyView.visibility = if (hasIdentify) View.VISIBLE else View.GONE

        // 关注
        val followView = view.findViewById<UserFollowView>(R.id.user_follow_view)
        followView.userInfo = user
    }

    /**
     * 更新关注状态
     */
    fun updateUser(userInfo: UserInfo) {
        for ((i, user) in items.withIndex()) {
            // Unlike RankAdapter.updateUser this does not stop at the first match: every entry
            // with the same userSupa is updated and refreshed, with the user as payload.
            if (userInfo.userSupa == (user as UserInfo).userSupa) {
                user.followState = userInfo.followState
                notifyItemRangeChanged(i, 1, user)
            }
        }
    }

}
