package renmera;

import android.content.Intent;
import android.os.Bundle;

import com.fennomex.camera.base.StatusBarActivity;

/**
 * The "reward_subscribe" route: hands on to the subscription page, named as a reward-subscribe
 * guide, and finishes. It shows nothing of its own.
 */
public final class RewardSubscribeActivity extends StatusBarActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String formSource = intent == null ? null : intent.getStringExtra("form_source");
        // mask 52 leaves tagLabels, clickName and guideOperationType at their defaults
        RouteHostActivity.RouteLauncher.startWithDefaults(RouteHostActivity.launcher, this,
                formSource == null ? "reward_subscribe" : formSource, null, "reward_subscribe", null, null, 52, null);
        finish();
    }
}
