/*
 * Loads template use records on a background thread and reports the outcome once to the callback
 * given to load. isMine picks between downloaded templates and existing file records. The result
 * comes back on the main thread as an error, empty or success, and cancel stops any load still
 * running.
 */
package renmera

import com.belsaren.picku.ugc.bean.UgcBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineTemplateUseRecordRequestModel(private val isMine: Boolean) : DataLoader<TemplateUseRecord> {

    private var scope: CoroutineScope? = MainScope()
    private var callback: DataLoader.DataCallback<TemplateUseRecord>? = null

    override fun load(dataCallback: DataLoader.DataCallback<TemplateUseRecord>) {
        this.callback = dataCallback

        scope?.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                // Any exception from the repository becomes null, which the when below reports
                // through onError.
                try {
                    if (isMine) TemplateRepository.INSTANCE.getDownloadedTemplates() else TemplateRepository.INSTANCE.getExistingFileRecords()
                } catch (e: Exception) {
                    null
                }
            }

            when {
                result == null -> callback?.onError(UgcBean(-998, ""))
                result.isEmpty() -> callback?.onEmpty()
                else -> callback?.onSuccess(result)
            }
            // Cleared so that one load reports at most once.
            callback = null
        }
    }

    override fun cancel() {
        scope?.cancel()
        // With the scope dropped, later load calls launch nothing.
        scope = null
    }

    override fun reset() {
    }

}
