/*
 * Sends upload analytics through StatEvents by way of the static events object. Each method checks
 * its required strings for null, then places its values at fixed positions in a StatEvents call.
 * Numbers are turned into strings or boxed values as that call takes them. The two static helpers
 * take a bit mask and replace the masked optional arguments with null before delegating.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadStatsReporter {

    public static final Events events = new Events(null);

    public static final class Events {

        private Events() {
        }

        // Applies the default for process when bit 2 of mask is set.
        public static void reportEvent(Events events, String name, String process, int mask, Object marker) {
            // For example, mask 2 or 3 sends a null process, while mask 0 or 1 passes it through.
            events.reportEvent(name, (mask & 2) != 0 ? null : process);
        }

        public final void reportEvent(String name, String process) {
            Intrinsics.checkNotNullParameter(name, "name");
            // Only name is required; process may be null.
            StatEvents.logTimedEvent(name, process, null, null, null, null, null, null,
                                     null, null, null, 2044, null);
        }

        public final void reportEventWithResult(String name, String result) {
            Intrinsics.checkNotNullParameter(name, "name");

            StatEvents.logClickEvent(name, null, null, null, null, null, null, null, null, null, result, null, null, null, null, null, null,
                                     130046, null);
        }

        public final void reportEventWithCategory(String name, String category) {
            Intrinsics.checkNotNullParameter(name, "name");

            StatEvents.logClickEvent(name, null, category, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                                     131066, null);
        }

        // Applies the defaults for user, ts and pv when bits 4, 8 and 0x10 of mask are set.
        public static void reportUploadPage(Events events, String target, String category, Integer user, Long ts, Long pv, int mask, Object marker) {
            // For example, mask 0x0C nulls user and ts but keeps pv, and mask 0 passes all three
            // through.
            events.reportUploadPage(target, category, (mask & 4) != 0 ? null : user, (mask & 8) != 0 ? null : ts, (mask & 0x10) != 0 ? null : pv);
        }

        public final void reportUploadPage(String target, String category, Integer user, Long ts, Long pv) {
            Intrinsics.checkNotNullParameter(category, "category");

            // ts and pv become strings only when present, so a null stays null; user is passed as
            // the boxed value.
            StatEvents.logClickEvent("material_upload_page", target, category, ts == null ? null : ts.toString(), null, null, pv != null ? pv.toString() : null, null, null,
                                     null, null, null, user, null, null, null, null, 126896, null);
        }

        public final void reportUploadDialog(String target, String category, int user, int pv) {
            Intrinsics.checkNotNullParameter(category, "category");

            // user is boxed, and pv is sent as its decimal string, so 42 becomes "42".
            StatEvents.logClickEvent("upload_dialog", target, category, null, null, null, null, null, null,
                                     null, null, null, Integer.valueOf(user), null, String.valueOf(pv), null, null, 110584, null);
        }

        public final void reportMaterialUpload(String seqId, String resCode, String resInfo, int success, int loss, int t0, String type) {
            Intrinsics.checkNotNullParameter(seqId, "seqId");

            Intrinsics.checkNotNullParameter(resCode, "resCode");

            Intrinsics.checkNotNullParameter(resInfo, "resInfo");

            Intrinsics.checkNotNullParameter(type, "type");

            // t0 and loss are widened to Long and success is boxed as Integer; all four strings
            // were checked for null above.
            StatEvents.logFileEvent$default("material_upload", seqId, Long.valueOf(t0), Long.valueOf(loss), null, resCode, resInfo, type, null, null,
                                    Integer.valueOf(success), null, null, 6928, null);
        }

        public Events(DefaultConstructorMarker marker) {
            this();
        }

    }
}
