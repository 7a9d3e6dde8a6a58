package renmera;

/**
 * Told how a route ended: its page was opened, or it could not be (no page for the target, a
 * filter took it, or the start failed).
 */
public interface RouteListener {

    void onArrived(RouteRequest routeRequest);

    void onLost(RouteRequest routeRequest, String reason);
}
