/*
 * Lists gallery albums, recent photos and videos from MediaUtils while filtering out some entries,
 * loads or shrinks bitmaps at bounded sizes through BitmapFactory and Glide, and maps bucket
 * titles to localized album names. Each list method makes one pass over the MediaUtils result and
 * keeps its order. Loading first decodes only the image bounds, then asks Glide for a scaled copy
 * and blocks until it arrives. albumDisplayNames reads its strings through SdkFacade.getContext()
 * when the object is first used, so that context must be ready before any call here.
 */
package renmera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.belsaren.picku.gallery.R
import com.belsaren.picku.gallery.model.AlbumItem
import com.belsaren.picku.gallery.model.Picture
import com.belsaren.picku.gallery.model.Video
import com.fennomex.camera.lite.utils.StorageUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale

object GalleryHelper {

    /**
     * getAlbumNames returns this same list, so a caller's edits change it for every later caller.
     */
    private val albumNames: MutableList<String> = mutableListOf(
        "camera", "screenshots", "weixin", "wechat", "download", "pictures"
    )

    // 相册展示名字
    private val albumDisplayNames = hashMapOf(
        "camera" to SdkFacade.getContext().getString(R.string.album_camera),
        "screenshots" to SdkFacade.getContext().getString(R.string.album_screenshot),
        "weixin" to SdkFacade.getContext().getString(R.string.album_wechat),
        "wechat" to SdkFacade.getContext().getString(R.string.album_wechat),
        "download" to SdkFacade.getContext().getString(R.string.album_download),
        "pictures" to SdkFacade.getContext().getString(R.string.album_pictures)
    )

    /**
     * Gives the time one calendar month before now, in epoch milliseconds; Calendar clamps the
     * day, so March 31 becomes the last day of February.
     */
    private fun getOneMonthAgoMillis(): Long {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = Date()
        // Adding -1 month in January rolls back to December of the previous year.
        calendar.add(Calendar.MONTH, -1)
        return calendar.time.time
    }


    /**
     * An album is dropped when it has no cover path, its cover lies under DCIM/Sticker/, it has no
     * bucket name, or that name contains "img_cache" or "picku_".
     */
    fun getAlbums(ctx: Context): MutableList<AlbumItem> {
        val data = mutableListOf<AlbumItem>()
        val albums: List<AlbumItem> = MediaUtils.getAlbums(ctx)
        for (albumItem in albums) {
            val path = albumItem.coverPath
            if (path == null) {
                continue
            }
            if (path.contains(Environment.DIRECTORY_DCIM + "/Sticker/")) {
                continue
            }
            val name: String = albumItem.bucketName ?: continue
            if (name.contains("img_cache") || name.contains("picku_")) {
                continue
            }
            data.add(albumItem)
        }
        return data;
    }

    fun getRecentPhotos(ctx: Context): MutableList<Picture> {
        val time: Long = getOneMonthAgoMillis()
        val recentPhotos: MutableList<Picture> = mutableListOf()

        // MediaUtils takes seconds, so the milliseconds are divided by 1000; for example,
        // 1700000000000 becomes 1700000000.
        val photos: List<Picture> = MediaUtils.getPicturesAddedAfter(ctx, time / 1000, false)
        for (photo in photos) {
            val path = photo.path ?: continue
            if (path.contains(Environment.DIRECTORY_DCIM + "/Sticker/")) {
                continue
            }
            val photoName: String = photo.name ?: continue
            if (photoName.contains("img_cache") || photoName.contains("picku_")) {
                continue
            }
            recentPhotos .add(photo)
        }

        return recentPhotos
    }

    /**
     * Keeps only videos with a non-empty path ending in ".mp4" in any letter case; for example,
     * "clip.MP4" lowercases to "clip.mp4" and is kept.
     */
    fun getVideos(ctx:Context): MutableList<Video> {
        val recentPhotos: MutableList<Video> = mutableListOf()

        val photos: List<Video> =MediaUtils.getVideos(ctx)
        for (photo in photos) {
            val path = photo.path ?: continue
            if (path.isEmpty()) {
                continue
            }
            var lowerCasePath = path.lowercase(Locale.ROOT)
            if (lowerCasePath.endsWith(".mp4")) {
                recentPhotos.add(photo)
            }
        }

        return recentPhotos
    }

