/*
 * Hosts the static RouteLauncher, whose two default-filling entry points turn a bit mask into
 * fallback argument values and then call the matching start method, which checks that context,
 * guideShowName and clickName are non-null.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RouteHostActivity extends com.fennomex.camera.base.StatusBarActivity {
    public static final RouteLauncher launcher = new RouteLauncher(null);

    @Override
    public int getLayoutId() {
        return 0;
    }

    public static final class RouteLauncher {

        /**
         * Each set bit replaces one argument: 4 nulls tagLabels, 8 makes guideShowName "", 16
         * makes clickName "pay", 32 nulls guideOperationType; e.g. mask 52 (4+16+32) keeps only
         * dataDeepLink and guideShowName as given.
         */
        public static /* synthetic */ void startWithDefaults(RouteLauncher routeLauncher, Context context, String dataDeepLink, String tagLabels, String guideShowName, String clickName, String guideOperationType, int mask, Object marker) {
            routeLauncher.startActivity(context, dataDeepLink, (mask & 4) != 0 ? null : tagLabels, (mask & 8) != 0 ? "" : guideShowName, (mask & 16) != 0 ? "pay" : clickName, (mask & 32) != 0 ? null : guideOperationType);
        }

        /**
         * Here the bits sit one place higher: 8 nulls tagLabels, 32 makes clickName "pay", 64
         * nulls guideOperationType; guideShowName is always passed as given.
         */
        public static /* synthetic */ void startForResultWithDefaults(RouteLauncher routeLauncher, Activity activity, int requestCode, String dataDeepLink, String tagLabels, String guideShowName, String clickName, String guideOperationType, int mask, Object marker) {
            routeLauncher.startActivityForResult(activity, requestCode, dataDeepLink, (mask & 8) != 0 ? null : tagLabels, guideShowName, (mask & 32) != 0 ? "pay" : clickName, (mask & 64) != 0 ? null : guideOperationType);
        }

        public final void startActivity(Context context, String dataDeepLink, String tagLabels, String guideShowName, String clickName, String guideOperationType) {
            // Throws if any of the three checked arguments is null; the others may be null.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(guideShowName, "guideShowName");
            Intrinsics.checkNotNullParameter(clickName, "clickName");

        }

        public final void startActivityForResult(Activity context, int requestCode, String dataDeepLink, String tagLabels, String guideShowName, String clickName, String guideOperationType) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(guideShowName, "guideShowName");
            Intrinsics.checkNotNullParameter(clickName, "clickName");

        }

        private RouteLauncher() {
        }

        public /* synthetic */ RouteLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
