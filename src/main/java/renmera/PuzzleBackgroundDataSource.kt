package renmera

import org.json.JSONArray

/**
 * The background pictures the collage editor offers: store materials of type 100000, listed by
 * the settings server under "puzzle.bg.list" as a JSON array of objects with "id", "preview" and
 * "name". The list is parsed again only when the stored value changes.
 */
class PuzzleBackgroundDataSource private constructor() {

    private class Entry(val materialId: String, val previewUrl: String, val picName: String)

    private var raw: String? = null
    private var entries: List<Entry> = emptyList()

    @Synchronized
    private fun entries(): List<Entry> {
        val value = ConfigStore.getString(KEY_LIST, null)
        if (value != raw) {
            raw = value
            entries = parse(value)
        }
        return entries
    }

    val count: Int
        get() = entries().size

    fun getMaterialId(position: Int): String = entries()[position].materialId

    fun getPreviewUrl(position: Int): String = entries()[position].previewUrl

    fun getPicName(position: Int): String = entries()[position].picName

    companion object {
        private const val KEY_LIST = "puzzle.bg.list"

        @JvmStatic
        val instance: PuzzleBackgroundDataSource by lazy { PuzzleBackgroundDataSource() }

        /** Entries without an id or a preview are left out; a value that is not a JSON array gives none. */
        private fun parse(value: String?): List<Entry> {
            if (value.isNullOrEmpty()) return emptyList()
            val array = try {
                JSONArray(value)
            } catch (e: Exception) {
                return emptyList()
            }
            val list = ArrayList<Entry>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                val id = obj.optString("id")
                val preview = obj.optString("preview")
                if (id.isEmpty() || preview.isEmpty()) continue
                list.add(Entry(id, preview, obj.optString("name")))
            }
            return list
        }
    }
}
