/*
 * Binds one message-center row of a RecyclerView to a message object. bindMessage picks a binder
 * by the message's runtime class, and each binder fills the same row views: the unread red dot,
 * timestamp, certification badge, header image, an optional right thumbnail and the content text.
 * Rows about other users load a remote avatar, and sometimes a thumbnail, through Glide; the other
 * rows show a drawable resource taken from the message. Clicks hide the dot, pass ids to a
 * callback read from the owning SquareMessageAdapter, mark the message read and log a click event.
 * Holders are recycled, so bindMessage resets clickability and cancels the old avatar load before
 * any binder runs.
 */
package renmera;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.square.bean.AccountMessage;
import com.belsaren.picku.free.square.bean.AwardsMessage;
import com.belsaren.picku.free.square.bean.BaseMessage;
import com.belsaren.picku.free.square.bean.FollowMessage;
import com.belsaren.picku.free.square.bean.LikeMaterialMessage;
import com.belsaren.picku.free.square.bean.LikePostMessage;
import com.belsaren.picku.free.square.bean.MaterialPassedMessage;
import com.belsaren.picku.free.square.bean.PostPassedMessage;
import com.belsaren.picku.free.square.bean.RankMessage;
import com.belsaren.picku.free.square.bean.UpgradeMessage;
import com.belsaren.picku.free.square.bean.VipPassedMessage;
import com.belsaren.picku.free.square.bean.VipRejectMessage;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.AppUtils;

import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

/**
 * The same holder is rebound many times, and every binder looks its views up by id on each call
 * instead of caching them.
 */
