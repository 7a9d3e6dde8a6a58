/*
 * Shows a ranked list of users in a fragment. onCreate registers with the event bus and builds a
 * UserRankPresenter, which is passed to addListener2 and kept for loading. onViewCreated attaches
 * a RankAdapter to the RecyclerView and makes this fragment the reload listener of
 * page_load_state_view. loadData asks the presenter for the rank once, until resetAndLoad or a
 * reload tap clears the flag. The MissionRankView methods fill the adapter or switch the state
 * view between loading, data, empty, error and no-network. Bus events of type 12 that carry a
 * UserInfo refresh that user's row.
 */
package square.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.square.bean.RankInfo;
import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import renmera.BaseFragment2;
import renmera.ExceptionLayout;
import renmera.MissionRankView;
import renmera.RankAdapter;
import renmera.ToastUtils;
import renmera.UserRankPresenter;
import kotlin.jvm.internal.Intrinsics;

public final class RankUserFragment extends BaseFragment2 implements
        EventBus.EventHandler,
        ExceptionLayout.ReloadOnclickListener, MissionRankView {

    private RankAdapter adapter;
    /**
     * Set by the first loadData call and cleared only by resetAndLoad and onReloadOnclick, so
     * repeated loadData calls ask for the rank once.
     */
    private boolean loadRequested;
    private UserRankPresenter presenter;

    public final void loadData() {
        if (loadRequested) {
            return;
        }
        // The flag is set before the null check. A call made before onCreate has built the
        // presenter loads nothing, yet still blocks later calls until the flag is reset.
        loadRequested = true;
        UserRankPresenter rankPresenter = presenter;
        if (rankPresenter == null) {
            return;
        }
        rankPresenter.getUserRank();
    }

    /**
     * Clearing the flag first is what lets loadData issue a new request after one has already been
     * made.
     */
    public final void resetAndLoad() {
        loadRequested = false;
        loadData();
    }

    @Override // renmera.MissionRankView
    public void showRankList(RankInfo rankInfo, List<UserInfo> list) {
        Intrinsics.checkNotNullParameter(rankInfo, "rankInfo");
        Intrinsics.checkNotNullParameter(list, "list");
        // The adapter exists only after onViewCreated, so a list delivered before the view is
        // created is dropped.
        RankAdapter rankAdapter = adapter;
        if (rankAdapter != null) {
            rankAdapter.setRankPeriod(rankInfo);
        }
        RankAdapter rankAdapter2 = adapter;
        if (rankAdapter2 != null) {
            rankAdapter2.setData(list);
        }
    }

    @Override // renmera.MissionRankView
    public void hideLoading() {
        // getView() is null before onCreateView and after the view is destroyed; the state change
        // is then skipped instead of failing on the lookup.
        if (getView() == null) return;
        ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.DATA);
    }

    @Override // renmera.MissionRankView
    public void onExit() {
        if (getView() == null) return;
        ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
    }

    @Override // renmera.MissionRankView
    public void showMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The toast is shown even when the view is gone; only the switch to the ERROR state needs
        // the view.
        ToastUtils.showToastOnUi(requireContext(), message);
        if (getView() == null) return;
        ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.ERROR);
    }

    @Override // renmera.MissionRankView
    public void onEnter() {
        if (getView() == null) return;
        ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
    }

    @Override // renmera.MissionRankView
    public void showLoading() {
        if (getView() == null) return;
        ((ExceptionLayout) (getView() == null ? null : getView().findViewById(R.id.page_load_state_view))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
    }

    @Override // renmera.BaseFragment2
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so bus events reach the fragment for its whole
        // lifetime, including while it has no view.
        EventBus.register(this);
        UserRankPresenter userRankPresenter = new UserRankPresenter();
        addListener2(userRankPresenter);
        presenter = userRankPresenter;
    }

    @Override // renmera.BaseFragment2, androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.square_rank_user_fragment, container, false);
    }

    @Override // renmera.BaseFragment2, androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.rv_user))).setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is kept in a field so that showRankList and the bus handler can reach it
        // later.
        adapter = new RankAdapter();
        ((RecyclerView) (getView() == null ? null : getView().findViewById(R.id.rv_user))).setAdapter(adapter);
        ((ExceptionLayout) (getView() != null ? getView().findViewById(R.id.page_load_state_view) : null)).setReloadOnclickListener(this);
    }

    @Override // renmera.ExceptionLayout.ReloadOnclickListener
    public void onReloadOnclick() {
        // A tap on the reload control clears the once-only flag the same way resetAndLoad does, so
        // loadData sends a new request.
        loadRequested = false;
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBus.Event<?> event) {
        Integer type;
        if (event == null) {
            type = null;
        } else {
            type = event.getType();
        }
        // A null event gives a null type, and that event is ignored along with every type other
        // than 12.
        if (type == null || type.intValue() != 12) {
            return;
        }
        Object data = event.getData();
        // The row is updated only when the payload is a UserInfo and the adapter already exists.
        if (data instanceof UserInfo) {
            RankAdapter rankAdapter = adapter;
            if (rankAdapter != null) {
                rankAdapter.updateUser((UserInfo) data);
            }
        }
    }

    @Override // renmera.BaseFragment2
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}
