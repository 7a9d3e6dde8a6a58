/*
 * Backs a RecyclerView that shows a material detail page as one flat list of mixed items, where
 * each item's runtime class picks its row type: a MaterialBean for the main or related cards, an
 * ArrayList of artifacts for a horizontal strip, an Int string resource for a section title, a
 * ReservedStub for placeholders and a NativeAdBean for an ad. setFlowCardBean and
 * setRelatedMaterial rebuild the list through buildItems, which records the header count, slots an
 * ad in at the manager's target position and then asks the manager to load ads. setFeedItems
 * instead replaces everything with placeholder items. Like, follow and removal updates change
 * beans in place and notify with the bean as payload, so bound cards refresh only their like and
 * author views.
 */
package renmera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.materialugc.bean.MaterialArtifact
import com.belsaren.picku.materialugc.bean.MaterialBean
import com.belsaren.picku.materialugc.bean.RelatedMaterial
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.lite.ad.AdConfig
import com.fennomex.camera.lite.ad.NativeFeedAdManager
import com.fennomex.camera.lite.store.R
import org.avengers.bridge.adapter.nativead.ThirdNativeAd
import org.avengers.bridge.openapi.nativead.AvengersNativeAd

/**
 * Implements ProgressListener so each NativeAdViewHolder can report a delete tap back here, where
 * onProgress drops that ad row.
 */
class MaterialDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ProgressListener {
    /**
     * Row types returned by getItemViewType; an unrecognised item yields 0, which falls to
     * super.createViewHolder in onCreateViewHolder.
     */
    companion object {
        private const val HEADER_TYPE = 1
        private const val ARTIFACT_BEAN = 2
        private const val MATERIAL_CARD = 3
        private const val PLACEHOLDER = 4
        private const val NATIVE_AD = 5
    }

    /**
     * Holds rows of different classes; adding a new kind of element needs matching branches in
     * getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private val items: ArrayList<Any> = ArrayList<Any>()
    private var flowCardBean: MaterialBean? = null
    private var relatedBeans: ArrayList<MaterialBean>? = null
    private var artifacts: ArrayList<MaterialArtifact>? = null
    private var pageName: String? = null
    private var materialProxy: MaterialCardPresenter? = null
    private var artifactClickListener: MaterialDetailPresenter? = null
    private var payAdvanceListener: ViewActionListener? = null
    private var parentId: String? = null
    private var adManager: NativeFeedAdManager? = null
    /**
     * Count of non-ad rows placed before the related cards (flow card, artifacts strip, section
     * title), set by buildItems and passed to the ad manager as its start position; all three
     * present gives 3.
     */
    private var headerCount = 0

    fun setPayAdvanceListener(payAdvanceListener: ViewActionListener?) {
        this.payAdvanceListener = payAdvanceListener
    }

    fun setMaterialProxy(materialProxy: MaterialCardPresenter?) {
        this.materialProxy = materialProxy
    }

    fun setArtifactClickListener(artifactClickListener: MaterialDetailPresenter?) {
        this.artifactClickListener = artifactClickListener
    }

    /**
     * Rebuilds at once, so the flow card shows even before related material arrives.
     */
    fun setFlowCardBean(flowCardBean: MaterialBean) {
        this.flowCardBean = flowCardBean
        buildItems()
    }

