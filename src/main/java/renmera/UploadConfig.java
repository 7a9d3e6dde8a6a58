/*
 * Upload tunables: a fixed batch size of 1 and two values read from CloudConfig with fallbacks.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UploadConfig {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getUPLOAD_BATCH_SIZE() {
            return 1;
        }

        /**
         * Defaults to 60, and any negative value from CloudConfig also becomes 60.
         */
        public final long getUPLOAD_TIMEOUT() {
            long longOr = CloudConfig.INSTANCE.getLongOr("", "", 60L);
            if (longOr < 0) {
                return 60L;
            }
            return longOr;
        }

        /**
         * Defaults to 20, and is clamped so a negative value gives 0.
         */
        public final int getMAX_RETRIES() {
            return Math.max(CloudConfig.INSTANCE.getIntOr("", "", 20), 0);
        }
    }
}
