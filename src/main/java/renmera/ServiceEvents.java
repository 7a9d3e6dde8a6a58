/*
 * Builds Bundles that describe lifecycle actions of a named fetching service, and logs them
 * through SdkFacade under the "fetching" category. Each builder sets name_s to the service and
 * action_s to a fixed word, and adds result_code_s, reason_s or the process id as needed.
 * sendFetchingEvent is the gate: it drops the event when FetchingDaemon is disabled or when
 * PermissionUtils reports a restriction.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import com.fetching.daemon.FetchingDaemon;

public final class ServiceEvents {

    /**
     * Holds no state; every builder call returns a fresh Bundle that the caller can change before
     * sending.
     */
    public static class StatusBundles {

        public static void sendFetchingEvent(int code, Bundle params) {
            // The checks run in order, daemon switch first and then the restriction check for the
            // current context; the event is logged only when both pass.
            if (!FetchingDaemon.isEnabled()) {
                return;
            }
            final Context context = SdkFacade.getContext();
            if (PermissionUtils.isRestricted(context, 10)) {
                return;
            }
            SdkFacade.logEvent("fetching", code, params);
        }

        public static Bundle startBundle(String service) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "start");
            return params;
        }

        public static Bundle stopBundle(String service) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "stop");
            return params;
        }

        public static Bundle startSuccessBundle(String service) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "start_suc");
            // Success bundles carry result_code_s "1", while fail bundles carry reason_s instead
            // and no result code.
            params.putString("result_code_s", "1");
            return params;
        }

        public static Bundle startFailBundle(String service, String reason) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "start_fail");
            params.putString("reason_s", reason);
            return params;
        }

        public static Bundle stopSuccessBundle(String service) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "stop_suc");
            params.putString("result_code_s", "1");
            return params;
        }

        public static Bundle stopFailBundle(String service, String reason) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "stop_fail");
            params.putString("reason_s", reason);
            return params;
        }

        public static Bundle errorBundle(String service, String reason) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "error");
            params.putString("reason_s", reason);
            return params;
        }

        /**
         * General form for any action word that the fixed builders do not cover.
         */
        public static Bundle actionBundle(String service, String action) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", action);
            return params;
        }

        public static Bundle restartBundle(String service) {
            Bundle params = new Bundle();
            params.putString("name_s", service);
            params.putString("action_s", "restart");
            // reason_s holds this process's id as decimal text rather than a reason message.
            params.putString("reason_s", String.valueOf(Process.myPid()));
            return params;
        }
    }
}
