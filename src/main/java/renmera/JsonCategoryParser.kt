/*
 * Turns the "data" array of a JSON response into a tree of CategoryInfo, with parseCategory
 * recursing through the "list" of each node. When hasCache is true, each top-level node is then
 * written through DatabaseWriter as a classify with its sub list, after the whole array has been
 * parsed.
 */
package renmera

import android.content.Context
import org.json.JSONObject

class JsonCategoryParser(val context: Context) : JsonListParser {
    override fun parseList(jsonObject: JSONObject, hasCache: Boolean): List<CategoryInfo> {
        // A missing or non-array "data" yields an empty list and no database writes. Any element
        // that is not a JSONObject throws ClassCastException.
        val dataArray = jsonObject.optJSONArray("data")
        var effects: ArrayList<CategoryInfo> = ArrayList()
        if (dataArray != null) {
            effects = ArrayList()
            var i = 0
            val len = dataArray.length()
            while (i < len) {
                val subJson = dataArray[i++] as JSONObject
                effects.add(parseCategory(subJson))
            }
            if (hasCache) {
                // Store each top-level classify together with its sub list
                var i = 0
                val len = effects.size
                while (i < len) {
                    val categoryInfo = effects[i++]
                    val classifyId = categoryInfo.classifyId
                    val classifyName = categoryInfo.classifyName
                    // Only top-level nodes are saved as classifies, each with the fixed argument
                    // 0. Deeper nodes are passed only inside categoryInfo.list.
                    DatabaseWriter.INSTANCE.saveClassify(
                        context, classifyId, classifyName, 0
                    )
                    DatabaseWriter.INSTANCE.syncTopicList(
                        context, classifyId, categoryInfo.list
                    )
                }
            }
        }
        return effects
    }

    private fun parseCategory(json: JSONObject): CategoryInfo {
        // Missing fields fall back to 0 and an empty string through optInt and optString.
        val classifyId = json.optInt("classifyId")
        val classifyName = json.optString("classifyName")
        val siblings = json.optJSONArray("list")
        var effects: ArrayList<CategoryInfo> = ArrayList()
        if (siblings != null) {
            var i = 0
            val len = siblings.length()
            while (i < len) {
                val subJson = siblings[i++] as JSONObject
                // Classify 9007 is left out under 900000
                if (!(classifyId == 900000 && subJson.optInt("classifyId") == 9007)) {
                    effects.add(parseCategory(subJson))
                }
            }
        }
        return CategoryInfo(classifyId, classifyName, effects)
    }
}
