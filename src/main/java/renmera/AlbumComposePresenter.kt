/*
 * Loads the device's albums, puts synthetic "recent" and "video" albums in front of them, and
 * keeps a selection of pictures and videos that it reports to a GalleryView. deletePaths is the
 * loading step. It rebuilds albumItems and pictures, then reopens the earlier album through
 * selectItem. The selection methods share selectedItems, pictures and currentVideo, and report
 * changes through notifySelectionChanged. Call deletePaths first, because selectItem and
 * removeItem read the lists it fills.
 */
package renmera

import android.app.Activity
import com.belsaren.picku.gallery.R
import com.belsaren.picku.gallery.model.AlbumItem
import com.belsaren.picku.gallery.model.Picture
import com.belsaren.picku.gallery.model.Video
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renmera.GalleryContract.GalleryView

class AlbumComposePresenter : BasePresenter(), GalleryContract.GalleryPresenter {
    private var currentAlbum: AlbumItem? = null
    private var currentVideo: Video? = null
    private val albumItems = arrayListOf<AlbumItem>()
    private val selectedItems = arrayListOf<Any>()
    private val pictures = arrayListOf<Picture>()
    /**
     * Both synthetic albums are single reused instances: each load rewrites their fields and
     * inserts them again.
     */
    private val recentAlbum = AlbumItem().apply { bucketId = RECENT_ID }
    private val videoAlbum = AlbumItem().apply { bucketId = VIDEO_ID }

    fun getRecentAlbum(): AlbumItem {
        return recentAlbum
    }

    fun getVideoAlbum(): AlbumItem {
        return videoAlbum
    }

    override fun deletePaths(paths: List<String>?) {
        if (isHostGone()) return
        runOnIO {
            val activity = getView()?.getHostContext() as? Activity ?: return@runOnIO
            (getView() as? GalleryView)?.showLoading()
            val data = withContext(Dispatchers.IO) { GalleryHelper.getAlbums(activity) }
            // Clearing first keeps repeated loads from piling up duplicate albums.
            albumItems.clear()
            albumItems.addAll(data)
            // The check runs before the synthetic albums are added, so with no real albums the
            // view gets onEnter and neither video nor recent appears.
            if (albumItems.isEmpty()) {
                (getView() as? GalleryView)?.onEnter()
                return@runOnIO
            }
            val videos = withContext(Dispatchers.IO) { GalleryHelper.getVideos(activity) }
            if (videos.isNotEmpty()) {
                videoAlbum.apply {
                    bucketName = activity.getString(R.string.video_title)
                    imageCount = videos.size
                    coverPath = videos.getOrNull(0)?.path
                }.also { albumItems.add(0, it) }
            }
            val recents = withContext(Dispatchers.IO) { GalleryHelper.getRecentPhotos(activity) }
            if (recents.isNotEmpty()) {
                recentAlbum.apply {
                    bucketName = activity.getString(R.string.album_recent)
                    imageCount = recents.size
                    coverPath = recents.getOrNull(0)?.path
                }.also { albumItems.add(0, it) }
            }
            // Pictures are rebuilt on every load. An item is kept only when its path is listed
            // exactly in paths; a null or empty list leaves pictures empty.
            pictures.clear()
            if (!paths.isNullOrEmpty()) {
                val pics = withContext(Dispatchers.IO) { MediaUtils.getPicturesWithDetails(activity) }
                pics.forEach {
                    if (paths.contains(it.path)) {
                        pictures.add(it)
                    }
                }
            }
            // The previously shown album is found again by matching bucketId. If it is missing, or none
            // was chosen yet, index 0 is used.
            var index = 0
            val album = currentAlbum
            if (album != null) {
                for (i in albumItems.indices) {
                    val albumItem = albumItems[i]
                    if (albumItem.bucketId == album.bucketId) {
                        index = i
                        break
                    }
                }
            }
            // selectItem runs before showAlbums, so the view gets the album contents before the
            // album list.
            selectItem(index)
            (getView() as? GalleryView)?.showAlbums(albumItems)
        }
    }

