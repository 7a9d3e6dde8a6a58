package com.belsaren.picku.free.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import renmera.LockScreenCallback;

/**
 * Passes a tap on the lock screen on to the app: the "clean_or_camera" link opens this page with
 * extra_type "1" for clean and "0" for the camera. It shows nothing and finishes at once.
 */
public class LockTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent == null ? null : intent.getStringExtra("extra_type");
        LockScreenCallback callback = new LockScreenCallback();
        if ("1".equals(type)) {
            callback.gotoClean(this);
        } else {
            callback.gotoNavigationTwo(this);
        }
        finish();
    }
}
