package renmera;

import android.app.Activity;

import java.util.Map;

/**
 * Finds the page a route opens. The default one looks the target id up in RouteTable.
 */
public interface RouteProcessor {

    /**
     * @return the class of the page for this request, or null when the route is unknown
     */
    Class<?> findTarget(RouteRequest routeRequest);

    RouteProcessor DEFAULT = new RouteProcessor() {
        @Override
        public Class<?> findTarget(RouteRequest routeRequest) {
            if (routeRequest == null || routeRequest.getTargetId() == null) {
                return null;
            }
            Map<String, Class<? extends Activity>> routes = RouteTable.getRoutes();
            return routes.get(routeRequest.getTargetId());
        }
    };

}
