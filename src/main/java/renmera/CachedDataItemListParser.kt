/*
 * Turns each data.dataList entry into a ResourceClassify, keeping array order. When hasLocal is
 * true it hands the whole list, with categoryId, to DatabaseWriter.INSTANCE.syncTopicEntries.
 */
package renmera

import android.content.Context
import org.json.JSONObject

class CachedDataItemListParser(
    val context: Context,
    private val categoryId: Int
) : JsonListParser {

    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<ResourceClassify> {
        val result = arrayListOf<ResourceClassify>()
        val data = jsonObject.optJSONObject("data")
        
        if (data != null) {
            val dataList = data.optJSONArray("dataList")
            
            if (dataList != null) {
                for (i in 0 until dataList.length()) {
                    val item = dataList.get(i) as JSONObject
                    result.add(ResourceClassify(item))
                }
                
                // The sync runs for an empty dataList array too, but not when data or dataList is
                // absent.
                if (hasLocal) {
                    DatabaseWriter.INSTANCE.syncTopicEntries(context, categoryId, result)
                }
            }
        }
        
        return result
    }
}