    /**
     * Ignored while the list is empty; a position at or past the end appends. With notify false
     * the caller must refresh the list later.
     */
    fun insertNativeAd(position: Int, bean: NativeAdBean, notify: Boolean) {
        if (items.isNotEmpty()) {
            if (position < items.size) {
                items.add(position, bean)
            } else {
                items.add(bean)
            }

            if (notify) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Out-of-range positions are ignored; the whole list is refreshed rather than one row.
     */
    fun replaceNativeAd(position: Int, bean: NativeAdBean) {
        if (items.isNotEmpty()) {
            if (position < items.size) {
                items.removeAt(position)
                items.add(position, bean)
                notifyDataSetChanged()
            }
        }
    }

    fun setAdManager(manager: NativeFeedAdManager?) {
        adManager = manager
    }

    /**
     * Starts a load, then gives the manager the header count and a footer count of 1.
     */
    private fun requestAds() {
        if (adManager != null) {
            adManager?.loadNativeAd()
            adManager?.setStartPosition(headerCount)
            adManager?.setFooterCount(1)
        }
    }

    /**
     * Skipped when ads are removed in the settings. The pending ad is cleared and the start
     * position set before targetPosition is read, and insertion happens only when that position
     * lies inside the current list, so the ad is never appended at the very end.
     */
    private fun insertAdPlaceholder() {
        if (AdConfig.getSettings().isAdRemoved()) {
            return
        }
        val adManager = adManager
        if (adManager != null) {
            adManager.clearPendingAd()
            adManager.setStartPosition(headerCount)
            val pos = adManager.targetPosition
            if (adManager.canShowFlowAd() && items.isNotEmpty() && pos >= 0
                && items.size > pos
            ) {
                // Without a pending ad, a ThirdNativeAd built with null is inserted so the ad slot
                // still exists.
                val pendingAd: AvengersNativeAd = adManager.pendingAd ?: ThirdNativeAd(null)
                val bean = NativeAdBean(41, pendingAd)
                items.add(pos, bean)
            }
        }
    }

    /**
     * The fields are stored before the empty check, so an empty result leaves already-built rows
     * on screen. A rebuild happens only once a flow card exists; otherwise setFlowCardBean builds
     * later with these values.
     */
    fun setRelatedMaterial(relatedMaterial: RelatedMaterial) {
        this.artifacts = relatedMaterial.artifacts
        this.relatedBeans = relatedMaterial.materials
        if (artifacts.isNullOrEmpty()
            && relatedBeans.isNullOrEmpty()
        ) {
            return
        }
        if (flowCardBean != null) {
            buildItems()
        }
    }

    fun setParentId(parerId: String) {
        this.parentId = parerId
    }

    fun setPageName(name: String) {
        this.pageName = name
    }

    /**
     * Builds rows in a fixed order: flow card (source 0), artifact list, title resource, then
     * related beans (source 2). The source values later pick log names in bindCard and are counted
     * in removeMaterial. Example: a flow card, some artifacts and 3 related beans give 6 rows with
     * headerCount 3.
     */
    private fun buildItems() {
        items.clear()
        var headerCount = 0
        if (flowCardBean != null) {
            flowCardBean!!.source = 0
            items.add(flowCardBean!!)
            headerCount++
        }

        if (!artifacts.isNullOrEmpty()) {
            items.add(artifacts!!)
            headerCount++
        }

        if (!relatedBeans.isNullOrEmpty()) {
            items.add(R.string.similar_backgrounds)
            headerCount++
            for (bean in relatedBeans!!) {
                bean.source = 2
                items.add(bean)
            }
        }
        this.headerCount = headerCount
        // The ad goes in before the notify so the first layout already includes it; the ad request
        // follows afterwards.
        insertAdPlaceholder()
        notifyDataSetChanged()
        requestAds()
    }

    /**
     * Clearing the bean fields means a later setRelatedMaterial will not rebuild, because
     * flowCardBean is null. A null or empty list leaves the adapter empty.
     */
    fun setFeedItems(feedItems: ArrayList<ReservedStub>?) {
        flowCardBean = null
        artifacts = null
        relatedBeans = null
        items.clear()
        if (!feedItems.isNullOrEmpty()) {
            items.addAll(feedItems)
        }
        notifyDataSetChanged()
    }

    /**
     * Holders take pageName, parentId and the listeners when created, so those setters must run
     * before rows are created; later changes do not reach existing holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER_TYPE -> TextViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_material_detail_text, parent, false)
            )

            ARTIFACT_BEAN -> {
                ArtifactsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_material_artifacts, parent, false),
                    artifactClickListener,
                    pageName,
                    parentId
                )
            }

            MATERIAL_CARD -> MaterialCardViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_material_card, parent, false),
                pageName,
                materialProxy,
                parentId
            )

            PLACEHOLDER -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_material_placeholder, parent, false)
            )

            NATIVE_AD -> NativeAdViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_material_detail_native_ad, parent, false),
                this
            )

            else -> super.createViewHolder(parent, viewType)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * An Int is treated as a title resource id and any ArrayList as the artifact strip;
     * out-of-range positions and unknown items return 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position in 0..<itemCount) {
            val bean: Any? = getItem(position)
            if (bean is Int) {
                return HEADER_TYPE
            } else if (bean is ReservedStub) {
                return PLACEHOLDER
            } else if (bean is ArrayList<*>) {
                return ARTIFACT_BEAN
            } else if (bean is MaterialBean) {
                return MATERIAL_CARD
            } else if (bean is NativeAdBean) {
                return NATIVE_AD
            }
        }
        return 0
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    fun getItem(position: Int): Any? {
        if (position in 0..<itemCount) {
            return items[position]
        }

        return null
    }

    /**
     * Only the first payload is examined. A MaterialBean payload on a card holder refreshes just
     * the like state and author; anything else goes to super, which runs the full two-argument
     * bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            if (payload is MaterialBean && holder is MaterialCardViewHolder) {
                holder.refreshCardState(payload)
                holder.refreshCardStats(payload)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The casts rely on getItemViewType having paired each holder with the matching item class;
     * placeholder rows bind nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item == null) {
            return
        }
        if (holder is TextViewHolder) {
            holder.bindText((item as Int))
        } else if (holder is MaterialCardViewHolder) {
            holder.bindCard(position, item as MaterialBean, payAdvanceListener)
        } else if (holder is ArtifactsViewHolder) {
            holder.bindArtifacts(item as ArrayList<MaterialArtifact>)
        } else if (holder is NativeAdViewHolder) {
            if (item is NativeAdBean) {
                holder.setAdIndex(item.index)
                holder.bindNativeAd(item.nativeAd, position)
            }
        }
    }

    /**
     * Only the first card with this id is changed. The like count moves by one only when
     * updateCount is set, e.g. 5 becomes 6 for a like, and the bean payload triggers the partial
     * refresh.
     */
    fun updateLikeStatus(materialId: Long, liked: Boolean, updateCount: Boolean) {
        val index = items.indexOfFirst { it is MaterialBean && it.id == materialId }
        if (index < 0) {
            return
        }
        val bean = items[index] as? MaterialBean ?: return
        if (updateCount) {
            if (liked) {
                bean.likeCount = bean.likeCount + 1L
            } else {
                bean.likeCount = bean.likeCount - 1L
            }
        }
        bean.liked = liked
        notifyItemRangeChanged(index, 1, bean)
    }

    /**
     * Every card whose author id equals the user's supa gets the new follow state, each notified
     * on its own; cards without a user or id are skipped.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        for (i in 0..<items.size) {
            val element = items[i]
            var bean: MaterialBean?
            if (element is MaterialBean) {
                bean = element
                val user = bean.user
                val supa = user?.id
                if (supa != null
                    && userInfo.getUserSupa() == supa
                ) {
                    val user1 = bean.user
                    user1?.followState = userInfo.getFollowState()
                    notifyItemRangeChanged(i, 1, bean)
                }
            }
        }
    }

    /**
     * When the row just before the card is the section title and this is the last related card,
     * the title goes too. Example: rows [flow card, title, related] and removing index 2 removes
     * 2, then 1, and notifies range 1..2. The higher index is removed first so headerIndex stays
     * valid; for the flow card at 0 the index -1 gives type 0 and only the card is removed.
     */
    fun removeMaterial(materialId: Long): Boolean {
        val index = items.indexOfFirst { it is MaterialBean && it.id == materialId }
        if (index < 0) {
            return false
        }
        val headerIndex = index - 1
        if (getItemViewType(headerIndex) == HEADER_TYPE
            && items.count { it is MaterialBean && it.source == 2 } == 1
        ) {
            items.removeAt(index)
            items.removeAt(headerIndex)
            notifyItemRangeRemoved(headerIndex, 2)
        } else {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
        return true
    }

    /**
     * Sets the title text from the string resource id stored in the list.
     */
    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindText(resId: Int) {
            itemView.findViewById<TextView>(R.id.tv_material_text).setText(resId)
        }
    }

    /**
     * The card's proxy, source and log parent id are set once here; a null page name or parent id
     * becomes an empty string.
     */
    class MaterialCardViewHolder(
        itemView: View,
        private val pageName: String?,
        materialActions: MaterialActions?,
        logParentId: String?
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<MaterialCardView>(R.id.material_card).setProxy(materialActions)
            itemView.findViewById<MaterialCardView>(R.id.material_card)
                .setFromSource(if (pageName == null) "" else pageName)
            itemView.findViewById<MaterialCardView>(R.id.material_card)
                .setLogParerId(if (logParentId == null) "" else logParentId)
        }

        /**
         * Sets the position, page name and bean on the card, then a log name from the bean's
         * source and the pay-advance click listener.
         */
        fun bindCard(
            position: Int,
            bean: MaterialBean,
            listenerCallback: ViewActionListener?
        ) {
            itemView.findViewById<MaterialCardView>(R.id.material_card).setPosition(position)
            itemView.findViewById<MaterialCardView>(R.id.material_card)
                .setFromSource(if (pageName == null) "" else pageName)
            itemView.findViewById<MaterialCardView>(R.id.material_card).setContainer(
                if (pageName == null) "" else pageName
            )
            itemView.findViewById<MaterialCardView>(R.id.material_card).bindMaterial(bean)
            val source = bean.source
            // Source 0 comes from the flow card and 2 from related beans in buildItems; anything
            // else, such as a bean passed in from elsewhere, logs as unknown.
            val logName: String = when (source) {
                0 -> "flow_card"
                2 -> "related_background"
                else -> "unknown"
            }
            itemView.findViewById<MaterialCardView>(R.id.material_card).setLogName(logName)
            itemView.findViewById<MaterialCardView>(R.id.material_card)
                .setPayAdvanceMaterialClickListener(listenerCallback)
        }

        /**
         * Used by the payload path for a like change.
         */
        fun refreshCardState(bean: MaterialBean) {
            itemView.findViewById<MaterialCardView>(R.id.material_card).refreshLikeState(bean)
        }

        /**
         * Used by the payload path for an author or follow-state change.
         */
        fun refreshCardStats(bean: MaterialBean) {
            itemView.findViewById<MaterialCardView>(R.id.material_card).refreshAuthor(bean)
        }
    }

    /**
     * Hosts its own horizontal RecyclerView whose ArtifactAdapter2 gets the click listener, parent
     * id and page name once, in init.
     */
    class ArtifactsViewHolder(
        itemView: View,
        private val clickListener: MaterialDetailPresenter?,
        private val pageName: String?,
        private val parentId: String?
    ) : RecyclerView.ViewHolder(itemView) {
        private val artifactAdapter = ArtifactAdapter2()
        private var layoutManager: LinearLayoutManager? = null

        init {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.recycler_view_artifact)
                .setLayoutManager(layoutManager)
            itemView.findViewById<RecyclerView>(R.id.recycler_view_artifact)
                .setAdapter(artifactAdapter)
            itemView.findViewById<RecyclerView>(R.id.recycler_view_artifact)
                .addItemDecoration(HorizontalSpaceDecoration(itemView.context))
            artifactAdapter.setClickListener(clickListener)
            artifactAdapter.setEntryTag(parentId)
            artifactAdapter.setFormSource(pageName)

            // Visible artifacts are reported each time scrolling comes to rest.
            itemView.findViewById<RecyclerView>(R.id.recycler_view_artifact)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            reportVisibleArtifacts()
                        }
                    }
                })
        }

        fun bindArtifacts(artifacts: ArrayList<MaterialArtifact>) {
            artifactAdapter.setItems(artifacts)

            // Posting defers the report until after layout, when the layout manager can give
            // visible positions.
            itemView.findViewById<RecyclerView>(R.id.recycler_view_artifact).post(Runnable {
                reportVisibleArtifacts()
            })
        }

        /**
         * Reports each visible artifact through trackRelatedPostShow. It returns early when the
         * range is unusable, e.g. first is -1 before layout or last is beyond the item count, and
         * the same items are reported again on each idle state.
         */
        private fun reportVisibleArtifacts() {
            val first: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val last: Int = layoutManager?.findLastVisibleItemPosition() ?: 0
            if (first < 0 || first > last || last >= artifactAdapter.getItemCount()) {
                return
            }
            for (position in first..last) {
                val artifact = artifactAdapter.getItem(position)
                if (artifact != null) {
                    clickListener?.trackRelatedPostShow(
                        artifact,
                        position,
                        pageName ?: "",
                        parentId ?: ""
                    )
                }
            }
        }
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Shows one feed ad and passes delete taps on the ad card to the adapter.
     */
    class NativeAdViewHolder(itemView: View, listener: ProgressListener?) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set by onBindViewHolder before bindNativeAd, which hands it to the ad view.
         */
        private var adIndex: Int = 0
        private val nativeAdView: FlowAdCardView = itemView.findViewById<FlowAdCardView>(R.id.fad_view)

        init {
            // A delete on the ad card is forwarded to the listener's onProgress with the row's
            // current position.
            nativeAdView.setOnClickDeleteListener(object : ProgressListener {
                override fun onProgress(position: Int) {
                    // adapterPosition can be NO_POSITION once the row is detached; onProgress then
                    // ignores it as out of range.
                    listener?.onProgress(adapterPosition)
                }
            })
        }

        fun setAdIndex(index: Int) {
            this.adIndex = index
        }

        fun bindNativeAd(nativeAd: AvengersNativeAd, position: Int) {
            nativeAdView.bindAd(nativeAd, adIndex)
            nativeAdView.setClickPosition(position)
        }
    }

    /**
     * Ignores positions outside the list and rows that are not ads. For an ad row the manager
     * marks that ad's index as preloaded and the row is removed, e.g. a delete on the ad at
     * position 4 removes row 4.
     */
    override fun onProgress(position: Int) {
        if (position in 0..<items.size) {
            val item: Any? = items.get(position)
            if (item is NativeAdBean) {
                adManager?.markPreloaded(item.index)

                notifyItemRemoved(position)
                items.removeAt(position)
            }
        }
    }
}
