/*
 * Reports each wake-up callback from the com.sdk.plus wake library as a "wake_up" stat event. The
 * event carries a flag built from the time since CameraApp.registerWakeTime.
 */
package com.belsaren.picku.free.wakeup;

import android.content.Context;
import android.content.Intent;

import com.sdk.plus.WakedResultReceiver;
import com.belsaren.picku.free.CameraApp;

import renmera.StatEvents;

public class MyWakedReceiver extends WakedResultReceiver {
    @Override
    public void onWaked(Context context, Intent intent) {
        long wakeUpTime = System.currentTimeMillis();
        // Elapsed milliseconds since registration. The value is negative if the stored time is
        // later than now. For example, 20000 ms gives the "0" flag below.
        long time = wakeUpTime - CameraApp.registerWakeTime;
        // "1" when the wake-up arrives within 15 seconds of the registration time, otherwise "0"
        StatEvents.logTwelveFieldEvent("wake_up", null, null, null, null, null, null, null, null, null, null, null, null, time > 0 && time < 15 * 1000 ? "1" : "0");
    }

    @Override
    public void onReceivedCid(String s) {

    }
}
