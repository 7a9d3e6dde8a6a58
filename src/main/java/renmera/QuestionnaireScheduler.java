/*
 * Schedules a single questionnaire fetch that ends in a notification. Builder collects options,
 * and start fills clientId and channel from ReferrerManager, falling back to ClientIdUtils for the
 * channel. It calls showQuestionnaire only when both are non-empty. showQuestionnaire writes a
 * preference flag so it runs once while that flag is kept, then arms a Timer. DelayTask re-reads
 * the delay when it fires and either waits the extra minutes or calls QuestionnaireClient.send,
 * and a successful Result becomes a notification through NotificationHelper2.
 */
package renmera;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowTimer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class QuestionnaireScheduler {

    public static Builder newBuilder() {
        return new Builder();
    }

    private int iconOverride = 0;
    private DelayProvider delayProvider;
    private int minPriority = -1;
    /**
     * Asks the provider with an empty channel id and a default of 1, then caps the answer at 15.
     * Without a provider the delay is 1. For example a provider value of 30 gives 15, and 5 gives
     * 5. There is no lower bound.
     */
    private long computeDelayMinutes() {
        if (delayProvider != null) {
            long belowMax = delayProvider.getExecuteDelay("", 1L);
            // 最大不能超过15分钟
            return Math.min(belowMax, 15L);
        }
        return 1L;
    }

    /**
     * Sent to the server as pid; -1 unless setMinPriority was called.
     */
    public int getMinPriority() {
        return minPriority;
    }


    public void setIconOverride(int iconOverride) {
        this.iconOverride = iconOverride;
    }

    public void showQuestionnaire(final Context context) {
        boolean showed = PreferenceHelper.getBoolean2(context, "show_questionnaire_before", false);
        if (showed) return;
        // The flag is written before the request is even scheduled, so a failed or skipped request
        // is not retried on later calls.
        PreferenceHelper.putBoolean(context, "show_questionnaire_before", true);
        final QuestionnaireClient.Callback2 callback = new QuestionnaireClient.Callback2() {
            @Override
            public void onResult(QuestionnaireClient.Result result) {
                // A null result (a send already running), a failed one, or one without success
                // posts nothing.
                boolean failed = (result != null && result.failed);
                boolean sendOK = (result != null && result.success);
                if (failed || !sendOK) return;
                int icon;
                ApplicationInfo info = (context == null) ? null : context.getApplicationInfo();
                icon = info == null ? 0 : info.icon;
                // A non-zero override replaces the app's own icon.
                if (iconOverride != 0) {
                    icon = iconOverride;
                }
                NotificationHelper2.showNotification(context, icon, result.title, result.url);
            }
        };
        final QuestionnaireClient.Params params = new QuestionnaireClient.Params();
        // clientId and channel come from the title and content fields, which Builder.start fills.
        params.clientId = getTitle();
        params.channel = getContent();
        params.pid = getMinPriority();
        // A new Timer on each call; DelayTask reuses the same Timer for any rescheduling.
        Timer timer = new ShadowTimer("\u200bcom.questionnaire.sdk.api.QuestionnaireTask");
        long minutes = computeDelayMinutes();
        timer.schedule(new DelayTask(minutes, timer, new Runnable() {
            @Override
            public void run() {
                QuestionnaireClient.send(context, callback, params);
            }
        }), TimeUnit.MINUTES.toMillis(minutes));
    }

    private String title = "";
    private String content = "";

    public void setDelayProvider(DelayProvider delayProvider) {
        this.delayProvider = delayProvider;
    }

    public void setMinPriority(int minPriority) {
        this.minPriority = minPriority;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Fires after delayMinutes and reads the delay again. If the delay has grown, it waits only
     * the difference and checks once more; otherwise it runs the callback. For example, scheduled
     * at 3 with the delay now 10, it waits 7 more minutes, 10 in total from the start.
     */
    private class DelayTask extends TimerTask {

        private final long delayMinutes;
        private final Timer timer;
        private final Runnable callback;

        private DelayTask(long delayMinutes, Timer timer, Runnable callback) {
            this.delayMinutes = delayMinutes;
            this.timer = timer;
            this.callback = callback;
        }
        @Override
        public void run() {
            long newDelayMinutes = computeDelayMinutes();
            // A delay that shrank or stayed the same runs the callback at once rather than
            // rescheduling.
            if (newDelayMinutes > delayMinutes) {
                // 需要延迟执行
                timer.schedule(new DelayTask(newDelayMinutes, timer, callback), TimeUnit.MINUTES.toMillis(newDelayMinutes - delayMinutes));
            } else {
                callback.run();
            }
        }
    }

    /**
     * Holds one scheduler that its with* methods configure. Nothing is scheduled until start is
     * called with needAlways true.
     */
    public static class Builder {
        private QuestionnaireScheduler scheduler = null;

        public Builder() {
            scheduler = new QuestionnaireScheduler();
        }

        /**
         * Both clientId (title) and channel (content) must be non-empty for the questionnaire to
         * be shown.
         */
        private boolean isReady() {
            return scheduler != null && (!TextUtils.isEmpty(scheduler.getTitle()) && !TextUtils.isEmpty(scheduler.getContent()));
        }

        public Builder withIconOverride(int iconId) {
            scheduler.setIconOverride(iconId);
            return this;
        }

        public Builder withDelayProvider(DelayProvider delayProvider) {
            scheduler.setDelayProvider(delayProvider);
            return this;
        }

        /**
         * With needAlways false, start does nothing: no fields are filled and nothing is
         * scheduled.
         */
        public void start(Context context, boolean needAlways) {
            if (!needAlways) {
                return;
            }
            scheduler.title = ReferrerManager.getClientId();
            String content = ReferrerManager.getChannel();
            // When ReferrerManager gives no channel, ClientIdUtils supplies one.
            scheduler.content = TextUtils.isEmpty(content) ? ClientIdUtils.getChannelId(context) : content;

            if (isReady()) {
                scheduler.showQuestionnaire(context);
            }
        }

        public Builder withMinPriority(int minPriority) {
            scheduler.setMinPriority(minPriority);
            return this;
        }
    }
}
