/*
 * Parses data.dataList into ResourceCategory objects, each carrying its nested list of
 * ResourceItem materials. parseList calls parseClassify for each category, which calls
 * parseMaterial for each material. parseMaterial checks StoreRepository for a local file or an
 * unlocked flag, and the two split helpers pick one entry out of comma-separated classify fields.
 * When hasLocal is true, the finished list goes to DatabaseWriter.INSTANCE.syncTopics with
 * classifyId.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import com.belsaren.picku.free.store.database.StoreRepository
import org.json.JSONObject

class ClassifyMaterialListParser(
    val context: Context,
    private val classifyId: Int
) : JsonListParser {

    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<ResourceCategory> {
        val result = arrayListOf<ResourceCategory>()
        val data = jsonObject.optJSONObject("data")
        
        if (data != null) {
            val dataList = data.optJSONArray("dataList")
            
            if (dataList != null && dataList.length() > 0) {
                for (i in 0 until dataList.length()) {
                    // Each category entry, and each material under it, must be a JSON object or
                    // the cast throws.
                    val classifyItem = dataList.get(i) as JSONObject
                    result.add(parseClassify(classifyItem))
                }
            }
        }
        
        // This sits outside the data check, so with hasLocal true the sync also runs with an empty
        // list when data or dataList is missing.
        if (hasLocal) {
            DatabaseWriter.INSTANCE.syncTopics(context, classifyId, result)
        }
        
        return result
    }
    
    private fun parseClassify(json: JSONObject): ResourceCategory {
        val classify_id = json.optInt("classifyId")
        val classifyName = json.optString("classifyName")
        val icon = json.optString("icon")
        val banner = json.optString("banner")
        var author = json.optString("author")
        
        val list = mutableListOf<ResourceItem>()
        val listArray = json.optJSONArray("list")
        
        if (listArray != null && listArray.length() > 0) {
            for (j in 0 until listArray.length()) {
                val materialItem = listArray.get(j) as JSONObject
                list.add(parseMaterial(materialItem))
            }
        }
        
        // Without an author of its own the category takes it from its first material
        if (TextUtils.isEmpty(author) && list.isNotEmpty()) {
            // Because optString returns an empty string for a missing key, the author can still be
            // empty after this step.
            author = listArray?.optJSONObject(0)?.optString("author") ?: author
        }
        
        return ResourceCategory(
            classify_id,
            classifyName,
            author,
            icon,
            banner,
            list
        )
    }
    
    private fun parseMaterial(jsonObject: JSONObject): ResourceItem {
        // A missing materialId reads as 0, so the id becomes "0" and is still looked up in
        // StoreRepository.
        val id = jsonObject.optInt("materialId").toString()
        val preview = jsonObject.optString("preview")
        val origin = jsonObject.optString("origin")
        val classify_id = jsonObject.optInt("materialTypeId")
        val title = jsonObject.optString("title")
        val des = jsonObject.optString("des")
         
        val sticker_type = jsonObject.optInt("stickerType")
        val mark = jsonObject.optString("author")
         
        val classify_list = jsonObject.optString("classifyList")
        val classify_id2 = parseClassifyId(classify_list)
        val three_classify_name = jsonObject.optString("threeClassifyName")
        val classify_name2 = parseClassifyName(three_classify_name)
        // This is a var because an unlocked material without a local file has its price reset to 0
        // below.
        var price = jsonObject.optInt("price")
        val template_type = jsonObject.optInt("templateType")
        val img_url = jsonObject.optString("originUrl")
         
        var material_type = MaterialType.NORMAL
        // stickerType 1 gives MUSCLE and 2 gives STATUS. Any other value, including a missing one
        // read as 0, leaves NORMAL.
        when (sticker_type) {
            1 -> material_type = MaterialType.MUSCLE
            2 -> material_type = MaterialType.STATUS
        }
         
        val dbMaterial = StoreRepository.getMaterial(context, id)
        var hasLocal = false
        var localPath = ""

        // A stored local file marks the material as present; otherwise an unlocked one costs nothing
        if (dbMaterial != null) {
             if (!dbMaterial.localPath.isNullOrBlank()) {
                 hasLocal = true
                 localPath = dbMaterial.localPath ?: ""
             } else {
                 if (dbMaterial.isUnlock) {
                     price = 0
                 }
             }
        }

        // Arguments are positional, so their order must follow the ResourceItem constructor; the
        // last one is passed as null.
        return ResourceItem(
            id,
            classify_id2,
            classify_name2,
            classify_id,
            mark,
            title,
            des,
            origin,
            preview,
            hasLocal,
            localPath,
            material_type,
            price,
            template_type,
            img_url,
            null
        )
    }
     
    // With three or more comma-separated entries the second one is used, else the first
    private fun parseClassifyId(classifyList: String): Int {
        // Example: "3,17,42" gives 17 and "8" gives 8. An empty or non-numeric entry gives -1.
        val parts = classifyList.split(",")
        return if (parts.size >= 3) {
            parts[1].toIntOrNull() ?: -1
        } else {
            parts[0].toIntOrNull() ?: -1
        }
    }
     
    /**
     * Uses the same rule as parseClassifyId but keeps the text: "a,b,c" gives "b", "a,b" gives
     * "a", and an empty string gives an empty name.
     */
    private fun parseClassifyName(threeClassifyName: String): String {
        val parts = threeClassifyName.split(",")
        return if (parts.size >= 3) {
            parts[1]
        } else {
            parts[0]
        }
    }
}
