/*
 * Loads the feature list for the what's-new dialog and shows that dialog. Launched on the main
 * thread, it reads and parses the bundled whatsnew.json with Gson on the IO dispatcher, then
 * returns to the main thread. A missing file, a parse failure or an empty list all end the
 * coroutine and show nothing. Otherwise it saves the current version as already shown and passes
 * the list to the dialog under "extra_data".
 */
package renmera

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belsaren.picku.free.model.NewFunctionBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.os.bundleOf

class WhatsNewHelper {
    private val scope: CoroutineScope = MainScope()

    fun showDialog(activity: FragmentActivity, from: String = "startup") {
        scope.launch (Dispatchers.Main){
            val functions = withContext(Dispatchers.IO) {
                try {
                    activity.assets.open("whatsnew.json").use { inputStream ->
                        val content = inputStream.reader().readText()
                        val type = object : TypeToken<List<NewFunctionBean>>() {}.type

                        Gson().fromJson<List<NewFunctionBean>>(content, type)
                    }
                } catch (e: Exception) {
                    // Any read or parse failure becomes null, and the check below stops there.
                    return@withContext null
                }
            }
            functions ?: return@launch
            if (functions.isEmpty()) return@launch
            // Failures from the preference write or from show are swallowed. The version is
            // written before show, so it is recorded even if showing fails.
            kotlin.runCatching {
                PrefsUtils.getEditor(activity).putInt(
                    "already_show_whats_new_version",
                    WhatsNewUtils.getVersion()
                ).apply()
                WhatsNewDialog().apply {
                    this.from = from
                    arguments = bundleOf(
                        "extra_data" to functions
                    )
                }.show(activity.supportFragmentManager, "WhatsNewDialog")
            }
        }
    }
}
