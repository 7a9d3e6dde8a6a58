/*
 * A search panel that inflates its own layout and wires a text box, a clear icon, a search icon
 * and a two-column staggered result grid. A SearchPresenter attached in init runs each query and
 * paging request, and sends the outcome back through showData or showError. lastQuery is the state
 * these paths share: it is set only from a successful result, it stops an identical query from
 * being sent again, and it is the keyword passed when more results are loaded. The layout must be
 * inflated before any listener is wired, because every findViewById lookup depends on the inflated
 * children.
 */
package renmera

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fennomex.camera.common.util.ScreenUtils
import com.fennomex.camera.lite.store.R

class SearchBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs), BaseView {

    private var adapter: SearchResultAdapter? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * Null until the first non-empty result arrives, because only showData assigns it. It holds
     * the keyword returned by the presenter, not the text that was typed.
     */
    private var lastQuery: String? = null
    private var inputMethodManager: InputMethodManager? = null
    private var presenter: SearchPresenter? = null

    init {
        // Adds the layout's children to this FrameLayout. Every later findViewById call in the
        // class resolves against these children.
        LayoutInflater.from(context).inflate(R.layout.search_box_view, this)
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager
        // The presenter is given this view so that it can call showData and showError when its
        // work finishes.
        presenter = SearchPresenter(context).apply {
            attachView(this@SearchBoxView)
        }

        // Only wires listeners and the result list. No query is sent until the user or setKeyword
        // triggers one.
        doSearch()
    }

    private fun doSearch(){
        (findViewById(R.id.refresh_layout) as SwipeRefreshLayout).isEnabled = false
        setOnClickListener { onEmptyClick(it) }
        (findViewById(R.id.search_box_edit_view) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editText: Editable?) {
                // The clear icon shows only while there is text. clearInput empties the box, so
                // this watcher then hides the icon.
                if (editText != null && editText.isNotEmpty()) {
                    (findViewById(R.id.search_box_clear_view) as ImageView).visibility = View.VISIBLE
                } else {
                    (findViewById(R.id.search_box_clear_view) as ImageView).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        (findViewById(R.id.search_box_edit_view) as EditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, id: Int, event: KeyEvent?): Boolean {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    // The return value is inverted. An empty query makes doSearchInternal return
                    // false, so the action is reported as consumed. A query that was sent, or one
                    // equal to lastQuery, returns false and leaves the action unconsumed.
                    return !doSearchInternal()
                }
                return false
            }

        })
        (findViewById(R.id.search_box_clear_view) as ImageView).setOnClickListener {
            clearInput(
                it
            )
        }
        (findViewById(R.id.search_box_icon_view) as ImageView).setOnClickListener {
            onIconClick(
                it
            )
        }

        // Two vertical spans. The scroll listener sizes its position array from this span count.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        (findViewById(R.id.search_box_content_view) as RecyclerView)
            .addItemDecoration(SpacingItemDecoration(ScreenUtils.dp2px(context, 2f)))

