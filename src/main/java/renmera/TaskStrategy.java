/*
 * Picks how startup tasks are gathered for a route and then runs them: create chooses a subclass,
 * collectTasks supplies the tasks, and execute walks them in collection order, recording each
 * task's outcome by name in a StartupResult. A filter that matches ends the walk early, so later
 * tasks never run.
 */
package renmera;

import android.os.Bundle;

import java.util.Collection;

import org.trade.gemini.startup.channel.GeminiChannel;

public abstract class TaskStrategy {

    /**
     * A request-supplied TaskProvider wins over the registry's chain mode; otherwise DEFAULT and
     * MIX map to their own strategies.
     */
    public static TaskStrategy create(RouteContext routeRequest) {
        if (routeRequest.getTaskProvider() != null) {
            return new ProvidedTaskStrategy();
        }
        final ChainMode mode = StartupRegistry.getInstance().getMode();
        if (mode == ChainMode.DEFAULT) {
            return new DefaultTaskStrategy();
        } else if (mode == ChainMode.MIX) {
            return new MixTaskStrategy();
        }
        // Any other mode, null included, leaves no strategy, so callers must handle null.
        return null;
    }

    /**
     * 由子类实现，收集相应的任务
     *
     * @param routeRequest 请求参数
     * @return 任务列表
     */
    public abstract Collection<StartupTask> collectTasks(RouteContext routeRequest);

    public StartupResult execute(AppEnvironment appEnvironment, RouteContext routeRequest) {
        if (routeRequest == null) {
            return null;
        }
        final Collection<StartupTask> taskList = collectTasks(routeRequest);
        // A single null task aborts the whole run before anything is sent or executed, and the
        // caller gets null rather than a partial result.
        if (taskList.contains(null)) {
            ErrorReporter.report(new NullPointerException(), "taskList has task is null", 104);
            return null;
        } else {
            // The start message goes out once per run, before any task, carrying the target,
            // origin and launch type ordinal.
            final Bundle extras = new Bundle();
            extras.putString("to_destination_s", routeRequest.getTargetId());
            extras.putString("from_source_s", routeRequest.getOrigin());
            extras.putInt("t_t", routeRequest.getLaunchType().ordinal());
            GeminiChannel.sendMessage(104, extras);
        }

        final StartupResult startupResult = createResult(routeRequest);

        // Example: for filter F1 (no match), startup S1 (returns true), filter F2 (matches) and
        // S2, the result holds F1=false, S1=true and F2=true, and S2 never runs.
        for (StartupTask startupTask : taskList) {
            boolean result = false;
            if (startupTask.getType() == ProcessorType.FILTER) {
                final FilterTask filterItem = (FilterTask) startupTask;
                try {
                    result = filterItem.matches(routeRequest);
                    if (result) {
                        startupResult.putResult(startupTask.getName(), true);
                        return startupResult;
                    }
                } catch (Exception e) {
                    // A throwing filter counts as not matching, and the walk goes on.
                    ErrorReporter.report(e, "Filter Processor Error", 105);
                }

            } else if (startupTask.getType() == ProcessorType.STARTUP) {
                final DelayedStartupTask startupItem = (DelayedStartupTask) startupTask;
                try {
                    // A skipped or throwing startup task is recorded as false.
                    if (!startupItem.shouldSkip(appEnvironment, routeRequest)) {
                        result = startupItem.run(appEnvironment, routeRequest);
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e, "Startup Processor Error", 105);
                }
            }
            // Tasks of any other type are recorded as false without being run.
            startupResult.putResult(startupTask.getName(), result);
        }
        return startupResult;
    }

    private static StartupResult createResult(RouteRequest routeRequest) {
        final StartupResult startupResult = new DefaultStartupResult();
        startupResult.setTargetId(routeRequest.getTargetId());
        return startupResult;
    }
}
