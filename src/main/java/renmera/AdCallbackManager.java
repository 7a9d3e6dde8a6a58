/*
 * Keeps one shared list of native feed ad managers so that they can all be destroyed together.
 * release destroys each manager, drops the list and clears the singleton.
 */
package renmera;

import com.fennomex.camera.lite.ad.NativeFeedAdManager;

import java.util.ArrayList;
import java.util.List;

public class AdCallbackManager {
    private static AdCallbackManager instance;
    private List<NativeFeedAdManager> listeners = new ArrayList<>();

    private AdCallbackManager() {
    }

    /**
     * Double-checked lazy creation, so the first call builds the instance.
     */
    public static AdCallbackManager getInstance() {
        if (instance == null) {
            synchronized (AdCallbackManager.class) {
                if (instance == null) {
                    instance = new AdCallbackManager();
                }
            }
        }
        return instance;
    }

    public void addListener(NativeFeedAdManager adCallback) {
        if (listeners != null) {
            listeners.add(adCallback);
        }
    }

    /**
     * After this runs, addListener on an old reference adds nothing, and the next getInstance
     * builds a fresh manager with an empty list.
     */
    public void release() {
        if (listeners != null) {
            for (NativeFeedAdManager ad : listeners) {
                ad.destroy();
            }
            listeners = null;
        }
        instance = null;
    }
}
