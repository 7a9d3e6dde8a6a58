package renmera

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads all videos on the IO dispatcher when the video list is ready and passes them to the view;
 * the loading indicator is shown through the gallery view, and any failure calls onEnter instead.
 */
class ComposeVideoPresenter : BasePresenter(), VideoContract.VideoCallback {
    override fun onVideoLoadDone() {
        val activity = view?.hostContext ?: return
        launch {
            (view as? GalleryContract.GalleryView)?.showLoading()
            try {
                val videos = withContext(Dispatchers.IO) {
                    GalleryHelper.getVideos(activity)
                }
                val v = view as? VideoContract.VideoView2
                v?.showVideos(videos)
            } catch (e: Exception) {
                val v = view as? VideoContract.VideoView2
                v?.onEnter()
            }
        }
    }
}
