/*
 * Holds one cached thread pool, created when the class loads, that the push code shares for
 * background work such as token binding and message fetching.
 */
package renmera;

import com.didiglobal.booster.instrument.ShadowExecutors;

import java.util.concurrent.ExecutorService;

public class PushExecutors {
    private static ExecutorService executor = ShadowExecutors.newCachedThreadPool("\u200bcom.wasp.sdk.push.e");

    public static ExecutorService getExecutor() {
        return executor;
    }

}
