/*
 * Type 2 processor that performs the same guards as LocalNewPhotoProcessor. It then queues its
 * successor through scheduleDelayedNotify and dispatches picture rules before operate rules.
 * Picture rules need 2 in their trigger list; trigger 4 then posts the full list, and without it a
 * face picture is posted.
 */
package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.GlobalRule;
import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.SecondaryRule;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

public final class TimedNewPhotoProcessor extends AbstractNewPhotoProcessor<Object> {

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        return process(handler, config, index);
    }

    @Override
    protected int getType() {
        return 2;
    }

    public Unit process(Handler h, NewPhotoConfig config, int index) {
        if (h == null) return null;

        if (config == null) return null;

        GlobalRule global = config.getGlobal();

        if (global == null) return null;

        if (!config.getEnable()) {
            sendRefreshMessage(h);
            return null;
        }

        int n = getMessageCount();
        int limit = global.getTopLimit();

        if (limit <= n) return null;

        // The follow-up is queued before dispatch, so it is queued whether or not anything is
        // shown on this run.
        scheduleDelayedNotify(h, global);

        ArrayList<SecondaryRule> rule = new ArrayList<>();

        List<SecondaryRule> pic = config.getPicture();
        if (pic != null) rule.addAll(pic);

        List<SecondaryRule> op = config.getOperate();
        if (op != null) rule.addAll(op);

        dispatchRules(index, h, global, rule);

        return null;
    }
}
