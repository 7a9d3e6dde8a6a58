/*
 * Builds the Intent for a route request; IntentFactory implements it.
 */
package renmera;

import android.content.Intent;

public interface IntentCreator {

    Intent createIntent(AppEnvironment appEnvironment, RouteRequest routeRequest, RouteProcessor routeProcessor, boolean isIntentProcess);

}
