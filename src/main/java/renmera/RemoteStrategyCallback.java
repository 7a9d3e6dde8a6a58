package renmera;

import java.util.Map;

/**
 * The answer of one remote strategy fetch: the strategies keyed by position id, or why there are
 * none. Exactly one method is called, on the main thread.
 */
public interface RemoteStrategyCallback {

    void onSuccess(Map<String, AdPlacement> adPlacements);

    void onError(AdErrorCode error);
}
