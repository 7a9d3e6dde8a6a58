/*
 * Builds a category from an optional JSON object, turning each element of its "list" array into a
 * StoreMaterial. Each material is looked up in StoreRepository by materialId; a stored copy with a
 * local path marks it selected, with that path kept in remark. With null JSON every field stays
 * null.
 */
package renmera

import com.belsaren.picku.free.store.database.StoreRepository
import com.fennomex.camera.lite.EditorAppHelper
import org.json.JSONObject
import java.io.Serializable

class ResourceClassify(json: JSONObject? = null) : Serializable {
    val oneClassifyId = json?.optInt("oneClassifyId")
    val classifyId = json?.optInt("classifyId")
    val classifyName = json?.optString("classifyName")
    val icon = json?.optString("icon")
    val banner = json?.optString("banner")
    val author = json?.optString("author")
    var list: ArrayList<StoreMaterial>? = null

    init {
        // With no "list" array, list stays null rather than empty.
        val array = json?.optJSONArray("list")
        if (array != null) {
            list = ArrayList<StoreMaterial>()
            val len = array.length()
            for (i in 0 until len) {
                val obj = array[i] as JSONObject
                val material = StoreMaterial(obj)
                val material2 =
                    StoreRepository.getMaterial(EditorAppHelper.getAppContext(), material.materialId)
                // A stored record without a localPath leaves the material unselected.
                if (material2 != null && material2.localPath != null) {
                    material.isSelected = true
                    material.remark = material2.localPath
                }
                list?.add(material)
            }
        }
    }


}
