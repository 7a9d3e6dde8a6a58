/*
 * Builds and maintains the flat list behind a moment detail screen. That list holds either a head
 * artifact with optional source and related sections, each section led by an Int string-resource
 * title, or a list of ReservedStub placeholders. getItemViewType maps each entry's runtime type to
 * a view type, and onCreateViewHolder picks the layout and holder from that type. ArtifactHolder
 * pushes each artifact into a MomentCardView. The presenter, page name and log parent id setters
 * should run before holders are created, because ArtifactHolder receives those values in its
 * constructor.
 */
package renmera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.free.square.bean.RelatedArtifact
import com.fennomex.camera.account.UserInfo
import com.fennomex.camera.lite.square.R

class MomentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private var cardPresenter: ArtifactLikePresenter? = null
    private var pageName: String? = null
    private var logParentId: Long = 0
    private var headArtifact: Artifact? = null
    private var sourceArtifact: Artifact? = null
    private var relatedArtifacts: ArrayList<Artifact>? = null

    /**
     * Mixed entries: Artifact for cards, Int string resource ids for section titles and
     * ReservedStub for placeholders. getItemViewType depends on exactly these runtime types.
     */
    private val items = ArrayList<Any>()

    fun setMomentCardPresenter(momentCardPresent: ArtifactLikePresenter) {
        this.cardPresenter = momentCardPresent
    }

    fun setLogParentId(logParentId: Long) {
        this.logParentId = logParentId
    }

    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    fun setHeadArtifact(artifact: Artifact) {
        headArtifact = artifact
        // Always rebuilds, so any source and related sections stored earlier appear together with
        // the new head.
        rebuildItems()
    }

    fun setRelatedArtifact(relatedArtifact: RelatedArtifact) {
        // Both values are stored before the emptiness check, so even on the early return a later
        // setHeadArtifact rebuild uses them.
        sourceArtifact = relatedArtifact.source
        relatedArtifacts = relatedArtifact.recommendArtifacts
        if (sourceArtifact == null && (relatedArtifacts == null || relatedArtifacts.isNullOrEmpty())) {
            return
        }
        // Without a head artifact nothing is shown yet; the stored sections appear once
        // setHeadArtifact runs.
        if (headArtifact != null) {
            rebuildItems()
        }
    }

    fun getItem(position: Int): Any? {
        return if (position < 0 || position >= itemCount) null else items.get(position)
    }

    /**
     * Switches to placeholder mode and drops the source and related sections so a later rebuild
     * cannot bring them back, while headArtifact is kept. A null or empty list leaves the adapter
     * empty.
     */
    fun setItems(newItems: ArrayList<ReservedStub>?) {
        sourceArtifact = null
        relatedArtifacts = null
        items.clear()
        if (newItems?.isNotEmpty() == true) {
            items.addAll(newItems)
        }

        notifyDataSetChanged()
    }

    /**
     * Order is fixed: head, then source title and source, then related title and related
     * artifacts. The itemType 0, 1 or 2 written here later chooses the log name in bindArtifact. A
     * head, a source and three related artifacts give 1 + 2 + 4 = 7 items.
     */
    private fun rebuildItems() {
        items.clear()
        headArtifact?.let {
            it.itemType = 0
            items.add(it)
        }
        sourceArtifact?.let {
            items.add(R.string.source)
            it.itemType = 1
            items.add(it)
        }
        relatedArtifacts?.let {
            if (it.isNotEmpty()) {
                items.add(R.string.related_posts)
                it.forEach { item -> item.itemType = 2 }
                items.addAll(it)
            }
        }

        notifyDataSetChanged()
    }

    fun updateUserInfo(userInfo: UserInfo) {
        // Every artifact whose user id equals userInfo.userSupa gets the new follow state, and the
        // loop keeps going because the same user can own several cards. Artifacts without a user
        // or user id are skipped.
        for (i in items.indices) {
            val item = items[i]
            if (item !is Artifact) {
                continue
            }
            val user = item.user
            val userId = user?.id ?: continue
            if (userInfo.userSupa == userId) {
                user.followState = userInfo.followState
                // Passing the artifact as payload routes to the partial bind instead of a full
                // rebind.
                notifyItemRangeChanged(i, 1, item)
            }
        }
    }

    /**
     * The add flag decides whether likeCount moves. With add true, liked true adds one and liked
     * false subtracts one; with add false only isLiked changes.
     */
    fun updateLikeState(artifactId: Long, liked: Boolean, add: Boolean) {
        val pos = items.indexOfFirst { it is Artifact && it.id == artifactId }
        if (pos < 0) {
            return
        }

        val artifact = items[pos] as? Artifact ?: return

        if (add) {
            if (liked) {
                artifact.likeCount++
            } else {
                artifact.likeCount--
            }
        }
        artifact.isLiked = liked
        notifyItemRangeChanged(pos, 1, artifact)
    }

    /**
     * Returns false when no artifact has the id, leaving the list untouched.
     */
    fun removeArtifact(artifactId: Long): Boolean {
        val pos = items.indexOfFirst { it is Artifact && it.id == artifactId }
        if (pos < 0) {
            return false
        }
        // A section title right before the artifact is removed with it when no artifact follows
        if (getItemViewType(pos - 1) == 1 && getItemViewType(pos + 1) != 2) {
            // Removing pos before pos - 1 keeps the title index valid. Out-of-range neighbours
            // read as type 0, so the list edges need no extra bounds test. For example, in [head,
            // title, source, title, related], removing the source at 2 finds titles at 1 and 3, so
            // items 1 and 2 go with notifyItemRangeRemoved(1, 2).
            items.removeAt(pos)
            items.removeAt(pos - 1)
            notifyItemRangeRemoved(pos - 1, 2)
        } else {
            items.removeAt(pos)
            notifyItemRemoved(pos)
        }

        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 1 is a section title, 2 an artifact card, 3 a placeholder.
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.squart_item_moment_detail_text, parent, false)
                TextHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.squart_item_moment_detail_moment, parent, false)
                // The holder keeps pageName, cardPresenter and logParentId as they are at
                // creation; later setter calls do not reach existing holders.
                ArtifactHolder(view, pageName, cardPresenter, logParentId)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.squart_item_moment_placeholder, parent, false)
                PlaceholderHolder(view)
            }
            else -> {
                createViewHolder(parent, viewType)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 1: section title, 2: artifact, 3: placeholder
    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions return 0, which removeArtifact relies on when it checks the
        // neighbours of the first or last entry.
        if (position < 0 || position >= itemCount) {
            return 0
        }

        val item = items[position]
        return when {
            // Int entries are the string resource ids added as section titles by rebuildItems.
            item is Int -> 1
            item is Artifact -> 2
            item is ReservedStub -> 3
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Placeholder holders get no binding here.
        when (holder) {
            is ArtifactHolder -> holder.bindArtifact(position, item as Artifact)
            is TextHolder -> holder.bindText(item as Int)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read. An Artifact payload from updateLikeState or
        // updateUserInfo refreshes likes and user info in place; anything else falls back to a
        // full bind.
        if (payloads.isNotEmpty() && payloads[0] is Artifact && holder is ArtifactHolder) {
            holder.refreshArtifact(payloads[0] as Artifact)
            holder.refreshStats(payloads[0] as Artifact)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindText(helpRes: Int) {
            itemView.findViewById<TextView>(R.id.tv_moment_text).setText(helpRes)
        }
    }

    class ArtifactHolder(itemView: View, fromSource: String?, actionListener: SquareRouter?, parentId: Long?) : RecyclerView.ViewHolder(itemView) {
        private val actionListener: SquareRouter?
        private val parentId: Long?

        init {
            // The fromSource set here is replaced by flow_detail on every bindArtifact call.
            itemView.findViewById<MomentCardView>(R.id.moment_card_view).setProxy(actionListener)
            itemView.findViewById<MomentCardView>(R.id.moment_card_view).setFromSource(fromSource ?: "")
            this.actionListener = actionListener
            this.parentId = parentId
        }

        fun bindArtifact(position: Int, artifact: Artifact) {
            val momentView = itemView.findViewById<MomentCardView>(R.id.moment_card_view)
            momentView.setPosition(position)
            momentView.setFromSource("flow_detail")
            momentView.setContainer("flow_detail")
            momentView.bind(artifact)

            // itemType is stamped by rebuildItems: 0 head, 1 source, 2 related.
            val logName = when (artifact.itemType) {
                0 -> "flow_card"
                1 -> "source_post"
                2 -> "related_post"
                else -> "unknown"
            }
            momentView.setLogName(logName)
            momentView.setLogParerId(parentId?.toString() ?: "")
            // Runs on every full bind, so rebinding the same position calls the listener again.
            actionListener?.onArtifactAction("flow_detail", position, artifact, parentId?.toString() ?: "")
        }

        fun refreshArtifact(artifact: Artifact) {
            val momentView = itemView.findViewById<MomentCardView>(R.id.moment_card_view)
            momentView.updateLikeState(artifact)
        }

        fun refreshStats(artifact: Artifact) {
            val momentView = itemView.findViewById<MomentCardView>(R.id.moment_card_view)
            momentView.updateUserInfo(artifact)
        }
    }

    class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
