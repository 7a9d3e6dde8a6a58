/*
 * Fixed set of five main-screen tabs, in declaration order.
 */
package com.belsaren.picku.free.activity;

public enum MainTab {
    HOME,
    FEEDS,
    TOOLS,
    SUBSCRIBE,
    PROFILE
}
