/*
 * Loads the store category list when the presenter starts and passes it to the attached view.
 * onStart submits a category request with 0 and two nulls, together with a JSON parser, to the
 * shared CaseScheduler. The callback either shows the list or shows an error code. onSuccess is
 * routed into onUpdate, so both results go through the same filtering.
 */
package renmera

import android.content.Context

class CategoryPresenter(val context: Context) : BasePresenter2<BaseView>() {
    /**
     * Nullable: when the scheduler instance is null, onStart submits nothing and the view never
     * gets a callback.
     */
    private val dataSource: CaseScheduler? = CaseScheduler.getInstance()
    private val requester = StoreCategoryRepository(context)

    override fun onStart() {
        val request = StoreCategoryRepository.CategoryRequest(0, null, null)
        val parser = JsonCategoryParser(context)
        dataSource?.submit(requester, request, parser, object : UseCase.UseCaseCallback<StoreCategoryRepository.CategoryResponse> {

            override fun onUpdate(response: StoreCategoryRepository.CategoryResponse) {
                // A null or empty list is reported as CODE_DATA_NULL and nothing is shown.
                if (response.list == null || response.list!!.isEmpty()) {
                    this@CategoryPresenter.getView()?.showError(ResultCode.CODE_DATA_NULL)
                    return
                }
                val list = response.list as ArrayList<CategoryInfo>
                var info : CategoryInfo
                for (item in list) {
                    info = item
                    // Only the first entry whose classifyId matches either value is removed. The
                    // break ends the loop right after the removal, so a second matching entry
                    // stays in the list.
                    if (info.classifyId == 1200000 || info.classifyId == 1100000) {
                        list.remove(info)
                        break
                    }
                }
                val baseView = this@CategoryPresenter.getView()
                if (baseView != null) {
                    baseView.showData(list, true, false)
                    return
                }
            }

            override fun onSuccess(data: StoreCategoryRepository.CategoryResponse) {
                onUpdate(data)
            }

            override fun onError(errorCode: ResultCode) {
                val baseView = this@CategoryPresenter.getView()
                if (baseView != null) {
                    baseView.showError(errorCode)
                    return
                }
            }
        })
    }
}
