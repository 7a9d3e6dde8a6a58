/*
 * Fills an album grid from shared gallery state and reacts to taps on it. loadDataList picks a
 * source by bucket id: the cached listener loads recent or album pictures and reports back through
 * onDataLoaded, or a background task queries sticker pictures. Loaded pictures go into
 * allPictures, then showDataList copies them into pictureList, may put a guide or camera cell at
 * the head, lets the ad proxy work on the list and hands it to the view. onItemClick turns a
 * tapped position into a crop title, a direct send or a full preview. onResumeFragment registers
 * this listener before loading and onPauseFragment unregisters it, so data callbacks only arrive
 * between the two.
 */
package renmera

import android.app.Activity
import android.util.Log
import bolts.Task
import com.belsaren.picku.gallery.R
import com.belsaren.picku.gallery.listener.GalleryDataListener
import com.belsaren.picku.gallery.model.CameraInfo
import com.belsaren.picku.gallery.model.PreviewItem
import com.belsaren.picku.gallery.model.MediaType2
import com.belsaren.picku.gallery.model.Picture
import java.io.File

class AlbumMediaPresenter : BasePresenter(), GalleryDataListener {

  /**
   * Items as the view shows them: Pictures plus a possible PreviewItem or CameraInfo at index 0,
   * so positions here are view positions, not indices into allPictures.
   */
  private val pictureList: MutableList<Any> = ArrayList()
  /**
   * Only the pictures last loaded; full previews are opened with an index into this list.
   */
  private val allPictures: ArrayList<Picture> = ArrayList()
  private val bucketPictures: LinkedHashMap<String?, MutableList<com.belsaren.picku.gallery.model.Picture>> = LinkedHashMap()

  /**
   * Path of a picture to bring into view after the next list display; empty means none, and it is
   * cleared once the picture is found.
   */
  private var pendingPath: String = ""
  /**
   * -1 means recent photos, -2 a background sticker query, and any other value is an album id
   * passed to requestLoad.
   */
  private var bucketId: Long = -1
  /**
   * Becomes true once the first recent-photo display has called loadAd; after that, displays call
   * showAds instead of preloadAds.
   */
  private var adShown = false

  fun onItemClick(position: Int) {
    if (isActivityGone()) {
      return
    }
    val host = getView()?.getHostContext()
    val activity = host as? Activity ?: return

    // With crop support a tap only sets the view title; otherwise the tap either sends the item or
    // opens a preview.
    val feature = GalleryStateHolder.INSTANCE.getFirstItem()?.isCropSupported() == true

    if (feature) {

      val view = getView() as? PreviewViewContract.PreviewView
      if (view == null) {
        return
      }
      val item = pictureList.getOrNull(position)

      // Starts as "guide" so a PreviewItem keeps that path; any other item, including null from an
      // out-of-range position, becomes empty and the tap is ignored.
      var path = "guide"
      if (item is Picture) {
        path = item.path
      }
      else if (item is PreviewItem) {
        // the guide item keeps the "guide" path
      }
      else {
        path = ""
      }

      if (path.isEmpty()) {
        return
      }


      // Only real pictures are checked on disk, because the guide path is not a file; a missing
      // file gets a toast and its path passed for removal instead of a title.
      if (item is Picture) {
        if (!File(path).exists()) {
          ToastUtils.showToastOnUi(activity, activity.getString(R.string.photo_has_already_deleted))
          MediaUtils.removeImageAndNotify(activity, path)
          if (debugEnabled) {
            Log.e("AlbumMediaPresenter", "delete picture")
          }
          return
        }
      }

      view.showTitle(path)

    }
    else {
      // The send flow applies when originals are allowed and filtering is off; a Picture is sent
      // alone in a one-element list, and the guide sends the literal "guide" path.
      val sendFlow = GalleryStateHolder.INSTANCE.getFirstItem()?.isOriginalAllowed() == true &&
          GalleryStateHolder.INSTANCE.getFirstItem()?.isFilterEnabled() != true
      if (sendFlow) {

        val item = pictureList.getOrNull(position) ?: return

        if (item is Picture) {
          if (item.path.isNullOrBlank()) {
            return
          }

          if (!File(item.path).exists()) {
            ToastUtils.showToastOnUi(activity, activity.getString(R.string.photo_has_already_deleted))
            MediaUtils.removeImageAndNotify(activity, item.path)
            if (debugEnabled) {
              Log.e("AlbumMediaPresenter", "delete picture")
            }
            return
          }

          val list = arrayListOf<Picture>()
          list.add(item)
          val service = GalleryStateHolder.INSTANCE.getFirstItem() ?: return
          service.sendPictures(activity, list, false)
        }
        else if (item is PreviewItem) {
          val service = GalleryStateHolder.INSTANCE.getFirstItem() ?: return
          service.sendSinglePath(activity, "guide")
        }

      }
      else {
        // In the preview flow only Pictures open; a camera cell or guide at that position is
        // ignored.
        val item = pictureList.getOrNull(position) as? Picture ?: return

        val view = getView() as? PreviewViewContract.PreviewView
        if (view == null) {
          return
        }

        if (item.path.isNullOrBlank()) {
          return
        }

        if (!File(item.path).exists()) {
          ToastUtils.showToastOnUi(activity, activity.getString(R.string.photo_has_already_deleted))
          MediaUtils.removeImageAndNotify(activity, item.path)
          if (debugEnabled) {
            Log.e("AlbumMediaPresenter", "delete picture")
          }
          return
        }

        // Head cells shift view positions, so the picture is found again in allPictures by id;
        // with a camera cell at 0, position 3 maps to index 2. If no id matches, nothing opens.
        for ((index, pic) in allPictures.withIndex()) {
          if (pic.getId() == item.getId()) {
            view.showPictures(allPictures, index)
            break
          }
        }

      }
    }

  }

