package com.belsaren.picku.free.wakeup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the wake-up service only to bring the process up (CameraApp lets it through before
 * the privacy agreement); it shows nothing and finishes at once.
 */
public class MyWakeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
