/*
 * Adds top spacing above the rows of the topic list. When the adapter is a SolidStoreTopicAdapter
 * with footerView set, the first two positions get 16 dp and 18 dp and the rest 24 dp. Otherwise
 * the first row gets 17 dp and the rest 24 dp.
 */
package renmera

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fennomex.camera.common.util.ScreenUtils

class TopicItemDecoration(context: Context): RecyclerView.ItemDecoration() {

    private var itemOffset = ScreenUtils.dpToPx(context, 16F)

    private var secondItemOffset = ScreenUtils.dpToPx(context, 18F)

    private var topOffset = ScreenUtils.dpToPx(context, 17F)

    private var otherOffset = ScreenUtils.dpToPx(context, 24F)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val footer = if (parent.adapter is SolidStoreTopicAdapter) {
            (parent.adapter as SolidStoreTopicAdapter).hasFooter()
        } else false

        // The last position, which is the adapter's footer slot, gets no spacing.
        if (pos == count -1) {
            return
        }

        if (footer) {
            when (pos) {
                0 -> outRect.top = itemOffset
                1 -> outRect.top = secondItemOffset
                else -> outRect.top = otherOffset
            }
        } else {
            if (pos == 0) {
                outRect.top = topOffset
            } else {
                outRect.top = otherOffset
            }
        }
    }
}
