package renmera;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of a startup chain, kept in the order the tasks ran.
 */
public class DefaultStartupResult implements StartupResult {

    private final Map<String, Boolean> results = new LinkedHashMap<>();
    private String targetId;

    @Override
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public void putResult(String taskName, boolean result) {
        results.put(taskName, result);
    }

    /** False for a task that did not run. */
    public boolean getResult(String taskName) {
        Boolean result = results.get(taskName);
        return result != null && result;
    }

    /** Every task's result, in the order the tasks ran. */
    public Map<String, Boolean> getResults() {
        return Collections.unmodifiableMap(results);
    }
}
