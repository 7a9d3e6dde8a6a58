/*
 * Shows a paged list of MaterialBean items for one supaNo, loading them through a
 * MaterialPagingLoader and rendering them with a MaterialAdapter bound to the presenter. initViews
 * reads the arguments that MaterialFragmentFactory wrote. A full refresh resets the loader before
 * loading, while a load-more continues without a reset. Refresh events handle a reload, item
 * removal, like changes and user info changes in place.
 */
package renmera;

import android.os.Bundle;
import android.view.View;

import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.fennomex.camera.account.UserInfo;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialListFragment extends UgcListFragment<MaterialBean, UploadMaterialCallback> {
    private MaterialPagingLoader dataSource;

    @Override
    public UgcListFragment.ItemAdapter<MaterialBean> createAdapter() {
        return (UgcListFragment.ItemAdapter)(new MaterialAdapter(this.getPresenter()));
    }

    @Override
    public void initViews() {
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            // Without arguments dataSource stays null, and every request below does nothing.
            return;
        }
        // When preload is true, the initial load is skipped.
        this.setSkipInitialLoad(arguments.getBoolean("preload", false));
        this.dataSource = new MaterialPagingLoader(arguments.getString("supaNo"));
    }

    @Override
    public void requestList(final DataLoader.DataCallback<MaterialBean> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        MaterialPagingLoader loader = this.dataSource;
        if (loader != null) {
            // The reset comes before the load, so a full refresh starts over, unlike
            // requestArtifacts.
            loader.reset();
        }

        loader = this.dataSource;
        if (loader != null) {
            loader.load(callback);
        }

    }

    @Override
    public void requestArtifacts(final DataLoader.DataCallback<MaterialBean> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        MaterialPagingLoader loader = this.dataSource;
        if (loader != null) {
            loader.load(callback);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MaterialPagingLoader loader = this.dataSource;
        if (loader != null) {
            // Cancels any load still running once the fragment is destroyed.
            loader.cancel();
        }

    }

    @Override
    public void onRefreshEvent(final int event, final Object param) {
        super.onRefreshEvent(event, param);
        // Event 10 reloads the list; events 9, 8 and 12 are handled below, and any other code
        // reaches only the superclass.
        if (event == 10) {
            this.loadData(false);
        } else if (event == 9) {
            if (param instanceof Long) {
                this.removeItem((Long)param);
                UgcListFragment.ItemAdapter<MaterialBean> adapter = this.getAdapter();
                // Removing the last item switches to the empty state without a retry button and
                // turns off load-more.
                if (adapter != null && adapter.getItemCount() <= 0) {
                    this.getPageLoadStateView().setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                    this.getPageLoadStateView().setVisibility(View.VISIBLE);
                    this.setCanLoadMore(false);
                }
            }
        } else if (event == 8) {
            if (param instanceof Object[]) {
                Object[] args = (Object[])param;
                // args[0] is the item id and args[1] the like flag; arrays shorter than two are
                // ignored.
                if (args.length >= 2) {
                    Object first = args[0];
                    Long itemId = first instanceof Long ? (Long)first : null;
                    Long likeCount = null;
                    Object second = args[1];
                    if (second instanceof Long) {
                        likeCount = (Long)second;
                    }
                    // Example: {42L, 1L} gives updateLikeState(42, true), and {42L, 0L} or a
                    // non-Long flag gives false; a non-Long id becomes 0.
                    boolean isLiked = likeCount != null && likeCount == 1L;

                    UgcListFragment.ItemAdapter<MaterialBean> adapter = this.getAdapter();
                    if (adapter != null) {
                        long id = 0L;
                        if (itemId != null) {
                            id = itemId;
                        }

                        adapter.updateLikeState(id, isLiked);
                    }
                }
            }
        } else if (event == 12 && param instanceof UserInfo) {
            // Event 12 with a UserInfo passes the new user info to the adapter.
            UgcListFragment.ItemAdapter<MaterialBean> adapter = this.getAdapter();
            if (adapter != null) {
                adapter.onUserInfoChanged((UserInfo)param);
            }
        }

    }
}
