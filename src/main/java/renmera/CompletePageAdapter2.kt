/*
 * Drives a RecyclerView list that has a header row at position 0, then material, artifact and
 * native ad rows, on top of the load-more behaviour of LoadMoreAdapter. Every row is backed by a
 * FeedBean: getItemViewType turns the base type 1 into the bean's own type, onCreateItemHolder
 * picks a holder for that type, and bindItem fills it. The header row is refreshed through
 * payloads in bindViewHolderWithPayloads. Like changes are pushed into matching rows by
 * updateLikeState, and ad holders call back into onProgress to have their row removed.
 */
package renmera

import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.ugc.bean.MaterialItem
import com.belsaren.picku.ugc.bean.UgcItemBean
import com.fennomex.camera.account.UserSession
import com.fennomex.camera.base.BaseRecyclerAdapter
import com.fennomex.camera.base.LoadMoreAdapter
import com.fennomex.camera.lite.R

/**
 * The presenter is cast to MaterialActions or SquareRouter when those holders are created, so it
 * has to implement whichever interfaces the listed types need. onDeleteClick receives the ad
 * bean's own index, not the adapter position.
 */
class CompletePageAdapter2(
    private val presenter: CompletePagePresenter,
    private val onDeleteClick: ((Int) -> Unit),
) :
    LoadMoreAdapter<FeedBean>(), ProgressListener {

    private val tag = "CompletePageAdapter"

    private var debugEnabled = false

    /**
     * Only the first appendData re-binds row 0, because the header's bind depends on whether more
     * than one item exists.
     */
    private var headerNotified = false

    /**
     * Routes through bindViewHolderWithPayloads so the base binding runs first and header payloads
     * are applied after it.
     */
    override fun onBindViewHolder(
        holder: BaseRecyclerAdapter.BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) = bindViewHolderWithPayloads(holder, position, payloads)

    fun appendData(data: List<FeedBean>) {
        // The start position is read before the add: the footer's slot, where the new items go in
        // ahead of the footer.
        val insertPos = itemCount - 1
        getItems().addAll(data)
        notifyItemRangeInserted(insertPos, data.size)

        if (!headerNotified) {
            notifyItemChanged(0)
            headerNotified = true
        }
    }

    /**
     * When the base reports 1, the stored bean's type picks the holder. A null item keeps type 1.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        return if (viewType == 1) {
            val baseBean = getItem(position) as FeedBean?
            baseBean?.type ?: viewType
        } else {
            viewType
        }
    }

    override fun bindItem(
        baseViewHolder: BaseRecyclerAdapter.BaseViewHolder,
        position: Int
    ) {
        val baseBean = getItem(position) ?: return

        if (baseViewHolder is WatermarkViewHolder) {
            baseViewHolder.bind(getItems().size > 1)
        } else if (baseViewHolder is MaterialViewHolder) {
            // Offset by one for the header row, so the first content row gets 0.
            baseViewHolder.position = position - 1
            baseViewHolder.bindExtras("saved_page", "saved_page")
            baseViewHolder.bindData(baseBean.data as MaterialBean)
        } else if (baseViewHolder is ArtifactViewHolder) {
            baseViewHolder.position = position - 1
            baseViewHolder.bindExtras("saved_page", "saved_page")
            baseViewHolder.bindData(baseBean.data as Artifact)
        } else if (baseViewHolder is FeedAdViewHolder) {
            // Ad rows whose data is not a NativeAdBean are left unbound.
            val bean = baseBean.data as? NativeAdBean ?: return
            baseViewHolder.setPosition(bean.index)
            baseViewHolder.bindData(bean.nativeAd)
            baseViewHolder.setClickPosition(position)
        }
    }

    override fun onCreateItemHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerAdapter.BaseViewHolder {
        val layoutInflater = getInflater(parent.context)

        return when (viewType) {
            // both header types share the page head layout
            1792, 4096 -> {
                val view = layoutInflater.inflate(
                    R.layout.item_complete_page_head,
                    parent,
                    false
                )
                WatermarkViewHolder(view, presenter)
            }
            1 -> {
                MaterialViewHolder.create(parent.context, presenter as MaterialActions)
            }
            2 -> {
                ArtifactViewHolder.create(parent.context, presenter as SquareRouter)
            }
            else -> {
                // Every other type, 768 included, gets an ad holder. This adapter is passed in as
                // its ProgressListener, so onProgress can be called from the holder.
                FeedAdViewHolder.create(parent, this)
            }
        }
    }

    fun bindViewHolderWithPayloads(
        holder: BaseRecyclerAdapter.BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Payloads only matter for the header row; other rows are fully handled by the base call.
        if (position != 0) {
            return
        }
        if (holder is WatermarkViewHolder && payloads.isNotEmpty()) {
            // A "remove" payload hides the watermark views, and any other first payload shows the
            // tip instead.
            if (payloads[0] == "remove") {
                holder.hideWatermarkViews()
            } else {
                holder.applyWatermarkTip()
            }
        }
    }

    /**
     * pos is not checked; it must lie between 0 and the list size.
     */
    fun insertItem(feedBean: FeedBean, pos: Int) {
        getItems().add(pos, feedBean)
        notifyItemInserted(pos)
    }

    fun updateItem(feedBean: FeedBean, pos: Int) {
        val baseBean = getItem(pos) as FeedBean?
        val type = baseBean?.type
        // an ad placeholder at this position is replaced, anything else is shifted down
        if (type != null && type == 768) {
            getItems()[pos] = feedBean
            notifyItemRangeChanged(pos, 1)
        } else {
            getItems().add(pos, feedBean)
            notifyItemInserted(pos)
        }
    }

    fun updateLikeState(baseBean: MaterialItem?, isLike: Boolean, statusChanged: Boolean) {
        if (getItems().isEmpty()) {
            return
        }
        if (debugEnabled) {
            Log.d(tag, "baseBean = ${baseBean}")
        }
        val count = itemCount
        if (count > 0) {
            var pos = 0
            // The loop runs at least once, which is why count > 0 is checked first. Rows where
            // getItem returns null give a null type and are skipped.
            do {
                val realPos = pos++
                val bean = getItem(realPos)
                val type = bean?.type
                // The row type must match the kind of baseBean, 2 with Artifact or 1 with
                // MaterialBean, so an equal id across kinds is not matched.
                val material: UgcItemBean? = if (type == 2 && baseBean is Artifact) {
                    bean?.data as UgcItemBean?
                } else if (type == 1 && baseBean is MaterialBean) {
                    bean?.data as UgcItemBean?
                } else {
                    null
                }

                if (material != null) {
                    val materialId = material.id
                    val beanId: Long? = baseBean?.id
                    if (beanId != null && materialId == beanId) {
                        // Only a real status change moves the count and the liked-user list. For
                        // example, a like adds the session's number at index 0 and changes the
                        // count by +1. Otherwise only the flag is set.
                        if (statusChanged) {
                            val supaNo = UserSession.INSTANCE.getSupaNo()
                            if (debugEnabled) {
                                Log.d(tag, "isLike = $isLike")
                            }
                            if (isLike) {
                                if (!TextUtils.isEmpty(supaNo)) {
                                    material.addLikedUser(0, supaNo!!)
                                }
                                material.changeLikeCount(1)
                            } else {
                                if (!TextUtils.isEmpty(supaNo)) {
                                    material.removeLikedUser(supaNo!!)
                                }
                                material.changeLikeCount(-1)
                            }
                        }
                        material.setLiked(isLike)
                        // The material is passed as the payload, so only that row is re-bound,
                        // once for each matching row.
                        notifyItemRangeChanged(realPos, 1, material)
                    }
                }
            } while (pos < count)
        }
    }

    override fun onProgress(position: Int) {
        val items = getItems()
        if (position < 0 || position >= items.size) {
            return
        }
        val bean = items[position] as FeedBean
        // Only type 768 rows holding a NativeAdBean can be removed this way; any other position is
        // ignored.
        if (bean.type != 768 || bean.data !is NativeAdBean) {
            return
        }
        // The ad's own index goes to onDeleteClick, then the row is dropped from both the view and
        // the list.
        onDeleteClick(
            (bean.data as NativeAdBean).index
        )
        notifyItemRemoved(position)
        items.removeAt(position)
    }
}
