/*
 * Base telemetry event holding an id and a Bundle pre-filled with Build.BRAND. flush adds subclass
 * extras for 84029557 and 84029813, then passes the bundle to EventLogger3. release nulls the
 * bundle, so nothing may fill or flush afterwards.
 */
package renmera;

import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

public class StatEvent implements Serializable {
    protected int eventId;
    protected Bundle bundle;

    public StatEvent(int eventId) {
        this.eventId = eventId;
        // bundle is still null here, so a new Bundle is always made.
        this.bundle = bundle != null ? bundle : new Bundle();
        bundle.putString("model_manufacture_s", Build.BRAND);
    }

    public void flush() {
        if (eventId == 84029557 || eventId == 84029813) {
            fillExtraParams();
        }
        report();
    }

    protected void report() {
        // 数据通过回调形式通知接收者，由接收者实现上报
        EventLogger3.dispatchEvent(eventId, bundle);
    }

    public void release() {
        bundle = null;
    }

    protected void fillExtraParams() {

    }
}
