/*
 * Stand-in for com.mob.guard.MobTranPullLockActivity, an activity of an outside wake-up / device-id SDK that no registry
 * serves. The SDK starts it only to bring the process up; it shows nothing and finishes at once.
 */
package com.mob.guard;

import android.app.Activity;
import android.os.Bundle;

public class MobTranPullLockActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
