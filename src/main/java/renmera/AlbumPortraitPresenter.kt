/*
 * Connects a preview fragment to the picture source of the first item in GalleryStateHolder.
 * Construction registers the presenter on the event bus and as a load listener; onPrepare asks the
 * source to load, and onPicturesLoaded copies the source's pictures into a local list and hands
 * them to the view. setPosition acts on one picture from that list in one of three ways, chosen by
 * the first item's flags. onConfirm and onCancel resume and pause the source. onReset undoes both
 * registrations made at construction.
 */
package renmera

import android.app.Activity
import android.content.Context
import android.util.Log
import com.belsaren.picku.gallery.R
import com.belsaren.picku.gallery.listener.PictureLoadListener
import com.belsaren.picku.gallery.listener.PictureSource
import com.belsaren.picku.gallery.model.Picture
import com.fennomex.camera.lite.utils.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

class AlbumPortraitPresenter : BasePresenter(), PictureLoadListener,
    EventBus.EventHandler, PreviewFragmentContract.PreviewFragmentPresenter {
    companion object {
        private const val TAG = "AlbumPortraitPresenter"
        private const val DEBUG = false
    }

    private var listener: PictureSource? = null
    private var emptyState = false
    private val pictures = ArrayList<Picture>()

    init {
        // The source is read once, here; if the holder has no first item, every later call through
        // listener does nothing.
        listener = GalleryStateHolder.instance.firstItem?.operationListener
        EventBus.register(this)
        listener?.addListener(this)
    }

    override fun onPrepare() {
        if (DEBUG) {
            Log.d(TAG, "loadDataList")
        }
        listener?.load()
    }

    override fun onPicturesLoaded(empty: Boolean) {
        // Stored before the view check, so isEditable reflects the latest load even when no view
        // is attached.
        emptyState = empty
        if (DEBUG) {
            Log.d(TAG, "onPicturesLoaded $empty")
        }
        val view = view as? PreviewFragmentContract.PreviewFragmentView ?: return
        if (!isActivityUnavailable) {
            pictures.clear()
            pictures.addAll(listener?.pictures ?: emptyList())
            // refreshView runs only when the local list is empty and the source also reported
            // empty; an empty list with empty=false still goes to onDataChanged.
            if (pictures.size == 0 && emptyState) {
                view.refreshView()
            } else {
                view.onDataChanged(pictures)
            }
        }
    }

    override fun isEditable(): Boolean = emptyState

    /**
     * Flag order: crop support wins and only sets the title; otherwise original allowed with
     * filters not enabled sends the one picture back; every other case opens the full list at this
     * position.
     */
    override fun setPosition(position: Int) {
        if (isActivityUnavailable) {
            return
        }
        val activity = view?.hostContext as? Activity ?: return

        val item = GalleryStateHolder.instance.firstItem
        if(item?.isCropSupported == true) {
            val view = view as? PreviewFragmentContract.PreviewFragmentView ?: return
            // Out-of-range positions yield null and end the call, e.g. position 5 with 3 pictures.
            val picture = pictures.getOrNull(position)
            if (picture == null) {
                return
            }

            // A file gone from disk gets a toast and is removed through MediaUtils, and nothing
            // else happens for this tap.
            if (!File(picture.path).exists()) {
                ToastUtils.showToastOnUi(
                    activity,
                    activity.getString(R.string.photo_has_already_deleted)
                )
                MediaUtils.removeImageAndNotify(activity, picture.path)
                return
            }
            view.setTitle(picture.path)
        } else {
            val item1 = GalleryStateHolder.instance.firstItem
            if(item1?.isOriginalAllowed == true && GalleryStateHolder.instance.firstItem?.isFilterEnabled != true) {
                val picture = pictures.getOrNull(position)
                if (picture == null) {
                    return
                }
                if (!File(picture.path).exists()) {
                    ToastUtils.showToastOnUi(
                        activity,
                        activity.getString(R.string.photo_has_already_deleted)
                    )
                    MediaUtils.removeImageAndNotify(activity, picture.path)
                    return
                }
                // sendPictures takes a list, so the single picture is wrapped in a one-element
                // list.
                val pics = ArrayList<Picture>()
                pics.add(picture)
                GalleryStateHolder.instance.firstItem?.sendPictures(activity, pics, false)
            } else {
                val view = view as? PreviewFragmentContract.PreviewFragmentView ?: return
                val picture = pictures.getOrNull(position)
                if (picture == null) {
                    return
                }

                if (!File(picture.path).exists()) {
                    ToastUtils.showToastOnUi(
                        activity,
                        activity.getString(R.string.photo_has_already_deleted)
                    )
                    MediaUtils.removeImageAndNotify(activity, picture.path)
                    return
                }
                view.showPictures(pictures, position)
            }
        }
    }

    override fun onConfirm() {
        if (DEBUG) {
            Log.d(TAG, "onResumeFragment")
        }
        listener?.resume()
    }

    override fun onCancel() {
        if (DEBUG) {
            Log.d(TAG, "onPauseFragment")
        }
        listener?.pause()
    }

    @Subscribe
    fun onEventMainThread(event: EventBus.Event<*>?) {
        if (DEBUG) {
            Log.d(TAG, "onEventMainThread")
        }
        // Only events with this code are handled, and their data is cast to a path string for
        // removal from the source.
        if (event != null && event.getCode() == 0x0b) {
            listener?.removePicture(event.data as String)
        }
    }

    override fun onReset() {
        // Must be called to stop event and load callbacks reaching this presenter.
        EventBus.unregister(this)
        listener?.removeListener(this)
    }

    private val isActivityUnavailable: Boolean
        private get() {
            // No view, or a host that is not an Activity, counts as unavailable.
            val activity = view?.hostContext as? Activity ?: return true
            return activity.isFinishing || activity.isDestroyed
        }
}
