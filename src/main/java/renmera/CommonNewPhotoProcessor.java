/*
 * Scheduled processor with no behaviour of its own: createResult delegates to the inherited
 * process, which loads its config through NotifyRuleLoader and ignores the config argument.
 */
package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.NotifyRuleLoader;

public final class CommonNewPhotoProcessor extends ScheduledNewPhotoProcessor {

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        return process(handler, config, index);
    }

    @Override
    public NotifyRuleLoader process(Handler h, NewPhotoConfig config, int index) {
        return super.process(h, config, index);
    }
}