  fun setPendingPath(path: String) {
    pendingPath = path
  }

  fun loadDataList(id: Long) {
    if (debugEnabled) {
      Log.d(TAG, "loadDataList() with bucketID: $id")
    }
    // Switching to another bucket empties the view first, so the old bucket's pictures are not
    // shown while the new ones load.
    if (bucketId != id || (bucketId != id && pictureList.isEmpty())) {
      (getView() as? PreviewViewContract.PreviewView)?.showEmpty()
    }
    bucketId = id

    // Recent and album loads finish later in onDataLoaded; -2 queries directly.
    if (id == -1L) {
      val listener = GalleryStateHolder.INSTANCE.getFirstItem()?.getCachedListener()
      listener?.requestLoad(MediaType2.RECENTPHOTOS, 0L)
    }
    else if (id == -2L) {
      val host = getView() as? PreviewViewContract.PreviewView ?: return
      val activity = host.getActivity() ?: return
      // The query runs off the main thread and showLoadedPictures applies it on the UI thread, so
      // this bucket gets no guide, camera cell, ads or pending-path scroll.
      Task.callInBackground<ArrayList<Picture>> {
        return@callInBackground queryAllPictures(activity)
      }.onSuccess({
        showLoadedPictures(this, host, it)
      }, Task.UI_THREAD_EXECUTOR)
    }
    else {
      val listener = GalleryStateHolder.INSTANCE.getFirstItem()?.getCachedListener()
      listener?.requestLoad(MediaType2.ALBUMEPICTURE, id)
    }
  }

  private fun queryAllPictures(activity: Activity): ArrayList<Picture> {
    return MediaUtils.getStickerPictures(activity)
  }

