package renmera;

/**
 * What the startup chain of one route did: each task's result under its name, for the route's
 * target.
 */
public interface StartupResult {

    void setTargetId(String targetId);

    void putResult(String taskName, boolean result);
}
