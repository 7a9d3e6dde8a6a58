/*
 * Shows a page of three lists (recent photos, filter templates and promotion banners) that a
 * PlusPresenter fills through the RecentPhotosView callbacks. onCreate sets slide transitions,
 * creates and registers the presenter, builds the list adapters and edge spacing in onRetry, then
 * runs the storage check in onDismissed. Each show method reveals its section title and passes the
 * data to the matching adapter, and taps on list items reach the presenter by index. A result with
 * request code 9000 reruns the storage check.
 */
package renmera;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.permission.PermissionRequester;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class PlusPageActivity extends StatusBarActivity implements RecentPhotosView {

    private PermissionRequester permissionHelper;
    /**
     * Null-checked before every call, so taps that arrive before it is set are ignored.
     */
    private ItemListener presenter;
    private RecentPhotosAdapter photoAdapter;
    /**
     * Edge margin in pixels, 14dp converted for this screen, given to the first and last items of
     * the lists.
     */
    private int spacing;

    private ImageOnlyAdapter filterAdapter;
    private PlusPromotionAdapter promotionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
        // One 200 ms slide serves for enter, exit and reenter, and the status and navigation bar
        // backgrounds are excluded so they do not slide with the page.
        Transition transition =
                new Slide()
                        .setDuration(200);
        if (transition != null) {
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(transition);
            getWindow().setExitTransition(transition);
            getWindow().setReenterTransition(transition);
        }
        super.onCreate(savedInstanceState);

        PlusPresenter plusPresenter = new PlusPresenter();
        addListener(plusPresenter);
        presenter = plusPresenter;
        spacing = (int) DensityUtils.dp2px(this, 14f);
        onRetry();
        onDismissed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plus_page;
    }

    @Override
    public void showRecentPhotos(List<String> photos) {
        // An empty list returns early and leaves the title and adapter as they were; once shown,
        // the title is never hidden again here.
        if (photos.isEmpty()) {
            return;
        }

        View view = findViewById(R.id.ll_recent_photo_title);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        RecentPhotosAdapter adapter = photoAdapter;
        if (adapter != null) {
            adapter.setData(photos);
        }
    }

    @Override
    public void showImages(List<? extends ResourceItem> filterTemplate) {
        if (filterTemplate.isEmpty()) {
            return;
        }
        TextView view = findViewById(R.id.tv_filter_template_title);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        ImageOnlyAdapter adapter = filterAdapter;
        if (adapter != null) {
            adapter.setData(filterTemplate);
        }
    }

    @Override
    public void showPromotions(List<PromotionBanner> promotions) {
        if (promotions.isEmpty()) {
            return;
        }
        TextView view = findViewById(R.id.tv_function_title);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        PlusPromotionAdapter adapter = promotionAdapter;
        if (adapter != null) {
            adapter.setData(promotions);
        }
    }

    private void onRetry() {
        View view = findViewById(R.id.iv_close);
        if (view != null) {
            view.setOnClickListener(v -> {
                PlusPageActivity.this.onBackPressed();
            });
        }

        view = findViewById(R.id.tv_all_photos);
        if (view != null) {
            view.setOnClickListener(v -> {
                if (presenter != null) {
                    // Selects the last index, e.g. 5 photos give onSelect(4); with no adapter the
                    // index is -1.
                    int index = (photoAdapter == null ? 0 : photoAdapter.getItemCount()) - 1;
                    presenter.onSelect(index);
                }
            });
        }

        RecyclerView rv_photos = findViewById(R.id.rv_photos);
        if (rv_photos != null) {
            // Added only when the list has no decoration yet, so the offsets are never applied
            // twice.
            if (rv_photos.getItemDecorationCount() == 0) {
                rv_photos.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull RecyclerView parent,
                                               @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int itemPosition = parent.getChildAdapterPosition(view);
                        // The first item gets a left margin and the last a right one; a single
                        // item gets only the left margin because position 0 is checked first, e.g.
                        // 4 items: 0 left, 3 right.
                        if (itemPosition == 0) {
                            outRect.left = spacing;
                        } else if (parent.getAdapter() != null
                                && itemPosition + 1
                                == (parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0)) {
                            outRect.right = spacing;
                        }
                    }
                });
            }
            // Tapping a photo passes its adapter index to presenter.onSelect.
            RecentPhotosAdapter adapter = photoAdapter = new RecentPhotosAdapter();
            adapter.setOnItemClickListener((itemView, index) -> {
                if (presenter != null) {
                    presenter.onSelect(index);
                }
                return Unit.INSTANCE;
            });
            rv_photos.setAdapter(adapter);
        }

        rv_photos = findViewById(R.id.rv_filter_template);
        if (rv_photos != null) {
            if (rv_photos.getItemDecorationCount() == 0) {
                rv_photos.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull RecyclerView parent,
                                               @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int itemPosition = parent.getChildAdapterPosition(view);
                        // Positions 0 and 1 get a left margin and the last item a right one; with
                        // an even count the item before the last also gets a right margin, e.g. 6
                        // items: 0 and 1 left, 4 and 5 right; 5 items: 0 and 1 left, only 4 right.
                        if (itemPosition == 0 || itemPosition == 1) {
                            outRect.left = spacing;
                        } else {
                            if (parent.getAdapter() != null
                                    && itemPosition + 1
                                    == (parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0)) {
                                // last
                                outRect.right = spacing;
                            } else {
                                // 2 lines.
                                int index = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
                                if (index % 2 == 0) {
                                    if (itemPosition + 2
                                            == (parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0)) {
                                        // last
                                        outRect.right = spacing;
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // Taps on a filter template pass the index to presenter.onRemove.
            ImageOnlyAdapter adapter = filterAdapter = new ImageOnlyAdapter();
            adapter.setOnItemClickListener((itemView, index) -> {
                if (presenter != null) {
                    presenter.onRemove(index);
                }
                return Unit.INSTANCE;
            });
            rv_photos.setAdapter(adapter);
        }

        rv_photos = findViewById(R.id.rv_function_promotion);
        if (rv_photos != null) {
            // No item decoration is added to this list, so banners get no edge spacing; taps pass
            // the index to presenter.onMove.
            PlusPromotionAdapter adapter = promotionAdapter = new PlusPromotionAdapter();
            adapter.setOnItemClickListener((itemView, index) -> {
                if (PlusPageActivity.this.presenter != null) {
                    presenter.onMove(index);
                }
                return Unit.INSTANCE;
            });
            rv_photos.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rechecks only when the helper exists and reports storage as not denied; a null helper
        // yields null, not false, so nothing happens.
        if (requestCode == 9000) {
            if (Intrinsics.areEqual((permissionHelper == null ? null : Boolean.valueOf(permissionHelper.isStorageDenied(this))), false)) {
                onDismissed();
            }
        }
    }

    private void onDismissed() {
        // The helper is created on first use and kept, which lets onActivityResult query it later.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester();
        }
        // presenter.onClear runs only when requestStorage returns false.
        if (!permissionHelper.requestStorage(this, "pg_create", true)) {
            if (presenter != null) {
                presenter.onClear();
            }
        }
    }
}
