/*
 * Keeps one process-wide ActionHandler in a static field, read and written through static
 * accessors or the Companion. Each set replaces the previous handler, and nothing here ever calls
 * it.
 */
package renmera;

import android.app.Activity;

import java.util.ArrayList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionHolder {
    private static ActionHandler config;
    public static final Companion Companion = new Companion(null);

    public interface ActionHandler {
        void handle(Activity activity, int requestCode, String permission, ArrayList<String> candidates, int mode);
    }

    public static final ActionHandler getConfig() {
        return config;
    }

    public static final void setConfig(ActionHandler actionHandler) {
        config = actionHandler;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Rejects null through Intrinsics, while the static setConfig stores whatever it is given.
         */
        public final void setConfig(ActionHandler config) {
            Intrinsics.checkNotNullParameter(config, "config");
            PermissionHolder.setConfig(config);
        }

        public final ActionHandler getConfig() {
            return PermissionHolder.getConfig();
        }
    }
}