        (findViewById(R.id.search_box_content_view) as RecyclerView).isNestedScrollingEnabled = false
        (findViewById(R.id.search_box_content_view) as RecyclerView).setHasFixedSize(true)
        (findViewById(R.id.search_box_content_view) as RecyclerView).isFocusable = false
        // Kept in a field so that showData can replace or append items later.
        adapter = SearchResultAdapter(context)
        (findViewById(R.id.search_box_content_view) as RecyclerView).setAdapter(adapter)
        (findViewById(R.id.search_box_content_view) as RecyclerView).setLayoutManager(layoutManager)
        (findViewById(R.id.search_box_content_view) as RecyclerView).addOnScrollListener(
            LoadMoreScrollListener()
        )
    }

    private fun clearInput(view: View) {
        (findViewById(R.id.search_box_edit_view) as EditText).setText("")
    }

    private fun onEmptyClick(view: View) {

    }

    private fun onIconClick(view: View) {
        // The keyboard is hidden only when doSearchInternal returns true, which covers both a new
        // query and one equal to lastQuery. It stays open after the empty-input tip.
        if (doSearchInternal()) {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private fun getEditContent(): String {
        // The text is trimmed, so input made only of spaces counts as empty.
        return (findViewById(R.id.search_box_edit_view) as EditText).text.toString().trim()
    }

    private fun doSearchInternal(): Boolean {
        val content = getEditContent()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, AppContextHolder.INSTANCE.getContext().getString(R.string.search_box_empty_content_tip))
            return false
        }
        // Example: lastQuery is "cat" and the box holds "cat ". The text trims to "cat", so the
        // method returns true without a new request. A second query sent before any result arrives
        // is not blocked, because lastQuery only changes in showData.
        if (TextUtils.equals(lastQuery, content)) {
            return true
        }
        (findViewById(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing=true
        // The spinner set just above stays on until the presenter calls showData or showError.
        presenter?.search(content)

        StoreStatistics.reportAction("search", null, "search_btn", null)
        return true
    }

    override fun showData(data: Any, isRefresh: Boolean, isLocal: Boolean) {
        (findViewById(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing=false
        // The first element of the list must be a SearchLoader.KeywordResults. Any other shape
        // fails these casts with an exception.
        val results = data as List<*>
        if (results.isNotEmpty()) {
            val keywordResult = results[0] as SearchLoader.KeywordResults
            val list = keywordResult.contentList as List<StoreMaterial>
            // For a refresh, the result grid replaces the logo and the adapter's items are swapped
            // out. Otherwise the new page is appended to the items already shown.
            if (isRefresh) {
                (findViewById(R.id.search_box_content_view) as RecyclerView).visibility = View.VISIBLE
                (findViewById(R.id.search_box_logo_view) as ImageView).visibility = View.GONE
                adapter?.setItems(list)
            } else {
                adapter?.appendItems(list)
            }
            lastQuery = keywordResult.keyword
            StoreStatistics.reportResult("search", null, "search", "1")
        } else {
            // An empty result list takes the same path as a "no data" error, so the user sees that
            // tip and a failed result is reported.
            showError(ResultCode.CODE_DATA_NULL)
        }
    }

    override fun showError(errorCode: ResultCode) {
        (findViewById(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing=false
        // CODE_NO_NETWORK and CODE_DATA_NULL each have their own message. Every other code shows a
        // generic load failure as a short toast.
        when (errorCode) {
            ResultCode.CODE_NO_NETWORK -> ToastUtils.showToast(context, AppContextHolder.INSTANCE.getContext().getString(R.string.no_network))
            ResultCode.CODE_DATA_NULL -> ToastUtils.showToast(context, AppContextHolder.INSTANCE.getContext().getString(R.string.community_no_data))
            else
            -> ToastUtils.showToastWithDuration(
                context,
                AppContextHolder.INSTANCE.getContext().getString(R.string.store_load_failed),
                Toast.LENGTH_SHORT
            )
        }
        // A failure is reported as "0", while showData reports success as "1".
        StoreStatistics.reportResult("search", null, "search", "0")
    }

    private fun findMax(array: IntArray): Int {
        // Reads array[0] before the loop, so the array must not be empty. Here it always has
        // spanCount entries. Example: [7, 9] returns 9.
        var max = array[0]
        for (value: Int in array) {
            if (value > max) max = value
        }
        return max
    }

    fun setSearchPageVisible(isVisible: Boolean) {
        if (isVisible) {
            val adapter = (findViewById(R.id.search_box_content_view) as RecyclerView).adapter
            // The keyboard is raised only while the grid is still empty. Once results exist,
            // showing the page leaves the keyboard down.
            if (adapter != null && adapter.itemCount == 0) {
                (findViewById(R.id.search_box_edit_view) as EditText).requestFocus()
                inputMethodManager?.showSoftInput(findViewById(R.id.search_box_edit_view) as EditText, 0)
            }
            StoreStatistics.reportAction(
                "search",
                null,
                "search_page",
                null
            )
        } else {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    fun setKeyword(keyWords: String) {
        (findViewById(R.id.search_box_edit_view) as EditText).setText(keyWords)
        (findViewById(R.id.search_box_edit_view) as EditText).setSelection(keyWords.length)
        // setText above fires the watcher, so the clear icon is updated before the search runs.
        // The selection then moves the cursor to the end of the text.
        if (doSearchInternal()) {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private inner class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Paging is checked only when scrolling comes to rest, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = (findViewById(R.id.search_box_content_view) as RecyclerView)
                    .layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    val positions: IntArray = IntArray(layoutManager.spanCount)
                    layoutManager.findLastVisibleItemPositions(positions)
                    val lastVisibleItem = findMax(positions)
                    // Example: itemCount is 20, childCount is 8 and the last visible positions are
                    // [18, 19]. The maximum, 19, reaches itemCount - 1, so more results are
                    // requested. When childCount is 0 the list is empty and nothing is requested.
                    if (layoutManager.childCount > 0 && lastVisibleItem >= layoutManager.itemCount - 1 &&
                        layoutManager.itemCount >= layoutManager.childCount
                    ) {
                        // If no result has arrived yet, lastQuery is null and an empty string is
                        // passed instead.
                        presenter?.loadMore(lastQuery ?: "")
                    }
                }
            }
        }
    }

    private inner class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Position 0 gets no offsets. Position 1 gets only a bottom margin. Position 2 gets
            // both a left and a bottom margin. A view with no adapter position returns -1, which
            // the check below excludes.
            val position = parent.getChildAdapterPosition(view)
            if (position > 0) {
                if (position % 2 == 0) {
                    //只给左边加边距
                    outRect.left = spacing
                }
                //除第一项外都添加下边距
                outRect.bottom = spacing
            }
        }
    }

    companion object {

    }
}
