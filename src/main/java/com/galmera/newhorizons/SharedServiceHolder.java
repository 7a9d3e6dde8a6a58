/*
 * Static holder for one StatsReporter shared across the process; getSharedService returns null
 * until setSharedService is called.
 */
package com.galmera.newhorizons;

import renmera.StatsReporter;

public final class SharedServiceHolder {
    private static StatsReporter sharedService;

    public static StatsReporter getSharedService() {
        return sharedService;
    }

    public static void setSharedService(StatsReporter value) {
        sharedService = value;
    }
}
