/*
 * Builds the picture picker's groups for an album: album pictures load on the IO dispatcher,
 * already-chosen pictures come from the caller, and a list of selected paths kept across loads
 * becomes full Picture objects. selectedPictures and selectedPaths are kept in step by
 * onPictureSelected. onPictureDeleted only records currentPath. The next album load puts that path
 * back into the selection while there is room, and then drops any selected path that the device's
 * full picture list no longer contains.
 */
package renmera

import com.belsaren.picku.gallery.model.Picture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ComposePicturePresenter : BasePresenter(), PictureContract.PictureCallback {
    private val pictures = ArrayList<Picture>()
    private val selectedPictures = ArrayList<Picture>()
    private val selectedPaths = ArrayList<String>()
    private val albumPictures = ArrayList<Picture>()
    private var currentPath = ""

    override fun onAlbumPicturesLoaded(albumId: Long, already: List<Picture>) {
        val activity = view?.hostContext ?: return
        launch {
            (view as? PictureContract.PictureView)?.showLoading()
            try {
                val result = withContext(Dispatchers.IO) {
                    // An id of -1 means recent photos instead of one bucket.
                    if (albumId == -1L) {
                        GalleryHelper.getRecentPhotos(activity)
                    } else {
                        MediaUtils.getPicturesInBucket(activity, albumId)
                    }
                }

                albumPictures.clear()
                albumPictures.addAll(result)
                pictures.clear()
                pictures.addAll(already)

                // Room check, e.g. 1 already chosen plus 1 selected path gives 2 < 3, so a
                // non-blank currentPath not yet selected is added; at 1 + 2 = 3 it is not.
                if (pictures.size + selectedPaths.size < 3
                    && !selectedPaths.contains(currentPath)
                    && currentPath.isNotBlank()
                ) {
                    selectedPaths.add(currentPath)
                }

                selectedPictures.clear()

                if (selectedPaths.isNotEmpty()) {
                    val allPics = withContext(Dispatchers.IO) {
                        MediaUtils.getPicturesWithDetails(activity)
                    }
                    val validPaths = ArrayList<String>()

                    // Result order follows selectedPaths; a path matching several pictures is
                    // added once per match.
                    for (path in selectedPaths) {
                        for (pic in allPics) {
                            if (pic.path == path) {
                                validPaths.add(pic.path)
                                selectedPictures.add(pic)
                            }
                        }
                    }

                    selectedPaths.clear()
                    selectedPaths.addAll(validPaths)
                }

                val view2 = view as? PictureContract.PictureView
                // An empty album calls onEnter even if selections exist.
                if (result.isEmpty()) {
                    view2?.onEnter()
                } else {
                    view2?.showPictureGroups(albumPictures, pictures, selectedPictures)
                }
            } catch (e: Exception) {
                val view2 = view as? PictureContract.PictureView
                view2?.onEnter()
            }
        }
    }

    override fun onPictureSelected(selected: Boolean, picture: Picture) {
        if (selected) {
            selectedPictures.add(picture)
            selectedPaths.add(picture.path)
            val view = view as? PictureContract.PictureView
            view?.showPictureChange(picture)
        } else {
            // Clearing it keeps the next load from selecting this picture again.
            if (picture.path == currentPath) {
                currentPath = ""
            }

            selectedPictures.remove(picture)

            if (selectedPaths.contains(picture.path)) {
                selectedPaths.remove(picture.path)
            }

            val view = view as? PictureContract.PictureView
            // The second argument is null when the album list is empty.
            view?.showPicturePair(picture, albumPictures.lastOrNull())
        }
    }

    override fun onPictureDeleted(path: String) {
        currentPath = path
    }
}
