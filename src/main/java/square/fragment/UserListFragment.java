/*
 * Shows one kind of user list, chosen by dataType, and acts as the UserListView for a
 * UserPresenter. onCreate subscribes to the EventBus and creates the presenter, and onViewCreated
 * reads the arguments before setupViews builds the swipe-to-refresh container, the RecyclerView
 * and a UserAdapter whose load-more, retry and click callbacks lead back into this fragment.
 * fetchUsers, onSwipeRefresh and loadMore all send the same four argument fields as the query. The
 * presenter answers through showUsers and the completion callbacks, which switch between the list
 * and the ExceptionLayout and report totals to a hosting UserContainerActivity.
 */
package square.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.square.R;
import renmera.UserProfileActivity;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import renmera.BaseFragment2;
import renmera.ExceptionLayout;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import renmera.ToastUtils;
import kotlin.Unit;
import renmera.UserAdapter;
import renmera.UserContainerActivity;
import renmera.UserListFetcher;
import renmera.UserListView;
import renmera.UserPresenter;

public final class UserListFragment extends BaseFragment2 implements EventBus.EventHandler, ExceptionLayout.ReloadOnclickListener, UserListView {
	private UserPresenter presenter;
	private UserAdapter adapter;
	/**
	 * These defaults apply when the fragment has no arguments; -1 is also the fallback
	 * readArguments uses for missing ids, matching the factory, which leaves out ids equal to -1.
	 */
	private int dataType = -1;
	private String userId = "";
	private long artifactId = -1;
	private long materialId = -1;

