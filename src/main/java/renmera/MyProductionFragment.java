/*
 * Lists artifacts through an ArtifactSearchSource configured with a mission id, a supaNo string
 * and an isLike flag, all read from the fragment arguments. newInstance stores these values plus a
 * preload flag and sets the presenter. initViews reads them back and builds the source;
 * requestList restarts it and requestArtifacts fetches the next page. Besides handling removal and
 * like events, event 6 reloads the list.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import com.belsaren.picku.free.square.bean.Artifact;

/**
 * My Submitted
 */
public class MyProductionFragment extends UgcListFragment<Artifact, MissionRouter> {
	private ArtifactSearchSource dataSource;

	public static MyProductionFragment newInstance(long missionId, MissionRouter presenter, String supaNo, boolean isLike) {

		// This overload always passes false for isPreload.
		return newInstance(missionId, presenter, supaNo, false, isLike);

	}

	/**
	 * 适配收藏
	 */
	public static MyProductionFragment newInstance(long missionId, MissionRouter presenter, String supaNo, boolean isPreload,boolean isLike) {
		MyProductionFragment fragment = new MyProductionFragment();
		Bundle args = new Bundle();
		args.putLong("mission_id", missionId);
		args.putString("supaNo", supaNo);
		args.putBoolean("preload", isPreload);
		args.putBoolean("isLike", isLike);
		fragment.setArguments(args);
		fragment.setPresenter(presenter);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initViews() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		long missionId = arguments.getLong("mission_id", -1);
		String supaNo = arguments.getString("supaNo");
		boolean isLike = arguments.getBoolean("isLike");
		// The preload flag, false when absent, goes to setSkipInitialLoad before the source is
		// created.
		setSkipInitialLoad(arguments.getBoolean("preload", false));
		dataSource = new ArtifactSearchSource(missionId, supaNo, isLike);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataSource != null) {
			dataSource.cancel();
		}
	}

	@Override
	public void onRefreshEvent(int eventType, Object data) {
		super.onRefreshEvent(eventType, data);
		// Event 6 calls loadData(false) whatever data it carries.
		if (eventType == 6) {
			this.loadData(false);
		} else if (eventType == 5 && data instanceof Long) {
			long id = (long) data;
			removeItem(id);
			UgcListFragment.ItemAdapter<Artifact> currentAdapter = getCurrentAdapter();
			// After the last item is removed, the empty state without retry is shown and load-more
			// is disabled.
			if (currentAdapter != null && currentAdapter.getItemCount() <= 0) {
				pageLoadStateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
				pageLoadStateView.setVisibility(View.VISIBLE);
				setCanLoadMore(false);
			}
		} else if (eventType == 7 && data instanceof Long[]) {
			Long[] dataArray = (Long[]) data;
			UgcListFragment.ItemAdapter<Artifact> currentAdapter = getCurrentAdapter();
			if (currentAdapter != null) {
				// dataArray[0] is the artifact id, and dataArray[1] equal to 1 means liked.
				currentAdapter.updateLikeState(dataArray[0], dataArray[1] == 1);
			}
		}
	}

	@Override
	public UgcListFragment.ItemAdapter<Artifact> createAdapter() {
		return new ArtifactAdapter(getPresenter(), "my_production");
	}

	@Override
	public void requestList(DataLoader.DataCallback<Artifact> callback) {
		if (dataSource != null) {
			// Calling reset before load makes this a fresh first page; requestArtifacts skips the
			// reset to keep paging.
			dataSource.reset();
			dataSource.load(callback);
		}
	}

	@Override
	public void requestArtifacts(DataLoader.DataCallback<Artifact> callback) {
		if (dataSource != null) {
			dataSource.load(callback);
		}
	}
}
