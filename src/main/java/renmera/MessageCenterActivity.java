/*
 * Shows a swipe-to-refresh, paged list of messages. onCreate builds the title bar, list and
 * adapter, then creates a MessageCenterPresenter, passes it to addListener and asks for the first
 * page. The ArtifactListCallbacks methods switch the ExceptionLayout between loading, data, empty
 * and no-network states, and set the adapter's load state and data. requestMessage is called with
 * null for a first load or reload, false for pull-to-refresh and true for load-more or retry.
 * Adapter click callbacks first mark the message read through the presenter when their flag is
 * false, and most then open a destination.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsaren.picku.free.square.bean.BaseMessage;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.SquareManager;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MessageCenterActivity extends StatusBarActivity
        implements ExceptionLayout.ReloadOnclickListener, ArtifactListCallbacks {

    private MessageCenterPresenter presenter;
    private SquareMessageAdapter adapter;

    @Override
    protected void onStart() {
        // Logged on every start, so the timed event is sent again each time the activity becomes
        // visible, not only when it is created.
        super.onStart();
        StatEvents.logTimedEvent("message_center", null, null, null, null,
                null, null, null, null, null, null, 2046,
                null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and adapter are set up before the presenter is created or any request is made.
        onRetry();
        MessageCenterPresenter presenter = new MessageCenterPresenter();
        addListener(presenter);
        // null is the first load, which shows loading and is skipped when messages are cached.
        presenter.requestMessage(null);
        // The field is assigned after the first request. The callbacks that use it check for null.
        this.presenter = presenter;
    }

    @Override
    public void onReloadOnclick() {
        if (presenter != null) {
            presenter.requestMessage(null);
        }
    }

    /**
     * Shows the empty state without a retry option.
     */
    @Override
    public void onEnter() {
        ((ExceptionLayout) findViewById(R.id.exception_layout))
                .setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
    }

    @Override
    public void showLoading() {
        ((ExceptionLayout) findViewById(R.id.exception_layout))
                .setLayoutState(ExceptionLayout.LayoutState.LOADING);
    }

    /**
     * Stops the pull-to-refresh spinner as well, so a refresh that ends through this path does not
     * keep spinning.
     */
    @Override
    public void hideLoading() {
        ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setRefreshing(false);
        ((ExceptionLayout) findViewById(R.id.exception_layout))
                .setLayoutState(ExceptionLayout.LayoutState.DATA);
    }

    /**
     * Shows the no-network state.
     */
    @Override
    public void onExit() {
        ((ExceptionLayout) findViewById(R.id.exception_layout))
                .setLayoutState(ExceptionLayout.LayoutState.NO_NET);
    }

    @Override
    public void onDataLoaded(List<? extends BaseMessage> messageList) {
        // Throws if the list is null. The adapter replaces its data with this list.
        Intrinsics.checkNotNullParameter(messageList, "messageList");
        if (adapter != null) {
            adapter.setData(messageList);
        }
    }

    @Override
    public void onLoadMoreComplete(Boolean isSuccess, String toastMessage) {
        if (isSuccess == null) {
            // No result: only a non-blank message marks a failed request
            CharSequence message = toastMessage;
            boolean isBlank = message == null || StringsKt.isBlank(message);
            if (!isBlank) {
                if (adapter != null) {
                    adapter.setLoadState(LoadState.NET_ERROR);
                }
                ToastUtils.showToastOnUi(this, toastMessage);
            }
        } else {
            if (Intrinsics.areEqual(isSuccess, true)) {
                if (adapter != null) {
                    adapter.setLoadState(LoadState.COMPLETE);
                }
            } else if (Intrinsics.areEqual(isSuccess, false)) {
                if (adapter != null) {
                    adapter.setLoadState(LoadState.NO_DATA);
                }
            }
        }
    }

    @Override
    public void onRefreshComplete(Boolean hasData, String toastMessage) {
        ((SwipeRefreshLayout) findViewById(R.id.refresh_layout)).setRefreshing(false);
        ((RecyclerView) findViewById(R.id.rv_message_list)).scrollToPosition(0);
        CharSequence message = toastMessage;
        boolean isToastValid = message != null && !StringsKt.isBlank(message);
        if (isToastValid) {
            ToastUtils.showToastOnUi(this, getString(R.string.login_network_failed));
        } else if (Intrinsics.areEqual(hasData, false)) {
            ToastUtils.showToastOnUi(this, getString(R.string.community_no_data));
        }
    }

    /**
     * Builds the UI once and is called only from onCreate. It wires the title-bar buttons, the
     * refresh gesture, the list and its adapter callbacks, and the reload listener.
     */
    private final void onRetry() {
        ((CommonTitleBar) findViewById(R.id.title_bar)).setBackClickListener(view -> onBackClicked(this, view));
        ((CommonTitleBar) findViewById(R.id.title_bar)).setMenuClickListener(view -> onMenuClicked(this, view));

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        // A pull-to-refresh goes through onRefreshRequested, which requests with false.
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested(this));

        ((RecyclerView) findViewById(R.id.rv_message_list)).setLayoutManager(new LinearLayoutManager(this));
        // Each adapter callback is an inner class that reads the presenter field when invoked, so
        // a presenter created after this method still receives its requests.
        SquareMessageAdapter adapter = new SquareMessageAdapter();
        adapter.setLoadMoreListener(new LoadMoreAction());
        adapter.setRetryListener(new RetryAction());
        adapter.setOnTagClick(new TagClickAction());
        adapter.setOnFollowClick(new FollowClickAction());
        adapter.setOnShareClick(new ShareClickAction());
        adapter.setOnLikeChanged(new LikeChangedAction());
        adapter.setOnCommentClick(new CommentClickAction());
        adapter.setOnDeleteClick(new DeleteClickAction());
        adapter.setOnReportClick(new ReportClickAction());
        adapter.setOnAvatarClick(new AvatarClickAction());

        ((RecyclerView) findViewById(R.id.rv_message_list)).setAdapter(adapter);
        this.adapter = adapter;
        ((ExceptionLayout) findViewById(R.id.exception_layout)).setReloadOnclickListener(this);
    }

    private static final void onBackClicked(MessageCenterActivity self, View view) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.onBackPressed();
    }

    private static final void onMenuClicked(MessageCenterActivity self, View view) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        OpenActivityKt.start(self);
        // Logged after the screen is opened, with "settings" as the clicked item.
        StatEvents.logClickEvent("message_center", null, null, "settings", null, null, null, null, null, null, null,
                null, null, null, null, null, null, 131062, null);
    }

    /**
     * If a load-more is still marked LOADING, the adapter state is reset to NONE first, so the
     * footer does not keep showing loading while the list refreshes. The request with false
     * follows in either case.
     */
    private static final void onRefreshRequested(MessageCenterActivity self) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        if ((self.adapter == null ? null : self.adapter.getLoadState()) == LoadState.LOADING) {
            if (self.adapter != null) {
                self.adapter.setLoadState(LoadState.NONE);
            }
        }
        if (self.presenter != null) {
            self.presenter.requestMessage(false);
        }
    }

    /**
     * Passes the localized verification string and the VIP request-result host to ActivityRouter.
     */
    private final void openVerification() {
        MessageCenterActivity self = this;
        String string = self.getResources().getString(R.string.verification);
        ActivityRouter.Companion.openActivityUrl(self, string, HostConfig2.getVipRequestResultHost());
    }

    private final void openTopicPage() {
        SquareTabLauncher.openSquareTab(this, 1, "message_center");
    }

    private final void openUserProfile(long userSupaNo) {
        ArtifactNavKt.openArtifactById$default(this, userSupaNo, "message_center", null, 8, null);
    }

    /**
     * The long id is converted to a string before it is handed to the share handler together with
     * the source tag.
     */
    private final void openPostDetail(long userSupaNo) {
        SquareManager.ShareHandler shareHandler = SquareManager.getShareHandler();
        if (shareHandler != null) {
            shareHandler.shareContent(this, String.valueOf(userSupaNo), "message_center", "");
        }
    }

    private final void openCommentDetail(long commentId) {
        CommentNavigator.start(this, commentId, -1, "message_center", "");
    }

    private final void openSquareHome() {
        SquareManager.getShareHandler().shareText(this, "message_center");
    }

    private final void openMessageLink(String messageUrl) {
        SquareManager.getShareHandler().shareWithTitle(this, messageUrl, "message_center");
    }

    /**
     * Only asks the presenter to mark the message read. The list itself is not changed here.
     */
    private final void removeMessage(long messageId) {
        if (presenter != null) {
            presenter.readMessage(messageId);
        }
    }

    /**
     * Load-more and retry both request the next page with true.
     */
    final class LoadMoreAction extends Lambda<Unit> implements Function0<Unit> {
        LoadMoreAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            if (presenter != null) {
                presenter.requestMessage(true);
            }
            return Unit.INSTANCE;
        }
    }

    final class RetryAction extends Lambda<Unit> implements Function0<Unit> {
        RetryAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            if (presenter != null) {
                presenter.requestMessage(true);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * The first argument is passed on as the link to open. The message is marked read only when
     * the third argument is false, and the link opens either way.
     */
    final class TagClickAction extends Lambda<Unit> implements Function3<String, Long, Boolean, Unit> {
        TagClickAction() {
            super(3);
        }

        @Override
        public Unit invoke(String userSupaNo, Long messageId, Boolean isDeleted) {
            Intrinsics.checkNotNullParameter(userSupaNo, "userSupaNo");
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openMessageLink(userSupaNo);
            return Unit.INSTANCE;
        }
    }

    /**
     * Marks the message read when the flag is false, then opens the square home through shareText.
     */
    final class FollowClickAction extends Lambda<Unit> implements Function2<Long, Boolean, Unit> {
        FollowClickAction() {
            super(2);
        }

        @Override
        public Unit invoke(Long messageId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openSquareHome();
            return Unit.INSTANCE;
        }
    }

    /**
     * The first Long is a user number passed to openUserProfile. The second is the message id that
     * may be marked read.
     */
    final class ShareClickAction extends Lambda<Unit> implements Function3<Long, Long, Boolean, Unit> {
        ShareClickAction() {
            super(3);
        }

        @Override
        public Unit invoke(Long userSupaNo, Long messageId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openUserProfile(userSupaNo);
            return Unit.INSTANCE;
        }
    }

    /**
     * Opens the post detail for the first id after the message is marked read, when the flag is
     * false.
     */
    final class LikeChangedAction extends Lambda<Unit> implements Function3<Long, Long, Boolean, Unit> {
        LikeChangedAction() {
            super(3);
        }

        @Override
        public Unit invoke(Long postId, Long messageId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openPostDetail(postId);
            return Unit.INSTANCE;
        }
    }

    /**
     * Opens the comment thread for commentId after the message is marked read, when the flag is
     * false.
     */
    final class CommentClickAction extends Lambda<Unit> implements Function3<Long, Long, Boolean, Unit> {
        CommentClickAction() {
            super(3);
        }

        @Override
        public Unit invoke(Long commentId, Long messageId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openCommentDetail(commentId);
            return Unit.INSTANCE;
        }
    }

    /**
     * Despite the callback's name, this marks the message read and opens the topic tab. It does
     * not delete anything.
     */
    final class DeleteClickAction extends Lambda<Unit> implements Function2<Long, Boolean, Unit> {
        DeleteClickAction() {
            super(2);
        }

        @Override
        public Unit invoke(Long messageId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openTopicPage();
            return Unit.INSTANCE;
        }
    }

    /**
     * Marks the message read when the flag is false, then opens the verification page.
     */
    final class ReportClickAction extends Lambda<Unit> implements Function2<Long, Boolean, Unit> {
        ReportClickAction() {
            super(2);
        }

        @Override
        public Unit invoke(Long messageId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(messageId);
            }
            openVerification();
            return Unit.INSTANCE;
        }
    }

    /**
     * Marks the message read and does nothing else. Its first argument is used as the message id.
     */
    final class AvatarClickAction extends Lambda<Unit> implements Function2<Long, Boolean, Unit> {
        AvatarClickAction() {
            super(2);
        }

        @Override
        public Unit invoke(Long avatarId, Boolean isDeleted) {
            if (!isDeleted) {
                removeMessage(avatarId);
            }
            return Unit.INSTANCE;
        }
    }
}
