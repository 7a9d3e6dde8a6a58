/*
 * Type 3 variant of LocalNewPhotoProcessor whose process runs only when isRefreshDue allows it, at
 * most once per five minutes, and then follows the parent flow. Its operate path accepts a rule
 * whose trigger list contains 3, 4 or 5, without checking the network list or recording the shown
 * window. For picture rules, type 3 skips the own-type trigger check, so trigger 4 posts the full
 * list and trigger 5 posts a face picture.
 */
package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.GlobalRule;
import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.Notify;
import com.fennomex.camera.lite.notification.SecondaryRule;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class MediaNewPhotoProcessor extends LocalNewPhotoProcessor {

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        return process(handler, config, index);
    }

    @Override
    protected int getType() {
        return 3;
    }

    @Override
    public Unit process(Handler h, NewPhotoConfig config, int index) {
        // isRefreshDue stores the time as soon as it passes, so the five-minute slot is used up
        // even if the parent then returns early.
        if (!isRefreshDue()) return null;
        return super.process(h, config, index);
    }

    /**
     * Unlike the base version, a window shown here is not stored, so the same window can show
     * again on a later refresh.
     */
    @Override
    protected boolean showPeriodNotification(int index, Handler h, GlobalRule global, SecondaryRule rule, List<String> period) {
        if (getType() == 1) return false;

        List<Integer> trigger = rule.getTrigger();

        if (!Intrinsics.areEqual(trigger == null ? null : trigger.contains(3), true)) {
            List<Integer> t = rule.getTrigger();
            if (!Intrinsics.areEqual(t == null ? null : t.contains(4), true)) {
                List<Integer> trigger2 = rule.getTrigger();

                //noinspection SimplifyBooleanWithConstants
                if (!Intrinsics.areEqual(trigger2 == null ? null : trigger2.contains(5), true)) {
                    return false;
                }
            }
        }

        Notify notify = pickNotify(global, rule);
        if (notify == null) return false;
        postNotify(notify, rule.getLink(), rule.getPic());
        return true;
    }
}
