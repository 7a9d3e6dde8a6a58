/*
 * Shared base for the new-photo notification processors: it keeps per-day counters in the
 * "sp_name_new_photo" preferences, filters rules by weekday, install day and time window, and
 * posts notifications on the main thread. Subclasses pass a rule list to dispatchRules. Each rule
 * must pass matchesRule, then tryPeriods looks for a time window that contains now, and
 * dispatchPeriod sends type 1 rules to showPeriodNotification and all other rules to
 * showPictureNotification. getType, overridden per subclass, is the value those methods look for
 * in a rule's trigger list. Every posted notification raises the message count, which checkNewDay
 * sets back to 0 on the first call of each calendar day.
 */
package renmera;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.notification.GlobalRule;
import com.fennomex.camera.lite.notification.Notify;
import com.fennomex.camera.lite.notification.SecondaryRule;
import com.fennomex.camera.lite.utils.PortraitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class AbstractNewPhotoProcessor<T> implements NewPhotoProcessor<T> {

    /**
     * Base kind of processor; subclasses return 1, 2 or 3, and the trigger checks compare rule
     * trigger lists against this value.
     */
    protected int getType() {
        return -1;
    }

    /**
     * Throttle that returns true at most once per 300000 ms (five minutes) and stores the current
     * time whenever it does. A stored 0, when the key is unset or after resetPrefs, lets the next
     * call pass.
     */
    protected final boolean isRefreshDue() {
        long lastTime = CommonSharedPrefs.getLong(
                "sp_name_new_photo",
                SdkFacade.getContext(),
                "sp_key_new_photo_network_last_time",
                0L
        );
        // Example: a last time of 10:00:00 gives false for a call at 10:04 (240000 ms elapsed) and
        // true at 10:05:01 (301000 ms elapsed).
        if (System.currentTimeMillis() - lastTime > 5 * 60 * 1000L) {
            CommonSharedPrefs.putLong(
                    "sp_name_new_photo",
                    SdkFacade.getContext(),
                    "sp_key_new_photo_network_last_time",
                    System.currentTimeMillis()
            );
            return true;
        }
        return false;
    }

    /**
     * Clears all per-day state: message count, round-robin notify index, the last shown operate
     * window and the refresh throttle time.
     */
    private final void resetPrefs() {
        CommonSharedPrefs.putInt("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_message_count", 0);
        CommonSharedPrefs.putInt("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_notify_index", 0);
        CommonSharedPrefs.putString("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_operate_show", "");
        CommonSharedPrefs.putLong("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_network_last_time", 0L);
    }

    /**
     * Returns true only on the first call of a new calendar day. It saves the day before clearing
     * the counters, so later calls on the same day compare equal and return false.
     */
    protected final boolean checkNewDay() {
        String saved = CommonSharedPrefs.getString(
                "sp_name_new_photo",
                SdkFacade.getContext(),
                "sp_key_new_photo_notify_day",
                ""
        );
        // Formatted "yyyy-MM-dd" strings use the device's default time zone, so the day changes at
        // local midnight.
        boolean isNewDay = !Intrinsics.areEqual(saved, formatToday());

        if (isNewDay) {
            saveToday();
            resetPrefs();
        }
        return isNewDay;
    }


    private final void saveToday() {
        String today = formatToday();
        // An empty string means formatting failed, so the stored day is left as it was instead of
        // being blanked.
        if (today.length() == 0) return;

        CommonSharedPrefs.putString(
                "sp_name_new_photo",
                SdkFacade.getContext(),
                "sp_key_new_photo_notify_day",
                today
        );
    }

    /**
     * Gives today's date as year-month-day digits, or "" if formatting throws.
     */
    private final String formatToday() {
        String today;
        try {
            Date currentTime = new Date();
            today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentTime);
        } catch (Exception e) {
            today = "";
        }
        return today;
    }

    /**
     * The first call stores the current time as the reference point. Every call returns
     * DayUtils.daysBetween(now, reference), so on that first call both arguments are equal.
     */
    protected final int getDaysSinceInstall() {
        long key = CommonSharedPrefs.getLong(
                "sp_name_new_photo",
                SdkFacade.getContext(),
                "sp_key_new_photo_first_init",
                0L
        );

        if (key == 0L) {
            key = System.currentTimeMillis();
            CommonSharedPrefs.putLong(
                    "sp_name_new_photo",
                    SdkFacade.getContext(),
                    "sp_key_new_photo_first_init",
                    key
            );
        }
        return DayUtils.daysBetween(System.currentTimeMillis(), key);
    }

    /**
     * Number of notifications posted since the last daily reset. The processors stop when the
     * global top limit is at or below this value.
     */
    protected final int getMessageCount() {
        return CommonSharedPrefs.getInt(
                "sp_name_new_photo",
                SdkFacade.getContext(),
                "sp_key_new_photo_message_count",
                0
        );
    }

    /**
     * Trims the text, splits it on ":" and parses the first two parts; a missing, null or
     * non-numeric part becomes -999. Examples: " 8:30 " gives (8,30), "25:10" gives (24,0), "9:75"
     * gives (9,0) and "9" gives (9,-999).
     */
    protected final Pair<Integer, Integer> parseTime(String t) {
        List<String> parts = (t != null)
                ? StringsKt.split(StringsKt.trim(t).toString(), new String[]{":"}, false, 0)
                : null;

        int hour = parseIntSafe(parts == null ? null : CollectionsKt.getOrNull(parts, 0));
        int minute = parseIntSafe(parts == null ? null : CollectionsKt.getOrNull(parts, 1));

        // hour>24 强制给 24:00；minute>59 强制给 0
        if (hour > 24) return new Pair<>(24, 0);
        int minuteOut = (minute > 59) ? 0 : minute;

        return new Pair<>(hour, minuteOut);
    }

    /**
     * -999 is the sentinel that the callers test for to skip an unusable time.
     */
    private final int parseIntSafe(String value) {
        try {
            if (value == null) return -999;
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return -999;
        }
    }

    /**
     * Compares against Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. A null or empty
     * day list never matches.
     */
    protected final boolean matchesWeekday(SecondaryRule r) {
        List<Integer> days = r.getDay();
        if (Intrinsics.areEqual(days == null ? null : days.isEmpty(), true)) return false;

        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<Integer> d = r.getDay();
        //noinspection SimplifyBooleanWithConstants
        return Intrinsics.areEqual(d == null ? null : d.contains(today), true);
    }

    /**
     * Gates a rule by days since install. An empty active list fails. If the first listed day is
     * still ahead of the current day count, that count must itself appear in the list. Every case
     * that gets through returns whether continued equals 1.
     */
    protected final boolean isGlobalActive(GlobalRule global) {
        int now = getDaysSinceInstall();

        List<Integer> active = global.getActive();
        if (Intrinsics.areEqual(active == null ? null : active.isEmpty(), true)) return false;

        int firstActive;
        List<Integer> list = global.getActive();

        Integer first = list == null ? null : CollectionsKt.firstOrNull(list);
        if (first == null) firstActive = 0;
        else firstActive = first;

        // Example: active [3,5] with day count 1 fails because 1 is not listed. With day count 4,
        // the first entry 3 is not ahead, so the list is not checked further.
        if (firstActive > now) {
            List<Integer> l = global.getActive();
            if (!Intrinsics.areEqual(l == null ? null : l.contains(now), true)) return false;
        }

        return global.getContinued() == 1;
    }


    /**
     * Sends a what-1007 message right away; the processors call this when the config is disabled.
     */
    protected final void sendRefreshMessage(Handler h) {
        Message msg = h.obtainMessage();
        msg.what = 1007;
        Unit y = Unit.INSTANCE;
        h.sendMessage(msg);
    }

    /**
     * Queues a new TimedNewPhotoProcessor under what 1002, delayed by the global interval in
     * minutes, or by 30 minutes when the interval is 0 or negative. For example, an interval of 15
     * gives a delay of 900000 ms.
     */
    protected final void scheduleDelayedNotify(Handler h, GlobalRule global) {
        // 延迟毫秒数 = 分钟 * 60 * 1000
        int minutes = global.getInterval() > 0 ? global.getInterval() : 30;

        Message m = h.obtainMessage();
        m.what = 1002;
        m.obj = new TimedNewPhotoProcessor();
        Unit u = Unit.INSTANCE;
        h.sendMessageDelayed(m, minutes * 60 * 1000L);
    }

    /**
     * Tries rules in list order and stops at the first one that actually posts, so one call shows
     * at most one notification. Rules that fail matchesRule are skipped.
     */
    protected final void dispatchRules(int index, Handler h, GlobalRule global, List<SecondaryRule> rule) {
        for (SecondaryRule secondaryRule : rule) {
            if (!matchesRule(global, secondaryRule)) {
                continue;
            }
            boolean result = tryPeriods(index, secondaryRule.getType(), h, global, secondaryRule);
            if (result) break;
        }

        rule.isEmpty();
    }

    /**
     * A rule with a non-empty day list must match today's weekday. A rule with an empty day list
     * must pass isGlobalActive. A rule whose day list is null passes both tests and always
     * matches.
     */
    protected final boolean matchesRule(GlobalRule global, SecondaryRule rule) {
        List<Integer> day = rule.getDay();
        if (Intrinsics.areEqual(day == null ? null : day.isEmpty(), true)) {
            if (!this.isGlobalActive(global)) return false;
        }

        List<Integer> d = rule.getDay();
        return !Intrinsics.areEqual(d == null ? null : (!d.isEmpty()), true)
                || this.matchesWeekday(rule);
    }

    /**
     * Walks the rule's [start, end] time pairs in order. It skips pairs with fewer than two
     * entries, unparseable times, or an end hour before the start hour, and for type 1 it also
     * skips the window recorded as last shown. The first window that contains now decides the
     * result, and later windows are not tried even if that dispatch returns false.
     */
    private final boolean tryPeriods(int index, int ruleType, Handler h, GlobalRule global, SecondaryRule rule) {
        List<List<String>> period = rule.getPeriod();
        if (period == null) return false;

        if (period.isEmpty()) return false;

        for (List<String> p : period) {
            if (p.size() < 2) continue;

            Pair<Integer, Integer> h1 = parseTime(p.get(0));
            Pair<Integer, Integer> h2 = parseTime(p.get(1));
            if (h1.getFirst() == -999 || h1.getSecond() == -999 || h2.getFirst() == -999 || h2.getSecond() == -999) continue;
            // Only the hours are compared here. "10:30"-"10:00" passes this check but then has
            // start after end, so the hit test below can never succeed.
            if (h2.getFirst() < h1.getFirst()) continue;

            // 同一时段已展示过的运营规则跳过
            if (ruleType == 1) {
                // This key holds only one window, the last one written by showPeriodNotification,
                // because each show overwrites it.
                String times = CommonSharedPrefs.getString(
                        "sp_name_new_photo",
                        SdkFacade.getContext(),
                        "sp_key_new_photo_operate_show",
                        ""
                );
                // The skip is a substring test of "start-end" against the stored text.
                if (StringsKt.contains(times, p.get(0) + "-" + p.get(1), false)) {
                    continue;
                }
            }

            // Both ends become millisecond timestamps through DayUtils.timeOfDayMillis, with
            // seconds set to 0, so they can be compared with currentTimeMillis.
            long start = DayUtils.timeOfDayMillis(h1.getFirst(), h1.getSecond(), 0);
            long end = DayUtils.timeOfDayMillis(h2.getFirst(), h2.getSecond(), 0);

            long now = System.currentTimeMillis();
            // The window is half-open and starts one millisecond late. With a start of
            // 08:00:00.000, that exact instant misses and 08:00:00.001 hits; a call exactly at the
            // end time also misses.
            boolean hit = (start + 1L <= now && now < end);
            if (!hit) {
                continue;
            }

            return this.dispatchPeriod(index, ruleType, h, global, rule, p);
        }

        return false;
    }

    /**
     * Rule type 1 goes to the period (operate) notification; every other type goes to the picture
     * notification.
     */
    private final boolean dispatchPeriod(int index, int ruleType, Handler h, GlobalRule global, SecondaryRule rule, List<String> p) {
        return (ruleType != 1)
                ? showPictureNotification(index, h, global, rule)
                : showPeriodNotification(index, h, global, rule, p);
    }


    /**
     * Posts an operate notification only if the rule's trigger list contains this processor's type
     * and its network list contains index. The window key is stored before a notify is chosen, so
     * the window counts as shown even when pickNotify returns null.
     */
    protected boolean showPeriodNotification(int index, Handler h, GlobalRule global, SecondaryRule rule, List<String> period) {
        // A type 1 processor never shows operate rules through this path.
        if (getType() == 1) return false;

        List<Integer> trigger = rule.getTrigger();
        if (!Intrinsics.areEqual(trigger == null ? null : trigger.contains(getType()), true)) return false;

        List<Integer> network = rule.getNetwork();
        if (!Intrinsics.areEqual(network == null ? null : network.contains(index), true)) return false;

        String key = period.get(0) + "-" + period.get(1);
        CommonSharedPrefs.putString(
                "sp_name_new_photo",
                SdkFacade.getContext(),
                "sp_key_new_photo_operate_show",
                key
        );

        Notify notify = pickNotify(global, rule);
        if (notify == null) return false;

        postNotify(notify, rule.getLink(), rule.getPic());
        return true;
    }

    /**
     * Picture path. It needs the storage read permission, at least one picture added since the
     * last notice, and index in the rule's network list. Type 3 skips the own-type trigger check;
     * other types need their type in the trigger list.
     */
    protected boolean showPictureNotification(int index, Handler h, GlobalRule global, SecondaryRule rule) {
        int granted = ContextCompat.checkSelfPermission(SdkFacade.getContext(), "android.permission.READ_EXTERNAL_STORAGE");
        if (granted != PackageManager.PERMISSION_GRANTED) return false;

        List<Picture> pics = queryRecentPictures();
        if (pics.isEmpty()) return false;

        List<Integer> network = rule.getNetwork();
        if (!Intrinsics.areEqual(network == null ? null : network.contains(index), true)) return false;

        List<Integer> trigger0 = rule.getTrigger();
        Intrinsics.areEqual(trigger0 == null ? null : trigger0.isEmpty(), true);

        if (getType() != 3) {
            List<Integer> t = rule.getTrigger();

            if (!Intrinsics.areEqual(t == null ? null : t.contains(getType()), true)) return false;
        }

        List<Integer> triggerAll = rule.getTrigger();

        // With trigger 4, or for type 1, every recent picture is posted as a list. Otherwise
        // trigger 5 or type 2 leads to the single face picture path, and anything else stops.
        // Example: type 2 with trigger [2] takes the face path, while type 3 with trigger [3]
        // returns false.
        if (!Intrinsics.areEqual(triggerAll == null ? null : triggerAll.contains(4), true) && getType() != 1) {
            List<Integer> t = rule.getTrigger();
            if (!Intrinsics.areEqual(t == null ? null : t.contains(5), true) && getType() != 2) return false;

            // Takes the first picture, in queryRecentPictures order, for which
            // PortraitHelper.hasFace is true.
            Picture selfie = pics.stream().filter(PortraitHelper::hasFace).findFirst().orElse(null);
            if (selfie == null) return false;

            Notify notify = pickNotify(global, rule);
            if (notify == null) return false;
            postPicture(notify, selfie);
            return true;
        }

        Notify n = pickNotify(global, rule);
        if (n == null) return false;

        postPictureList(n, pics);
        return true;
    }

    /**
     * Finds pictures added after the last notice time, which is counted in seconds. If that time
     * was never set (0 or less), it is first set to 60 seconds ago, so a first run looks back only
     * one minute. Entries with a null path are dropped.
     */
    private final List<Picture> queryRecentPictures() {
        long lastTs = ScreenshotNotifier.getInstance().getLastNoticeTime();
        if (lastTs <= 0) {
            ScreenshotNotifier.getInstance().setLastNoticeTime((System.currentTimeMillis() / 1000L) - 60L);
            lastTs = (System.currentTimeMillis() / 1000L) - 60L;
        }

        List<Picture> allMedia = MediaUtils.getPicturesAddedSince(SdkFacade.getContext(), lastTs);
        List<Picture> only = new ArrayList<>();

        for (Picture v : allMedia) {
            if (v.getPath() != null) only.add(v);
        }
        return only;
    }


    /**
     * A non-empty rule-level notify list wins with a random pick. Otherwise it goes round-robin
     * through the global list using the stored index, wrapping to 0 when the index is past the
     * end, and stores index+1. Example: with 3 global notifies and a stored 3, it uses entry 0 and
     * stores 1. It returns null when both lists are null or empty.
     */
    protected final Notify pickNotify(GlobalRule global, SecondaryRule rule) {
        List<Notify> rNotifies = rule.getNotifies();
        if (Intrinsics.areEqual(rNotifies == null ? null : (!rNotifies.isEmpty()), true)) {
            return CollectionsKt.random(rule.getNotifies(), kotlin.random.Random.Default);
        }

        int idx = CommonSharedPrefs.getInt("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_notify_index", 0);

        List<Notify> gNotifies = global.getNotifies();

        if (Intrinsics.areEqual(gNotifies == null ? null : (!gNotifies.isEmpty()), true)) {
            if (idx >= global.getNotifies().size()) idx = 0;
            CommonSharedPrefs.putInt("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_notify_index", idx + 1);
            return CollectionsKt.getOrNull(global.getNotifies(), idx);
        }
        return null;

    }

    /**
     * The last notice time and the count are updated on the calling thread; only the display
     * itself runs on the main looper.
     */
    protected final void postNotify(Notify notify, String link, String pic) {
        ScreenshotNotifier.getInstance().setLastNoticeTime(System.currentTimeMillis() / 1000L);
        incrementMessageCount();

        handler.post(() -> showNotify(link, pic, notify));
    }

    private static final void showNotify(String link, String pic, Notify notify) {
        ScreenshotNotifier.getInstance().showOperateNotice(SdkFacade.getContext(), link, pic, notify.getTitle(), notify.getDescription());
    }

    /**
     * Shows the whole picture list through showNewPhotoNotice.
     */
    private final void postPictureList(Notify notify, List<? extends Picture> pic) {
        incrementMessageCount();
        ScreenshotNotifier.getInstance().setLastNoticeTime(System.currentTimeMillis() / 1000L);

        handler.post(() -> showPictureList(pic, notify));
    }

    private static final void showPictureList(List pic, Notify notify) {
        ScreenshotNotifier.getInstance().showNewPhotoNotice(SdkFacade.getContext(), pic, notify.getTitle(), notify.getDescription());
    }

    /**
     * Shows a single picture by wrapping it in a one-element list for showBackgroundNotice.
     */
    private final void postPicture(Notify notify, Picture pic) {
        incrementMessageCount();
        ScreenshotNotifier.getInstance().setLastNoticeTime(System.currentTimeMillis() / 1000L);

        handler.post(() -> showPicture(pic, notify));
    }

    private static final void showPicture(Picture pic, Notify notify) {
        ScreenshotNotifier.getInstance().showBackgroundNotice(SdkFacade.getContext(), CollectionsKt.listOf(pic), notify.getTitle(), notify.getDescription());
    }

    /**
     * Adds one to the stored daily count, which resetPrefs sets back to 0 on a new day.
     */
    private final void incrementMessageCount() {
        int cnt = getMessageCount();
        CommonSharedPrefs.putInt("sp_name_new_photo", SdkFacade.getContext(), "sp_key_new_photo_message_count", cnt + 1);
    }

    /**
     * Each instance has its own handler bound to the main Looper, so the show calls run on the UI
     * thread whatever thread dispatches the rules.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}
