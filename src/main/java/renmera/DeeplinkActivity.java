/*
 * Trampoline screen for deep links: on creation it reads the optional form_source extra, forwards
 * it to RouteHostActivity's launcher and closes itself at once.
 */
package renmera;

import android.content.Intent;
import android.os.Bundle;

import com.fennomex.camera.base.StatusBarActivity;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeeplinkActivity extends StatusBarActivity {
    /**
     * Reads the extra only on the first getValue and then returns that same value on later calls.
     */
    private final Lazy formSourceLazy = LazyKt.lazy(new FormSourceProvider());

    @Override
    public int getLayoutId() {
        return 0;
    }

    private String onRetry() {
        return (String) this.formSourceLazy.getValue();
    }

    private final class FormSourceProvider extends Lambda implements Function0 {

        FormSourceProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return getFormSource();
        }

        public final String getFormSource() {
            Intent intent = DeeplinkActivity.this.getIntent();
            // Null when the activity has no intent or the extra is absent.
            return intent == null ? null : intent.getStringExtra("form_source");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This value becomes dataDeepLink below, falling back to "deeplink" when null; bit 16 of
        // the mask turns clickName into "pay", which the launcher requires to be non-null.
        String formSource = onRetry();
        // mask 52 leaves tagLabels, clickName and guideOperationType at their defaults
        RouteHostActivity.RouteLauncher.startWithDefaults(RouteHostActivity.launcher, this, formSource == null ? "deeplink" : formSource, null, "deeplink", null, null, 52, null);
        // Closes this screen right after forwarding, so it never stays open.
        finish();
    }

}
