package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.square.bean.BaseMessage;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.lite.square.R;

/**
 * Message list built on LoadMoreAdapter. It only stores the click and like callbacks;
 * MessageViewHolder receives the adapter through its constructor to reach them. Each callback
 * stays null until its setter is called.
 */
public final class SquareMessageAdapter extends LoadMoreAdapter<BaseMessage> {
    private das<? super Long, ? super Long, ? super Boolean, cwr> onLikeChanged;
    private das<? super Long, ? super Long, ? super Boolean, cwr> onShareClick;
    private das<? super Long, ? super Long, ? super Boolean, cwr> onCommentClick;
    private das<? super String, ? super Long, ? super Boolean, cwr> onTagClick;
    private dao<? super Long, ? super Boolean, cwr> onFollowClick;
    private dao<? super Long, ? super Boolean, cwr> onDeleteClick;
    private dao<? super Long, ? super Boolean, cwr> onReportClick;
    private dao<? super Long, ? super Boolean, cwr> onAvatarClick;

    /**
     * The getters cast the wildcard-typed field to concrete type arguments. The cast is unchecked,
     * so callers can pass Long, String and Boolean arguments directly.
     */
    public final das<Long, Long, Boolean, cwr> getOnLikeChanged() {
        return (das<Long, Long, Boolean, cwr>) onLikeChanged;
    }

    public final void setOnLikeChanged(das<? super Long, ? super Long, ? super Boolean, cwr> function3) {
        onLikeChanged = function3;
    }

    public final das<Long, Long, Boolean, cwr> getOnShareClick() {
        return (das<Long, Long, Boolean, cwr>) onShareClick;
    }

    public final void setOnShareClick(das<? super Long, ? super Long, ? super Boolean, cwr> function3) {
        onShareClick = function3;
    }

    public final void setOnCommentClick(das<? super Long, ? super Long, ? super Boolean, cwr> function3) {
        onCommentClick = function3;
    }

    public final das<Long, Long, Boolean, cwr> getOnCommentClick() {
        return (das<Long, Long, Boolean, cwr>) onCommentClick;
    }

    public final void setOnTagClick(das<? super String, ? super Long, ? super Boolean, cwr> function3) {
        onTagClick = function3;
    }

    public final das<String, Long, Boolean, cwr> getOnTagClick() {
        return (das<String, Long, Boolean, cwr>) onTagClick;
    }

    public final void setOnFollowClick(dao<? super Long, ? super Boolean, cwr> function2) {
        onFollowClick = function2;
    }

    public final dao<Long, Boolean, cwr> getOnFollowClick() {
        return (dao<Long, Boolean, cwr>) onFollowClick;
    }

    public final void setOnDeleteClick(dao<? super Long, ? super Boolean, cwr> function2) {
        onDeleteClick = function2;
    }

    public final dao<Long, Boolean, cwr> getOnDeleteClick() {
        return (dao<Long, Boolean, cwr>) onDeleteClick;
    }

    public final void setOnReportClick(dao<? super Long, ? super Boolean, cwr> function2) {
        onReportClick = function2;
    }

    public final dao<Long, Boolean, cwr> getOnReportClick() {
        return (dao<Long, Boolean, cwr>) onReportClick;
    }

    public final void setOnAvatarClick(dao<? super Long, ? super Boolean, cwr> function2) {
        onAvatarClick = function2;
    }

    public final dao<Long, Boolean, cwr> getOnAvatarClick() {
        return (dao<Long, Boolean, cwr>) onAvatarClick;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        dbm.d(viewHolder, "viewHolder");
        // Only MessageViewHolder instances are bound here; other holder types are left untouched.
        // A position whose item is null leaves the holder unchanged.
        if (viewHolder instanceof MessageViewHolder) {
            BaseMessage item = (BaseMessage) getItem(position);
            if (item == null) {
                return;
            }
            ((MessageViewHolder) viewHolder).bindMessage(item);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup viewGroup, int viewType) {
        dbm.d(viewGroup, "parent");
        Context context = viewGroup.getContext();
        dbm.b(context, "parent.context");
        LayoutInflater layoutInflaterFrom = getInflater(context);
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        // Attaching here would add it twice.
        View view = layoutInflaterFrom.inflate(R.layout.square_item_message, viewGroup, false);
        dbm.b(view, "getLayoutInflater(parent.context).inflate(R.layout.square_item_message, parent, false)");
        return new MessageViewHolder(this, view);
    }
}
