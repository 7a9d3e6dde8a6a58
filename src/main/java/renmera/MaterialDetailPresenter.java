/*
 * Loads one material's details and its related materials into a view that implements
 * MaterialListView, and reports impressions of related posts. loadMaterial shows loading and
 * placeholders and then calls fetchDetail. On success it hides loading and shows the material.
 * Error codes -992 and -993 show the no-network state, and any other error calls onExit.
 * loadRelatedMaterials forwards only non-empty results. relatedIds keeps each related post from
 * being reported more than once over the presenter's lifetime.
 */
package renmera;

import android.content.Context;

import com.belsaren.picku.materialugc.bean.MaterialArtifact;
import com.belsaren.picku.materialugc.bean.MaterialBean;
import com.belsaren.picku.materialugc.bean.RelatedMaterial;

import java.util.HashSet;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialDetailPresenter extends BasePresenter {
    /**
     * Ids of related posts already reported. Nothing in this class removes entries.
     */
    private HashSet<Long> relatedIds = new HashSet<>();

    public final void loadMaterial(String materialId) {
        Intrinsics.checkNotNullParameter(materialId, "materialId");
        MvpView loadingView = this.getView();
        MaterialListView mListView = null;

        if (loadingView instanceof MaterialListView) {
            mListView = (MaterialListView) loadingView;
        }
        if (mListView != null) {
            mListView.showLoading();
        }

        // The view is fetched and type-checked again for each step, so a view that is not a
        // MaterialListView gets no calls.
        loadingView = this.getView();
        mListView = null;
        if (loadingView instanceof MaterialListView) {
            mListView = (MaterialListView) loadingView;
        }
        if (mListView != null) {
            mListView.showPlaceholders();
        }

        MaterialRepository materialRepository = MaterialRepository.getInstance();
        materialRepository.fetchDetail(materialId, new ApiClient.ResultCallback<MaterialBean>() {
            @Override
            public void onResult(MaterialBean data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // The view is read again when the response arrives, and every call is
                // null-guarded.
                MvpView loadingView = getView();
                MaterialListView mListView = null;

                if (loadingView instanceof MaterialListView) {
                    mListView = (MaterialListView) loadingView;
                }

                if (mListView != null) {
                    mListView.hideLoading();
                }
                if (mListView != null) {
                    mListView.showMaterials(data);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                MvpView loadingView = getView();
                MaterialListView mListView = null;

                if (loadingView instanceof MaterialListView) {
                    mListView = (MaterialListView) loadingView;
                }

                // These two codes show the no-network state and stop. Any other code falls through
                // to onExit.
                if (code == -992 || code == -993) {
                    if (mListView != null) {
                        mListView.showNoNetwork();
                    }
                    return;
                }

                if (mListView != null) {
                    mListView.onExit();
                }
            }
        });
    }

    public final void loadRelatedMaterials(String materialId, String cursor) {
        Intrinsics.checkNotNullParameter(materialId, "materialId");
        MaterialRepository materialRepository = MaterialRepository.getInstance();
        SquareConfig config = SquareConfig.instance;
        // The cursor is passed on unchecked. The feature flag is read afresh on each call.
        materialRepository.fetchRelated(materialId, cursor,
                SquareConfig.isFeatureEnabled(), new ApiClient.ResultCallback<RelatedMaterial>() {
            @Override
            public void onResult(RelatedMaterial data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // Results are forwarded when either list has items. For example, no artifacts and
                // three materials still reach showItems. When both lists are null or empty, the
                // view gets no call.
                if (!(data.getArtifacts() == null || data.getArtifacts().isEmpty()) || !(data.getMaterials() == null || data.getMaterials().isEmpty())) {
                    MvpView loadingView = getView();
                    MaterialListView listView = null;
                    if (loadingView instanceof MaterialListView) {
                        listView = (MaterialListView) loadingView;
                    }
                    if (listView != null) {
                        listView.showItems(data);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are ignored and the view is left as it is.
                return;
            }
        });
    }

    public final void jumpToPost(Context context, long artifactID, String pageName, String parerId) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArtifactNavKt.openArtifactById(context, artifactID, pageName, parerId);
    }

    public final void trackRelatedPostShow(MaterialArtifact data, int id, String container, String parerId) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(parerId, "parerId");
        // Reporting is deduplicated by post id only. A second call for the same id returns here
        // even if its position or container differs.
        if (this.relatedIds.contains(data.getId())) {
            return;
        }

        this.relatedIds.add(data.getId());

        // Arguments in order: event name, post id, "post", position as text, type name, container,
        // source and parerId.
        SquareReport.reportEventDetail("related_post", "",
                String.valueOf(data.getId()), "post", "",
                String.valueOf(id), data.getTypeName(), container,
                data.getSource(), parerId);
    }

    @Override
    public void release() {
        return;
    }

}