public final class MessageViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    /**
     * Weak, so the holder and its click listeners don't keep the adapter reachable. Each listener
     * reads it at click time and skips its callback if it has been cleared.
     */
    private WeakReference<SquareMessageAdapter> parentRef;

    /**
     * parent is the adapter whose callbacks the click listeners call; only a weak reference to it
     * is kept.
     */
    public MessageViewHolder(SquareMessageAdapter parent, View itemView) {
        super(itemView);

        parentRef = new WeakReference<>(parent);
    }

    /**
     * Must run on every bind. One binder runs, chosen by the first instanceof test that matches in
     * this order; a message of any other subtype gets no binder, so the row keeps its previous
     * texts and stays unclickable.
     */
    public final void bindMessage(BaseMessage message) {
        // Listeners from an earlier binding stay attached to a recycled view, and turning
        // clickability off stops them firing. setOnClickListener makes a view clickable again, so
        // only views that get a new listener in this bind respond. right_icon never gets one, so
        // it stays unclickable.
        itemView.setClickable(false);
        itemView.findViewById(R.id.header_img).setClickable(false);
        itemView.findViewById(R.id.right_icon).setClickable(false);
        // Cancels an avatar load that may still be running from the previous binding, so a late
        // result cannot overwrite the drawable resource that most binders put on header_img.
        Glide.with(itemView.getContext()).clear((View) itemView.findViewById(R.id.header_img));
        if (message instanceof LikePostMessage) {
            bindVipMessage((LikePostMessage) message);
        } else if (message instanceof LikeMaterialMessage) {
            bindReplyMessage((LikeMaterialMessage) message);
        } else if (message instanceof FollowMessage) {
            bindCommentMessage((FollowMessage) message);
        } else if (message instanceof AwardsMessage) {
            bindMentionMessage((AwardsMessage) message);
        } else if (message instanceof PostPassedMessage) {
            bindNoticeMessage((PostPassedMessage) message);
        } else if (message instanceof MaterialPassedMessage) {
            bindFollowMessage((MaterialPassedMessage) message);
        } else if (message instanceof RankMessage) {
            bindSystemMessage((RankMessage) message);
        } else if (message instanceof VipPassedMessage) {
            bindBannerMessage((VipPassedMessage) message);
        } else if (message instanceof VipRejectMessage) {
            bindHighlightMessage((VipRejectMessage) message);
        } else if (message instanceof AccountMessage) {
            bindTipMessage((AccountMessage) message);
        } else if (message instanceof UpgradeMessage) {
            bindAppMessage((UpgradeMessage) message);
        }
    }

    /**
     * Binds a LikePostMessage: avatar from the user icon URL, thumbnail on the right, and the user
     * name in bold within the content. A row click sends the artifact id to the adapter's share
     * callback; an avatar click sends the supaNo to its tag callback.
     */
    private final void bindVipMessage(final LikePostMessage message) {
        itemView.findViewById(R.id.img_cert_vip).setVisibility(message.isCert() ? View.VISIBLE : View.GONE);
        // The dot shows while isRead() is false. Clicks hide it at once, before the adapter is
        // told.
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
        // Order matters: the callback receives isRead() before setRead(true), so it learns whether
        // the message was unread before this click (false on the first click, true on later ones).
        // Marking read and logging still happen when the adapter or its callback is null.
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<Long, Long, Boolean, Unit> callback = adapter.getOnShareClick();
                if (callback != null) {
                    callback.invoke(message.getArtifactId(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        itemView.findViewById(R.id.header_img).setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<String, Long, Boolean, Unit> callback = adapter.getOnTagClick();
                if (callback != null) {
                    callback.invoke(message.getSupaNo(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        // The URL is rewritten by GlideImageLoader.toWebpUrl before loading, and the profile
        // placeholder shows until the image arrives.
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getUserIcon())).placeholder(R.drawable.profile_photo_place_holder).into((ImageView) itemView.findViewById(R.id.header_img));
        // The app placeholder is shown both while loading and if the load fails.
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getThumbUrl())).placeholder(R.drawable.a_logo_app_placeholder_icon).error(R.drawable.a_logo_app_placeholder_icon).into((ImageView) itemView.findViewById(R.id.right_icon));
        // A null or empty name skips the bold step. The empty case matters because an empty string
        // is found in any content.
        boolean isNameEmpty = message.getUserName() == null || message.getUserName().length() == 0;
        // contains is case-sensitive (ignoreCase false), which guarantees that indexOf below finds
        // a real position and never returns -1. Only the first occurrence is bolded: for content
        // "Ann liked your post, Ann" and name "Ann", indexOf gives 0 and the span covers 0 to 3.
        if (!isNameEmpty && StringsKt.contains(message.getMessageContent(), message.getUserName(), false)) {
            // Show the user name in bold inside the message text
            CharSequence spannableStr = new SpannableString(message.getMessageContent());
            final int keywordPoint = StringsKt.indexOf(spannableStr, message.getUserName(), 0, false);
            final int nameLen = message.getUserName().length();
            ((SpannableString) spannableStr).setSpan(new StyleSpan(Typeface.BOLD), keywordPoint, keywordPoint + nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(spannableStr);
        } else {
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
        }
    }

    /**
     * Same layout and name bolding as bindVipMessage, for a LikeMaterialMessage. The row click
     * sends the material id to the adapter's like-changed callback, while the avatar click still
     * sends the supaNo to the tag callback.
     */
    private final void bindReplyMessage(final LikeMaterialMessage message) {
        itemView.findViewById(R.id.img_cert_vip).setVisibility(message.isCert() ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<Long, Long, Boolean, Unit> callback = adapter.getOnLikeChanged();
                if (callback != null) {
                    callback.invoke(message.getMaterialId(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        itemView.findViewById(R.id.header_img).setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<String, Long, Boolean, Unit> callback = adapter.getOnTagClick();
                if (callback != null) {
                    callback.invoke(message.getSupaNo(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getUserIcon())).placeholder(R.drawable.profile_photo_place_holder).into((ImageView) itemView.findViewById(R.id.header_img));
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getThumbUrl())).placeholder(R.drawable.a_logo_app_placeholder_icon).error(R.drawable.a_logo_app_placeholder_icon).into((ImageView) itemView.findViewById(R.id.right_icon));
        boolean isNameEmpty = message.getUserName() == null || message.getUserName().length() == 0;
        // Same guard as in bindVipMessage: a null or empty name, or one that doesn't appear
        // case-sensitively in the content, leaves the text plain.
        if (!isNameEmpty && StringsKt.contains(message.getMessageContent(), message.getUserName(), false)) {
            CharSequence spannableStr = new SpannableString(message.getMessageContent());
            final int keywordPoint = StringsKt.indexOf(spannableStr, message.getUserName(), 0, false);
            final int nameLen = message.getUserName().length();
            ((SpannableString) spannableStr).setSpan(new StyleSpan(Typeface.BOLD), keywordPoint, keywordPoint + nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(spannableStr);
        } else {
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
        }
    }

    /**
     * Binds a FollowMessage with no right thumbnail. The whole row and the avatar both call the
     * tag callback with the same supaNo, message id and prior read flag, so either tap has the
     * same effect.
     */
    private final void bindCommentMessage(final FollowMessage message) {
        itemView.findViewById(R.id.img_cert_vip).setVisibility(message.isCert() ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        // Hiding right_icon also hides a thumbnail left over from an earlier binding of this
        // recycled view.
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        itemView.findViewById(R.id.header_img).setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<String, Long, Boolean, Unit> callback = adapter.getOnTagClick();
                if (callback != null) {
                    callback.invoke(message.getSupaNo(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<String, Long, Boolean, Unit> callback = adapter.getOnTagClick();
                if (callback != null) {
                    callback.invoke(message.getSupaNo(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getUserIcon())).placeholder(R.drawable.profile_photo_place_holder).into((ImageView) itemView.findViewById(R.id.header_img));
        boolean isNameEmpty = message.getUserName() == null || message.getUserName().length() == 0;
        if (!isNameEmpty && StringsKt.contains(message.getMessageContent(), message.getUserName(), false)) {
            CharSequence spannableStr = new SpannableString(message.getMessageContent());
            final int keywordPoint = StringsKt.indexOf(spannableStr, message.getUserName(), 0, false);
            final int nameLen = message.getUserName().length();
            ((SpannableString) spannableStr).setSpan(new StyleSpan(Typeface.BOLD), keywordPoint, keywordPoint + nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(spannableStr);
        } else {
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
        }
    }

    /**
     * Binds an AwardsMessage with the sender's drawable as avatar and with no badge or thumbnail.
     * A row click sends the activity id to the comment callback. The avatar gets no listener here,
     * so the reset in bindMessage leaves it unclickable.
     */
    private final void bindMentionMessage(final AwardsMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<Long, Long, Boolean, Unit> callback = adapter.getOnCommentClick();
                if (callback != null) {
                    callback.invoke(message.getActivityId(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        // getActivityName() and getPrizeName() are dereferenced with no null check, so both must
        // be non-null. An empty name, or one that doesn't appear case-sensitively in the content,
        // is skipped.
        boolean hasActivity = message.getActivityName().length() > 0 && StringsKt.contains(message.getMessageContent(), message.getActivityName(), false);
        boolean hasPrize = message.getPrizeName().length() > 0 && StringsKt.contains(message.getMessageContent(), message.getPrizeName(), false);
        // Both the activity name and the prize name are shown in bold
        Spannable spannableStr = new SpannableString(message.getMessageContent());
        if (hasActivity) {
            // Each name is searched from the start of the content, so only its first occurrence is
            // bolded. Example: for content "You won Gold in Spring Cup", the activity "Spring Cup"
            // gets a span from 16 to 26 and the prize "Gold" one from 8 to 12.
            int keywordPoint = StringsKt.indexOf(spannableStr, message.getActivityName(), 0, false);
            int nameLen = message.getActivityName().length();
            spannableStr.setSpan(new StyleSpan(Typeface.BOLD), keywordPoint, keywordPoint + nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // If the two names overlap or are equal, the result is just two bold spans over the same
        // characters.
        if (hasPrize) {
            int keywordPoint1 = StringsKt.indexOf(spannableStr, message.getPrizeName(), 0, false);
            int nameLen1 = message.getPrizeName().length();
            spannableStr.setSpan(new StyleSpan(Typeface.BOLD), keywordPoint1, keywordPoint1 + nameLen1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(spannableStr);
    }

    /**
     * Binds a PostPassedMessage with the sender drawable as avatar, the post thumbnail on the
     * right and plain content text. A row click sends the artifact id to the share callback, as a
     * LikePostMessage row does.
     */
    private final void bindNoticeMessage(final PostPassedMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        // This row type uses the thumbnail, so the view must be made visible again after binders
        // that hid it.
        itemView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<Long, Long, Boolean, Unit> callback = adapter.getOnShareClick();
                if (callback != null) {
                    callback.invoke(message.getArtifactId(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getThumbUrl())).placeholder(R.drawable.a_logo_app_placeholder_icon).error(R.drawable.a_logo_app_placeholder_icon).into((ImageView) itemView.findViewById(R.id.right_icon));
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
    }

    /**
     * Binds a MaterialPassedMessage laid out like bindNoticeMessage, but the row click sends the
     * material id to the like-changed callback.
     */
    private final void bindFollowMessage(final MaterialPassedMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function3<Long, Long, Boolean, Unit> callback = adapter.getOnLikeChanged();
                if (callback != null) {
                    callback.invoke(message.getMaterialId(), message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        Glide.with(itemView.getContext()).load(GlideImageLoader.toWebpUrl(message.getThumbUrl())).placeholder(R.drawable.a_logo_app_placeholder_icon).error(R.drawable.a_logo_app_placeholder_icon).into((ImageView) itemView.findViewById(R.id.right_icon));
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
    }

    /**
     * Binds a RankMessage as a plain text row with a drawable avatar. Its click passes only the
     * message id and the prior read flag, through the adapter's two-argument delete callback.
     */
    private final void bindSystemMessage(final RankMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function2<Long, Boolean, Unit> callback = adapter.getOnDeleteClick();
                if (callback != null) {
                    callback.invoke(message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
    }

    /**
     * Same plain row as bindSystemMessage, for a VipPassedMessage, with the click sent to the
     * follow callback.
     */
    private final void bindBannerMessage(final VipPassedMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function2<Long, Boolean, Unit> callback = adapter.getOnFollowClick();
                if (callback != null) {
                    callback.invoke(message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
    }

    /**
     * Plain row for a VipRejectMessage, with the click sent to the report callback and the remark
     * bolded where it appears in the content.
     */
    private final void bindHighlightMessage(final VipRejectMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function2<Long, Boolean, Unit> callback = adapter.getOnReportClick();
                if (callback != null) {
                    callback.invoke(message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        // getRemark() must be non-null. An empty remark, or one not found case-sensitively in the
        // content, leaves the text plain; otherwise only its first occurrence is bolded.
        boolean isRemarkEmpty = message.getRemark().length() == 0;
        if (!isRemarkEmpty && StringsKt.contains(message.getMessageContent(), message.getRemark(), false)) {
            Spannable spannable = new SpannableString(message.getMessageContent());
            final int keywordPoint = StringsKt.indexOf(spannable, message.getRemark(), 0, false);
            final int nameLen = message.getRemark().length();
            spannable.setSpan(new StyleSpan(Typeface.BOLD), keywordPoint, keywordPoint + nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(spannable);
        } else {
            ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
        }
    }

    /**
     * Plain row for an AccountMessage, with the click sent to the avatar-click callback. The
     * listener is attached after the texts are set, which has no effect on the result because it
     * runs only on a later click.
     */
    private final void bindTipMessage(final AccountMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
        itemView.setOnClickListener(view -> {
            itemView.findViewById(R.id.red_point).setVisibility(View.GONE);
            SquareMessageAdapter adapter;
            if ((adapter = parentRef.get()) != null) {
                Function2<Long, Boolean, Unit> callback = adapter.getOnAvatarClick();
                if (callback != null) {
                    callback.invoke(message.getMsgId(), message.isRead());
                }
            }
            message.setRead(true);
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
    }

    /**
     * Plain row for an UpgradeMessage. Its click opens another installed app by package name
     * through AppUtils.openApp and logs the click. It uses no adapter callback, and it neither
     * hides the dot nor marks the message read, so after a rebind the dot still follows isRead().
     */
    private final void bindAppMessage(final UpgradeMessage message) {
        itemView.findViewById(R.id.red_point).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_timestamp)).setText(message.getTimestamp());
        itemView.findViewById(R.id.img_cert_vip).setVisibility(View.GONE);
        itemView.findViewById(R.id.right_icon).setVisibility(View.GONE);
        itemView.setOnClickListener(view -> {
            AppUtils.openApp(itemView.getContext(), "com.renmera.photo.editor");
            reportEvent(String.valueOf(message.getMsgId()), String.valueOf(message.getMsgId()));
        });
        ((ImageView) itemView.findViewById(R.id.header_img)).setImageResource(message.getSenderIcon());
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
    }

    // Logs a message click in the message center; 131026 marks the arguments left at their defaults
    private final void reportEvent(String targetId, String msgId) {
        // Every caller passes the message id as both targetId and msgId. The event name
        // message_center and the type message are fixed, and the remaining positions are passed as
        // null.
        StatEvents.logClickEvent$default("message_center", null, msgId, "message", null, targetId, null, null, null, null, null, null, null, null, null, null, null, 131026, null);
    }
}
