package renmera;

/**
 * The task a TraceSession traces. TraceSession names the task by its class in the trace it builds.
 */
public interface TaskConfig {
}
