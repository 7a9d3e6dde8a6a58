/*
 * Flattens a three-level classify tree from the top-level data array into a list of CategoryInfo
 * built from the third level only. When hasLocal is true, every node at every level is passed to
 * DatabaseWriter.INSTANCE.saveClassify with its parent id, and each parent is saved before its
 * children.
 */
package renmera

import android.content.Context
import org.json.JSONObject

class ClassifyTreeParser(
    val context: Context
) : JsonListParser {

    private var parser = JsonCategoryParser(context)

    // Walks the three-level classify tree; only third-level entries are returned
    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<CategoryInfo> {
        val data = jsonObject.optJSONArray("data")
        val resultList = mutableListOf<CategoryInfo>()

        if (data != null && data.length() > 0) {
            for (i in 0 until data.length()) {
                // Entries at every level must be JSON objects or the cast throws.
                val firstLevelItem = data.get(i) as JSONObject
                val firstLevelId = firstLevelItem.optInt("classifyId")
                val classifyOneName = firstLevelItem.optString("classifyName")
                val secondLevelList = firstLevelItem.optJSONArray("list")
                
                // First-level entries are saved with parent id 0.
                if (hasLocal) {
                     DatabaseWriter.INSTANCE.saveClassify(context, firstLevelId, classifyOneName, 0)
                }

                // A missing or empty list at any level stops the descent for that branch without
                // error.
                if (secondLevelList != null && secondLevelList.length() > 0) {
                    for (j in 0 until secondLevelList.length()) {
                        val secondLevelItem = secondLevelList.get(j) as JSONObject
                        val secondLevelId = secondLevelItem.optInt("classifyId")
                        val classifyTwoName = secondLevelItem.optString("classifyName")
                        val thirdLevelList = secondLevelItem.optJSONArray("list")
                        
                        if (hasLocal) {
                            // Each second-level entry records its first-level id as parent, and
                            // each third-level entry records its second-level id.
                            DatabaseWriter.INSTANCE.saveClassify(context, secondLevelId, classifyTwoName, firstLevelId)
                        }

                        if (thirdLevelList != null && thirdLevelList.length() > 0) {
                            for (k in 0 until thirdLevelList.length()) {
                                val thirdLevelItem = thirdLevelList.get(k) as JSONObject
                                val thirdLevelId = thirdLevelItem.optInt("classifyId")
                                val classifyThreeName = thirdLevelItem.optString("classifyName")
                                
                                if (hasLocal) {
                                    DatabaseWriter.INSTANCE.saveClassify(context, thirdLevelId, classifyThreeName, secondLevelId)
                                }
                                
                                // Results come in depth-first order, and each CategoryInfo starts
                                // with an empty child list. Example: the tree A→{B→{x,y}, C→{z}}
                                // yields x, y, z.
                                resultList.add(CategoryInfo(thirdLevelId, classifyThreeName, arrayListOf()))
                            }
                        }
                    }
                }
            }
        }
        
        return resultList
    }
}
