package renmera

import android.content.Context
import org.json.JSONObject

/**
 * Wraps each dataList entry in StoreMaterial without any database lookup. A missing data or dataList
 * gives an empty list.
 */
class DataListItemParser(
    val context: Context
) : JsonListParser {

    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<StoreMaterial> {
        val result = mutableListOf<StoreMaterial>()
        val data = jsonObject.optJSONObject("data")
        
        if (data != null) {
            val dataList = data.optJSONArray("dataList")
            
            if (dataList != null && dataList.length() > 0) {
                for (i in 0 until dataList.length()) {
                    val item = dataList.get(i) as JSONObject
                    result.add(StoreMaterial(item))
                }
            }
        }
        
        return result
    }
}
