/*
 * Shows a mission's artifacts in a UgcListFragment list, fed by an ArtifactFirstPageSource built
 * from the mission id in the fragment arguments. newInstance puts the id in the Bundle and sets
 * the presenter. initViews creates the source, requestList restarts it from scratch,
 * requestArtifacts continues it, and onDestroy cancels it. Refresh events remove deleted items and
 * update like state in the adapter.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import com.belsaren.picku.free.square.bean.Artifact;

/**
 * 热门作品列表
 */
public class HotProductionFragment extends UgcListFragment<Artifact, MissionRouter> {
	private ArtifactFirstPageSource dataSource;

	public static HotProductionFragment newInstance(long missionId, MissionRouter presenter) {
		HotProductionFragment fragment = new HotProductionFragment();
		Bundle args = new Bundle();
		args.putLong("mission_id", missionId);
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
		// Without arguments no source is created, and both request methods then do nothing.
		if (arguments == null) {
			return;
		}
		long missionId = arguments.getLong("mission_id", -1);
		dataSource = new ArtifactFirstPageSource(missionId);
	}

	@Override
	public void onRefreshEvent(int eventType, Object data) {
		super.onRefreshEvent(eventType, data);
		// Event 5 carries the removed artifact id; once the adapter has no items left, the empty
		// state without retry is shown and further paging is turned off.
		if (eventType == 5 && data instanceof Long) {
			long id = (long) data;
			removeItem(id);
			UgcListFragment.ItemAdapter<Artifact> currentAdapter = getCurrentAdapter();
			if (currentAdapter != null && currentAdapter.getItemCount() <= 0) {
				pageLoadStateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
				pageLoadStateView.setVisibility(View.VISIBLE);
				setCanLoadMore(false);
			}
		} else if (eventType == 7 && data instanceof Long[]) {
			Long[] dataArray = (Long[]) data;
			UgcListFragment.ItemAdapter<Artifact> currentAdapter = getCurrentAdapter();
			if (currentAdapter != null) {
				// Element 0 is the artifact id; element 1 is 1 when liked and any other value when
				// not.
				currentAdapter.updateLikeState(dataArray[0], dataArray[1] == 1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataSource != null) {
			dataSource.cancel();
		}
	}

	@Override
	public UgcListFragment.ItemAdapter<Artifact> createAdapter() {
		return new ArtifactAdapter(getPresenter(), "hot_production");
	}

	@Override
	public void requestList(DataLoader.DataCallback<Artifact> callback) {
		if (dataSource != null) {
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
