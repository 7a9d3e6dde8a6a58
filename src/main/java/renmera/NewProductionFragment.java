/*
 * The mission id travels in the Bundle under mission_id, and initViews turns it into an
 * ArtifactFeedSource, using -1 when the key is missing. requestList resets the source before
 * loading so the list starts over, while requestArtifacts loads on from where the source stopped.
 * onDestroy cancels the source. Refresh event 5 removes an artifact by id, and event 7 updates its
 * like state.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import com.belsaren.picku.free.square.bean.Artifact;

/**
 * Latest artifacts for one mission. Built the same way as the hot list but backed by
 * ArtifactFeedSource.
 */
public class NewProductionFragment extends UgcListFragment<Artifact, MissionRouter> {
	private ArtifactFeedSource dataSource;

	public static NewProductionFragment newInstance(long missionId, MissionRouter presenter) {
		NewProductionFragment fragment = new NewProductionFragment();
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
		// With no arguments, dataSource stays null and every request is skipped.
		if (arguments == null) {
			return;
		}
		long missionId = arguments.getLong("mission_id", -1);
		dataSource = new ArtifactFeedSource(missionId);
	}

	@Override
	public void onRefreshEvent(int eventType, Object data) {
		super.onRefreshEvent(eventType, data);
		if (eventType == 5 && data instanceof Long) {
			long id = (long) data;
			removeItem(id);
			UgcListFragment.ItemAdapter<Artifact> currentAdapter = getCurrentAdapter();
			// An emptied adapter shows EMPTY_NO_TRY and stops further paging.
			if (currentAdapter != null && currentAdapter.getItemCount() <= 0) {
				pageLoadStateView.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
				pageLoadStateView.setVisibility(View.VISIBLE);
				setCanLoadMore(false);
			}
		} else if (eventType == 7 && data instanceof Long[]) {
			Long[] dataArray = (Long[]) data;
			UgcListFragment.ItemAdapter<Artifact> currentAdapter = getCurrentAdapter();
			// The array holds the id and a flag, where a flag of 1 marks liked.
			if (currentAdapter != null) {
				currentAdapter.updateLikeState(dataArray[0], dataArray[1] == 1);
			}
		}
	}

	@Override
	public UgcListFragment.ItemAdapter<Artifact> createAdapter() {
		// The string new_production is passed to the adapter along with the presenter.
		return new ArtifactAdapter(getPresenter(), "new_production");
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
