/*
 * Runs each event's flush and then release on LOGGER_EXECUTOR; null events are ignored. Any
 * Throwable is swallowed, and release is skipped if flush throws.
 */
package renmera;

public class EventDispatcher {
    public static void dispatch(final StatEvent event) {
        if(event == null) {
            return;
        }

        HulkExecutors.LOGGER_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    event.flush();
                    event.release();
                }catch (Throwable e) {
                }
            }
        });
    }
}
