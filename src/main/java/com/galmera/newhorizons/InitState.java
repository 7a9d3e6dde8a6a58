/*
 * Lifecycle of one initialization: NONE is not started, INITIALIZING is in progress, and SUCCESS
 * or FAILURE is the outcome.
 */
package com.galmera.newhorizons;

public enum InitState { INITIALIZING, SUCCESS, FAILURE, NONE }
