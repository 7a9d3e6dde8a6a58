package com.belsaren.picku.gallery.widget.crop

import android.graphics.Bitmap

/**
 * What CropView asks of the screen it crops for: the full-size picture, and where the crop or
 * its failure goes.
 */
interface EditResultListener {
    /** The picture at full size; the crop window is mapped onto it. */
    fun getCurrentImage(): Bitmap?

    fun onCropped(bitmap: Bitmap)

    /** message says why, ready to show. */
    fun onCropFailed(message: String)
}
