/*
 * Callbacks that a pose template list screen receives. They cover refresh and load-more results,
 * each with an optional success flag and error text, the template page to show with an end-of-list
 * flag, and events when a single template is updated, selected or downloaded. ViewDefaults adds
 * static helpers that fill in omitted arguments before calling the view.
 */
package renmera;

import java.util.List;

public interface PoseListView extends MvpView {

    void onRefreshComplete(Boolean success, String errorMsg);

    void showTemplates(List<PoseTemplate> items, boolean isEnd);

    void onTemplateUpdated(PoseTemplate template);

    void onLoadMoreComplete(Boolean success, String errorMsg);

    void onTemplateSelected(PoseTemplate template);

    void onTemplateDownloaded(PoseTemplate template);

    final class ViewDefaults {

        /**
         * Bit 1 of mask replaces bool with null and bit 2 replaces errorMsg with null; for
         * example, mask 3 ends in onRefreshComplete(null, null). A non-null obj always throws.
         */
        public static void onRefreshComplete(PoseListView poseListView, Boolean bool, String errorMsg, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRefreshComplete");
            }
            if ((mask & 1) != 0) {
                bool = null;
            }
            if ((mask & 2) != 0) {
                errorMsg = null;
            }
            poseListView.onRefreshComplete(bool, errorMsg);
        }

        /**
         * Uses the same mask bits as the refresh helper and forwards to onLoadMoreComplete.
         */
        public static void onLoadMoreComplete(PoseListView poseListView, Boolean bool, String errorMsg, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoadMoreComplete");
            }
            if ((mask & 1) != 0) {
                bool = null;
            }
            if ((mask & 2) != 0) {
                errorMsg = null;
            }
            poseListView.onLoadMoreComplete(bool, errorMsg);
        }
    }
}