    override fun selectItem(i: Int) {
        if (isHostGone()) return
        // An index out of range is ignored and leaves currentAlbum unchanged.
        val item = albumItems.getOrNull(i) ?: return
        currentAlbum = item
        val id = item.bucketId
        if (id == VIDEO_ID) {
            (getView() as? GalleryView)?.showVideoList()
            return
        }
        (getView() as? GalleryView)?.showAlbumPictures(item, pictures)
    }

    /**
     * The selection is replaced wholesale by res.
     */
    override fun mergeResults(already: List<Any>, res: List<Any>, o: Any?) {
        selectedItems.clear()
        selectedItems.addAll(res)
        notifySelectionChanged(o)
    }

    override fun onItemClick(res: Any) {
        // Items already selected or in pictures are ignored, so clicking one does nothing.
        if (selectedItems.contains(res) || pictures.contains(res)) return
        selectedItems.add(res)
        notifySelectionChanged(null)
    }

    override fun handleEvent(res: Any, o: Any?) {
        if (pictures.contains(res)) {
            return
        }
        // The view is notified even when res was not selected.
        if (selectedItems.contains(res)) {
            selectedItems.remove(res)
        }
        notifySelectionChanged(o)
    }

    override fun removeItem(l: Long): Boolean {
        // The first entry in pictures, or failing that in selectedItems, decides. With both lists
        // empty the result is true. If that entry is a Picture, l = -2 gives false and any other
        // id gives true.
        val o = pictures.firstOrNull() ?: selectedItems.firstOrNull() ?: return true
        return when (o) {
            is Video -> l == VIDEO_ID
            else -> l != VIDEO_ID
        }
    }

    override fun loadAlbums() {
        // The last selected item picks the branch. For a Picture, the paths of every selected
        // Picture are sent; for a Video, only that video.
        val o = selectedItems.lastOrNull() ?: return
        when (o) {
            is Picture -> {
                val paths = arrayListOf<String>()
                selectedItems.forEach {
                    if (it is Picture) paths.add(it.path)
                }
                if (paths.isNotEmpty()) {
                    (getView() as? GalleryView)?.showPaths(paths)
                }
            }
            is Video -> {
                (getView() as? GalleryView)?.showVideo(o)
            }
        }
    }

    override fun showSelectedFile() {
        // Falls back to the last video reported by notifySelectionChanged. Only a Video whose file
        // exists is shown.
        val res = selectedItems.lastOrNull() ?: currentVideo ?: return
        if (res is Video && File(res.path).exists()) {
            (getView() as? GalleryView)?.showFile(File(res.path))
        }
    }

    override fun refresh() {
        (getView() as? GalleryView)?.openCamera()
    }

    private fun notifySelectionChanged(fallback: Any?) {
        (getView() as? GalleryView)?.setRefreshing(selectedItems.size > 0)
        // Tries the last selected item, then the last picture, then the caller's fallback. If none
        // exists, the view gets only setRefreshing.
        val o = selectedItems.lastOrNull() ?: pictures.lastOrNull() ?: fallback ?: return
        val (isVideo, data) = when (o) {
            is Picture -> false to o.path
            is Video -> {
                // Stored for showSelectedFile once the selection is empty.
                this.currentVideo = o
                true to o.path
            }
            else -> false to ""
        }
        (getView() as? GalleryView)?.showResult(isVideo, data)
    }

    private fun isHostGone(): Boolean {
        // A missing view or a host that is not an Activity counts as gone.
        val activity = getView()?.getHostContext() as? Activity ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    // Ids of the synthetic "recent photos" and "videos" albums
    private companion object {
        /**
         * Negative ids are used for the two synthetic albums.
         */
        const val RECENT_ID = -1L
        const val VIDEO_ID = -2L
    }
}
