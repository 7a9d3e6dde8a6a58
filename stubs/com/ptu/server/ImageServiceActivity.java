/*
 * Stand-in for com.ptu.server.ImageServiceActivity, the entry activity of an outside image
 * service library that no registry serves. Another app starts it to bring the image service up;
 * it shows nothing and finishes at once.
 */
package com.ptu.server;

import android.app.Activity;
import android.os.Bundle;

public class ImageServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
