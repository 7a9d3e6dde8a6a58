/*
 * Package-private setters that RouteContext adds on top of RouteRequest.
 */
package renmera;

import android.os.Bundle;

interface RouteSetters {

    void setRouteInfo(RouteInfo routeInfo);

    void setListener(RouteListener routeListener);

    void setExtras(Bundle extras);

}
