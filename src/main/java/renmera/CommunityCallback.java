/*
 * Controllable callback for loaded community content and share results; start, stop and onRetry
 * default to doing nothing, so implementers override only the hooks they use.
 */
package renmera;

import com.belsaren.picku.free.community.bean.CommunityContent;

public interface CommunityCallback extends Controllable {

    void onContentLoaded(CommunityContent content);

    void onShareResult(TemplateProject templateBean, CutoutInfo cutoutBean, boolean isTransparent);

    @Override
    default void start() {
    }

    @Override
    default void stop() {
    }

    default void onRetry() {
    }
}
