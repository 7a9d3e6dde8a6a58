package renmera;

/**
 * A STARTUP task: work done before the route's page opens (loading what the page needs, say).
 * Its result is recorded under its name; a skipped task counts as false.
 */
public abstract class DelayedStartupTask implements StartupTask {

    private final String name;
    private final int priority;

    protected DelayedStartupTask(String name, int priority) {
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
        return ProcessorType.STARTUP;
    }

    /**
     * @return true to leave this request alone
     */
    public boolean shouldSkip(AppEnvironment appEnvironment, RouteRequest routeRequest) {
        return false;
    }

    /**
     * @return whether the work succeeded
     */
    public abstract boolean run(AppEnvironment appEnvironment, RouteRequest routeRequest);
}
