/*
 * Fetches filter groups for the chosen source when the toggle changes and passes them to the
 * attached view as a list. If an ApiException is thrown, the view gets an empty list instead.
 */
package renmera

import com.camera.lite.business.filter.FilterGroup
import com.camera.lite.business.filter.FilterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FilterCategoryPresenter : BasePresenter(), OnToggleListener {

    override fun onToggle(isLocal: Boolean) {
        runOnIO {
            try {
                val map = withContext(Dispatchers.IO) {
                    FilterManager.getGroups(isLocal)
                }
                // Only the map's values are kept, in the map's iteration order, and the keys are
                // dropped.
                val list = ArrayList<FilterGroup>()
                for ((_, value) in map) {
                    list.add(value)
                }
                (getView() as? GroupListView)?.showGroups(list)
            } catch (exception: ApiException) {
                (getView() as? GroupListView)?.showGroups(emptyList())
            }
        }
    }
}
