/*
 * Supplies tag views for a FlowTagLayout. Mission tags show their plain name in one text view, and
 * other tags are formatted through a string resource in another. A tap passes the tapped TagBean
 * to tagClickListener.
 */
package renmera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.l.camera.lite.business.tag.TagBean
import com.fennomex.camera.lite.square.R

class TagAdapter(private val context: Context) : FlowTagLayout.TagAdapter() {

	private var tags: MutableList<TagBean>? = null

	var tagClickListener: ((TagBean) -> Unit)? = null

	fun setTags(data: MutableList<TagBean>) {
		// The caller's list is kept by reference, so later changes to it show up after the next
		// notifyDataChanged.
		this.tags = data
		notifyDataChanged()
	}


	override fun onAttach(container: ViewGroup) {
		// Passing the container as root attaches the inflated layout to it directly.
		LayoutInflater.from(context).inflate(R.layout.square_item_tag, container)
	}

	override fun onBindView(itemView: View, position: Int) {
		// Relies on setTags having run; getCount reports 0 until then.
		val item = tags!![position]

		val tv = itemView.findViewById<TextView>(R.id.item_name)
		val missionKeyWord = itemView.findViewById<TextView>(R.id.mission_keyword)
		if (item.isMission) {
			tv.visibility = View.GONE
			missionKeyWord.visibility = View.VISIBLE
			missionKeyWord.text = item.name
		} else {
			tv.visibility = View.VISIBLE
			missionKeyWord.visibility = View.GONE
			val flag = context.resources.getString(R.string.tag_flag, item.name)
			tv.text = flag
		}
		// The click handler below reads this tag rather than the captured item.
		itemView.tag = item
		itemView.setOnClickListener { v ->
			if (v.tag != null && v.tag is TagBean) {
				tagClickListener?.invoke((v.tag as TagBean))
			}
		}
	}

	override fun getCount(): Int {
		val data = tags
		return if (data == null || data.isEmpty()) 0 else data.size
	}
}
