/*
 * Abstract millisecond time source; UptimeClock reads SystemClock.uptimeMillis, which excludes
 * deep sleep.
 */
package renmera;

import android.os.SystemClock;

public abstract class Clock {
    public abstract long currentTime();

    public static class UptimeClock extends Clock {
        @Override
        public long currentTime() {
            return SystemClock.uptimeMillis();
        }
    }
}
