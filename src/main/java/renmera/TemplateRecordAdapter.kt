/*
 * Shows the user's template use records as a grid of finished images, with optional delete
 * confirmation and a cap on how many records are shown. The base list class owns the items; this
 * adapter binds each record to a MomentViewHolder and routes clicks to the RecordListener.
 * Deletion goes through a confirm dialog, then removes the record, reports the new count and
 * redraws the list. Path changes update the matching record on screen and save it in the
 * background.
 */
package renmera

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.belsaren.picku.free.square.bean.Artifact
import com.fennomex.camera.lite.R

/**
 * maxCount caps the rows shown, not the stored items; sourceType picks which clicks are logged and
 * is also passed to the delete dialog.
 */
class TemplateRecordAdapter(
    private val callback: RecordListener?,
    private val showUseRecord: Boolean,
    private val showDelete: Boolean = false,
    private val fragmentManager: FragmentManager? = null,
    private val maxCount: Int = Int.MAX_VALUE,
    private val sourceType: Int = 0,
    private val onCountChanged: ((recordSize: Int) -> Unit)? = null
) : UgcListFragment.ItemAdapter<TemplateUseRecord>() {

    override fun createItemViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(viewGroup, i)
    }

    override fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindItem(viewHolder as MomentViewHolder, i)
    }

    fun createHolder(viewGroup: ViewGroup, i: Int): MomentViewHolder {
        return MomentViewHolder.create(viewGroup.context);
    }

    fun bindItem(viewholder: MomentViewHolder, i: Int) {
        val item = getItem(i) as TemplateUseRecord? ?: return
        viewholder.bind(
            item.finishFilePath ?: "",
            -1,
            false,
            -1,
            "h," + (item.templateWidth * 1.0F / item.templateHeight) + ":1"
        )
        // The click listener reads the record back from the tag, so the tag must be set on each
        // bind for a recycled view to report the right record.
        viewholder.itemView.tag = item;
        viewholder.itemView.setOnClickListener {
            callback?.onRecordUpdated(it.tag as TemplateUseRecord, showUseRecord)
            // only these two sources are reported
            if (sourceType == 1 || sourceType == 2) StatEvents.logClickEvent(
                MinePresenter.toTypeName(sourceType), null, null, null, null, null, null, null, null, null,
                "zuopin", null, null, null, null, null, null
            )
        }

        if (showDelete) {
            viewholder.setOnDeleteClick {
                val exitDialog = CutEditExitDialog.Companion.newInstance(
                    it.context.getString(R.string.confirm_delete_),
                    it.context.getString(R.string.click_to_edit_cant_restore),
                    it.context.getString(org.natural.R.string.cancel),
                    it.context.getString(R.string.confirm_delete),sourceType
                )
                exitDialog.setOkListener {
                    removeItem(item)
                }
                // Without a fragment manager the dialog is built but never shown, so no record can
                // be deleted.
                if (fragmentManager != null) exitDialog.show(
                    fragmentManager,
                    "ExitCutEditDialogFragment"
                )
            }
        }

    }

    private fun removeItem(item: TemplateUseRecord?) {
        item ?: return
        // The listener is told before the record leaves the list; the count callback then gets the
        // new size, and the whole list redraws.
        callback?.onRecordChanged(item)
        items.remove(item)
        onCountChanged?.invoke(items.size)
        notifyDataSetChanged()
    }

    override fun removeItemById(id: Long) {

    }

    override fun appendItems(artifacts: List<TemplateUseRecord>) {
    }

    override fun getDataCount(): Int {
        // With 10 records and maxCount 4, only 4 rows are shown.
        return Math.min(super.getDataCount(), maxCount)
    }

    override fun updateLikeState(id: Long, like: Boolean) {

    }

    override fun onPathChanged(oldPath: String, newPath: String) {
        var index = -1
        // Only the first record with the old path is updated.
        for (i in 0 until items.size) {
            if (items.get(i).finishFilePath == oldPath) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        items.get(index).finishFilePath = newPath;
        // The item index is mapped to an adapter position because the base list may place other
        // rows before the items.
        notifyItemChanged(toAdapterPosition(index))
        val record = items.get(index)
        // The database write runs on a background thread via bolts Task, after the screen has
        // already changed; its result is not checked.
        Task.callInBackground {
            TemplateRepository.INSTANCE.updateRecord(record)
        }
    }
}
