/*
 * Overlays a pose template on the camera preview: a line guide image and an optional example
 * photo, both decoded from files in a per-template folder and scaled down against this view's
 * size. applyTemplate stores the template, shows the view and posts loadTemplateImages, so
 * decoding runs on a later pass of the message queue. Mirroring builds flipped copies of both
 * bitmaps on first use and swaps them in. clearBitmaps recycles all four bitmaps and forgets the
 * template, and reset, run by the close button or on detach, also hides the view. A rotation
 * requested while hidden is stored and replayed when images load.
 */
package renmera

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import common.view.widget.TipLayout

import com.fennomex.camera.lite.R

import java.io.File

class PoseApplyView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * The template on screen, or null after clearBitmaps; only applyTemplate and clearBitmaps
     * change it.
     */
    var applyTemplate: PoseTemplate? = null
        private set
    private var lineBitmap: Bitmap? = null
    private var exampleBitmap: Bitmap? = null
    /**
     * Built from lineBitmap on the first mirror toggle and reused by later toggles until
     * clearBitmaps recycles it.
     */
    private var mirroredLineBitmap: Bitmap? = null
    private var mirroredExampleBitmap: Bitmap? = null
    /**
     * True while the mirrored copies are shown; set back to false whenever the bitmaps are
     * cleared.
     */
    private var flipped = false

    // Rotation requested while hidden, applied once the template images are loaded
    private var currentRotation = 0f
    private var hasPendingRotation = false

    private var previewRect: Rect? = null

    /**
     * Sizes the image container to the preview and pushes it down by rect.top, so a rect of
     * (0,200)-(1080,1640) gives a 1080x1440 container with a 200 px top margin.
     */
    fun setPreviewRect(rect: Rect) {
        previewRect = rect
        val layout= findViewById<ConstraintLayout>(R.id.layout_image_container)
        layout?.apply {
            layoutParams.width=rect.width()
            layoutParams.height=rect.height()
            (layoutParams as? MarginLayoutParams)?.topMargin=rect.top
        }
    }

    /**
     * Inflates the layout into this view itself, then wires close to reset, the example tip to
     * togglePreview and the mirror button to toggleMirror.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pose_apply, this)
        findViewById<ImageView>(R.id.iv_pose_close)?.setOnClickListener {
            StatEvents.logQuadEventB("camera_page", null, "pose", "close")
            reset()
        }
        findViewById<TipLayout>(R.id.layout_example_tip)?.setOnClickListener { togglePreview() }
        findViewById<ImageView>(R.id.iv_pose_mirror)?.setOnClickListener { toggleMirror() }
    }

    fun applyTemplate(template: PoseTemplate) {
        // Only a different template clears the old bitmaps; applying an equal template skips the
        // clear and loads again.
        if (applyTemplate != null && applyTemplate != template) {
            clearBitmaps()
        }
        applyTemplate = template
        visibility = View.VISIBLE
        // Loading is posted rather than run here, so it happens after this visibility change has
        // been handled and reads width and height at that later point.
        post { loadTemplateImages() }
    }

    fun hideImageContainer(){
        // Does nothing while the whole view is hidden; the container is set GONE only after the
        // 200 ms fade ends.
        if(visibility!= View.VISIBLE) return
        val animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.layout_image_container),"alpha", 1f, 0f)
        animator.duration=200
        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<ConstraintLayout>(R.id.layout_image_container)?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.start()

    }

    fun showImageContainer(){
        // Without a template there is nothing to show; VISIBLE is set first because
        // hideImageContainer leaves the container GONE.
        applyTemplate?: return
        findViewById<ConstraintLayout>(R.id.layout_image_container)?.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.layout_image_container),"alpha", 0f, 1f)
        animator.duration=200
        animator.start()
    }

    /**
     * Returns false when it hid a visible view and true when the view was already not visible.
     */
    fun hide():Boolean{
        if(visibility== View.VISIBLE){
            visibility= View.GONE
            return false
        }
        return true
    }

    fun animateRotation(from: Float, to: Float,duration:Long=300) {
        // Only GONE defers the rotation; an INVISIBLE view still animates. loadTemplateImages
        // replays the stored angle as a 10 ms animation from 0.
        if(visibility== View.GONE){
            currentRotation=to
            hasPendingRotation=true
            return
        }
        // Container, tip, mirror and close buttons rotate together, e.g. from 0 to 90 degrees over
        // the default 300 ms.
        findViewById<ConstraintLayout>(R.id.layout_image_container)?.apply {
            ObjectAnimator.ofFloat(this,"rotation",from,to).setDuration(duration).start()
        }
        findViewById<TipLayout>(R.id.layout_example_tip)?.apply {
            ObjectAnimator.ofFloat(this,"rotation",from,to).setDuration(duration).start()
        }
        findViewById<ImageView>(R.id.iv_pose_mirror)?.apply {
            ObjectAnimator.ofFloat(this,"rotation",from,to).setDuration(duration).start()
        }
        findViewById<ImageView>(R.id.iv_pose_close)?.apply {
            ObjectAnimator.ofFloat(this,"rotation",from,to).setDuration(duration).start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    private fun toggleMirror() {
        // If the source is null or recycled, mirrorBitmap gives null, the field stays null and the
        // image view is set to null.
        if (mirroredLineBitmap == null) {
            mirrorBitmap(lineBitmap)?.let { mirroredLineBitmap = it }
        }
        if (mirroredExampleBitmap == null) {
            mirrorBitmap(exampleBitmap)?.let { mirroredExampleBitmap = it }
        }
        if (flipped) {
            flipped = false
            findViewById<ImageView>(R.id.iv_line)?.setImageBitmap(lineBitmap)
            findViewById<ImageView>(R.id.iv_example)?.setImageBitmap(exampleBitmap)
        } else {
            flipped = true
            findViewById<ImageView>(R.id.iv_line)?.setImageBitmap(mirroredLineBitmap)
            findViewById<ImageView>(R.id.iv_example)?.setImageBitmap(mirroredExampleBitmap)
        }
        StatEvents.logQuadEventB("camera_page", null, "pose", "flip")
    }

    private fun togglePreview() {
        // The condition holds only when iv_example exists and is not VISIBLE; a missing view falls
        // to the else branch.
        if (findViewById<ImageView>(R.id.iv_example)?.let { it.visibility == View.VISIBLE } == false) {
            findViewById<ImageView>(R.id.iv_example)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_example_small_status)?.setImageResource(R.drawable.icon_pose_example_close)
        } else {
            findViewById<ImageView>(R.id.iv_example)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_example_small_status)?.setImageResource(R.drawable.icon_pose_example_open)
        }
        StatEvents.logQuadEventB("camera_page", null, "pose", "preview")
    }

    private fun clearBitmaps() {
        // Image views drop their bitmaps before recycling, so none is left holding a recycled
        // bitmap.
        findViewById<ImageView>(R.id.iv_line)?.setImageBitmap(null)
        findViewById<ImageView>(R.id.iv_example)?.setImageBitmap(null)
        findViewById<ImageView>(R.id.iv_example_small)?.setImageBitmap(null)
        lineBitmap?.recycle()
        lineBitmap = null

        exampleBitmap?.recycle()
        exampleBitmap = null

        mirroredLineBitmap?.recycle()
        mirroredLineBitmap = null

        mirroredExampleBitmap?.recycle()
        mirroredExampleBitmap = null
        flipped = false
        // With the template gone, a pending posted loadTemplateImages returns early.
        applyTemplate = null
    }

    private fun reset() {
        clearBitmaps()
        findViewById<ImageView>(R.id.iv_example)?.visibility = View.GONE
        visibility = View.GONE
    }


    private fun loadTemplateImages() {
        val template = applyTemplate ?: return
        if(hasPendingRotation){
            hasPendingRotation=false
            animateRotation(0f,currentRotation,10)
            currentRotation=0f
        }
        // A null templateUrl becomes an empty name, and getBaseName returns it unchanged.
        val templateName = template.templateUrl ?: ""
        val templatePath = buildTemplateDir(templateName)
        val lineImageFile = File(templatePath, "line")
        val exampleImageFile = File(templatePath, "example")
        // Without a line image nothing is shown, and the example tip keeps whatever visibility it
        // had.
        if (!lineImageFile.exists()) {
            return
        }
        lineBitmap = decodeSampledBitmap(lineImageFile.absolutePath) ?: return
        findViewById<ImageView>(R.id.iv_line)?.setImageBitmap(lineBitmap)
        if (!exampleImageFile.exists()) {
            // INVISIBLE hides the tip but keeps its space in the layout.
            findViewById<TipLayout>(R.id.layout_example_tip)?.visibility = View.INVISIBLE
            return
        }
        exampleBitmap = decodeSampledBitmap(exampleImageFile.absolutePath) ?: return
        findViewById<TipLayout>(R.id.layout_example_tip)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_example)?.setImageBitmap(exampleBitmap)
        findViewById<ImageView>(R.id.iv_example_small)?.setImageBitmap(exampleBitmap)
        // The large example starts hidden with only the small thumbnail shown; togglePreview
        // reveals it.
        findViewById<ImageView>(R.id.iv_example)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_example_small_status)?.setImageResource(R.drawable.icon_pose_example_open)
    }

    /**
     * Reads only the bounds first, then subsamples when the image is over twice this view's size
     * in either dimension; a 4000x3000 file in a 1000x1000 view passes 4000 > 2000, so
     * inSampleSize = max(4, 3) = 4.
     */
    private fun decodeSampledBitmap(filePath: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inJustDecodeBounds = false
        if (options.outWidth > width * 2 || options.outHeight > height * 2) {
            options.inSampleSize = Math.max(
                options.outWidth / width,
                options.outHeight / height
            )
        }
        return BitmapFactory.decodeFile(filePath, options)
    }

    private fun mirrorBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        if (bitmap.isRecycled) {
            return null
        }
        // The copy is a mutable ARGB_8888 bitmap of the same size; it is cleared to transparent
        // and the source is drawn scaled by -1 around its centre, flipping it left to right.
        val mirroredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mirroredBitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.save()
        canvas.scale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint())
        canvas.restore()
        return mirroredBitmap
    }

    private fun buildTemplateDir(templateName: String): String {
        return getTemplateRootPath() + File.separator + getBaseName(templateName)
    }

    private fun getTemplateRootPath(): String {
        // 1630000: store item type of pose templates
        return StorePathUtils.getTypeDirectory(
            AppContextHolder.INSTANCE.getContext(),
            1630000
        )
    }

    /**
     * Takes the text between the first "/" and the first ".", so "pose/abc.zip" gives "abc", and
     * "abc.zip" with no slash starts at index 0 and also gives "abc".
     */
    private fun getBaseName(templateUrl: String) =
        if (templateUrl.isNotBlank()) {
            val startIndex = templateUrl.indexOf("/") + 1
            val endIndex = templateUrl.indexOf(".")
            templateUrl.substring(startIndex, endIndex)
        } else {
            templateUrl
        }

}