	public final void fetchUsers() {
		UserPresenter presenter = this.presenter;
		// Used by onReloadOnclick and onActivityResult; does nothing before onCreate has created
		// the presenter.
		if (presenter != null) {
			if (presenter == null) {
				Intrinsics.throwUninitializedPropertyAccessException("userPresenter");
				throw null;
			}
			String userId = this.userId;
			int dataType = this.dataType;
			long artifactId = this.artifactId;
			long materialId = this.materialId;
			// mask 4 leaves the load-more flag at its default
			UserListFetcher.DefaultImpls.getUserListByType(presenter, userId, dataType, null, artifactId, materialId, 4, null);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registered here and unregistered in onDestroy, so it spans the whole fragment lifetime;
		// a code 12 event needs setupViews to have run, as the handler throws when the adapter is
		// unset.
		EventBus.register(this);
		UserPresenter userPresenter = new UserPresenter();
		addListener2(userPresenter);
		this.presenter = userPresenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		return inflater.inflate(R.layout.square_user_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		// Order matters: setupViews and every later query read the fields that readArguments
		// fills.
		readArguments();
		setupViews();
	}

	@Override
	public void showLoading() {
		// showLoading, onExit and onEnter share one pattern: hide the swipe container, show the
		// ExceptionLayout and set its state; each needs a live view, since a null getView() ends
		// in a NullPointerException.
		View view = getView();
		((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container))).setVisibility(View.GONE);
		View visibilityRoot = getView();
		((ExceptionLayout) (visibilityRoot == null ? null : visibilityRoot.findViewById(R.id.page_load_state_view))).setVisibility(View.VISIBLE);
		View stateRoot = getView();
		((ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
	}

	@Override
	public void hideLoading() {
		// Shows the list again and sets the state to DATA, but leaves the ExceptionLayout's
		// visibility unchanged.
		View view = getView();
		((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container))).setVisibility(View.VISIBLE);
		View stateRoot = getView();
		((ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.DATA);
	}

	@Override
	public void onExit() {
		View view = getView();
		((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container))).setVisibility(View.GONE);
		View visibilityRoot = getView();
		((ExceptionLayout) (visibilityRoot == null ? null : visibilityRoot.findViewById(R.id.page_load_state_view))).setVisibility(View.VISIBLE);
		View stateRoot = getView();
		((ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
	}

	@Override
	public void onEnter() {
		View view = getView();
		((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container))).setVisibility(View.GONE);
		View visibilityRoot = getView();
		((ExceptionLayout) (visibilityRoot == null ? null : visibilityRoot.findViewById(R.id.page_load_state_view))).setVisibility(View.VISIBLE);
		View stateRoot = getView();
		((ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
	}

	@Override
	public void onLoadMoreComplete(Boolean noMore, String msg) {
		// Cases: noMore null with a non-blank msg sets NET_ERROR and toasts msg; null with a null
		// or blank msg changes nothing; true sets COMPLETE; false sets NO_DATA.
		if (!isViewAttached()) {
			return;
		}
		boolean msgBlank = true;
		if (noMore == null) {
			if (msg != null && !StringsKt.isBlank(msg)) {
				msgBlank = false;
			}
			if (!msgBlank) {
				UserAdapter userAdapter = this.adapter;
				if (userAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
					throw null;
				}
				userAdapter.setLoadState(LoadState.NET_ERROR);
				ToastUtils.showToastOnUi(requireContext(), msg);
				return;
			}
			return;
		}
		if (Intrinsics.areEqual(noMore, Boolean.valueOf(true))) {
			UserAdapter userAdapter2 = this.adapter;
			if (userAdapter2 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
				throw null;
			}
			userAdapter2.setLoadState(LoadState.COMPLETE);
			return;
		}
		if (Intrinsics.areEqual(noMore, Boolean.valueOf(false))) {
			UserAdapter userAdapter3 = this.adapter;
			if (userAdapter3 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
				throw null;
			}
			userAdapter3.setLoadState(LoadState.NO_DATA);
		}
	}

	@Override
	public void onRefreshComplete(Boolean success, String msg) {
		if (!isViewAttached()) {
			return;
		}
		// Always stops the refresh spinner and scrolls to the top before looking at the result.
		View view = getView();
		((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container))).setRefreshing(false);
		View listRoot = getView();
		((RecyclerView) (listRoot == null ? null : listRoot.findViewById(R.id.rv_user_container))).scrollToPosition(0);
		// With no message, only success == false empties the list, shows the empty state and
		// reports 0 to the parent, while true or null leaves the list as is; any non-blank msg
		// shows the generic network-failed toast instead of msg, whatever success is.
		if (msg == null || StringsKt.isBlank(msg)) {
			if (Intrinsics.areEqual(success, Boolean.valueOf(false))) {
				ToastUtils.showToastOnUi(requireContext(), getString(R.string.community_no_data));
				UserAdapter userAdapter = this.adapter;
				if (userAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
					throw null;
				}
				userAdapter.setData(CollectionsKt.emptyList());
				onEnter();
				notifyParent(0);
				return;
			}
			return;
		}
		ToastUtils.showToastOnUi(requireContext(), getString(R.string.login_network_failed));
	}

	@Override
	public void showUsers(List<UserInfo> user, int total) {
		Intrinsics.checkNotNullParameter(user, "user");
		if (!isViewAttached()) {
			return;
		}
		// The total is reported to the parent before the list is shown; the adapter must already
		// exist, or the uninitialized-property exception is thrown.
		notifyParent(total);
		View view = getView();
		((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container))).setVisibility(View.VISIBLE);
		UserAdapter userAdapter = this.adapter;
		if (userAdapter != null) {
			userAdapter.setData(user);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
			throw null;
		}
	}

	@Override
	public void onReloadOnclick() {
		fetchUsers();
	}

	private final void readArguments() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		// getInt has no fallback here, so a bundle without "dataType" gives 0 rather than the
		// field's -1; a missing userId becomes the empty string.
		this.dataType = arguments.getInt("dataType");
		String string = arguments.getString("userId");
		this.userId = string == null ? "" : string;
		this.artifactId = arguments.getLong("artifactId", -1L);
		this.materialId = arguments.getLong("materialId", -1L);
	}

	private final void setupViews() {
		View view = getView();
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.srf_user_container));
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
		// Pull-to-refresh goes to onSwipeRefresh, which asks for the list with the load-more flag
		// false.
		swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh(this));
		View listRoot = getView();
		((RecyclerView) (listRoot == null ? null : listRoot.findViewById(R.id.rv_user_container))).setLayoutManager(new LinearLayoutManager(requireContext()));
		UserAdapter userAdapter = new UserAdapter();
		final class LoadMoreCallback extends Lambda implements Function0 {
			LoadMoreCallback() {
				super(0);
			}

			public final void onLoadMore() {
				loadMore();
			}

			@Override
			public Object invoke() {
				onLoadMore();
				return Unit.INSTANCE;
			}
		}
		// Both the load-more and the retry callbacks call loadMore, so a retry repeats the
		// next-page request with the same query.
		userAdapter.setLoadMoreListener(new LoadMoreCallback());
		final class RetryCallback extends Lambda implements Function0 {
			RetryCallback() {
				super(0);
			}

			public final void onRetry() {
				loadMore();
			}

			@Override
			public Object invoke() {
				onRetry();
				return Unit.INSTANCE;
			}
		}
		userAdapter.setRetryListener(new RetryCallback());
		final class UserClickCallback extends Lambda implements Function1 {
			UserClickCallback() {
				super(1);
			}