    /**
     * Returns the input unchanged when both sides are at most 2000 px; otherwise it scales the
     * longer side to 2000 keeping the ratio, writes a quality-75 JPEG to a new cache file, and
     * returns the scaled bitmap, or null on any exception.
     */
    fun shrinkBitmap(bitmap: Bitmap): Bitmap? {
        try {
            val width = bitmap.width
            val height = bitmap.height
            if (width <= 2000 && height <= 2000) {
                return bitmap
            }
            val maxWidth = 2000
            val maxHeight = 2000
            val srcRatio = width * 1.0f / height

            var resultBitmap: Bitmap
            if (srcRatio == 1f) {
                resultBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true)
            } else if (srcRatio > 1f) {
                // For a 4000x2000 source the ratio is 2, so the result is 2000x1000.
                resultBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    maxWidth,
                    (maxWidth / srcRatio).toInt(),
                    true
                )
            } else {
                // For a 1500x3000 source the ratio is 0.5, so the result is 1000x2000.
                resultBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (maxHeight * srcRatio).toInt(),
                    maxHeight,
                    true
                )
            }

            val destPath: String =
                StorageUtils.createCacheImageFilePath(SdkFacade.getContext(), ".jpg")
            val baos: ByteArrayOutputStream = ByteArrayOutputStream()
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos)
            FileOutputStream(File(destPath)).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
            baos.close()
            // The source is recycled here, so only the returned bitmap can still be drawn.
            bitmap.recycle()
            return resultBitmap
        } catch (e: Exception) {
            return null
        }

    }

    fun loadBitmapFromPath(
        context: Context,
        path: String?,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val imageWidth = options.outWidth
        val imageHeight = options.outHeight
        var width = 0
        var height = 0

        try {
            //按比例计算缩放后的图片大小
            height = imageHeight * reqWidth / imageWidth
            // The height follows the image ratio at reqWidth; for example, 4000x3000 at reqWidth
            // 1000 gives 750, so Glide gets 1000x750. When the image is not larger than that, both
            // sizes become Target.SIZE_ORIGINAL and it loads at full size.
            if (reqWidth < imageWidth && height < imageHeight) {
                width = reqWidth
            } else {
                width = Target.SIZE_ORIGINAL
                height = width
            }
            // get() blocks the calling thread until Glide has decoded the bitmap.
            val futureTarget = Glide.with(context).asBitmap().load(path).submit(width, height)
            // The copy is a new mutable ARGB_8888 bitmap owned by the caller, which lets the next
            // line clear Glide's target.
            var bitmap = futureTarget.get().copy(Bitmap.Config.ARGB_8888, true)
            Glide.with(context).clear(futureTarget)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        return null
    }

    fun loadBitmapFromUri(
        context: Context,
        uri: String?,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        var reqHeight = reqHeight
        var inputStream: InputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(Uri.parse(uri))
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // This stream serves only the bounds decode; Glide loads the uri string on its own.
            BitmapFactory.decodeStream(inputStream, null, options)
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight

            //按比例计算缩放后的图片大小
            val width = reqWidth
            // For example, 3000x4000 at reqWidth 600 gives a height of 800. Unlike the path
            // version, nothing stops a request larger than the image.
            reqHeight = imageHeight * width / imageWidth

            val futureTarget =
                Glide.with(context).asBitmap().load(uri).submit(width, reqHeight)
            val bitmap = futureTarget.get().copy(Bitmap.Config.ARGB_8888, true)
            Glide.with(context).clear(futureTarget)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is closed whether the load succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    // 忽略
                }
            }
        }

        return null
    }

    fun getAlbumNames(): MutableList<String> = albumNames

    /**
     * Strips a "(SD)" marker before the lookup and adds it back after; for example, "Camera (SD)"
     * becomes "camera" and yields the camera name followed by "(SD)". Unknown titles give null.
     */
    fun getAlbumDisplayName(title: String): String? {
        val lowerCaseTitle: String
        if (title.contains("(SD)")) {
            val indexOf = title.indexOf("(SD)")
            lowerCaseTitle = title.substring(0, indexOf).trim().lowercase(Locale.ROOT)
        } else {
            lowerCaseTitle = title.trim().lowercase(Locale.ROOT)
        }
        return if (albumDisplayNames.containsKey(lowerCaseTitle)) {
            if (title.contains("(SD)")) {
                albumDisplayNames[lowerCaseTitle] + "(SD)"
            } else {
                albumDisplayNames[lowerCaseTitle]
            }
        } else {
            null
        }
    }
}
