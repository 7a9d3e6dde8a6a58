/*
 * Shows a ranking list of posts and acts as the view for a PostRankPresenter. onCreate creates the
 * presenter and registers it through addListener2, onCreateView subscribes to the EventBus and
 * inflates the layout, and onViewCreated wires a RecyclerView to a PostRankAdapter built on the
 * same presenter. The presenter then drives the screen through the MissionDetailView2 callbacks,
 * which switch the ExceptionLayout between loading, data, empty, error and no-network states, push
 * titles, lists and like changes into the adapter, and show dialogs, toasts, login, sharing or
 * detail screens. The loading flag lets startLoading reach the presenter once until a reload
 * clears it.
 */
package square.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.square.bean.RankInfo;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import renmera.AccountLoginActivity;
import renmera.ArtifactDetailLauncher;
import renmera.BaseFragment2;
import renmera.DialogUtils;
import renmera.ExceptionLayout;
import kotlin.jvm.internal.Intrinsics;
import renmera.LoadingDialog;
import renmera.MissionDetailView2;
import renmera.PostRankAdapter;
import renmera.PostRankPresenter;
import renmera.SquareShareHelper;
import renmera.ToastUtils;

public final class RankPostFragment extends BaseFragment2 implements EventBus.EventHandler, ExceptionLayout.ReloadOnclickListener, MissionDetailView2 {
	private PostRankPresenter presenter;
	private PostRankAdapter adapter;
	private LoadingDialog deleteDialog;
	/**
	 * Set by the first startLoading and cleared only by reload and onReloadOnclick, so later
	 * startLoading calls are ignored until one of those runs.
	 */
	private boolean loading;

	public final void startLoading() {
		if (this.loading) {
			return;
		}
		this.loading = true;
		PostRankPresenter presenter = this.presenter;
		if (presenter != null) {
			presenter.getPostRank();
		}
	}

	/**
	 * Clears the guard first so that startLoading is sure to call getPostRank again, even after an
	 * earlier load.
	 */
	public final void reload() {
		this.loading = false;
		startLoading();
	}

	/**
	 * Forwards the anim and beat flags to the presenter's resumePendingLike and does nothing
	 * before onCreate has set the presenter.
	 */
	public final void loadData(boolean anim, boolean beat) {
		PostRankPresenter presenter = this.presenter;
		if (presenter != null) {
			presenter.resumePendingLike(anim, beat);
		}
	}

	@Override
	public void showMissionArtifacts(RankInfo rankInfo, List<Artifact> list) {
		Intrinsics.checkNotNullParameter(rankInfo, "rankInfo");
		Intrinsics.checkNotNullParameter(list, "list");
		// Builds the header as "<rank_period>: <start> - <end> <rank_update>:<publish>", with each
		// timestamp run through formatDate with the same pattern argument, then hands it to the
		// adapter together with the list.
		String rankTitle = getString(R.string.rank_period) + ": " + String.valueOf(formatDate(rankInfo.getStartTime(), "")) + " - " + String.valueOf(formatDate(rankInfo.getEndTime(), "")) + " " + getString(R.string.rank_update) + ":" + formatDate(rankInfo.getPublishTime(), "");
		PostRankAdapter postRankAdapter = this.adapter;
		if (postRankAdapter != null) {
			postRankAdapter.updateData(list, rankTitle);
		}
	}