			public final void onUserClick(UserInfo user) {
				Intrinsics.checkNotNullParameter(user, "user");
				FragmentActivity activity = UserListFragment.this.getActivity();
				if (activity != null) {
					// getListKey gives a key only for dataType 1, 2 or 3 and null otherwise;
					// nothing opens once the fragment has no activity.
					UserProfileActivity.open(activity, user.getUserSupa(), getListKey());
				}
			}

			@Override
			public Object invoke(Object user) {
				onUserClick((UserInfo) user);
				return Unit.INSTANCE;
			}
		}
		userAdapter.setClickListener(new UserClickCallback());
		View adapterRoot = getView();
		((RecyclerView) (adapterRoot == null ? null : adapterRoot.findViewById(R.id.rv_user_container))).setAdapter(userAdapter);
		// Stored only after it is attached to the RecyclerView; the callbacks that throw on an
		// unset adapter depend on this assignment.
		this.adapter = userAdapter;
		View stateRoot = getView();
		((ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view))).setReloadOnclickListener(this);
	}

	private static final void onSwipeRefresh(UserListFragment fragment) {
		Intrinsics.checkNotNullParameter(fragment, "");
		UserAdapter userAdapter = fragment.adapter;
		if (userAdapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
			throw null;
		}
		// A load-more still marked LOADING is reset to NONE before the refresh request, which
		// passes false as the load-more flag.
		if (userAdapter.getLoadState() == LoadState.LOADING) {
			UserAdapter userAdapter2 = fragment.adapter;
			if (userAdapter2 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
				throw null;
			}
			userAdapter2.setLoadState(LoadState.NONE);
		}
		int dataType = fragment.dataType;
		long artifactId = fragment.artifactId;
		long materialId = fragment.materialId;
		String userId = fragment.userId;
		UserPresenter userPresenter = fragment.presenter;
		if (userPresenter != null) {
			userPresenter.getUserListByType(userId, dataType, false, artifactId, materialId);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("userPresenter");
			throw null;
		}
	}

	private final void notifyParent(int count) {
		UserContainerActivity userContainerActivity;
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Only a UserContainerActivity host gets the count, keyed by dataType: dataType 2 with
		// total 15 calls updateTabCount(2, 15).
		if (!(activity instanceof UserContainerActivity)) {
			userContainerActivity = null;
		} else {
			userContainerActivity = (UserContainerActivity) activity;
		}
		if (userContainerActivity == null) {
			return;
		}
		userContainerActivity.updateTabCount(this.dataType, count);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBus.Event<?> event) {
		Integer code;
		if (event == null) {
			code = null;
		} else {
			code = event.getCode();
		}
		// Code 12 with a UserInfo payload refreshes that user in the adapter; other codes and
		// payloads are ignored.
		if (code != null && code.intValue() == 12) {
			Object data = event.getData();
			if (data instanceof UserInfo) {
				UserAdapter userAdapter = this.adapter;
				if (userAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
					throw null;
				}
				userAdapter.updateUser((UserInfo) data);
			}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// 20001 matches the login launch in RankPostFragment.showError; with result 1001 and both
		// presenter and adapter present, the presenter's users are cleared, the adapter is emptied
		// and reset to NONE, then the list is fetched again.
		if (reqCode == 20001 && resultCode == 1001 && this.presenter != null && this.adapter != null) {
			UserPresenter userPresenter = this.presenter;
			if (userPresenter == null) {
				Intrinsics.throwUninitializedPropertyAccessException("userPresenter");
				throw null;
			}
			userPresenter.clearUsers();
			UserAdapter userAdapter = this.adapter;
			if (userAdapter == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
				throw null;
			}
			userAdapter.setData(CollectionsKt.emptyList());
			UserAdapter userAdapter2 = this.adapter;
			if (userAdapter2 == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
				throw null;
			}
			userAdapter2.setLoadState(LoadState.NONE);
			fetchUsers();
		}
	}

	private final String getListKey() {
		switch (this.dataType) {
			case 1:
				return "follower_list";
			case 2:
				return "following_list";
			case 3:
				return "like_list";
			default:
				return null;
		}
	}

	private final void loadMore() {
		int dataType = this.dataType;
		long artifactId = this.artifactId;
		long materialId = this.materialId;
		String userId = this.userId;
		UserPresenter userPresenter = this.presenter;
		if (userPresenter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("userPresenter");
			throw null;
		}
		// Passes true as the load-more flag, unlike onSwipeRefresh, which passes false; throws if
		// called before onCreate.
		userPresenter.getUserListByType(userId, dataType, true, artifactId, materialId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate, not with the view lifecycle.
		EventBus.unregister(this);
	}
}
