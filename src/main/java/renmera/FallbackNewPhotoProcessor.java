/*
 * Same delegation as CommonNewPhotoProcessor. ScheduledNewPhotoProcessor.scheduleNextDay puts an
 * instance of this class in the delayed what-1003 message it queues.
 */
package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.NotifyRuleLoader;

public final class FallbackNewPhotoProcessor extends ScheduledNewPhotoProcessor {

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        return process(handler, config, index);
    }

    @Override
    public NotifyRuleLoader process(Handler h, NewPhotoConfig config, int index) {
        return super.process(h, config, index);
    }
}
