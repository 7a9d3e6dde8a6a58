/*
 * Screen that finishes as soon as it is created; its static launcher reports the feature as
 * disabled.
 */
package renmera;

import android.os.Bundle;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaceholderActivity
        extends com.fennomex.camera.base.StatusBarActivity {
    public static final PlaceholderActivity.PlaceholderLauncher launcher = new PlaceholderActivity.PlaceholderLauncher(null);

    @Override
    public int getLayoutId() {
        return 0;
    }


    public static final class PlaceholderLauncher {
        public final boolean isFeatureEnabled() {
            // Constant result: callers asking this launcher always get false.
            return false;
        }

        private PlaceholderLauncher() {
        }

        public /* synthetic */ PlaceholderLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the screen closes before showing any content.
        this.finish();
    }
}
