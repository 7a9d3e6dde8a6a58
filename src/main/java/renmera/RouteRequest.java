/*
 * Read view of a route: its target, origin, extras, listener, processors and launch type, which
 * TaskStrategy and IntentFactory consume.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public interface RouteRequest {

    String getTargetId();

    String getOrigin();

    List<RouteProcessor> getProcessors();

    RouteListener getListener();

    RouteInfo getRouteInfo();

    Class getTargetClass();

    Bundle getExtras();

    Intent getIntent();

    LaunchType getLaunchType();

}
