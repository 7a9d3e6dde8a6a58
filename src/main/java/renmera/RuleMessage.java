package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.GlobalRule;
import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.SecondaryRule;

import java.util.Collections;

/**
 * One rule due at one of its set times: ScheduledNewPhotoProcessor queues it as message 1001 at
 * that time, and when it runs the rule alone is dispatched, as a time-triggered run (type 2, like
 * TimedNewPhotoProcessor), unless the day's message limit is reached.
 */
public final class RuleMessage extends AbstractNewPhotoProcessor {
    private final GlobalRule global;
    private final SecondaryRule rule;

    public RuleMessage(GlobalRule global, SecondaryRule rule) {
        this.global = global;
        this.rule = rule;
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        if (handler == null || global == null || rule == null) {
            return null;
        }
        if (global.getTopLimit() <= getMessageCount()) {
            return null;
        }
        dispatchRules(index, handler, global, Collections.singletonList(rule));
        return null;
    }
}
