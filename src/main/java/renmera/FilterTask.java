package renmera;

/**
 * A FILTER task: run before a route starts; the first one that matches the request ends the
 * chain, so no later task runs.
 */
public abstract class FilterTask implements StartupTask {

    private final String name;
    private final int priority;

    protected FilterTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public ProcessorType getType() {
        return ProcessorType.FILTER;
    }

    /**
     * @return true when this filter takes the request, which stops the chain
     */
    public abstract boolean matches(RouteRequest routeRequest);
}
