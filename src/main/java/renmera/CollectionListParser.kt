/*
 * Maps each entry of the top-level data array, not data.dataList, to a CategoryInfo holding
 * collectionId, name and an empty child list.
 */
package renmera

import org.json.JSONObject

class CollectionListParser : JsonListParser {

    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<CategoryInfo> {
        val result = mutableListOf<CategoryInfo>()
        val dataArray = jsonObject.optJSONArray("data")
        
        // A missing or empty array gives an empty list.
        if (dataArray != null && dataArray.length() > 0) {
            for (i in 0 until dataArray.length()) {
                val item = dataArray.get(i) as JSONObject
                result.add(parseCollection(item))
            }
        }
        
        return result
    }
    
    private fun parseCollection(jsonObject: JSONObject): CategoryInfo {
        val name = jsonObject.optString("name")
        // A missing collectionId reads as 0, and a missing name reads as an empty string.
        val collectionId = jsonObject.optInt("collectionId")
        val list = arrayListOf<CategoryInfo>()
        
        return CategoryInfo(
            collectionId,
            name,
            list
        )
    }
}
