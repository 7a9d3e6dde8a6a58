/*
 * Shows a profile page with a two-column staggered RecyclerView whose adapter is fed by a
 * MinePresenter created in onCreate. The presenter must exist before onViewCreated, because
 * setupViews builds no adapter without it, and every later callback null-checks both presenter and
 * adapter. Each resume reloads template-use records into the adapter through loadContentList,
 * while onFirstResume starts the feed load whose results arrive through onFeedLoaded,
 * onFeedLoadMoreComplete and onItemChanged. The settings button opens SettingsActivity, and both
 * paging and retry end in presenter.loadMore.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belsaren.picku.free.MainActivityLauncher;
import com.belsaren.picku.ugc.bean.UgcBean;
import com.fennomex.camera.base.LoadState;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 个人主页模块
 */
public final class MineFragment extends FirstResumeFragment implements FeedView {

  /**
   * Gates the verbose Log.d calls and the out-of-range position toast in onItemChanged.
   */
  private boolean debug;

  private RecyclerView recyclerView;

  private CompletePageAdapter feedAdapter;

  private MinePresenter feedPresenter;
  /**
   * Set to true when a fresh, non-paging feed result comes back empty.
   */
  private boolean noMoreData;
  private final String tag = "MineFragment";

  public static final boolean isDebug(MineFragment mineFragment) {
    return mineFragment.debug;
  }

  public static final String getLogTag(MineFragment mineFragment) {
    return mineFragment.tag;
  }

  /**
   * Null until setupViews finishes wiring the adapter, so each caller must null-check the result.
   */
  public static final CompletePageAdapter getFeedAdapter(MineFragment mineFragment) {
    return mineFragment.feedAdapter;
  }

  /**
   * Read by FeedItemSelectHandler; null before onCreate has stored the presenter.
   */
  public static final MinePresenter getFeedPresenter(MineFragment mineFragment) {
    return mineFragment.feedPresenter;
  }

  @Override
  public String getPageTag() {
    return FeedView.FeedViewDefaults.getPageTag(this);
  }

  @Override
  public void showEmptyView() {
    FeedView.FeedViewDefaults.showEmptyView(this);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    MinePresenter self = new MinePresenter();
    addListener2(self);
    // Must be stored here, before onViewCreated runs setupViews, which returns early and builds no
    // adapter when feedPresenter is null.
    this.feedPresenter = self;
    StatEvents.logTimedEvent$default("wode_page", null, null, null, null, null, null, null, null, null, null, 2046, null);
  }

