/*
 * Turns the state of an m3u8 download, and its list of pieces, into JSON text with org.json and
 * reads it back. parseDownloadState reverses buildDownloadState, and the small getters built on it
 * fall back to null or -1. A piece list is stored as an object whose "pieceList" value is the
 * array's JSON text rather than a nested array. parsePieceList parses that text a second time, and
 * treats both the empty string from a null list and the blanked value left by clearPieceList as no
 * pieces. Other helpers format durations, detect m3u8 resources by MIME type or URL suffix, and
 * hand the actual file writing to M3u8FileWriter.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import kotlin.math.ceil

class TaskStateCodec {
    // Reads and writes the JSON state of an m3u8 download task and its piece list
    companion object Codec {
        @Throws(JSONException::class)
        fun buildDownloadState(
            downloadingUrl: String,
            downloadPath: String,
            downloadedByte: Long,
            currentIndex: Int,
            totalPieceNum: Int,
        ): String {
            val jsonObj = JSONObject()

            jsonObj.put("downloadingUrl", downloadingUrl)
            jsonObj.put("downloadPath", downloadPath)
            jsonObj.put("downloadedByte", downloadedByte)
            jsonObj.put("currentIndex", currentIndex)
            jsonObj.put("totalPieceNum", totalPieceNum)
            return jsonObj.toString()
        }

        // Returns null when the state cannot be parsed
        fun parseDownloadState(downloadState: String?): M3u8DownloadState? {
            try {
                // A missing key, a wrong value type or unparsable text throws here or in the
                // getters below, and the catch turns it into null.
                val jsonObj = JSONObject(downloadState)

                val downloadingUrl = jsonObj.getString("downloadingUrl")
                val downloadPath = jsonObj.getString("downloadPath")
                val downloadedByte = jsonObj.getLong("downloadedByte")
                val currentIndex = jsonObj.getInt("currentIndex")
                val totalPieceNum = jsonObj.getInt("totalPieceNum")
                return M3u8DownloadState(
                    downloadingUrl,
                    downloadPath,
                    downloadedByte,
                    currentIndex,
                    totalPieceNum
                )
            } catch (e: Exception) {
            }
            return null
        }

        fun getDownloadingUrl(downloadState: String?): String? {
            val downloadInfo = parseDownloadState(downloadState)
            return downloadInfo?.downloadingUrl
        }

        fun getCurrentIndex(downloadState: String?): Int {
            val downloadInfo = parseDownloadState(downloadState)
            // Returns -1 when the state cannot be parsed.
            return downloadInfo?.currentIndex ?: -1
        }

        // Formats milliseconds, rounded up to whole seconds, as [h:]m:ss
        fun formatDuration(milliseconds: Long): String {
            // Divides in floating point and rounds up, so any partial second counts as a whole
            // one: 61500 ms becomes 62 s, giving ":02".
            val second = ceil(((milliseconds * 1.0f) / 1000).toDouble()).toLong()

            val builder = StringBuilder()
            builder.append(String.format(":%02d", second % 60))

            val minute = second / 60

            // A nonzero remainder is padded to two digits, so 62 s gives "01:02". No minutes at
            // all gives "0", so 30000 ms gives "0:30". An exact whole hour gives "00".
            val minuteStr = if (minute % 60 != 0L) {
                String.format("%02d", minute % 60)
            } else if (minute > 59) "00" else "0"

            builder.insert(0, minuteStr)

            // Hours are not wrapped or padded: 3600000 ms gives 60 minutes and 1 hour, so the
            // result is "1:00:00".
            val hour = minute / 60
            if (hour != 0L) {
                builder.insert(0, "$hour:")
            }

            return builder.toString()
        }

        @Throws(JSONException::class)
        fun buildPieceListJson(pieceList: List<M3u8Piece>?): String {
            // A null list gives an empty string, which parsePieceList reads back as an empty list.
            if (pieceList == null) {
                return ""
            }
            val jsonObject = JSONObject()
            val array = JSONArray()
            for (info in pieceList) {
                val pieceUrl = info.pieceUrl
                val pieceDuration = info.pieceDuration

                val infoObj = JSONObject()
                infoObj.put("pieceUrl", pieceUrl)
                // The duration is written as text and turned back into a float by parsePieceList.
                infoObj.put("pieceDuration", pieceDuration.toString())
                array.put(infoObj)
            }
            // The array is stored as a string, so readers must use getString and parse the result
            // again.
            jsonObject.put("pieceList", array.toString())
            return jsonObject.toString()
        }

        fun parsePieceList(pieceList: String?): M3u8PieceList {
            if (TextUtils.isEmpty(pieceList)) {
                return M3u8PieceList(ArrayList())
            }
            val jsonObj = JSONObject(pieceList)
            // The empty string written by clearPieceList becomes an empty array.
            val pieceListArray = JSONArray(jsonObj.getString("pieceList").ifEmpty { "[]" })
            val pieces: MutableList<M3u8Piece> = ArrayList()
            for (i in 0 until pieceListArray.length()) {
                // There is no catch in this method, so a non-object element, a missing key or a
                // duration that is not a number throws to the caller.
                val infoObj = pieceListArray[i] as JSONObject

                val pieceUrl = infoObj.getString("pieceUrl")
                val pieceDuration = infoObj.getString("pieceDuration")

                pieces.add(M3u8Piece(pieceUrl, pieceDuration.toFloat()))
            }
            return M3u8PieceList(pieces)
        }

        @Throws(JSONException::class)
        fun clearPieceList(remark: String): String {
            val jsonObject = JSONObject(remark)
            jsonObject.put("pieceList", "")
            return jsonObject.toString()
        }

        fun downloadM3u8(
            context: Context,
            filePath: String,
            m3u8List: List<M3u8Piece>,
            referer: String?,
            userAgent: String?,
        ): Boolean {
            val client = M3u8FileWriter()
            return client.write(context, filePath, m3u8List, referer, userAgent)
        }

        fun isM3u8Url(mimeType: String?, url: String?): Boolean {
            // Matches either m3u8 MIME type as a case-insensitive substring, so a value followed
            // by parameters still counts.
            val isM3u8Type = !TextUtils.isEmpty(mimeType) && (mimeType!!.lowercase(Locale.getDefault())
                .contains("application/x-mpegURL".lowercase(Locale.getDefault()))
                    || mimeType.lowercase(Locale.getDefault()).contains("application/vnd.apple.mpegURL".lowercase(Locale.getDefault())))
            // Checks only the end of the whole URL, so a query string after ".m3u8" makes this
            // false.
            val isM3u8Suffix =
                !TextUtils.isEmpty(url) && url!!.lowercase(Locale.getDefault()).endsWith(".m3u8")
            return isM3u8Type || isM3u8Suffix
        }
    }
}
