package com.belsaren.picku.gallery.widget.crop

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Toast
import com.belsaren.picku.gallery.widget.GalleryToast
import renmera.PhotoView

/**
 * The album's crop screen body: the picture in a PhotoView with a CropView over it. The crop is
 * cut from the full-size bitmap given to setCropBitmap and handed to the Listener.
 */
class AlbumCropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), EditResultListener {

    interface Listener {
        fun onCropped(bitmap: Bitmap?)
    }

    var mListener: Listener? = null

    private val photoView = PhotoView(context)
    private val cropView = CropView(context)
    private var bitmap: Bitmap? = null

    init {
        addView(photoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(cropView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        cropView.mImageView = photoView
        cropView.mIAlbumEditResultListener = this
    }

    /**
     * Shows bitmap with a crop window of aspectX:aspectY; a value of 0 or less leaves the window
     * free. The window is laid out once the picture has its place.
     */
    fun setCropBitmap(bitmap: Bitmap, aspectX: Int, aspectY: Int) {
        this.bitmap = bitmap
        photoView.setImageBitmap(bitmap)
        photoView.post {
            if (aspectX > 0 && aspectY > 0) {
                cropView.setAspectRatio(aspectX, aspectY)
                cropView.setFixedAspectRatio(true)
            } else {
                cropView.setFixedAspectRatio(false)
            }
        }
    }

    fun cropImage() {
        cropView.cropImage()
    }

    /** Drops the picture and the listener; the view is not used again. */
    fun release() {
        mListener = null
        cropView.mIAlbumEditResultListener = null
        photoView.setImageDrawable(null)
        bitmap = null
    }

    override fun getCurrentImage(): Bitmap? = bitmap

    override fun onCropped(bitmap: Bitmap) {
        mListener?.onCropped(bitmap)
    }

    override fun onCropFailed(message: String) {
        GalleryToast.makeText(context, message, Toast.LENGTH_SHORT, GalleryToast.POSITION_CENTER).show()
    }
}
