/*
 * Screen with a static launcher whose startActivity checks that context, guideShowName and
 * clickName are non-null.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.base.StatusBarActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GuideRouteActivity
        extends StatusBarActivity {
    public static final GuideLauncher launcher = new GuideLauncher(null);

    @Override
    public int getLayoutId() {
        return 0;
    }

    public static final class GuideLauncher {

        private GuideLauncher() {
        }

        /**
         * Public constructor whose marker argument is not read; it only delegates to the private
         * one so the static launcher field can create its instance.
         */
        public /* synthetic */ GuideLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void startActivity(Context context, String dataDeepLink, String tagLabels, String guideShowName, String clickName) {
            // Throws if any of these three is null; dataDeepLink and tagLabels may be null.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(guideShowName, "guideShowName");
            Intrinsics.checkNotNullParameter(clickName, "clickName");
        }


    }
}
