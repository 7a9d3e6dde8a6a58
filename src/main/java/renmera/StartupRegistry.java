/*
 * Keeps one process-wide list of startup tasks in registration order, plus the current chain mode,
 * with every method locked on the instance. Callers register tasks, then getItems builds a new
 * filtered list sorted by priority, so later registry changes leave an already returned list
 * alone.
 */
package renmera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the registered startup tasks (intent processors, filters, startup tasks) and the chain
 * mode that TaskStrategy follows.
 */
public final class StartupRegistry {

    private static final StartupRegistry INSTANCE = new StartupRegistry();

    private final List<StartupTask> tasks = new ArrayList<>();
    private ChainMode mode = ChainMode.DEFAULT;

    private StartupRegistry() {
    }

    public static StartupRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(StartupTask task) {
        // A null task is ignored, and a task already present, by equals, is not added a second
        // time.
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public synchronized void unregister(StartupTask task) {
        tasks.remove(task);
    }

    /**
     * @return the tasks of that type (every task for ALL), highest priority first
     */
    public synchronized <T extends StartupTask> List<T> getItems(ProcessorType type) {
        List<T> items = new ArrayList<>();
        for (StartupTask task : tasks) {
            if (type == ProcessorType.ALL || task.getType() == type) {
                items.add((T) task);
            }
        }
        // Collections.sort is stable, so tasks of equal priority keep registration order;
        // priorities 5, 9, 5 come out as 9, then both 5s in the order added.
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Integer.compare(b.getPriority(), a.getPriority());
            }
        });
        return items;
    }

    public synchronized ChainMode getMode() {
        return mode;
    }

    public synchronized void setMode(ChainMode mode) {
        this.mode = mode;
    }

}
