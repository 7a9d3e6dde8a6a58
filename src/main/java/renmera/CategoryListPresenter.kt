/*
 * Reloads filter groups each time the toggle fires, whatever the open flag, fetching the group map
 * on the IO dispatcher and handing its values, in the map's iteration order, to a GroupListView.
 */
package renmera

import com.camera.lite.business.filter.FilterGroup
import com.camera.lite.business.filter.FilterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryListPresenter : BasePresenter(), OnToggleListener {

    override fun onToggle(open: Boolean) {
        loadGroupData()
    }


    private fun loadGroupData() {
        launch {
            (view as? GroupListView)?.showLoading()
            val groupMap = withContext(Dispatchers.IO) { FilterManager.getGroups() }
            val groupList = mutableListOf<FilterGroup>()
            for (entry in groupMap) {
                groupList += entry.value
            }
            // An empty map sends the view to onEnter rather than showing an empty list.
            if (groupMap.size > 0) {
                (view as? GroupListView)?.showGroups(groupList)
            } else {
                (view as? GroupListView)?.onEnter()
            }
        }


    }
}
