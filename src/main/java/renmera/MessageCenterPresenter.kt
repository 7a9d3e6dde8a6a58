package renmera

import com.belsaren.picku.free.square.bean.BaseMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageCenterPresenter : BasePresenter() {

    private var lastMessageId: Long = 0
    private val messages = ArrayList<BaseMessage>(30)

    override fun release() {
        super.release()
        messages.clear()
    }

    /**
     * isRefresh is null for a first load, false for a pull-to-refresh and true for a load-more or
     * its retry, as MessageCenterActivity passes it.
     */
    fun requestMessage(isRefresh: Boolean? = null) {
        runOnIO {
            // A first load with no isRefresh returns early when messages are already cached.
            if (isRefresh == null && messages.isNotEmpty()) {
                return@runOnIO
            }
            val view = this@MessageCenterPresenter.view as? ArtifactListCallbacks ?: return@runOnIO
            if (isRefresh == null) {
                view.showLoading()
            }
            if (!NetworkUtils.isNetworkAvailable(this@MessageCenterPresenter.view?.hostContext)) {
                view.onExit()
                return@runOnIO
            }
            // A load-more pages from lastMessageId; a first load or refresh starts at 1.
            val offsetId = if (null != isRefresh && isRefresh) lastMessageId else 1L
            try {
                val messagePage = withContext(Dispatchers.IO) {
                    MessageService.INSTANCE.fetchMessages(offsetId)
                }
                // An empty page reports completion through the callback matching the mode and
                // keeps the current list.
                if (!messagePage.hasItems()) {
                    when (isRefresh) {
                        null -> {
                            view.onEnter()
                        }
                        true -> {
                            view.onLoadMoreComplete(false, null)
                        }
                        false -> {
                            view.onRefreshComplete(false, null)
                        }
                    }
                    return@runOnIO
                }
                // With an offset of 40, the next load-more requests 41.
                lastMessageId = messagePage.offset + 1
                // First loads and a refresh replace the list; load-more appends to it.
                if (isRefresh == null || isRefresh == false) {
                    messages.clear()
                }
                messages.addAll(messagePage.items)

                val dupSet = HashSet<Any>()
                val newMessages = ArrayList<BaseMessage>()
                messages.forEach {
                    if (dupSet.add(it.msgId)) {
                        newMessages.add(it)
                    }
                }
                if (isRefresh == null) {
                    view.hideLoading()
                } else if (isRefresh == false) {
                    view.onRefreshComplete(!messagePage.isEnd, null)
                }
                // Every page sets the footer, which arms the next load-more or shows the end.
                view.onLoadMoreComplete(!messagePage.isEnd, null)
                view.onDataLoaded(newMessages)
            } catch (e: ApiException) {
                // On API errors a first load exits, and other modes pass the error message to
                // their completion callback.
                when (isRefresh) {
                    null -> {
                        view.onExit()
                    }
                    true -> {
                        view.onLoadMoreComplete(null, e.errorMessage)
                    }
                    false -> {
                        view.onRefreshComplete(null, e.errorMessage)
                    }
                }
            }
        }
    }

    fun readMessage(messageId: Long) {
        runOnIO {
            try {
                withContext(Dispatchers.IO) {
                    MessageService.INSTANCE.markMessageRead(messageId)
                }
            } catch (e: ApiException) {
            }
        }
    }
}
