/*
 * Subclasses supply the bare Intent through buildIntent, and the final createIntent decorates it
 * in a fixed order: an optional home-task flag, the registry's INTENT processors when the last
 * argument is true, then the request extras, then the target id and origin. Later steps overwrite
 * earlier ones, so a request extra replaces a processor's extra with the same key, and target_id
 * and origin always end up holding the request's values.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;

public abstract class IntentFactory implements IntentCreator {

    /**
     * Create the default intent factory.
     *
     * @return the intent factory
     */
    public static IntentFactory create() {
        return new DefaultIntentFactory();
    }

    public abstract Intent buildIntent(AppEnvironment appEnvironment, RouteRequest routeRequest, RouteProcessor routeProcessor);

    @Override
    public final Intent createIntent(AppEnvironment appEnvironment, RouteRequest routeRequest, RouteProcessor routeProcessor, boolean b) {
        Intent intent = buildIntent(appEnvironment, routeRequest, routeProcessor);
        // A null from buildIntent ends the call before any flag or processor is applied.
        if (intent == null) {
            return null;
        }

        if (routeRequest.getExtras() != null && routeRequest.getExtras().getBoolean("i_b_h", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        if (b) {
            // A failing processor is reported and the loop moves on to the next one.
            for (StartupItem startupItem : StartupRegistry.getInstance().<StartupItem>getItems(ProcessorType.INTENT)) {
                try {
                    if (!startupItem.shouldSkip(appEnvironment, routeRequest)) {
                        startupItem.process(appEnvironment, intent);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e, "Intent Processor Error", 105);
                }
            }
        }

        final Bundle extras = routeRequest.getExtras();

        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.putExtra("target_id", routeRequest.getTargetId());
        intent.putExtra("origin", routeRequest.getOrigin());

        return intent;
    }

}
