/*
 * Hosts a content-tabs fragment under a close button that finishes the activity. On create,
 * onRetry builds the fragment through AdSourceFactory and places it in the container view.
 * Key-down and back presses go first to interceptor helpers; the default handling runs only when
 * an interceptor does not consume the event.
 */
package com.belsaren.picku.free.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.galmera.newhorizons.ContentTabsFragment;
import com.galmera.newhorizons.util.BackPressInterceptor;
import com.galmera.newhorizons.util.KeyInterceptor;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import renmera.AdSourceFactory;

public class ContentFlowActivity extends StatusBarActivity {

    private ContentTabsFragment contentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.content_flow_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout from getLayoutId is already inflated and the
        // container view exists when the fragment transaction commits.
        onRetry();
        findViewById(R.id.close_icon).setOnClickListener(view -> onCloseClicked(view));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onRetry() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is built only on the first call and reused on later calls, so a retry
        // replaces the container with the same instance.
        if (contentFragment == null) {
            contentFragment = AdSourceFactory.buildSourceSet(this);
        }
        transaction.replace(org.natural.R.id.container, contentFragment);
        // Allowing state loss lets the commit run even after the state has been saved, instead of
        // throwing; the cost is that this change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyInterceptor.interceptOnKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (BackPressInterceptor.interceptOnBackPressed(this)) {
            return;
        }

        super.onBackPressed();
    }
}