  override fun onDataLoaded(d: MediaType2) {
    if (debugEnabled) {
      Log.d(TAG, "dataChange() called  with: type = [$d] , id = $bucketId")
    }
    val host = getView() as? PreviewViewContract.PreviewView ?: return
    when (d) {
      MediaType2.RECENTPHOTOS -> {
        // recent photos
        val pictures = GalleryStateHolder.INSTANCE.getFirstItem()?.getCachedListener()?.getRecentPhotos() ?: return
        // Recent-photo results are used only while the recent bucket is current; album results are
        // applied whatever bucketId is.
        if (bucketId == -1L) {
          allPictures.clear()
          // Sorted newest first; lists of zero or one element skip sorting.
          if (pictures.size > 1) {
            pictures.sortWith(PictureDateComparator())
          }
          allPictures.addAll(pictures)
          // allPictures is updated even when the activity is gone; only the view update is
          // skipped.
          if (isActivityGone()) {
            return
          }
          showDataList(host, true)
        }
      }
      MediaType2.ALBUMEPICTURE -> {
        // album pictures
        val pictures = GalleryStateHolder.INSTANCE.getFirstItem()?.getCachedListener()?.getAlbumPictures() ?: return
        allPictures.clear()
        allPictures.addAll(pictures)
        if (isActivityGone()) {
          return
        }
        showDataList(host, false)
      }
      else -> {}
    }
  }

  private fun showDataList(host: PreviewViewContract.PreviewView, initialLoad: Boolean) {
    // While the guide is on screen the list is left untouched.
    if (GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getCallback()?.isGuideShown() == true) {
      return
    }
    pictureList.clear()
    pictureList.addAll(allPictures)
    // The guide preview and the camera-cell and ad branch exclude each other.
    val isGuide = GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getCallback()?.shouldShowGuide() == true
    if (isGuide) {
      pictureList.add(0, PreviewItem(R.drawable.gallery_guide_sample_small_preview))
    }
    else {
      val activity = host.getActivity() ?: return
      // The camera cell heads the recent pictures when the gallery is opened with its camera icon.
      val config = GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()
      // initialLoad is true only for recent photos, so albums never get the camera cell.
      if (initialLoad && config?.isShowCamera() == true && config.isEnabled()) {
        pictureList.add(0, CameraInfo(R.drawable.photo_camera))
      }
      // The first display preloads ads into the list; later displays, once adShown is set below,
      // show them instead.
      if (initialLoad && PickupFeatureFlags.isVipBannerEnabled() && !adShown) {
        GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getAdProxy()?.preloadAds(pictureList, activity)
      }
      if (initialLoad && adShown) {
        GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getAdProxy()?.showAds(pictureList, activity)
      }
      if (debugEnabled) {
        for ((index, obj) in pictureList.withIndex()) {
          if ((obj as? Picture)?.getType() == 1) {
            Log.e("AlbumAdProxyImpl", "showDataListToView -- $index -- $obj")
          }
        }
      }
    }
    host.onDataChanged(pictureList)
    // Runs after the view has the new list so the pending picture's index matches what is shown.
    scrollToPendingPicture(host)

    // Fires once: setting adShown stops further loadAd calls from later recent-photo displays.
    if (!isGuide && initialLoad && PickupFeatureFlags.isVipBannerEnabled() && !adShown) {
      adShown = true
      GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getAdProxy()?.loadAd()
    }
  }

  private fun scrollToPendingPicture(host: PreviewViewContract.PreviewView) {
    val path = pendingPath
    // A match already in the list is updated at its index; otherwise a background search looks at
    // pictures added during the last 60 seconds.
    if (path.length > 0) {
      for ((index, item) in pictureList.withIndex()) {
        if (item is Picture) {
          if (item.path == path) {
            host.updatePicture(item, index)
            pendingPath = ""
            return
          }
        }
      }

      // not in the list yet: look among pictures added during the last minute
      val activity = getView()?.getHostContext() as? Activity ?: return
      // Only a Picture result is acted on by showPicture; any other result leaves pendingPath set.
      Task.callInBackground<Any?> {
        return@callInBackground findPendingPicture(activity, this)
      }.onSuccess({ showPicture(this, host, it) }, Task.UI_THREAD_EXECUTOR)
    }
  }

  fun replacePicture(index: Int, picture: Picture) {
    val host = getView() as? PreviewViewContract.PreviewView ?: return
    // An index past the end leaves the list and view unchanged.
    if (pictureList.isNotEmpty() && index < pictureList.size) {
      pictureList.removeAt(index)
      pictureList.add(index, picture)
      host.showItems(pictureList)
    }
  }

