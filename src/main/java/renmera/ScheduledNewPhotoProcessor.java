/*
 * Daily planner whose process clears everything pending on the handler and loads its config
 * through NotifyRuleLoader, ignoring the argument. It sends the refresh message when the config is
 * disabled and runs the daily reset. If the count is under the limit, it queues delayed messages:
 * what 1003 with a FallbackNewPhotoProcessor, what 1001 with a RuleMessage for each operate rule
 * time still ahead today, and what 1002 with a TimedNewPhotoProcessor. Any exception ends in null.
 */
package renmera;

import kotlin.Pair;

import android.os.Handler;
import android.os.Message;

import com.fennomex.camera.lite.notification.GlobalRule;
import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.NotifyRuleLoader;
import com.fennomex.camera.lite.notification.SecondaryRule;

import java.util.List;

public class ScheduledNewPhotoProcessor extends AbstractNewPhotoProcessor<Object> {

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        return process(handler, config, index);
    }

    @Override
    protected int getType() {
        return -1;
    }


    public NotifyRuleLoader process(Handler h, NewPhotoConfig config, int index) {
        try {
            // Called first so the install reference time gets stored even when a later step
            // returns early.
            getDaysSinceInstall();

            if (h == null) return null;
            // Drops every callback and message queued on this handler, so repeated calls do not
            // pile up copies of the messages queued below.
            h.removeCallbacksAndMessages(null);

            NotifyRuleLoader loader = new NotifyRuleLoader();
            NewPhotoConfig cfg = loader.getConfig();
            if (cfg == null) return null;
            if (!cfg.getEnable()) {
                sendRefreshMessage(h);
                return null;
            }

            GlobalRule global = cfg.getGlobal();
            if (global == null) return null;

            // The daily reset runs before the count is read, so the first call of a day compares
            // the limit with 0.
            checkNewDay();

            int messageCount = getMessageCount();
            int top = global.getTopLimit();
            if (top <= messageCount) return null;

            scheduleNextDay(h);

            List<SecondaryRule> operate = cfg.getOperate();
            if (operate != null) {
                scheduleRules(h, global, operate);
            }

            scheduleDelayedNotify(h, global);

            return loader;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The delay runs until DayUtils.timeOfDayMillis(24, 0, 0), measured from now.
     */
    private final void scheduleNextDay(Handler h) {
        long next = DayUtils.timeOfDayMillis(24, 0, 0);

        Message msg2 = h.obtainMessage();
        msg2.what = 1003;
        msg2.obj = new FallbackNewPhotoProcessor();
        h.sendMessageDelayed(msg2, next - System.currentTimeMillis());
    }

    private final void scheduleRules(Handler h, GlobalRule global, List<SecondaryRule> operate) {
        // Removes queued 1001 messages so only the times computed in this call remain.
        h.removeMessages(1001);

        for (SecondaryRule secondaryRule : operate) {
            if (!this.matchesRule(global, secondaryRule)) {
                continue;
            }
            this.scheduleRule(h, global, secondaryRule);
        }
    }

    private final void scheduleRule(Handler h, GlobalRule global, SecondaryRule rule) {
        List<String> times = rule.getTime();
        if (times == null) return;

        for (String time : times) {
            Pair<Integer, Integer> h1 = parseTime(time);
            // Unparseable times are skipped, and so are times already past today; only future
            // times are queued.
            if (h1.getFirst() <= -999 || h1.getSecond() <= -999) continue;

            long next = DayUtils.timeOfDayMillis(h1.getFirst(), h1.getSecond(), 0);
            if (next < System.currentTimeMillis()) continue;

            Message m = h.obtainMessage();
            m.what = 1001;
            m.obj = new RuleMessage(global, rule);
            h.sendMessageDelayed(m, next - System.currentTimeMillis());
        }
    }
}
