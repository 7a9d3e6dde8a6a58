package renmera;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.ugc.bean.MaterialItem;
import com.belsaren.picku.ugc.bean.UgcItemBean;
import com.belsaren.picku.ugc.bean.User;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.base.LoadMoreAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Adapter of the square feed (FeedContainerView). Each row is a FeedBean whose type picks the
 * holder: 1 a material card, 2 a post (artifact) card, 512 the mission row, 768 a native ad,
 * 1024 the error row, 0x500 a title row and 0x600 a promotion card. The loading footer comes from
 * LoadMoreAdapter.
 */
public class FeedAdapter extends LoadMoreAdapter<FeedBean> implements ProgressListener {
    private static final String FROM_SOURCE = "home_feed";
    private static final String CONTAINER = "home_page";

    private FeedPresenter presenter;

    public void setPresenter(FeedPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called when the list is scrolled to its end while the footer allows loading.
     */
    public void setBottomReachedTrigger(Function0<Unit> trigger) {
        setLoadMoreListener(trigger);
    }

    /**
     * Called when the footer at the end of the adapter is tapped after a failed load.
     */
    public void setAdapterEndTrigger(Function0<Unit> trigger) {
        setRetryListener(trigger);
    }

    /**
     * Number of feed rows, the loading footer not counted.
     */
    public int getDataCount() {
        return getItems().size();
    }

    public void replaceItems(List<FeedBean> list) {
        getItems().clear();
        if (list != null) {
            getItems().addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A failed load hands over null; nothing is added then.
     */
    public void appendItems(List<FeedBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = getItems().size();
        getItems().addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        getItems().clear();
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * The mission row is the first row. It is updated in place when there, else put in front.
     */
    public void updateMissions(List<Mission> missions) {
        FeedBean first = getItems().isEmpty() ? null : getItems().get(0);
        if (first != null && first.getType() == 512) {
            first.setData(missions);
            notifyItemChanged(0);
        } else {
            getItems().add(0, new FeedBean(512, missions));
            notifyItemInserted(0);
        }
    }

    public void insert(FeedBean item, int position) {
        if (position < 0 || position > getItems().size()) {
            return;
        }
        getItems().add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Only an ad slot (type 768) is overwritten in place; any other row is shifted down by the new
     * one.
     */
    public void updateItem(FeedBean item, int position) {
        if (position < 0 || position > getItems().size()) {
            return;
        }
        FeedBean old = getItem(position);
        if (old != null && old.getType() == 768) {
            getItems().set(position, item);
            notifyItemChanged(position);
        } else {
            getItems().add(position, item);
            notifyItemInserted(position);
        }
    }

    /**
     * Sets the like state of every row showing the same post or material (same class and id).
     * With changeCount the like count and the user's place in the liked list follow the new state;
     * without it only the state is set back (a like that failed or was not sent).
     */
    public void updateLikable(MaterialItem bean, boolean liked, boolean changeCount) {
        if (bean == null) {
            return;
        }
        List<FeedBean> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i).getData();
            if (!(data instanceof UgcItemBean) || data.getClass() != bean.getClass()
                    || ((UgcItemBean) data).getId() != bean.getId()) {
                continue;
            }
            UgcItemBean item = (UgcItemBean) data;
            if (changeCount && item.isLiked() != liked) {
                String supaNo = UserSession.instance.getSupaNo();
                if (liked) {
                    if (!TextUtils.isEmpty(supaNo)) {
                        item.addLikedUser(0, supaNo);
                    }
                    item.changeLikeCount(1);
                } else {
                    if (!TextUtils.isEmpty(supaNo)) {
                        item.removeLikedUser(supaNo);
                    }
                    item.changeLikeCount(-1);
                }
            }
            item.setLiked(liked);
            notifyItemChanged(i);
        }
    }

    /**
     * Copies the like state and count of a freshly loaded item onto the row showing the same item.
     */
    public void addUgcItem(UgcItemBean bean) {
        if (bean == null) {
            return;
        }
        List<FeedBean> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i).getData();
            if (data instanceof UgcItemBean && data != bean && data.getClass() == bean.getClass()
                    && ((UgcItemBean) data).getId() == bean.getId()) {
                UgcItemBean item = (UgcItemBean) data;
                item.setLiked(bean.isLiked());
                item.setLikeCount(bean.getLikeCount());
                if (bean.getLikePeoples() != null) {
                    item.setLikePeoples(bean.getLikePeoples());
                }
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The post or material with this id was deleted: its rows leave the list.
     */
    public void updateBaseBean(MaterialItem bean) {
        if (bean == null) {
            return;
        }
        List<FeedBean> items = getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            Object data = items.get(i).getData();
            if (data instanceof MaterialItem && data.getClass() == bean.getClass()
                    && ((MaterialItem) data).getId() == bean.getId()) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Carries the user's new follow state to every card that user made.
     */
    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserSupa() == null) {
            return;
        }
        List<FeedBean> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i).getData();
            if (data instanceof UgcItemBean) {
                User user = ((UgcItemBean) data).getUser();
                if (user != null && userInfo.getUserSupa().equals(user.id)) {
                    user.followState = userInfo.getFollowState();
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The ad card's close button: position is the adapter position of the ad row.
     */
    @Override
    public void onProgress(int position) {
        FeedBean item = getItem(position);
        if (item != null && item.getType() == 768) {
            getItems().remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The footer keeps its own type; a row takes its FeedBean's type.
     */
    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == 1) {
            FeedBean item = getItem(position);
            if (item != null) {
                type = item.getType();
            }
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return MaterialViewHolder.create(parent.getContext(), presenter);
            case 2:
                return ArtifactViewHolder.create(parent.getContext(), presenter);
            case 512:
                return MissionListViewHolder.create(parent.getContext(), presenter);
            case 768:
                return FeedAdViewHolder.create(parent, this);
            case 1024:
                return FeedErrorViewHolder.create(parent.getContext(), presenter);
            case FeedBean.TYPE_NORMAL_CATEGORY:
                return FeedTitleViewHolder.create(parent.getContext(), parent, presenter);
            case FeedBean.TYPE_NORMAL_PROMOTION:
                return PromotionViewHolder2.create(parent.getContext(), parent, presenter);
            default:
                // A row this feed cannot show takes no room.
                View view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new FeedBaseViewHolder<Object>(view);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindItem(BaseViewHolder holder, int position) {
        FeedBean item = getItem(position);
        if (item == null) {
            return;
        }
        Object data = item.getData();
        if (holder instanceof FeedAdViewHolder) {
            if (!(data instanceof NativeAdBean)) {
                return;
            }
            FeedAdViewHolder adHolder = (FeedAdViewHolder) holder;
            NativeAdBean adBean = (NativeAdBean) data;
            adHolder.setPosition(adBean.getIndex());
            adHolder.bindData(adBean.getNativeAd());
            adHolder.setClickPosition(position);
        } else if (holder instanceof FeedBaseViewHolder) {
            FeedBaseViewHolder<Object> feedHolder = (FeedBaseViewHolder<Object>) holder;
            // Cards count from the first one after the mission and title rows.
            feedHolder.position = position - FeedPresenter.LAYOUT_MANAGER_SPAN_NORMAL;
            feedHolder.bindExtras(FROM_SOURCE, CONTAINER);
            if (data != null) {
                feedHolder.bindData(data);
            }
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof Recyclable) {
            ((Recyclable) holder).recycle();
        }
    }
}
