/*
 * Shows a vertical store list in which each topic row carries its own horizontal strip of
 * materials and native ads sit between the rows. The caller fills the data list with topics and ad
 * beans, then can insert or replace ads and mark downloaded materials; each change triggers a full
 * refresh. Adapter positions map onto data indices by an offset that depends on whether footerView
 * is set. View types pick the holder in createHolder, and bindHolder fills that holder from the
 * matching data entry.
 */
package renmera

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennomex.camera.lite.store.DownloadMessage
import com.fennomex.camera.lite.store.R
import org.avengers.bridge.openapi.nativead.AvengersNativeAd

class SolidStoreTopicAdapter(private val context: Context, private var categoryId: Int?, private var parentId: Int?,
                             private var pageName: String?, private var fromSource: String?,
                             private val adDeleteListener: ProgressListener?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var footerView: View? = null

    private val footerType = Int.MAX_VALUE // footer type

    private val headerType = Int.MIN_VALUE // header type


    /**
     * Holds both ResourceClassify and NativeAdBean entries; the adapter tells them apart by type
     * in getItemViewType and bindHolder.
     */
    private var dataList = ArrayList<Any>() // topic list

    fun replaceTopics(topicList: ArrayList<Any>) {
        dataList.clear()
        dataList.addAll(topicList)

        notifyDataSetChanged()
    }

    // update item download state;
    fun updateDownloadState(downLoadMessage: DownloadMessage)  {

        // The inner break ends the search only within one topic, so the loop still visits every
        // other topic with the same classifyId.
        dataList.forEach {
            // resourceClassify
            if (it is ResourceClassify) {
                if (it.classifyId == downLoadMessage.topicId) {
                    val materialList = it.list

                    if (materialList != null) {
                        for (material in materialList) {

                            // TextUtils.equals treats two nulls as equal, so a material with no id
                            // matches a message with no resourceId.
                            if (TextUtils.equals(material.materialId, downLoadMessage.resourceId)) {
                                // The downloaded path is kept in remark on the shared material
                                // object, so the next bind of the inner strip sees it.
                                material.isSelected = true
                                material.remark = downLoadMessage.path

                                notifyDataSetChanged()
                                break
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * The index counts data entries, not adapter positions, so it excludes the header slot; an
     * index at or past the end appends the ad.
     */
    fun insertNativeAd(index: Int, nativeAd: NativeAdBean, shouldNotify: Boolean) {
        // Nothing is inserted while there are no topics yet.
        if (dataList.isNotEmpty()) {
            if (index < dataList.size) {
                dataList.add(index, nativeAd)
            } else {
                dataList.add(nativeAd)
            }

            if (shouldNotify) notifyDataSetChanged()
        }
    }

    /**
     * An index outside the data list is ignored and no refresh happens.
     */
    fun replaceNativeAd(index: Int, nativeAd: NativeAdBean) {
        if (dataList.isNotEmpty()) {
            if (index < dataList.size) {
                dataList.removeAt(index)
                dataList.add(index, nativeAd)
                notifyDataSetChanged()
            }
        }
    }

    fun hasFooter(): Boolean {
        return footerView != null
    }

    /**
     * The header slot reuses footerView itself, detaching it first from any previous parent,
     * because a view can belong to only one parent at a time.
     */
    fun createHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // check footer type
        return if (viewType == footerType) {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_solid_store_topic_foot, viewGroup, false)
            BaseViewHolder(itemView)
        }
        // check header type
        else if (viewType == headerType) {
            // 特殊的view处理
            if (footerView?.parent != null)
                (footerView!!.parent as ViewGroup).removeView(footerView!!)
            BaseViewHolder(footerView!!)
        }

        // 原生广告
        else if (viewType == 6) {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_solid_native_ad_item, viewGroup, false)
            return NativeAdViewHolder(itemView, adDeleteListener)
        }

        else {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_solid_store_topic_item, viewGroup, false)
            TopicViewHolder(itemView, viewType, pageName, this)
        }
    }

    override fun getItemCount(): Int {
        // One extra slot is always kept for the footer row and, when footerView is set, one more
        // for the header; for 3 data entries that gives 5 or 4 items.
        return if (hasFooter()) dataList.size + 2 else dataList.size + 1
    }

    /**
     * With footerView set and 3 entries, position 0 is the header, position 4 the footer and
     * positions 1 to 3 map to entries 0 to 2; without it, position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasFooter() && position == 0) {
            return headerType
        }

        if (position == itemCount - 1) {
            return footerType
        }

        val info = dataList[getRealPosition(position)]
        if (info is NativeAdBean) {
            return 6
        }

        if (info is ResourceClassify) {
            // A topic's oneClassifyId becomes its view type, which createHolder also hands to
            // TopicViewHolder as topicId; 4 is used when it is null.
            return info.oneClassifyId ?: 4
        }

        return super.getItemViewType(position)
    }

    private fun getRealPosition(position: Int): Int {
        // Subtracts the header slot so an adapter position becomes a data-list index.
        return if (hasFooter()) position - 1 else position
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(viewGroup, viewType)
    }

    fun bindHolder(holder: BaseViewHolder, position: Int) {
        val type = getItemViewType(position)

        if (type == footerType) {
            return
        }
        if (type == headerType) {
            return
        }

        if (type == 6) {
            val classify = dataList[getRealPosition(position)]
            if (classify is NativeAdBean) {
                (holder as NativeAdViewHolder).adIndex = classify.index
                holder.bindAd(classify.nativeAd, position)
            }

            return
        }

        val classify = dataList[getRealPosition(position)] as? ResourceClassify

        if (classify != null) {
            holder as TopicViewHolder
            holder.nameView?.text = classify.classifyName
            Glide.with(context).asBitmap().load(classify.icon).into(AspectImageViewTarget(holder.iconView!!))
            holder.bindTopic(classify)

            // onclick more button
            holder.moreContainer?.setOnClickListener {
                StoreStatistics.reportStoreEvent(context, "store_topic_more_btn",
                        "store_page", StoreStatistics.toPageSource(this.categoryId), this.pageName, "${classify.classifyId}")

                // 打开主题详情页
                TopicDetailLauncher.launch(context, categoryId, parentId, pageName, classify, "store_page")
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseViewHolder, position)
    }


    open class BaseViewHolder(view: View): RecyclerView.ViewHolder(view)


    /**
     * Each holder owns one inner horizontal list whose adapter is built once here and then
     * refilled on every bind.
     */
    class TopicViewHolder(itemView: View, private val topicId: Int?, pageName: String?, private val adapter: SolidStoreTopicAdapter):
            BaseViewHolder(itemView) {

        // resourceClassify data
        private var topicInfo: ResourceClassify? = null

        val context: Context? = itemView.context

        val nameView = itemView.findViewById<TextView>(R.id.tv_topic_name)

        private val moreView = itemView.findViewById<TextView>(R.id.tv_topic_more)

        val moreContainer = itemView.findViewById<View>(R.id.fl_topic_more_container)

        val iconView = itemView.findViewById<ImageView>(R.id.img_topic_ic)

        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)

        private var innerAdapter: TopicAdapter? = null


        init {
            // TopicAdapter gets a back-reference to this holder through setParentHolder.
            innerAdapter = TopicAdapter(context!!, false, "store_page", pageName)
            innerAdapter?.setParentHolder(this)

            val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView?.layoutManager = manager

            val decoration = SpaceItemDecoration(context!!)
            recyclerView?.addItemDecoration(decoration)

            recyclerView?.adapter = innerAdapter
        }

        fun bindTopic(topicInfo: ResourceClassify) {
            this.topicInfo = topicInfo
            val list = topicInfo.list

            // A null material list leaves the inner adapter with the items from its previous bind.
            if (list != null) {
                innerAdapter?.setItems(list)
            }

        }
    }

    class NativeAdViewHolder(itemView: View, adDeleteListener: ProgressListener?): BaseViewHolder(itemView) {
        /**
         * The layout must contain fad_view; a missing view fails here when the holder is created.
         */
        private val adView = itemView.findViewById<FlowAdCardView>(R.id.fad_view)!!

        init {
            // The delete listener is set once per holder, not on every bind.
            adView.setOnClickDeleteListener(adDeleteListener)
        }

        var adIndex: Int = 0 // index handed to the ad view when binding


        fun bindAd(nativeAd: AvengersNativeAd, adPosition: Int) {
            adView.bindAd(nativeAd, adIndex)
            adView.setClickPosition(adPosition)
        }
    }
}
