/*
 * Loads a ranked list of artifacts into a MissionDetailView2 and handles liking, opening, deleting
 * and navigating from that list. getPostRank fetches the ranking off the main thread and replaces
 * the cached artifacts, which deletion later shrinks and release clears. A like sent while logged
 * in is tracked by artifact id in pendingLikes until ArtifactLikeCallback removes it. A like
 * attempted while logged out is kept in pendingRecord until resumePendingLike reports it and
 * clears it. Each view step casts view to MissionDetailView2 and is skipped when the cast fails.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.util.LongSparseArray
import com.belsaren.picku.free.square.bean.Artifact
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.lite.square.SquareManager
import com.fennomex.camera.lite.utils.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostRankPresenter : BasePresenter(), SquareRouter, PostRankContract {

    /**
     * Copy of the last loaded ranking: replaced as a whole on each successful load and reduced by
     * deletions.
     */
    private val artifacts = ArrayList<Artifact>()
    /**
     * Keyed by artifact id, holds the liked state requested while a like call is in flight; a
     * present key blocks another call for that artifact.
     */
    private val pendingLikes = LongSparseArray<Boolean>()
    /**
     * Holds at most one like made while logged out; a newer attempt overwrites the older one.
     */
    private var pendingRecord: ActionRecord<Long, Boolean>? = null

    override fun release() {
        super.release()
        artifacts.clear()
    }

    fun getPostRank() {
        runOnIO {
            val rankView = view as? MissionDetailView2 ?: return@runOnIO
            rankView.showLoading()
            // showLoading has already run, so without a network the view gets onExit and no
            // request is made.
            if (!NetworkUtils.isNetworkAvailable(rankView.hostContext)) {
                rankView.onExit()
                return@runOnIO
            }
            try {
                val resRank = withContext(Dispatchers.IO) {
                    ArtifactRepository.getInstance().loadTopArtifacts()
                }
                // A response lacking rank or items ends in onEnter with the cached list untouched;
                // the rankInfo!! below depends on this check.
                if (!resRank.hasRankAndItems()) {
                    rankView.onEnter()
                    return@runOnIO
                }
                artifacts.clear()
                artifacts.addAll(resRank.items)
                rankView.hideLoading()
                rankView.showMissionArtifacts(resRank.rankInfo!!, artifacts)
            } catch (err: ApiException) {
                rankView.showMessage(err.errorMessage ?: "")
            }
        }
    }

    override fun openMissionPage(
        context: Context,
        missionId: Long,
        type: String?,
        entranceName: String?
    ) {
        ArtifactNavKt.openArtifactById(context, missionId, type, entranceName)
    }

    override fun setArtifactLiked(artifact: Artifact?, liked: Boolean) {
        if (artifact == null) return
        if (!UserSession.INSTANCE.isLoggedIn()) {
            // remember the like so it can be handled once the user has logged in
            pendingRecord = ActionRecord(1, artifact.id, liked)
            val rankView = view as? MissionDetailView2
            rankView?.showError()
            return
        }
        // Repeat taps on the same artifact are dropped while its call is outstanding, whatever
        // liked value they carry.
        if (pendingLikes.indexOfKey(artifact.id) >= 0) return

        pendingLikes.put(artifact.id, liked)
        ArtifactRepository.getInstance().updateLike(artifact, liked, ArtifactLikeCallback(artifact, liked))
    }

    override fun openWebPage(context: Context, url: String?, title: String?) {
        SquareManager.getShareHandler().openWebPage(context as Activity, url, title)
    }

    override fun onArtifactClick(artifact: Artifact?) {
        if (artifact != null) {
            val rankView = view as? MissionDetailView2
            rankView?.showArtifact(artifact)
        }
    }

    override fun onArtifactAction(action: String?, type: Int, artifact: Artifact?, source: String?) {
    }

    override fun openArtifactPage(
        context: Context,
        artifact: Artifact,
        fromSource: String,
        fromPosition: String
    ) {
    }

    // called once the user confirms deleting the artifact
    override fun onArtifactShare(artifact: Artifact?) {
        runOnIO {
            if (artifact == null) return@runOnIO
            (view as? MissionDetailView2)?.showDeletingDialog()

            try {
                val deleted = withContext(Dispatchers.IO) {
                    ArtifactRepository.getInstance().deleteArtifactSync(artifact)
                }
                // view is read again after the IO call; if it is not a MissionDetailView2 by then,
                // nothing more is shown.
                val rankView = view as? MissionDetailView2 ?: return@runOnIO
                rankView.showEmpty()
                // A positive count means the artifact was deleted, so it is removed from the cache
                // before the remaining list is shown.
                if (deleted > 0) {
                    artifacts.remove(artifact)
                    rankView.showArtifactWithRelated(artifact, artifacts)
                } else {
                    rankView.showDeleteFailed()
                }
            } catch (err: Exception) {
                (view as? MissionDetailView2)?.showDeleteFailed()
                (view as? MissionDetailView2)?.showEmpty()
            }
        }
    }

    override fun onArtifactReport(artifact: Artifact?) {
        if (artifact != null) {
            val rankView = view as? MissionDetailView2
            rankView?.onArtifactUpdated(artifact)
        }
    }

    override fun openArtifactDetail(
        context: Context?,
        artifactId: Long,
        type: Int,
        source: String?,
        position: String?
    ) {
        CommentNavigator.start(context, artifactId, type, source, position)
    }

    override fun isLoggedIn(context: Context?): Boolean {
        return UserSession.INSTANCE.isLoggedIn()
    }

    fun resumePendingLike(isLogin: Boolean, isSelf: Boolean) {
        // For a stored like on someone else's artifact the view gets the opposite of the requested
        // state, e.g. liked=true reaches the view as false. The record is cleared in every case.
        pendingRecord?.let { record ->
            if (record.action == 1 && !isSelf) {
                val rankView = view as? MissionDetailView2
                rankView?.onArtifactsLoaded(record.item, !record.value, false)
            }
        }
        pendingRecord = null
    }

    /**
     * Completes one like call; both outcomes remove the artifact's pendingLikes entry so a new
     * like can be sent.
     */
    inner class ArtifactLikeCallback(
        private val mat: Artifact, private val isLikeCut: Boolean
    ) : ApiClient.ResultCallback<Boolean> {

        override fun onError(code: Int, message: String?) {
            // The requested state is read before its entry is removed, and its opposite is passed
            // to the view.
            val liked = pendingLikes.get(mat.id)
            pendingLikes.remove(mat.id)
            val rankView = view as? MissionDetailView2
            rankView?.onArtifactsLoaded(mat.id, !liked, false)
        }

        override fun onResult(result: Boolean) {
            // Success posts an event of type 7 carrying the artifact id and 1L when isLikeCut is
            // true, 0L otherwise.
            EventBus.post(EventBus.Event(7, arrayOf(mat.id, if (isLikeCut) 1L else 0L)))
            pendingLikes.remove(mat.id)
        }
    }
}
