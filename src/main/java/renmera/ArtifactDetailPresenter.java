/*
 * Drives an artifact detail screen. loadDetail tells the attached view to retry and show loading,
 * then asks ArtifactRepository for one artifact and passes the artifact or the error code back to
 * the view. loadRelated asks for related data and hands it to the view as creator info. Each view
 * call happens only when getView() returns an ArtifactDetailView, so a detached or different view
 * receives nothing.
 */
package renmera;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.RelatedArtifact;

public final class ArtifactDetailPresenter extends BasePresenter {
    public ArtifactDetailPresenter() { }

    @Override
    public void release() { }

    public final void loadDetail(long artifactId) {
        Object view = this.getView();
        ArtifactDetailView detail;
        if (view instanceof ArtifactDetailView) {
            detail = (ArtifactDetailView) view;
        } else {
            detail = null;
        }

        // onRetry runs before showLoading, so the view is reset before the loading state appears.
        if (detail != null) {
            detail.onRetry();
        }

        Object view1 = this.getView();
        ArtifactDetailView detail1 = null;
        if (view1 instanceof ArtifactDetailView) {
            detail1 = (ArtifactDetailView) view1;
        }
        if (detail1 != null) {
            detail1.showLoading();
        }

        ArtifactRepository.getInstance().queryArtifact(artifactId, new ApiClient.ResultCallback<Artifact>() {
            @Override
            public void onResult(Artifact data) {
                // The view is looked up again when the answer arrives, so the result reaches
                // whichever view is attached then, or none if it has gone.
                Object detail = ArtifactDetailPresenter.this.getView();
                ArtifactDetailView detail2;
                if (detail instanceof ArtifactDetailView) {
                    detail2 = (ArtifactDetailView) detail;
                } else {
                    detail2 = null;
                }

                if (detail2 != null) {
                    detail2.hideLoading();
                }

                if (detail2 != null) {
                    detail2.showArtifactDetail(data);
                }

            }

            @Override
            public void onError(int code, String message) {
                Object detail = ArtifactDetailPresenter.this.getView();
                ArtifactDetailView detail2;
                if (detail instanceof ArtifactDetailView) {
                    detail2 = (ArtifactDetailView) detail;
                } else {
                    detail2 = null;
                }

                // Codes -992 and -993 lead to onDismissed, and every other error code leads to
                // onExit.
                if (code != -992 && code != -993) {
                    if (detail2 != null) {
                        detail2.onExit();
                    }
                } else if (detail2 != null) {
                    detail2.onDismissed();
                }
            }
        });
    }

    public final void loadRelated(long artifactId, String type) {
        ArtifactRepository.getInstance().queryRelatedArtifacts(artifactId, type, new ApiClient.ResultCallback<RelatedArtifact>() {
            @Override
            public void onResult(RelatedArtifact data) {
                Object view = ArtifactDetailPresenter.this.getView();
                ArtifactDetailView detail;
                if (view instanceof ArtifactDetailView) {
                    detail = (ArtifactDetailView) view;
                } else {
                    detail = null;
                }
                if (detail != null) {
                    detail.showCreatorInfo(data);
                }

            }

            // Errors for related data are ignored, and the view gets no call.
            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