  @Override
  public void onFirstResume() {
    MinePresenter presenter = this.feedPresenter;
    if (presenter != null) {
      // The feed load starts from the first-resume hook, whereas onResume reloads the record list
      // on every resume.
      presenter.asyncLoadFeed(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads the records each time the page resumes, so records added while the user was away
    // appear on return.
    loadContentList();
  }

  private void loadContentList() {
    MinePresenter presenter = this.feedPresenter;
    if (presenter != null) {
      presenter.load(new DataLoader.DataCallback<TemplateUseRecord>() {
        @Override
        public void onSuccess(List<TemplateUseRecord> infos) {
          // The log string, including the list's toString, is only built when debug is true.
          if (MineFragment.isDebug(MineFragment.this)) {
            Log.d(MineFragment.getLogTag(MineFragment.this), Intrinsics.stringPlus("initData:onLoadSucceed infos = ", infos));
          }
          // An empty list, an error and onEmpty all reset the adapter with CollectionsKt.emptyList() and a count of
          // 0.
          if (infos != null && infos.isEmpty()) {
            CompletePageAdapter adapter = MineFragment.getFeedAdapter(MineFragment.this);
            if (adapter != null) {
              adapter.updateData(CollectionsKt.emptyList(), 0);
            }
            return;
          }
          CompletePageAdapter adapter2 = MineFragment.getFeedAdapter(MineFragment.this);
          if (adapter2 == null) {
            return;
          }
          // The count passed is the list size, for example three records give updateData(infos,
          // 3).
          adapter2.updateData(infos, infos.size());
        }

        @Override
        public void onError(UgcBean ugcBean) {
          if (MineFragment.isDebug(MineFragment.this)) {
            Log.d(MineFragment.getLogTag(MineFragment.this), "initData:onLoadFailed");
          }
          CompletePageAdapter adapter = MineFragment.getFeedAdapter(MineFragment.this);
          if (adapter != null) {
            adapter.updateData(CollectionsKt.emptyList(), 0);
          }
        }

        @Override
        public void onEmpty() {
          if (MineFragment.isDebug(MineFragment.this)) {
            Log.d(MineFragment.getLogTag(MineFragment.this), "initData:onLoadEnd");
          }
          CompletePageAdapter adapter = MineFragment.getFeedAdapter(MineFragment.this);
          if (adapter != null) {
            adapter.updateData(CollectionsKt.emptyList(), 0);
          }
        }
      });
    }
  }

  @Override
  protected void initViews(Bundle bundle) {
    super.initViews(bundle);
    // Only sets the layout id; views are looked up later in setupViews, once the root view exists.
    setRootLayout(com.fennomex.camera.lite.R.layout.fragment_mine);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, bundle);
    // Builds the RecyclerView and adapter; until this runs, every FeedView callback sees a null
    // adapter and does nothing.
    setupViews();
    setPendingStart(true);
  }

  private void setupViews() {
    ((ImageView) findViewInRoot(org.natural.R.id.iv_setting)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        MineFragment.onSettingClick(MineFragment.this, view);
      }
    });
    this.recyclerView = findViewInRoot(com.fennomex.camera.lite.R.id.rv_recommend);
    // Two vertical columns.
    RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    RecyclerView recyclerView = this.recyclerView;
    if (recyclerView != null) {
      recyclerView.setLayoutManager(layoutManager);
    }
    MinePresenter presenter = this.feedPresenter;
    if (presenter == null) {
      return;
    }
    // EmptyIntCallback.instance makes the adapter's position callback a no-op.
    CompletePageAdapter completePageAdapter = new CompletePageAdapter(presenter, getChildFragmentManager(), EmptyIntCallback.instance);
    completePageAdapter.setLoadMoreListener(new Function0() {
      @Override
      public final Object invoke() {
        // Both this listener and the retry listener end in presenter.loadMore(), so a retry
        // requests the next page again.
        return MineFragment.loadMoreFeed(MineFragment.this);
      }
    });
    completePageAdapter.setRetryListener(new Function0() {
      @Override
      public final Object invoke() {
        return MineFragment.retryLoadFeed(MineFragment.this);
      }
    });
    // The handler keeps this adapter and this fragment so it can resolve clicked ids and reach the
    // presenter.
    completePageAdapter.setOnTemplateClick(new FeedItemSelectHandler(completePageAdapter, this));
    RecyclerView recyclerView2 = this.recyclerView;
    if (recyclerView2 != null) {
      recyclerView2.setAdapter(completePageAdapter);
    }
    // Position 0 always holds the header item
    List arrayList = new ArrayList();
    arrayList.add(new FeedBean(4096, null));
    completePageAdapter.setData(arrayList);
    // The adapter is published to feedAdapter only after all listeners and the initial data are
    // set.
    this.feedAdapter = completePageAdapter;
  }

  private static final void onSettingClick(MineFragment mineFragment, View it) {
    Intrinsics.checkNotNullParameter(mineFragment, "this$0");
    if (ClickUtils.isValidClick()) {
      Intent intent = new Intent(mineFragment.requireContext(), SettingsActivity.class);
      intent.putExtra("form_source", "my_profile");
      mineFragment.startActivity(intent);
    }
  }

  /**
   * Returns Unit.INSTANCE so it can serve as the body of the Function0 load-more listener.
   */
  private static Unit loadMoreFeed(MineFragment mineFragment) {
    MinePresenter presenter = getFeedPresenter(mineFragment);
    if (presenter != null) {
      presenter.loadMore();
    }
    return Unit.INSTANCE;
  }

  private static Unit retryLoadFeed(MineFragment mineFragment) {
    MinePresenter presenter = getFeedPresenter(mineFragment);
    if (presenter != null) {
      presenter.loadMore();
    }
    return Unit.INSTANCE;
  }

  @Override
  public void onFeedLoaded(List<FeedBean> list, boolean isLoadMore) {
    Intrinsics.checkNotNullParameter(list, "list");
    if (debug) {
      Log.d(this.tag, "refreshUI:isLoadMore = " + isLoadMore + " , list = " + list);
    }
    // Paged results are appended after the existing items, with no new header.
    if (isLoadMore) {
      CompletePageAdapter adapter = this.feedAdapter;
      if (adapter != null) {
        adapter.appendData(list);
        return;
      }
      return;
    }
    // A fresh load rebuilds the whole list with a new header first, so five items yield six
    // adapter entries; an empty result leaves only the header and sets noMoreData.
    List arrayList = new ArrayList();
    arrayList.add(new FeedBean(4096, null));
    if (list.isEmpty()) {
      this.noMoreData = true;
    } else {
      arrayList.addAll(list);
    }
    CompletePageAdapter adapter2 = this.feedAdapter;
    if (adapter2 != null) {
      adapter2.setData(arrayList);
    }
  }

  @Override
  public void onRemoveWatermarkResult(boolean success) {
    if (success) {
      String string = getString(com.fennomex.camera.lite.R.string.no_watermark_hd_photos_saved);
      Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_watermark_hd_photos_saved)");
      updateSaveTip(string, false);
      CompletePageAdapter adapter = this.feedAdapter;
      if (adapter != null) {
        // The "remove" payload asks the adapter for a partial rebind of item 0 instead of a full
        // rebind.
        adapter.notifyItemChanged(0, "remove");
        return;
      }
      return;
    }
    String string2 = getString(com.camera.menu.R.string.delete_fail);
    Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.delete_fail)");
    updateSaveTip(string2, true);
  }

  @Override
  public void updateSaveTip(String message, boolean isErrorTip) {
    Intrinsics.checkNotNullParameter(message, "message");
    // isErrorTip does not change the output; success and failure messages both appear as the same
    // plain toast.
    ToastUtils.showToastOnUi(requireContext(), message);
  }

  @Override
  public void onFeedLoadMoreComplete(Boolean bool, String errorMsg) {
    // A null result changes the load state only when errorMsg is non-null and StringsKt.isBlank(errorMsg) is false. It
    // then resets to NONE and toasts errorMsg.
    if (bool == null) {
      if (!(errorMsg == null || StringsKt.isBlank(errorMsg))) {
        CompletePageAdapter adapter = this.feedAdapter;
        if (adapter != null) {
          adapter.setLoadState(LoadState.NONE);
        }
        ToastUtils.showToastOnUi(requireContext(), errorMsg);
      }
      return;
    }
    // areEqual compares with equals, so any Boolean holding true maps to COMPLETE and false maps
    // to NO_DATA.
    if (Intrinsics.areEqual(bool, Boolean.valueOf(true))) {
      CompletePageAdapter adapter2 = this.feedAdapter;
      if (adapter2 != null) {
        adapter2.setLoadState(LoadState.COMPLETE);
      }
    } else if (Intrinsics.areEqual(bool, Boolean.valueOf(false))) {
      CompletePageAdapter adapter3 = this.feedAdapter;
      if (adapter3 != null) {
        adapter3.setLoadState(LoadState.NO_DATA);
      }
    }
  }

  @Override
  public RecyclerView getRecyclerView() {
    RecyclerView recyclerView = this.recyclerView;
    // Throws NullPointerException if called before setupViews has assigned the RecyclerView.
    Intrinsics.checkNotNull(recyclerView);
    return recyclerView;
  }

  @Override
  public void onItemChanged(FeedBean feedBean, int position, int changeType) {
    Intrinsics.checkNotNullParameter(feedBean, "feedBean");
    if (debug) {
      Log.d(this.tag, "updateFeedList() called with: feedBean = [" + feedBean + "], index = [" + position + "], type = [" + changeType + ']');
    }
    CompletePageAdapter adapter = this.feedAdapter;
    if (adapter == null) {
      return;
    }
    // Valid positions run from 0 to getItemCount() - 1, including the header slot; with six
    // entries, position 6 is rejected even for an insert, so nothing can be added at the very end
    // here.
    int lastIndex = adapter.getItemCount() - 1;
    if (position >= 0 && position <= lastIndex) {
      // type 1 inserts, any other type replaces
      if (changeType == 1) {
        adapter.insertItem(feedBean, position);
        return;
      } else {
        adapter.updateItem(feedBean, position);
        return;
      }
    }
    // Out-of-range positions are dropped, and only in debug mode is a toast shown.
    if (debug) {
      ToastUtils.showToastOnUi(requireContext(), "信息流数据插入位置异常");
    }
  }

  @Override
  public void onDismissed() {
  }

  @Override
  public void refreshFeed() {
    FeedView.FeedViewDefaults.refreshFeed(this);
    // getActivity() is null when the fragment is detached, and that null is passed to
    // refreshMainActivity unchanged.
    MainActivityLauncher mainActivityLauncher = MainActivityLauncher.instance;
    mainActivityLauncher.refreshMainActivity(getActivity());
  }
}
