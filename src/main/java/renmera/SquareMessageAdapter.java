/*
 * A paged message list built on LoadMoreAdapter. Each item row inflates square_item_message into a
 * MessageViewHolder that is given this adapter, and bindItem hands that holder the BaseMessage at
 * its position. Apart from that, the adapter only stores eight optional callbacks behind setters
 * and getters; nothing in this class calls them.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.picku.free.square.bean.BaseMessage;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.lite.square.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class SquareMessageAdapter extends LoadMoreAdapter<BaseMessage> {
    /**
     * Setters accept functions whose parameters may be supertypes of the listed types. The getters
     * cast to the exact types, which is harmless at runtime because generics are erased and such a
     * function accepts these arguments. A callback that was never set stays null, so its getter
     * returns null.
     */
    private Function3<? super Long, ? super Long, ? super Boolean, Unit> onLikeChanged;
    private Function3<? super Long, ? super Long, ? super Boolean, Unit> onShareClick;
    private Function3<? super Long, ? super Long, ? super Boolean, Unit> onCommentClick;
    /**
     * Unlike the other three-argument callbacks, this one takes a String as its first argument
     * instead of a Long.
     */
    private Function3<? super String, ? super Long, ? super Boolean, Unit> onTagClick;
    /**
     * The four two-argument callbacks each take a Long and a Boolean.
     */
    private Function2<? super Long, ? super Boolean, Unit> onFollowClick;
    private Function2<? super Long, ? super Boolean, Unit> onDeleteClick;
    private Function2<? super Long, ? super Boolean, Unit> onReportClick;
    private Function2<? super Long, ? super Boolean, Unit> onAvatarClick;

    public final Function3<Long, Long, Boolean, Unit> getOnLikeChanged() {
        return (Function3<Long, Long, Boolean, Unit>) onLikeChanged;
    }

    public final void setOnLikeChanged(Function3<? super Long, ? super Long, ? super Boolean, Unit> function3) {
        onLikeChanged = function3;
    }

    public final Function3<Long, Long, Boolean, Unit> getOnShareClick() {
        return (Function3<Long, Long, Boolean, Unit>) onShareClick;
    }

    public final void setOnShareClick(Function3<? super Long, ? super Long, ? super Boolean, Unit> function3) {
        onShareClick = function3;
    }

    public final void setOnCommentClick(Function3<? super Long, ? super Long, ? super Boolean, Unit> function3) {
        onCommentClick = function3;
    }

    public final Function3<Long, Long, Boolean, Unit> getOnCommentClick() {
        return (Function3<Long, Long, Boolean, Unit>) onCommentClick;
    }

    public final void setOnTagClick(Function3<? super String, ? super Long, ? super Boolean, Unit> function3) {
        onTagClick = function3;
    }

    public final Function3<String, Long, Boolean, Unit> getOnTagClick() {
        return (Function3<String, Long, Boolean, Unit>) onTagClick;
    }

    public final void setOnFollowClick(Function2<? super Long, ? super Boolean, Unit> function2) {
        onFollowClick = function2;
    }

    public final Function2<Long, Boolean, Unit> getOnFollowClick() {
        return (Function2<Long, Boolean, Unit>) onFollowClick;
    }

    public final void setOnDeleteClick(Function2<? super Long, ? super Boolean, Unit> function2) {
        onDeleteClick = function2;
    }

    public final Function2<Long, Boolean, Unit> getOnDeleteClick() {
        return (Function2<Long, Boolean, Unit>) onDeleteClick;
    }

    public final void setOnReportClick(Function2<? super Long, ? super Boolean, Unit> function2) {
        onReportClick = function2;
    }

    public final Function2<Long, Boolean, Unit> getOnReportClick() {
        return (Function2<Long, Boolean, Unit>) onReportClick;
    }

    public final void setOnAvatarClick(Function2<? super Long, ? super Boolean, Unit> function2) {
        onAvatarClick = function2;
    }

    public final Function2<Long, Boolean, Unit> getOnAvatarClick() {
        return (Function2<Long, Boolean, Unit>) onAvatarClick;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Only MessageViewHolder instances are bound here; any other holder passed in is left
        // untouched.
        if (viewHolder instanceof MessageViewHolder) {
            BaseMessage item = (BaseMessage) getItem(position);
            // getItem's result is cast to BaseMessage, and a null item leaves the row unbound.
            if (item == null) {
                return;
            }
            ((MessageViewHolder) viewHolder).bindMessage(item);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        LayoutInflater layoutInflaterFrom = getInflater(context);
        View view = layoutInflaterFrom.inflate(R.layout.square_item_message, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "getLayoutInflater(parent.context).inflate(R.layout.square_item_message, parent, false)");
        // The holder receives the adapter instance together with the inflated view.
        return new MessageViewHolder(this, view);
    }
}
