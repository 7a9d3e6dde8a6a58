/*
 * Stand-in for com.mob.id.MobIDSYActivity, an activity of an outside wake-up / device-id SDK that no registry
 * serves. The SDK starts it only to bring the process up; it shows nothing and finishes at once.
 */
package com.mob.id;

import android.app.Activity;
import android.os.Bundle;

public class MobIDSYActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
