package renmera;

/**
 * Where a route leads once resolved: the target id and the page class that serves it.
 */
public final class RouteInfo {

    private final String targetId;
    private final Class<?> targetClass;

    public RouteInfo(String targetId, Class<?> targetClass) {
        this.targetId = targetId;
        this.targetClass = targetClass;
    }

    public String getTargetId() {
        return targetId;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}
