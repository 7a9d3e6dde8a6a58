/*
 * A route request that can be updated and may carry its own TaskProvider.
 */
package renmera;

public interface RouteContext extends RouteRequest, RouteSetters {

    TaskProvider getTaskProvider();

}
