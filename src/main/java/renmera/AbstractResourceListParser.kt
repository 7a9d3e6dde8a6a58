/*
 * Reads the data.dataList array of a JSON response and turns each entry, in array order, into a T
 * through the subclass's build. Each entry's fields are copied into a ResourceData. The entry's id
 * is looked up with StoreRepository.getMaterial so that a stored local path can be attached as
 * filePath, with hasFile set. A missing data object or dataList array gives an empty list.
 */
package renmera

import android.content.Context
import com.belsaren.picku.free.store.database.StoreRepository
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractResourceListParser<T>(
    private val context: Context
) : JsonListParser {

    @Throws(JSONException::class)
    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<T> {
        val data = jsonObject.optJSONObject("data")
        val result = mutableListOf<T>()
        
        if (data != null) {
            val dataList = data.optJSONArray("dataList")
            if (dataList != null && dataList.length() > 0) {
                for (i in 0 until dataList.length()) {
                    // Every entry must be a JSON object; any other value makes the cast throw and
                    // ends the whole parse.
                    val item = dataList.get(i) as JSONObject
                    result.add(parseItem(item))
                }
            }
        }
        return result
    }

    private fun parseItem(json: JSONObject): T {
        // optString and optInt do not throw here: a missing key gives an empty string or 0.
        val id = json.optString("id")
        val title = json.optString("title")
        val des = json.optString("des")
        val preview = json.optString("preview")
        val type = json.optString("type")
        val lock = json.optInt("lock")
        val res = json.optString("res")
        val author = json.optString("author")

        val dbMaterial = StoreRepository.getMaterial(context, id)
        var hasLocal = false
        var localPath = ""

        // A stored record with a null or blank localPath counts as no file, so filePath stays
        // empty and hasFile stays false.
        if (dbMaterial != null && !dbMaterial.localPath.isNullOrBlank()) {
            localPath = dbMaterial.localPath ?: ""
            hasLocal = true
        }

        return build(
            ResourceData(
                id = id,
                title = title,
                des = des,
                preview = preview,
                type = type,
                lock = lock,
                res = res,
                author = author,
                filePath = localPath,
                hasFile = hasLocal
            )
        )
    }

    /**
     * Subclasses map each parsed entry to their own type; this is called once per dataList entry.
     */
    abstract fun build(item: ResourceData): T

    inner class ResourceData(
        val id: String,
        val title: String,
        val des: String,
        val preview: String,
        val type: String,
        private val lock: Int,
        val res: String,
        val author: String,
        val filePath: String,
        val hasFile: Boolean
    )

    companion object {
    }
}
