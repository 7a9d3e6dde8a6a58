/*
 * Sends a user report with the given status and description on Dispatchers.IO, showing loading
 * meanwhile. On success loading is hidden and a RetryView gets onRetry. An ApiException hides
 * loading and calls onExit.
 */
package renmera

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserReportPresenter : BasePresenter(), SquareNotifier {
    override fun onStatusChanged(reportUserId: String, status: Int, description: String) {
        runOnIO {
            view?.showLoading()

            try {
                withContext(Dispatchers.IO) {
                    UserRelationService.FACTORY.getInstance().reportUser(reportUserId, status, description)
                }
                view?.hideLoading()
                (view as? RetryView)?.onRetry()
            } catch (e: ApiException) {
                view?.hideLoading()
                view?.onExit()
            }
        }

    }
}
