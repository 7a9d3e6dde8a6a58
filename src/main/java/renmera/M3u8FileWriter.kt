package renmera

import android.content.Context
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the segments of an m3u8 playlist one after another and joins them into one file,
 * which plays as a single transport stream.
 */
class M3u8FileWriter {

    /**
     * Writes every piece, in order, to filePath; referer and userAgent go with each request when
     * given. On any failure the partial file is removed and false is returned.
     */
    fun write(context: Context, filePath: String, pieces: List<M3u8Piece>, referer: String?, userAgent: String?): Boolean {
        if (pieces.isEmpty()) return false
        val target = File(filePath)
        target.parentFile?.mkdirs()
        val partFile = File(context.cacheDir, target.name + ".part")
        try {
            FileOutputStream(partFile).use { out ->
                for (piece in pieces) {
                    val connection = URL(piece.pieceUrl).openConnection() as HttpURLConnection
                    connection.connectTimeout = 15000
                    connection.readTimeout = 30000
                    if (!TextUtils.isEmpty(referer)) connection.setRequestProperty("Referer", referer)
                    if (!TextUtils.isEmpty(userAgent)) connection.setRequestProperty("User-Agent", userAgent)
                    try {
                        if (connection.responseCode !in 200..299) return false.also { partFile.delete() }
                        connection.inputStream.use { it.copyTo(out) }
                    } finally {
                        connection.disconnect()
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!partFile.renameTo(target)) {
                partFile.copyTo(target, overwrite = true)
                partFile.delete()
            }
            return true
        } catch (e: Exception) {
            partFile.delete()
            return false
        }
    }
}