	@Override
	public void hideLoading() {
		// The state setters below need a live view: when getView() is null the cast yields null
		// and setLayoutState throws a NullPointerException.
		View view = getView();
		((ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.DATA);
	}

	@Override
	public void onExit() {
		View view = getView();
		((ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
	}

	@Override
	public void showMessage(String msg) {
		Intrinsics.checkNotNullParameter(msg, "message");
		// Returns when the fragment has no context, so requireContext below cannot throw;
		// otherwise the message is toasted and the page switches to ERROR.
		if (getContext() == null) {
			return;
		}
		ToastUtils.showToastOnUi(requireContext(), msg);
		View view = getView();
		((ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.ERROR);
	}

	@Override
	public void onEnter() {
		View view = getView();
		((ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
	}

	@Override
	public void showLoading() {
		View view = getView();
		((ExceptionLayout) (view == null ? null : view.findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PostRankPresenter presenter = new PostRankPresenter();
		addListener2(presenter);
		this.presenter = presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// Registered here and unregistered in onDestroyView, so events reach the fragment only
		// while its view exists.
		EventBus.register(this);
		return inflater.inflate(R.layout.square_rank_post_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.unregister(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		View layoutRoot = getView();
		((RecyclerView) (layoutRoot == null ? null : layoutRoot.findViewById(R.id.rv_post))).setLayoutManager(new LinearLayoutManager(requireContext()));
		PostRankPresenter presenter = this.presenter;
		if (presenter != null) {
			// The adapter is built only when onCreate has set the presenter, and it shares that
			// presenter so item actions go to the object that calls back here; the reload listener
			// is attached in the same branch.
			PostRankAdapter postRankAdapter = new PostRankAdapter(presenter);
			this.adapter = postRankAdapter;
			if (postRankAdapter != null) {
				// Item clicks go to the shared no-op listener, so a tap on a row has no effect
				// here.
				postRankAdapter.setOnItemClickListener(NoOpViewAction.INSTANCE);
			}
			View adapterRoot = getView();
			((RecyclerView) (adapterRoot == null ? null : adapterRoot.findViewById(R.id.rv_post))).setAdapter(this.adapter);
			View stateRoot = getView();
			((ExceptionLayout) (stateRoot == null ? null : stateRoot.findViewById(R.id.page_load_state_view))).setReloadOnclickListener(this);
		}
	}

	@Override
	public void onReloadOnclick() {
		// Same as reload: a tap on the ExceptionLayout retry clears the guard and requests the
		// rank again.
		this.loading = false;
		startLoading();
	}

	@Override
	public void showArtifactWithRelated(Artifact needUpdate, List<Artifact> list) {
		Intrinsics.checkNotNullParameter(needUpdate, "");
		Intrinsics.checkNotNullParameter(list, "afterDelete");
		// Shows the deletion-succeeded toast, then lets the adapter remove needUpdate using the
		// supplied list.
		ToastUtils.showToast(getContext(), R.string.square_user_delete_ret_tip_succeed);
		PostRankAdapter postRankAdapter = this.adapter;
		if (postRankAdapter != null) {
			postRankAdapter.removeArtifact(needUpdate, list);
		}
	}

	@Override
	public void showDeleteFailed() {
		ToastUtils.showToast(getContext(), R.string.square_user_delete_ret_tip_failed);
	}

	@Override
	public void showDeletingDialog() {
		// Skipped when detached; the dialog is kept in deleteDialog so that showEmpty can dismiss
		// it later.
		if (!isAdded() || getContext() == null) {
			return;
		}
		LoadingDialog loadingDialog = new LoadingDialog(requireContext());
		loadingDialog.setMessage(loadingDialog.getContext().getResources().getString(R.string.deleting));
		DialogUtils.showSafely(loadingDialog);
		this.deleteDialog = loadingDialog;
	}

	@Override
	public void showEmpty() {
		// Dismisses the dialog from showDeletingDialog; nothing happens if none was shown, and the
		// field still holds the dialog afterwards.
		LoadingDialog loadingDialog = this.deleteDialog;
		if (loadingDialog != null) {
			DialogUtils.dismissSafely(loadingDialog);
		}
	}

	@Override
	public void showError() {
		if (!isAdded() || getActivity() == null) {
			return;
		}
		// Request code 20001 is the value UserListFragment.onActivityResult checks; this launch is
		// tagged "like".
		AccountLoginActivity.launchLogin((Activity) requireActivity(), 20001, "like");
	}

	@Override
	public void showArtifact(Artifact artifact) {
		Intrinsics.checkNotNullParameter(artifact, "artifact");
		// Guarded like the other callbacks so that requireContext cannot throw once the fragment
		// is detached.
		if (!isAdded() || getContext() == null) {
			return;
		}
		SquareShareHelper.shareArtifact(requireContext(), artifact, 0);
	}

	@Override
	public void onArtifactUpdated(Artifact artifact) {
		Intrinsics.checkNotNullParameter(artifact, "artifact");
		if (!isAdded() || getActivity() == null) {
			return;
		}
		FragmentActivity activity = requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
		long artifactId = artifact.getId();
		Mission mission = artifact.getMission();
		// An artifact without a mission passes -1 as the mission id.
		ArtifactDetailLauncher.openArtifactDetail((Activity) activity, artifactId, mission == null ? -1L : mission.getId());
	}

	@Override
	public void onArtifactsLoaded(long artifactId, boolean isLiked, boolean playAnimation) {
		PostRankAdapter postRankAdapter = this.adapter;
		if (postRankAdapter != null) {
			postRankAdapter.updateLikeStatus(artifactId, isLiked, playAnimation);
		}
	}

	private final String formatDate(long time, String pattern) {
		// A new formatter per call with the default locale, so no formatter state is shared; the
		// boxed Long is formatted as epoch milliseconds.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(Long.valueOf(time));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBus.Event<?> event) {
		Integer code = event == null ? null : event.getCode();
		// Only events with code 7 are handled; a null event or a null code is ignored.
		if (code == null || code.intValue() != 7) {
			return;
		}
		Object data = event.getData();
		if (!(data instanceof Object[]) || ((Object[]) data).length < 2) {
			return;
		}
		// data[0] is the artifact id, data[1] equals 1 when the artifact is liked
		Object idValue = ((Object[]) data)[0];
		// Elements that are not Long become null and fall back below: data {42L, 1L} gives
		// updateLikeStatus(42, true, true), {42L, 1} with an Integer gives (42, false, true), and
		// a non-Long id gives id 0.
		Long artifactId = idValue instanceof Long ? (Long) idValue : null;
		Object likedValue = ((Object[]) data)[1];
		Long liked = likedValue instanceof Long ? (Long) likedValue : null;
		PostRankAdapter postRankAdapter = this.adapter;
		if (postRankAdapter == null) {
			return;
		}
		// Unlike onArtifactsLoaded, these events always ask the adapter to animate.
		postRankAdapter.updateLikeStatus(artifactId == null ? 0L : artifactId.longValue(), liked != null && liked.longValue() == 1L, true);
	}
}
