/*
 * Fetches pages of users of a given type for a userId and keeps the accumulated list. isRefresh
 * works as three modes: null is the first load with loading and empty states, false reloads from
 * the start, and true appends the next page. Each non-empty response stores the cursors that the
 * next load-more sends.
 */
package renmera

import com.fennomex.camera.account.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserPresenter : BasePresenter(), UserListFetcher {
    /**
     * nextFrom of the last non-empty response; the starting point for load-more.
     */
    private var cursorTime: Long = 0
    /**
     * Cursor from the last non-empty response, sent with every request and reset to -1 before a
     * first load or refresh.
     */
    private var pendingRequestId: Long = -1
    private val users = ArrayList<UserInfo>()

    override fun release() {
        super.release()
        users.clear()
    }

    fun clearUsers(){
        users.clear()
    }

    override fun getUserListByType(
        userId: String,
        type: Int,
        isRefresh: Boolean?,timeFrom:Long,timeTo:Long
    ) {
        runOnIO {
            // A first load is skipped while users are cached; clearUsers empties the cache so the
            // next first load fetches again.
            if (isRefresh == null && users.isNotEmpty()) return@runOnIO
            if (isRefresh == null) view?.showLoading()

            val from: Long
            if (isRefresh == null || isRefresh == false) {
                pendingRequestId = -1
                // First load and refresh start at 0 for type 3 and at 1 for other types.
                from = if (type == 3) 0 else 1
            } else {
                from = cursorTime
            }

            try {
                val resUsers = withContext(Dispatchers.IO) {
                    UserRelationService.FACTORY.getInstance().getUserList(type, from, 0, userId,timeFrom,timeTo,pendingRequestId)
                }
                val listView = view as? UserListView ?: return@runOnIO
                if (resUsers.hasItems()) {
                    cursorTime = resUsers.nextFrom.toLong()
                    pendingRequestId = resUsers.cursor.toLong()
                    // First load and refresh replace the list; load-more appends to it.
                    if (isRefresh == null || isRefresh == false) users.clear()
                    users.addAll(resUsers.items)

                    if (isRefresh == null) listView.hideLoading()
                    else if (isRefresh == false) listView.onRefreshComplete(true, null)
                    // Runs in all three modes and reports whether more pages remain.
                    listView.onLoadMoreComplete(!resUsers.isEnd, null)

                    listView.showUsers(users, resUsers.total)
                } else {
                    // An empty page leaves the list and both cursors unchanged.
                    if (isRefresh == null) listView.onEnter()
                    else if (isRefresh == false) listView.onRefreshComplete(false, null)
                    else if (isRefresh == true) listView.onLoadMoreComplete(false, null)
                }
            } catch (err: ApiException) {
                val listView = view as? UserListView ?: return@runOnIO
                if (isRefresh == null) listView.onExit()
                else if (isRefresh == false) listView.onRefreshComplete(null, err.errorMessage)
                else if (isRefresh == true) listView.onLoadMoreComplete(null, err.errorMessage)
            }
        }
    }


}
