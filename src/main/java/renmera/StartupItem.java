package renmera;

import android.content.Intent;

/**
 * An INTENT processor: IntentFactory runs every registered one on the intent it built, before the
 * extras are added.
 */
public abstract class StartupItem implements StartupTask {

    private final String name;
    private final int priority;

    protected StartupItem(String name, int priority) {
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
        return ProcessorType.INTENT;
    }

    /**
     * @return true to leave the intent of this request alone
     */
    public boolean shouldSkip(AppEnvironment appEnvironment, RouteRequest routeRequest) {
        return false;
    }

    public abstract void process(AppEnvironment appEnvironment, Intent intent);

}
