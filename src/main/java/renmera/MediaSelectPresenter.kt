/*
 * Drives an album-picker view from its lifecycle callbacks and from the cached gallery source held
 * by the first item in GalleryStateHolder. onAlbumScroll registers this presenter with that source
 * and onAlbumExit or release unregisters it. onDataLoaded(ALBUMSET) starts updateAlbumSet, which
 * filters albums and recent pictures, adds a recent album when needed and pushes the list to the
 * view. albumItemList and currentIndex are shared by updateAlbumSet and onAlbumSelected, so a
 * selected position carries over to the next rebuild. Slow queries run in bolts background tasks
 * or in withContext(Dispatchers.IO), and their results come back to the view afterwards.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.util.Log
import bolts.Task
import com.belsaren.picku.gallery.R
import com.belsaren.picku.gallery.listener.GalleryDataListener
import com.belsaren.picku.gallery.model.AlbumItem
import com.belsaren.picku.gallery.model.MediaType2
import com.belsaren.picku.gallery.model.Picture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaSelectPresenter : BasePresenter(), GalleryDataListener, AlbumContract2.AlbumCallback {
    // =========================================================================
    //  Media State
    // =========================================================================
    private var currentIndex = 0

    /**
     * Read once when the presenter is built; it caps how many recent pictures both updateAlbumSet
     * and queryRecentPictures ask MediaUtils for.
     */
    private val maxPhotoCount = PickupFeatureFlags.getUploadChunkSize()

    /**
     * Resolved again on each access, so it is null when the view is absent or is not an AlbumView;
     * callers return early in that case.
     */
    private val albumView: AlbumContract2.AlbumView?
        get() = view as? AlbumContract2.AlbumView

    /**
     * Indexed by onAlbumSelected and rebuilt by updateAlbumSet; index 0 holds the added recent
     * album when the source supplied none with bucketId -1.
     */
    private val albumItemList = ArrayList<AlbumItem>()

    // =========================================================================
    //  AlbumContract2.AlbumCallback Implementation
    // =========================================================================
    override fun onAlbumRefresh() {
        // Nothing happens when there is no first item or no config; isAllowCrop chooses between
        // refreshing with progress and the album-only setup.
        val app = GalleryStateHolder.INSTANCE.firstItem
        app?.config?.let { config ->
            if (isDebugEnabled) Log.e("MediaSelectPresenter", "initWithConfigure -- $config")
            if (config.albumTitle == "newphoto") {
                StatEvents.logPositionEvent(
                    "notification_notice", config.fromSource, null, null, null, null, "newphoto",
                    null, null, null, "click", null, null, null, null
                )
            }
            if (config.isAllowCrop) {
                showPhotos()
            } else {
                showAlbum()
            }
        }
    }

    override fun onAlbumSelected(id: Int) {
        debugLog("changeBucket -> ($id, ${albumItemList.size})")
        // Valid ids run from 0 to size - 1; with 3 albums, id 3 is ignored, and every id is
        // ignored while the list is empty.
        if (id < 0 || id > albumItemList.size - 1) return

        val view = albumView ?: return
        currentIndex = id
        view.showAlbumItem(albumItemList[id])
    }

    private fun showPhotos() {
        val view = albumView ?: return
        view.refreshAlbums()
        view.showProgress()
    }

    private fun showAlbum() {
        debugLog("showAlbum")
        val view = albumView ?: return
        // Selection stays disabled until applySelectedPaths enables it, either at once when no
        // paths are preset or after background matching finishes.
        view.disableSelection()
        view.hideProgress()
        view.showEmptyState()

        applySelectedPaths()

        val app = GalleryStateHolder.INSTANCE.firstItem
        // The hint shows unless isShowCamera is exactly true, so a missing first item also shows
        // it.
        if (app?.isShowCamera != true) {
            view.showPermissionHint()
        }
    }

    override fun onAlbumCreate() {
        // A null config fails the second check, so no recent pictures are loaded then.
        if (GalleryStateHolder.INSTANCE.firstItem?.isSaveEnabled == true &&
            GalleryStateHolder.INSTANCE.firstItem?.config?.isAllowCrop == false
        ) {
            loadRecentPictures()
        }
    }

    override fun onAlbumDelete() {
        // The source is asked to reload the album set; onDataLoaded rebuilds the list when
        // ALBUMSET is reported.
        GalleryStateHolder.INSTANCE.firstItem?.cachedListener?.requestLoad(MediaType2.ALBUMSET, 0L)
    }

    override fun onAlbumScroll() {
        // The fixed key "MediaSelectPresenter" must match the one used in onAlbumExit and release
        // for unregistering to work.
        GalleryStateHolder.INSTANCE.firstItem?.cachedListener?.registerListener("MediaSelectPresenter", this)
    }

    override fun onAlbumExit() {
        GalleryStateHolder.INSTANCE.firstItem?.cachedListener?.unregisterListener("MediaSelectPresenter")
    }

    // =========================================================================
    //  GalleryDataListener Implementation
    // =========================================================================
    override fun onDataLoaded(type: MediaType2) {
        if (type == MediaType2.ALBUMSET) {
            updateAlbumSet()
        }
    }

    // =========================================================================
    //  Internal Methods
    // =========================================================================
    private fun applySelectedPaths() {
        val view = albumView ?: return
        // A non-Activity host returns here, which leaves selection disabled as showAlbum set it.
        val activity = view.getHostContext() as? Activity ?: return
        val selectedPaths = GalleryStateHolder.INSTANCE.firstItem?.config?.paths
        if (selectedPaths.isNullOrEmpty()) {
            view.enableSelection()
            return
        }

        // continueWith runs on the UI thread whether matching succeeded or threw, so selection is
        // enabled again unless the activity is finishing or destroyed.
        Task.callInBackground {
            matchSelectPictures(
                activity,
                selectedPaths
            )
        }.continueWith({ onSelectionApplied(it) }, Task.UI_THREAD_EXECUTOR)
    }

    private fun updateAlbumSet() {
        debugLog("dataChange -> type = DataType.ALBUMSET")

        val context = view?.getHostContext() ?: return
        // Any exception while reading the holder ends the update just like a null item.
        val app = try {
            GalleryStateHolder.INSTANCE.firstItem
        } catch (e: Exception) {
            null
        } ?: return
        val folders = app.cachedListener?.getAlbums() ?: return

        // The list is cleared before the async work, so until it is refilled onAlbumSelected
        // ignores every id.
        albumItemList.clear()

        // This flag only affects the album filter; recent pictures under DCIM/Sticker/ are dropped
        // whether or not saving is enabled.
        val forceDefaultPath = app.isSaveEnabled

        runOnIO {
            // Filter albums
            val albums: ArrayList<AlbumItem> = withContext(Dispatchers.IO) {
                val filtered = ArrayList<AlbumItem>()
                folders.forEach { album ->
                    val path = album.coverPath
                    // An album is kept only with a non-null cover path (not under DCIM/Sticker/
                    // when saving is enabled) and a non-null bucket name free of "img_cache" and
                    // "picku_".
                    if (path != null && !(forceDefaultPath && path.contains(Environment.DIRECTORY_DCIM + "/Sticker/"))) {
                        val name = album.bucketName
                        if (name != null && !name.contains("img_cache") && !name.contains("picku_")) {
                            filtered += album
                        }
                    }
                }
                filtered
            }
            if (albums.isNotEmpty()) {
                albumItemList.addAll(albums)
            }

            val pictures: ArrayList<Picture> = withContext(Dispatchers.IO) {
                val filtered = ArrayList<Picture>()
                MediaUtils.getRecentPictures(context, maxPhotoCount).forEach { item ->
                    val path = item.path
                    if (path != null && !path.contains(Environment.DIRECTORY_DCIM + "/Sticker/")) {
                        val bucket = item.bucketName
                        if (bucket != null && !bucket.contains("img_cache") && !bucket.contains("picku_")) {
                            filtered += item
                        }
                    }
                }
                // Comparing b to a sorts newest first, so dates 100 and 200 come out as 200, 100.
                if (filtered.size > 1) {
                    filtered.sortWith { a, b -> b.date.time.compareTo(a.date.time) }
                }
                filtered
            }

            // The recent album is added only if none came from the source; its cover is the newest
            // kept picture and its count is the kept size, at most maxPhotoCount.
            val isRecentExist = albumItemList.any { it.bucketId == -1L }
            if (!isRecentExist) {
                val recentAlbum = AlbumItem().apply {
                    bucketId = -1
                    bucketName = view?.getHostContext()?.getString(R.string.album_recent)
                    coverPath = pictures.firstOrNull()?.path
                    imageCount = pictures.size
                    type = 274
                }
                albumItemList.add(0, recentAlbum)
            }

            // The view is resolved again after the background work; if it is gone, the list stays
            // filled but is not shown.
            val view = albumView ?: return@runOnIO

            if (isDebugEnabled) {
                debugLog("dataChange -> ${albumItemList.size}")
            }
            view.showAlbumItems(albumItemList)

            if (albumItemList.isNotEmpty()) {
                // A stale index is reset to 0: with currentIndex 4 and 3 albums, the first album
                // is selected.
                val curIndex = if (albumItemList.size > currentIndex) currentIndex else {
                    currentIndex = 0; currentIndex
                }
                view.selectAlbumItem(albumItemList[curIndex])
            }

            view.clearSelection()
        }
    }

    /**
     * Loads pictures in the background and notifies the view when there are any.
     */
    private fun loadRecentPictures() {
        val view = albumView ?: return
        val context = view.getHostContext() ?: return

        // onSuccess skips its callback when the query failed or was cancelled, so the view is not
        // notified then.
        Task.callInBackground { queryRecentPictures(context) }
            .onSuccess({ onRecentPicturesLoaded(view, it) }, Task.UI_THREAD_EXECUTOR)
    }

    override fun release() {
        super.release()
        // Unregistering uses the same key as onAlbumScroll, so later loads no longer reach this
        // presenter.
        GalleryStateHolder.INSTANCE.firstItem?.cachedListener?.unregisterListener("MediaSelectPresenter")
    }

    companion object {
        /**
         * Gates the debug logs and the config log in onAlbumRefresh.
         */
        private var debug: Boolean = false
        val isDebugEnabled: Boolean
            get() = debug

        private fun MediaSelectPresenter.debugLog(message: String) {
            if (isDebugEnabled) Log.d("MediaSelectPresenter", message)
        }

        /**
         * For each selected path, only the first picture with an equal path is added; paths with
         * no match are skipped, a path listed twice reaches addPicture twice, and the result is
         * always true.
         */
        private fun MediaSelectPresenter.matchSelectPictures(activity: Activity, selectedPaths: List<String>): Boolean {
            val recentPictures: ArrayList<Picture> = MediaUtils.getPicturesWithDetails(activity)
            for (selectedPath in selectedPaths) {
                for (picture in recentPictures) {
                    if (picture.path == selectedPath) {
                        GalleryStateHolder.INSTANCE.firstItem?.addPicture(picture, activity)
                        break
                    }
                }
            }
            return true
        }

        private fun MediaSelectPresenter.queryRecentPictures(context: Context): ArrayList<Picture> {
            // The result is copied into a new ArrayList so the task's result type matches
            // onRecentPicturesLoaded.
            return ArrayList(MediaUtils.getRecentPictures(context, maxPhotoCount))
        }

        private fun MediaSelectPresenter.onSelectionApplied(task: Task<*>) {
            // This stops a late background callback from touching a finishing or destroyed
            // activity.
            if (isViewDestroyed()) return
            albumView?.enableSelection()
        }

        private fun MediaSelectPresenter.onRecentPicturesLoaded(view: AlbumContract2.AlbumView, task: Task<ArrayList<Picture>>) {
            if (isViewDestroyed()) return
            // A null result ends the callback, and an empty list also sends no notification.
            val pictures = task.result ?: return
            if (pictures.isNotEmpty()) view.onPicturesLoaded()
        }

        private fun MediaSelectPresenter.isViewDestroyed(): Boolean {
            // A missing view or a non-Activity host counts as destroyed, so the callbacks stop.
            val activity = albumView?.getHostContext() as? Activity ?: return true
            return activity.isFinishing || activity.isDestroyed
        }
    }
}
