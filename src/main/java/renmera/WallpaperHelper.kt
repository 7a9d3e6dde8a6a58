/*
 * Sets an image, given as a file path or as a bitmap, as the device's home screen wallpaper, lock
 * screen wallpaper or both, chosen from a dialog. Each choice launches a coroutine on the main
 * scope that shows a loading dialog, prepares the bitmap on the IO dispatcher, applies it through
 * WallpaperManager, then dismisses the dialog and shows a toast if it succeeded. Preparation and
 * applying share state through the fields wallpaperBitmap, cropRect, screenSize and lastPath, so
 * cacheWallpaperBitmap must run before any setter, because the setters read what it leaves in
 * those fields. After cancel(), the scope is null and the dialog actions launch nothing.
 */
package renmera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.app.WallpaperManager
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.belsaren.picku.free.CameraApp
import com.fennomex.camera.base.DensityUtils
import com.fennomex.camera.lite.R
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpaperHelper {

    /**
     * Nullable so that cancel() can drop it; every launch goes through scope?.launch and is
     * skipped once it is null.
     */
    private var scope: CoroutineScope? = MainScope()
    /**
     * Shared by all three actions and set back to null after each run, so the next run builds a
     * fresh LoadingDialog for its own context.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * Created once and reused, so each call to showWallpaperSettingMenu replaces its three
     * callbacks with ones that capture the new path and bitmap.
     */
    private var settingDialog: SetWallpaperDialog? = null
    /**
     * Prepared bitmap that the setters apply; null means loading or fitting failed.
     */
    private var wallpaperBitmap: Bitmap? = null
    private var lastPath: String? = null
    private var cropRect: Rect? = null
    /**
     * Real display size, read on first use and cached for later calls.
     */
    private var screenSize: Point? = null

    /**
     * Requires at least 720 wide and 1280 high in the file's own orientation, so a 1280x720
     * landscape image fails because its height 720 is below 1280.
     */
    fun isLargeEnough(path: String): Boolean {
        val size = DensityUtils.getImageSize(CameraApp.getGlobalContext(), path)
        return size != null && size.width >= 720 && size.height >= 1280
    }

    fun setWallpaper(context: Context, path: String) {
        showWallpaperSettingMenu(context, path, null)
    }

    fun showWallpaperSettingMenu(
        context: Context,
        path: String,
        bitmap: Bitmap?,
        pageTag: String? = null,
        fromStaticDetail: Boolean? = false,
        tag: String? = null
    ) {
        // Returns silently when there is neither a file nor a bitmap, and also when the context is
        // not a FragmentActivity, since the dialog needs its supportFragmentManager.
        if (!File(path).exists() && bitmap == null) return
        if (context !is FragmentActivity) return
        val dialog = settingDialog ?: SetWallpaperDialog().also { settingDialog = it }
        dialog.lockScreenAction = {
            if (fromStaticDetail == true) {
                StatEvents.logQuadEventB("wallpaper_static_detail_page", pageTag, null, "set_lockscreen")
            } else {
                StatEvents.logQuadEventB("cl_setbg", null, null, "locksreen")
            }
            scope?.launch {
                val dialog = progressDialog ?: LoadingDialog(context).also { progressDialog = it }
                dialog.setMessage(R.string.wallpaper_setting)
                DialogUtils.showSafely(dialog)
                // The result is the Boolean from setLockScreen, the last expression in the block;
                // the cached bitmap is also prepared here when it was not given.
                val result = withContext(Dispatchers.IO) {
                    cacheWallpaperBitmap(context, path, bitmap)
                    setLockScreen(context, path, bitmap)
                }
                DialogUtils.dismissSafely(progressDialog)
                progressDialog = null
                if (result) {
                    showAlreadySetToast(context, tag)
                }
            }
        }

        dialog.wallpaperAction = {
            setWallpaperWithProgress(context, path, bitmap, tag)
            if (fromStaticDetail == true) {
                StatEvents.logQuadEventB("wallpaper_static_detail_page", pageTag, null, "set_desk_top")
            }
        }

        dialog.bothAction = {
            if (fromStaticDetail == true) {
                StatEvents.logQuadEventB("wallpaper_static_detail_page", pageTag, null, "set_both")
            } else {
                StatEvents.logQuadEventB("cl_setbg", null, null, "both")
            }
            scope?.launch {
                val dialog = progressDialog ?: LoadingDialog(context).also { progressDialog = it }
                dialog.setMessage(R.string.wallpaper_setting)
                DialogUtils.showSafely(dialog)
                val result = withContext(Dispatchers.IO) {
                    cacheWallpaperBitmap(context, path, bitmap)
                    // Receives the prepared field, not the caller's bitmap.
                    setBothScreens(context, path, wallpaperBitmap)
                }
                DialogUtils.dismissSafely(progressDialog)
                progressDialog = null
                if (result) {
                    showAlreadySetToast(context, tag)
                }
            }
        }
        dialog.show(context.supportFragmentManager, "wallpaperSetting")
    }

    /**
     * Logs "desktop" on every call, so when it is reached from wallpaperAction with
     * fromStaticDetail true, two events are logged.
     */
    fun setWallpaperWithProgress(context: Context, path: String, bitmap: Bitmap?, tag: String?) {
        StatEvents.logQuadEventB("cl_setbg", null, null, "desktop")
        scope?.launch {
            val dialog = progressDialog ?: LoadingDialog(context).also { progressDialog = it }
            dialog.setMessage(R.string.wallpaper_setting)
            DialogUtils.showSafely(dialog)
            val result = withContext(Dispatchers.IO) {
                cacheWallpaperBitmap(context, path, bitmap)
                setHomeScreen(context, path, wallpaperBitmap)
            }
            DialogUtils.dismissSafely(progressDialog)
            progressDialog = null
            if (result) {
                showAlreadySetToast(context, tag)
            }
        }

    }

    /**
     * When no bitmap is given, loading fills wallpaperBitmap and cropRect first and fitting reads
     * that field. Any failure is swallowed and clears the cached bitmap.
     */
    private fun cacheWallpaperBitmap(context: Context, path: String, bitmap: Bitmap?) {
        try {
            // loadAndCropBitmap returns nothing; it fills wallpaperBitmap and cropRect, and the
            // fitted result then replaces the field.
            wallpaperBitmap = if (bitmap == null) {
                loadAndCropBitmap(context, path)
                fitToDesiredSize(context, wallpaperBitmap)
            } else {
                // A given bitmap has no crop computed for it, so a crop left from an earlier path
                // must not be applied.
                cropRect = null
                fitToDesiredSize(context, bitmap)
            }
        } catch (e: Exception) {
            wallpaperBitmap = null
        }
    }

    /**
     * Cancels running jobs and disables later actions on this instance.
     */
    fun cancel() {
        scope?.cancel()
        scope = null
    }

    private fun setHomeScreen(context: Context, path: String, bitmap: Bitmap?): Boolean {
        // Fails when preparation left no bitmap.
        if (wallpaperBitmap == null) return false
        try {
            val manager = WallpaperManager.getInstance(context)
            // From API 24 the crop hint and the FLAG_SYSTEM target are passed; older versions set
            // the whole bitmap with no crop.
            if (Build.VERSION.SDK_INT >= 24) {
                manager.setBitmap(wallpaperBitmap, cropRect, true, WallpaperManager.FLAG_SYSTEM)
            } else {
                manager.setBitmap(wallpaperBitmap)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private fun fitToDesiredSize(context: Context, bitmap: Bitmap?): Bitmap? {
        // Only on HarmonyOS is the image refitted; elsewhere the bitmap and cropRect pass through
        // unchanged.
        if (InputMethodUtil.isHarmonyOs().not()) {
            return bitmap
        }

        // Cleared because the output is already sized, so a crop computed for the loaded image
        // would no longer match it.
        cropRect = null
        bitmap ?: return null
        val manager = WallpaperManager.getInstance(context)
        val screenSize = screenSize ?: getScreenSize(context).also { screenSize = it }
        // The larger ratio makes the image cover both dimensions: a 540x1000 image on a 1080x2340
        // screen gives max(2.0, 2.34) = 2.34 and scales to about 1264x2340.
        val scale = max(screenSize.x * 1F / bitmap.width, screenSize.y * 1F / bitmap.height)
        val scaledBitmap = if (scale != 1F) {
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            val scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            // The input is recycled once a scaled copy exists, so no caller may draw it
            // afterwards.
            bitmap.recycle()
            scaledBitmap
        } else {
            bitmap
        }
        // Center the scaled image on a canvas of the launcher's desired wallpaper size
        val desiredBitmap = Bitmap.createBitmap(
            manager.desiredMinimumWidth,
            manager.desiredMinimumHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(desiredBitmap)
        // Offsets go negative when the image is larger than the canvas, trimming equal amounts
        // from each side; a 1264-wide image on a 1080-wide canvas is drawn at x = 540 - 632 = -92.
        canvas.drawBitmap(
            scaledBitmap,
            manager.desiredMinimumWidth / 2F - scaledBitmap.width / 2F,
            manager.desiredMinimumHeight / 2F - scaledBitmap.height / 2F,
            null
        )
        return desiredBitmap
    }

    private fun setLockScreen(context: Context, path: String, bitmap: Bitmap?): Boolean {
        if (wallpaperBitmap == null) return false
        try {
            val manager = WallpaperManager.getInstance(context)
            // On HarmonyOS, a caller-supplied bitmap replaces the prepared field with a copy built
            // at the exact screen size, and cropRect is cleared.
            if (InputMethodUtil.isHarmonyOs() && bitmap != null) {
                wallpaperBitmap = scaleToScreen(context, bitmap)
            }
            // Below API 24 there is no lock-screen target, so the method reports false.
            if (Build.VERSION.SDK_INT >= 24) {
                manager.setBitmap(wallpaperBitmap, cropRect, true, WallpaperManager.FLAG_LOCK)
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun setBothScreens(context: Context, path: String, bitmap: Bitmap?): Boolean {
        // The lock-screen result is ignored; the returned value reflects only the home screen.
        setLockScreen(context, path, bitmap)
        return setHomeScreen(context, path, bitmap)
    }

    /**
     * Works like fitToDesiredSize, but the canvas is the real screen size instead of the
     * launcher's desired minimum size.
     */
    private fun scaleToScreen(context: Context, bitmap: Bitmap?): Bitmap? {
        cropRect = null
        bitmap ?: return null
        val screenSize = screenSize ?: getScreenSize(context).also { screenSize = it }
        val scale = max(screenSize.x * 1F / bitmap.width, screenSize.y * 1F / bitmap.height)
        val scaledBitmap = if (scale != 1F) {
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            val scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            bitmap.recycle()
            scaledBitmap
        } else {
            bitmap
        }
        val scaledToScreenBitmap =
            Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(scaledToScreenBitmap)
        canvas.drawBitmap(
            scaledBitmap,
            screenSize.x / 2F - scaledBitmap.width / 2F,
            screenSize.y / 2F - scaledBitmap.height / 2F,
            null
        )
        return scaledToScreenBitmap
    }

    private fun loadAndCropBitmap(context: Context, path: String) {
        // Screen size is resolved before the reuse check, so it is cached even when the bitmap is
        // reused.
        val size = screenSize ?: getScreenSize(context).also { screenSize = it }
        // Reuse the already loaded bitmap for the same path while it is still usable
        if (path == lastPath && wallpaperBitmap != null && wallpaperBitmap?.isRecycled == false) {
            return
        }
        // Recorded before the size read, so a failed read still stores the path, but reuse is
        // skipped next time because wallpaperBitmap is null.
        lastPath = path
        // If the size can't be read, the previous bitmap and crop rect are cleared.
        val imgSize = DensityUtils.getImageSize(context, path) ?: run {
            wallpaperBitmap = null
            cropRect = null
            return
        }
        // Scale comes from the reported file size, and a cover scale of at least one screen
        // dimension keeps both crop offsets at zero or above.
        val scale = max(size.x * 1F / imgSize.width, size.y * 1F / imgSize.height)
        // Int.MIN_VALUE is Glide's original-size request, and get() blocks, which is why callers
        // run this on the IO dispatcher.
        var origin = Glide.with(context)
            .asBitmap()
            .load(path)
            .submit(Int.MIN_VALUE, Int.MIN_VALUE)
            .get()
        if (scale != 1F) {
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            val scaledBitmap =
                Bitmap.createBitmap(origin, 0, 0, origin.width, origin.height, matrix, true)
            origin.recycle()
            origin = scaledBitmap
        }
        // Visible area of the scaled image, centered on the screen
        val left = (origin.width - size.x) / 2
        val top = (origin.height - size.y) / 2
        // Trims the same margin from each edge: a 1264x2340 image on a 1080x2340 screen gives left
        // 92, top 0 and Rect(92, 0, 1172, 2340).
        cropRect = Rect(left, top, origin.width - left, origin.height - top)
        wallpaperBitmap = origin
    }

    private fun getScreenSize(context: Context): Point {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        // The real size includes the system bars and follows the display's current orientation.
        manager.defaultDisplay.getRealSize(size)
        return size
    }

    private fun showAlreadySetToast(context: Context, tag: String?) {
        ToastUtils.showToast(context, R.string.already_set_wallpaper)
        // Logs the event with the caller's tag no matter which action led here.
        StatEvents.logNamedEvent("wallpaper_static_detail_page", tag)
    }
}