  fun insertPicture(index: Int, picture: Picture, allowDup: Boolean) {
    // An empty list ignores inserts; an index at or past the end appends.
    if (pictureList.isNotEmpty()) {
      if (index < pictureList.size) {
        pictureList.add(index, picture)
      }
      else {
        pictureList.add(picture)
      }
      val host = getView() as? PreviewViewContract.PreviewView ?: return
      host.showItems(pictureList)
    }
  }

  fun removePicture(index: Int) {
    // The list shrinks even if there is no view to refresh; the ad proxy is told the removed index
    // first.
    if (pictureList.size > index) {
      pictureList.removeAt(index)
      GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getAdProxy()?.loadAdAt(index)
      val host = getView() as? PreviewViewContract.PreviewView ?: return
      host.showItems(pictureList)
    }
  }

  /**
   * Registering under TAG comes before loading so the requestLoad callback reaches this presenter.
   */
  fun onResumeFragment(bucketId: Long) {
    if (debugEnabled) {
      Log.d(TAG, "onResumeFragment() called , id = ${this.bucketId}")
    }
    GalleryStateHolder.INSTANCE.getFirstItem()?.getCachedListener()?.registerListener(TAG, this)
    loadDataList(bucketId)
    GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getAdProxy()?.destroyAd()
  }

  fun onPauseFragment() {
    if (debugEnabled) {
      Log.d(TAG, "onPauseFragment() called , id = $bucketId")
    }
    val cachedListener = GalleryStateHolder.INSTANCE.getFirstItem()?.getCachedListener()
    // After this, loads no longer call onDataLoaded here until the next resume.
    cachedListener?.unregisterListener(TAG)
    GalleryStateHolder.INSTANCE.getFirstItem()?.getConfig()?.getAdProxy()?.pauseAd()
  }

  /**
   * A missing view, a non-Activity context, or a finishing or destroyed activity all count as
   * gone; callers then skip view work.
   */
  private fun isActivityGone(): Boolean {
    val context = getView()?.getHostContext() ?: return true
    val activity = context as? Activity ?: return true
    if (activity.isFinishing || activity.isDestroyed) {
      return true
    }
    return false
  }

  companion object {
    private const val TAG: String = "AlbumMediaPresenter"

    private var debugEnabled = false

    private fun findPendingPicture(activity: Activity, presenter: AlbumMediaPresenter): Any? {
      // The cutoff is in seconds: at 120,000 ms the call asks for pictures added after 120 - 60 =
      // 60.
      val pictures = MediaUtils.getPicturesAddedAfter(activity, System.currentTimeMillis() / 1000 - 60, false)
      if (pictures == null || pictures.isEmpty()) {
        return false
      }
      for (p in pictures) {
        if (p.path == presenter.pendingPath) {
          return p
        }
      }
      return Unit
    }

    /**
     * A found picture is shown at index 0 and pendingPath is cleared; the activity check runs on
     * the UI thread, after the background search.
     */
    private fun showPicture(presenter: AlbumMediaPresenter, host: PreviewViewContract.PreviewView, task: Task<Any?>?) {
      if (task != null && task.result != null) {
        if (presenter.isActivityGone()) {
          return
        }
        val it = task.result
        if (it is Picture) {
          host.updatePicture(it, 0)
          presenter.pendingPath = ""
        }
      }
    }

    /**
     * Both lists receive the same pictures, so positions and preview indices match for this
     * bucket.
     */
    private fun showLoadedPictures(presenter: AlbumMediaPresenter, host: PreviewViewContract.PreviewView, task: Task<ArrayList<Picture>>?) {
      if (task != null && task.result != null) {
        if (presenter.isActivityGone()) {
          return
        }
        val list = task.result
        presenter.allPictures.clear()
        presenter.allPictures.addAll(list)
        presenter.pictureList.clear()
        presenter.pictureList.addAll(list)
        host.onDataChanged(presenter.pictureList)
      }
    }
  }

  class PictureDateComparator : Comparator<Picture> {
    override fun compare(o1: Picture, o2: Picture): Int {
      // Arguments are swapped, so later dates sort first: dates 5 and 9 order as 9, 5.
      return compareValues(o2.getDate().time, o1.getDate().time)
    }
  }
}
