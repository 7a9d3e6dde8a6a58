package renmera;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the base intent of a route: a copy of the request's own intent, else an intent for the
 * request's target class, else for the page that the processor finds for the target id.
 */
class DefaultIntentFactory extends IntentFactory {

    @Override
    public Intent buildIntent(AppEnvironment appEnvironment, RouteRequest routeRequest, RouteProcessor routeProcessor) {
        if (routeRequest == null) {
            return null;
        }
        if (routeRequest.getIntent() != null) {
            return new Intent(routeRequest.getIntent());
        }
        Class<?> target = routeRequest.getTargetClass();
        if (target == null) {
            target = (routeProcessor != null ? routeProcessor : RouteProcessor.DEFAULT).findTarget(routeRequest);
        }
        if (target == null || appEnvironment == null) {
            return null;
        }
        Context context = appEnvironment.getContext();
        Intent intent = new Intent(context, target);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

}
