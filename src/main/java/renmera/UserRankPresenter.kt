/*
 * Loads the top user ranking for a MissionRankView inside runOnIO and keeps the fetched users in
 * rankUsers until release. Without network the view exits before any request is made. An empty
 * result calls onEnter, a full one hides loading and shows the list, and an ApiException shows its
 * message.
 */
package renmera

import com.fennomex.camera.account.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRankPresenter : BasePresenter(), UserRankContract {
    private val rankUsers = ArrayList<UserInfo?>()

    override fun release() {
        super.release()
        rankUsers.clear()
    }

    fun getUserRank(){
        runOnIO {
            // Any other view type, or no view, ends the call silently.
            val view = view as? MissionRankView ?: return@runOnIO
            view.showLoading()
            if (!NetworkUtils.isNetworkAvailable(view.getHostContext())) {
                view.onExit()
                return@runOnIO
            }

            try {
                // The list request runs on Dispatchers.IO and then returns to the runOnIO context
                // for the view calls.
                val rankList = withContext(Dispatchers.IO) {
                    UserRelationService.FACTORY.getInstance().topUserList
                }
                if (!rankList.hasRankAndItems()) {
                    view.onEnter()
                } else {
                    rankUsers.clear()
                    rankUsers.addAll(rankList.items)
                    view.hideLoading()
                    // The !! depends on hasRankAndItems having passed for this result.
                    view.showRankList(rankList.rankInfo!!, rankUsers)
                }
            } catch (e: ApiException) {
                view.showMessage(e.errorMessage ?: "")
            }
        }
    }
}
