/*
 * Feeds a RecyclerView with an optional mission strip, a title row and a mixed list of artifacts
 * and native-ad placeholders. Positions in the data region run in this order: the mission row
 * (only when missions is non-empty), then the title row (only when items2 is non-empty), then
 * items2. toDataIndex, getDataCount, getDataItemType and the position arithmetic in the update
 * methods all rely on that order. setData installs the missions and first page and reserves an ad
 * slot. appendItems adds later pages, and partial updates pass the changed Artifact as a payload
 * that onBindViewHolder turns into like and share refreshes.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.ad.NativeFeedAdManager;

import java.util.ArrayList;
import java.util.List;

import org.avengers.bridge.adapter.nativead.ThirdNativeAd;
import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public class MissionFeedAdapter extends HeaderFooterAdapter<Object, FeedItemHolder> {
    private String pageName;
    private List<Mission> missions;
    /**
     * Mixed list of Artifact and NativeAdBean entries, in display order after the header rows.
     */
    private List<Object> items2 = new ArrayList<>();

    private SquarePresenter.WeakListener callback;

    /**
     * Page counter used by assignPageIndex; setData resets it to 0, so the first page is numbered
     * 1.
     */
    private int pageIndex = 0;

    /**
     * Number of header rows ahead of items2, from 0 to 2 (mission row and title row); it is handed
     * to the ad manager as its start position.
     */
    private int itemCount = 0;

    private NativeFeedAdManager adController;

    private Context context;

    private String sourceTag;

    public MissionFeedAdapter(SquarePresenter.WeakListener callback, String pageName, NativeFeedAdManager adController, Context mContext) {
        this.callback = callback;
        this.pageName = pageName;
        this.adController = adController;
        this.context = mContext;
    }

    public void setSourceTag(String sourceTag){
        this.sourceTag = sourceTag;
    }

    public void clearItems() {
        if (missions != null) {
            // This empties the list object that was passed to setData, so a caller still holding
            // that list sees it emptied too.
            missions.clear();
        }

        if(items2 != null){
            items2.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Replaces all content. missions must be stored before insertNativeAd runs, because
     * toDataIndex reads it to skip the mission row.
     */
    public void setData(List<Mission> missions, List<Artifact> artifacts) {
        this.missions = missions;
        items2.clear();
        pageIndex = 0;

        if (artifacts != null) {
            assignPageIndex(artifacts);
            items2.addAll(artifacts);
        }
        // With 3 missions and 20 artifacts this ends at 2; with artifacts but no missions it ends
        // at 1.
        itemCount = 0;
        if (missions != null && missions.size() > 0) {
            itemCount = itemCount + 1;
        }
        if (items2 != null && items2.size() > 0) {
            itemCount = itemCount + 1;
        }


        // ad
        insertNativeAd();

        notifyDataSetChanged();

        // Ad loading starts only after the list has been refreshed; the manager then gets the
        // header count as its start position and a footer count of 1.
        if (adController != null) {
            adController.loadNativeAd();
            adController.setStartPosition(itemCount);
            adController.setFooterCount(1);
        }
    }

    /**
     * Reserves a slot for a native ad. The manager's target is an adapter position, so it is
     * converted with toDataIndex, and the bean is inserted only when that index lands on an
     * existing item, pushing that item and the ones after it down by one. For example, with
     * missions present a target of 5 becomes index 3. When no ad has been loaded yet, a
     * ThirdNativeAd built with null fills the slot so it exists before an ad arrives.
     */
    private void insertNativeAd() {
        if (adController == null) return;
        adController.clearPendingAd();
        adController.setStartPosition(itemCount);
        int adIndex = adController.getTargetPosition();
        //广告的index获取到后，在广告index处添加广告数据以起到占位作用。
        if(adController.canShowFlowAd() && items2 != null && this.toDataIndex(adIndex)>=0 && items2.size() > this.toDataIndex(adIndex)&& context != null){
            AvengersNativeAd avengersNativeAd = adController.getPendingAd();
            if(avengersNativeAd == null){
                avengersNativeAd = new ThirdNativeAd(null);
            }
            NativeAdBean nativeAdBean = new NativeAdBean(34, avengersNativeAd);
            items2.add(this.toDataIndex(adIndex), nativeAdBean);
        }
    }

    /**
     * Adds another page at the end. The inserted range starts at getDataCount() minus the new
     * size. With a mission row, 10 existing items and 5 new ones, the count is 1 + 1 + 15 = 17, so
     * positions 12 to 16 are announced. Those are items2 indices 10 to 14 shifted by the two
     * header rows. An empty list returns before the page counter moves.
     */
    public void appendItems(List<Artifact> artifacts) {
        if (CollectionUtils.isEmpty(artifacts)) {
            return;
        }

        assignPageIndex(artifacts);

        items2.addAll(artifacts);
        notifyItemRangeInserted(getDataCount() - artifacts.size(), artifacts.size());
    }


    //增加artifact的组id
    private void assignPageIndex(List<Artifact> artifacts) {
        pageIndex++;
        for (Artifact artifact : artifacts) {
            artifact.setSessionId(pageIndex);
        }
    }

    /**
     * Every Artifact with a matching id is updated, because the loop does not stop at the first
     * one. Only when isShare is true do the like count and like-people list change. On a like, the
     * current user's number goes to the front of the list if it is absent. On an unlike, it is
     * removed. The count moves by one either way, even when no user number is available. iLike is
     * set in every case.
     */
    public void updateLikeState(long artifactId, boolean likeState, boolean isShare) {
        // update model count
        for (int i = 0; i < items2.size(); i++) {
            Object item = items2.get(i);
            if (item instanceof Artifact) {
                Artifact artifact = (Artifact) item;
                if (artifact.getId() == artifactId) {
                    if (isShare) {
                        String userSupa = UserSession.instance.getSupaNo();
                        if (likeState) {
                            if (!TextUtils.isEmpty(userSupa)) {
                                if (artifact.getLikePeoples() == null) {
                                    artifact.setLikePeoples(new ArrayList<>());
                                }
                                if (!artifact.getLikePeoples().contains(userSupa)) {
                                    artifact.getLikePeoples().add(0, userSupa);
                                }
                            }
                            artifact.setLikeTimes(artifact.getLikeTimes() + 1);
                        } else {
                            if (!TextUtils.isEmpty(userSupa) && !CollectionUtils3.isEmptyCollection(artifact.getLikePeoples())) {
                                artifact.getLikePeoples().remove(userSupa);
                            }
                            artifact.setLikeTimes(artifact.getLikeTimes() - 1);
                        }
                    }
                    // Converts the items2 index to an adapter position: one for the mission row
                    // when present, one for the title row. Index 4 with missions gives 6.
                    int position = i;
                    if (!CollectionUtils.isEmpty(missions)) {
                        position += 1;
                    }
                    position = position + 1;
                    artifact.iLike = likeState;

                    // Passing the artifact as the payload sends the rebind through
                    // onBindViewHolder's payload branch, which refreshes only the like and share
                    // state.
                    notifyItemRangeChanged(position, 1, artifact);
                }
            }
        }
    }

    /**
     * Removes only the first Artifact with this id; ad entries are skipped by the type check.
     */
    public void removeArtifact(long artifactId) {
        int index = 0;
        Artifact removed = null;
        for (; index < items2.size(); index++) {
            Object item = items2.get(index);
            if (item instanceof Artifact) {
                Artifact artifact = (Artifact) item;
                if (artifact.getId() == artifactId) {
                    removed = artifact;
                    break;
                }
            }
        }

        if (removed != null) {
            int position;
            if (CollectionUtils.isEmpty(missions)) {
                position = index;
            } else {
                position = index + 1;
            }

            // Same mapping as updateLikeState, computed before the removal so it names the row
            // being removed.
            position = position + 1;
            items2.remove(index);
            notifyItemRemoved(position);
        }
    }

    public boolean hasItems() {
        return !CollectionUtils.isEmpty(items2) || !CollectionUtils.isEmpty(missions);
    }

    /**
     * position is an adapter position. Returns null when items2 is empty or when the entry there
     * is an ad bean.
     */
    public Artifact getArtifact(int position) {
        if (CollectionUtils.isEmpty(items2))
            return null;

        Object item = items2.get(toDataIndex(position));
        if (item instanceof Artifact) {
            return (Artifact) item;
        }
        return null;
    }

    /**
     * Maps an adapter position to an index in the item list, skipping the mission and title rows.
     */
    public int toDataIndex(int adapterPosition) {
        // The result is clamped to 0 through size - 1. With missions and 10 items, position 5
        // gives 3, position 0 gives 0 rather than -2, and 50 gives 9. With items2 empty the result
        // is -1.
        int index = adapterPosition;
        if (!CollectionUtils.isEmpty(missions)) {
            index -= 1;
        }
        index = index - 1;
        return Math.min(Math.max(0, index), items2.size() - 1);
    }

    /**
     * Copies the given user's follow state to every artifact whose author id equals the user's
     * number; userInfo must be non-null. Each hit gets a payload rebind at index plus one per
     * header row.
     */
    public void updateAuthor(UserInfo userInfo) {
        for (int i = 0; i < items2.size(); i++) {
            Object item = items2.get(i);
            if (item instanceof Artifact) {
                Artifact artifact = (Artifact) item;
                if (artifact.getUser() != null && userInfo.getUserSupa().equals(artifact.getUser().id)) {
                    artifact.getUser().followState = userInfo.getFollowState();

                    int position = CollectionUtils.isEmpty(missions) ? i + 1 : i + 2;
                    notifyItemRangeChanged(position, 1, artifact);
                }
            }
        }
    }

    @NonNull
    @Override
    protected FeedItemHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFeedViewHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(@NonNull FeedItemHolder holder, int position) {
        bindFeedViewHolder(holder, position);
    }

    public FeedItemHolder createFeedViewHolder(@NonNull ViewGroup parent, int viewType) {
        FeedItemHolder holder;
        // These view types must match the values returned by getDataItemType. Any unknown type
        // falls through to an ArtifactHolder.
        if (viewType == 1) {
            holder = MissionListHolder.create(parent.getContext(), callback);
        } else if (viewType == 3) {
            holder = TitleHolder.create(parent.getContext(), parent);
        } else if (viewType == 4) {
            holder = ArtifactHolder.NativeAdHolder.create(parent.getContext(),  parent);
        } else {
            holder = ArtifactHolder.create(parent.getContext(), callback);
        }
        return holder;
    }

    /**
     * viewPosition starts as the adapter position. Ad and artifact holders overwrite it with the
     * items2 index so they can look up their entry. Every holder then gets the same
     * bind("challenge_page", "challenge_page") after its type-specific bind.
     */
    public void bindFeedViewHolder(@NonNull FeedItemHolder holder, int position) {
        holder.viewPosition = position;
        if (holder instanceof MissionListHolder) {
            MissionListHolder missionListHolder = (MissionListHolder) holder;
            missionListHolder.bind(missions);
        } else if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.bind(pageName);
        }else if (holder instanceof ArtifactHolder.NativeAdHolder) {
            holder.viewPosition = toDataIndex(position);
            ArtifactHolder.NativeAdHolder adHolder = (ArtifactHolder.NativeAdHolder) holder;
            //使用holder.viewPosition来查找bean填充数据
            if (!CollectionUtils.isEmpty(items2) && items2.get(holder.viewPosition) instanceof NativeAdBean) {
                NativeAdBean adBean = (NativeAdBean) items2.get(holder.viewPosition);
                adHolder.setPosition(adBean.getIndex());
                adHolder.bind(adBean.getNativeAd());
            }
        } else {
            holder.viewPosition = toDataIndex(position);
            ArtifactHolder artifactHolder = (ArtifactHolder) holder;
            Artifact artifact = getArtifact(position);
            artifactHolder.bind(artifact);
        }

        holder.bind("challenge_page", "challenge_page");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof Artifact) {
                if (holder instanceof ArtifactHolder) {
                    ArtifactHolder artifactHolder = (ArtifactHolder) holder;
                    artifactHolder.like((Artifact) payload);
                    artifactHolder.share((Artifact) payload);
                }
            }
        }
    }

    @Override
    public int getDataCount() {
        int count = 0;

        if (hasContent()) {
            count += items2.size() + 1;
        }

        if (!CollectionUtils.isEmpty(missions)) {
            count++;
        }

        return count;
    }

    private boolean hasContent() {
        return items2 != null && items2.size() > 0;
    }

    @Override
    protected int getDataItemType(int position) {
        boolean hasMissions = !CollectionUtils.isEmpty(missions);
        if (position == 0 && hasMissions) {
            return 1;
        } else if (position == (hasMissions ? 1 : 0) && hasContent()) {
            return 3;
        } else {
            Object item = items2.get(this.toDataIndex(position));

            if (item instanceof NativeAdBean) {
                return 4;
            }
            return 2;
        }
    }


    /**
     * index is an adapter position. The bean is only inserted before an existing entry, never
     * appended at the end, and isNotify chooses whether the whole list is refreshed now.
     */
    public void insertAdItem(int index, NativeAdBean bean, boolean isNotify) {
        if (items2 == null || items2.size() <= this.toDataIndex(index)) return;

        items2.add(this.toDataIndex(index), bean);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void replaceAdItem(int index, NativeAdBean bean) {
        if (items2 == null || items2.size() <= this.toDataIndex(index)) return;
        // Removes the entry at the data index, then recomputes the index against the shorter list
        // and inserts the bean there.
        items2.remove(this.toDataIndex(index));
        items2.add(this.toDataIndex(index), bean);
        this.notifyDataSetChanged();
    }


}
