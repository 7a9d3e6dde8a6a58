/*
 * Parses data.dataList into ResourceItem materials the same way as the classify material parser.
 * The difference is that isCutoutForeground, fixed at construction, overrides every item's
 * material type with CUTOUT_FOREGROUND. Each item's id is looked up in StoreRepository to attach a
 * stored local path, or to drop the price to 0 when there is no path and the record is unlocked. A
 * missing data object or dataList array gives an empty list, and nothing is written to the
 * database here.
 */
package renmera

import android.content.Context
import com.belsaren.picku.free.store.database.StoreRepository
import org.json.JSONObject

class CutoutMaterialListParser(
    val context: Context,
    private val isCutoutForeground: Boolean
) : JsonListParser {

    override fun parseList(jsonObject: JSONObject, hasLocal: Boolean): List<ResourceItem> {
        val result = mutableListOf<ResourceItem>()
        val data = jsonObject.optJSONObject("data")
        
        if (data != null) {
            val dataList = data.optJSONArray("dataList")
            
            if (dataList != null && dataList.length() > 0) {
                for (i in 0 until dataList.length()) {
                    // Each entry must be a JSON object or the cast throws.
                    val materialItem = dataList.get(i) as JSONObject
                    result.add(parseMaterial(materialItem))
                }
            }
        }
        
        return result
    }
    
    private fun parseMaterial(jsonObject: JSONObject): ResourceItem {
        val id = jsonObject.optInt("materialId").toString()
        val preview = jsonObject.optString("preview")
        val origin = jsonObject.optString("origin")
        val classify_id = jsonObject.optInt("materialTypeId")
        val title = jsonObject.optString("title")
        val des = jsonObject.optString("des")
        val mark = jsonObject.optString("author")
        
        val sticker_type = jsonObject.optInt("stickerType")
        val classify_list = jsonObject.optString("classifyList")
        val classify_id2 = parseClassifyId(classify_list)
        val three_classify_name = jsonObject.optString("threeClassifyName")
        val classify_name2 = parseClassifyName(three_classify_name)
        // Kept mutable for the unlock check below: an unlocked material with a blank local path
        // gets price 0, while one with a local file keeps its price.
        var price = jsonObject.optInt("price")
        val template_type = jsonObject.optInt("templateType")
        val img_url = jsonObject.optString("originUrl")
        
        var material_type = MaterialType.NORMAL
        when (sticker_type) {
            1 -> material_type = MaterialType.MUSCLE
            2 -> material_type = MaterialType.STATUS
        }
        
        // The stickerType mapping above still runs, but it only matters when isCutoutForeground is
        // false.
        val finalMaterialType = if (isCutoutForeground) {
            MaterialType.CUTOUT_FOREGROUND
        } else {
            material_type
        }
        
        // The lookup key is the string form of materialId, so a missing id looks up "0".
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

        // Positional arguments must follow the ResourceItem constructor order; the type passed
        // here is finalMaterialType.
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
            finalMaterialType,
            price,
            template_type,
            img_url,
            null
        )
    }
    
    // With three or more comma-separated entries the second one is used, else the first
    private fun parseClassifyId(classifyList: String): Int {
        // Example: "3,17,42" gives 17 and "5,9" gives 5. A missing classifyList splits into one
        // empty part, which gives -1.
        val parts = classifyList.split(",")
        return if (parts.size >= 3) {
            parts[1].toIntOrNull() ?: -1
        } else {
            parts[0].toIntOrNull() ?: -1
        }
    }
    
    /**
     * Example: "1,2,3" gives "2", "x" gives "x", and an empty threeClassifyName gives an empty
     * name.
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
