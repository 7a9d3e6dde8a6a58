/*
 * Keeps usage statistics in the main preference file through PrefsHelper: launch and upload
 * markers, per-page accumulated visible time, per-page logs of active start and end times, and a
 * cached overseas flag. Page names are tracked in a name set so their counters can be summed and
 * reset, while active logs are found by key suffix. Both summaries discard everything once the
 * total passes four hours, 14,400,000 ms.
 */
package renmera;

import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores usage counters and timings in the main preferences.
 */
public class CloudPreferenceStore {

    public static void resetSessionTimes() {
        // Two values live in the main file and the third counter in the persist file, so this
        // reset writes to both.
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefsEditor();
        editor.putLong("l_s_u_t", 0L);
        editor.putLong("l_e_u_t", 0L);
        editor.apply();
        PrefsHelper.putPersistInt("_count_hb_t", 0);
    }

    public static int getLastVersionCode() {
        return PrefsHelper.getMainInt("l_v_c", 0);
    }

    public static void setLastVersionCode(int versionCode) {
        PrefsHelper.putMainInt("l_v_c", versionCode);
    }

    public static long getDailyFirstActiveUpload() {
        return PrefsHelper.getMainLong("l_d_t_f_a_u", 0L);
    }

    /**
     * Stores the current wall-clock time in ms; readers get 0 when it was never marked.
     */
    public static void markDailyFirstActiveUpload() {
        PrefsHelper.putMainLong("l_d_t_f_a_u", System.currentTimeMillis());
    }

    public static long getDailyFirstActiveLaunch() {
        return PrefsHelper.getMainLong("l_d_t_f_a_l", 0L);
    }

    public static void markDailyFirstActiveLaunch() {
        PrefsHelper.putMainLong("l_d_t_f_a_l", System.currentTimeMillis());
    }

    public static void markDailyFirstSessionOpen() {
        PrefsHelper.putMainLong("l_d_t_f_s_o_t", System.currentTimeMillis());
    }

    public static long getDailyFirstSessionOpen() {
        return PrefsHelper.getMainLong("l_d_t_f_s_o_t", 0L);
    }

    private static long getPageTime(String pageKey) {
        return PrefsHelper.getMainLong(pageKey + "_p_t_c_s", 0L);
    }

    public static void addPageTime(String pageKey, long duration) {
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefsEditor();
        // Read-modify-write of the stored sum, e.g. 1,000 stored plus a duration of 500 gives
        // 1,500.
        editor.putLong(pageKey + "_p_t_c_s", getPageTime(pageKey) + duration);
        Set<String> pages = PrefsHelper.getMainStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
        // The set returned by getStringSet must not be modified, so a copy is made, extended and
        // written back.
        pages = new HashSet<>(pages);
        pages.add(pageKey);
        editor.putStringSet("_p_n_s", pages);
        editor.apply();
    }

    public static void clearPageTimes() {
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefsEditor();
        Set<String> pages = PrefsHelper.getMainStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
        Iterator<String> iterator = pages.iterator();
        while (iterator.hasNext()) {
            // Counters are zeroed, not removed, and the page names stay in the set.
            editor.putLong(iterator.next() + "_p_t_c_s", 0L);
        }
        editor.apply();
    }

    public static Map<String, Long> getPageTimes() {
        Map<String, Long> result = new ConcurrentHashMap<>();
        long totalDuration = 0L;
        Set<String> pages = PrefsHelper.getMainStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
        for (String page : pages) {
            long duration = PrefsHelper.getMainLong(page + "_p_t_c_s", 0L);
            // Result keys keep the "_p_t_c_s" suffix, while the total goes under "app_visible".
            result.put(page + "_p_t_c_s", duration);
            totalDuration += duration;
        }
        // Example: pages at 3 h and 2 h sum to 5 h, over the 4 h limit, so all counters are zeroed
        // and only "app_visible" = 0 is returned.
        if (totalDuration > 4 * 3600 * 1000L) {
            clearPageTimes();
            result.clear();
            totalDuration = 0L;
        }
        result.put("app_visible", totalDuration);
        return result;
    }

    public static void addSessionOpenTime(long duration) {
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefsEditor();
        editor.putLong("s_k_s_o_t_i_m", duration + PrefsHelper.getMainLong("s_k_s_o_t_i_m", 0L));
        editor.apply();
    }

    public static long getSessionOpenTime() {
        return PrefsHelper.getMainLong("s_k_s_o_t_i_m", 0L);
    }

    public static void clearSessionOpenTime() {
        PrefsHelper.putMainLong("s_k_s_o_t_i_m", 0L);
    }

    public static void addActiveLogEntry(String pageKey, long start, long end) {
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefsEditor();
        Set<String> entries = PrefsHelper.getMainStringSet(pageKey + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet<String>()));
        entries = new HashSet<>(entries);
        // Each interval is stored as "start;end"; as the store is a set, adding the same pair
        // twice keeps one copy.
        entries.add(start + ";" + end);
        editor.putStringSet(pageKey + "_a_l_t_c_s", entries);
        editor.apply();
    }

    public static void clearActiveLogEntries() {
        SharedPreferences.Editor editor = PrefsHelper.getMainPrefsEditor();
        Map<String, ?> all = PrefsHelper.getMainPrefs().getAll();
        if (all == null)
            return;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            // Every page's log is found by matching the suffix, since log keys are not kept in a
            // name set.
            if (key.endsWith("_a_l_t_c_s")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * @return activeTime first: active time of app, second: (key: page name, value: active time of page)
     */
    public static Pair<Long, HashMap<String, Long>> getActiveTimeSummary() {
        Map<String, ?> all = PrefsHelper.getMainPrefs().getAll();
        // Returns null when the file is empty or holds no active logs; otherwise a pair of total
        // active ms and a per-page map.
        if (all == null || all.size() == 0)
            return null;
        List<Map.Entry<String, Set<String>>> logEntries = new ArrayList<>(5);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().endsWith("_a_l_t_c_s"))
                //noinspection unchecked
                logEntries.add((Map.Entry<String, Set<String>>) entry);
        }
        if (logEntries.size() == 0)
            return null;
        HashMap<String, Long> activePageTimes = new HashMap<>(5);
        List<Long> combineStartEndTimes = new ArrayList<>(20);
        List<Long> list;
        for (Map.Entry<String, Set<String>> entry : logEntries) {
            String key = entry.getKey();
            Set<String> value = entry.getValue();
            if (value.size() == 0)
                continue;
            String pageKey = key.substring(0, key.length() - "_a_l_t_c_s".length());
            list = new ArrayList<>();
            for (String str : value) {
                // An entry without ';' or with non-numeric parts throws, ending the whole summary.
                String[] startEndTimes = str.split(";");
                long startTime = Long.parseLong(startEndTimes[0]);
                long endTime = Long.parseLong(startEndTimes[1]);
                list.add(startTime);
                list.add(endTime);
            }
            long activeTime = computeActiveDuration(list);
            // A page over 4 h is dropped from both the map and the combined total, without
            // clearing its log.
            if (activeTime > 4 * 3600 * 1000L)
                continue;
            combineStartEndTimes.addAll(list);
            activePageTimes.put(pageKey, activeTime);
        }
        // Merging all pages' intervals together counts time shared by several pages only once.
        long activeTime = computeActiveDuration(combineStartEndTimes);
        // When the combined total passes 4 h, the logs are deleted and 0 reported, but the
        // per-page map is still returned.
        if (activeTime > 4 * 3600 * 1000L) {
            clearActiveLogEntries();
            activeTime = 0L;
        }
        return new Pair<>(activeTime, activePageTimes);
    }

    /**
     * Measures the length of the union of intervals stored flat as start, end, start, end; an
     * empty or odd-length list gives 0.
     */
    private static long computeActiveDuration(List<Long> list) {
        if (list.size() % 2 != 0 || list.size() == 0)
            return 0L;
        List<Long> startTimes = new ArrayList<>();
        List<Long> endTimes = new ArrayList<>();
        // split into startTimes and endTimes
        for (int i = 0, size = list.size(); i < size; i++) {
            if (i % 2 == 0) {
                startTimes.add(list.get(i));
            } else {
                endTimes.add(list.get(i));
            }
        }
        List<Pair<Long, Long>> sortEntries = new ArrayList<>(startTimes.size());
        for (int i = 0; i < startTimes.size(); i++) {
            sortEntries.add(Pair.create(startTimes.get(i), endTimes.get(i)));
        }
        // Sorting by start lets a running maximum of end times follow each merged block.
        Collections.sort(sortEntries, new Comparator<Pair<Long, Long>>() {
            @Override
            public int compare(Pair<Long, Long> o1, Pair<Long, Long> o2) {
                if (o1.first.equals(o2.first))
                    return 0;
                return o1.first > o2.first ? 1 : -1;
            }
        });
        startTimes.clear();
        endTimes.clear();
        long validMaxEndTime = 0L;
        // Each interval's end is replaced by the largest end seen so far, so an interval nested
        // inside an earlier one is stretched to that end.
        for (Pair<Long, Long> tmp : sortEntries) {
            startTimes.add(tmp.first);
            if (tmp.second > validMaxEndTime)
                validMaxEndTime = tmp.second;
            endTimes.add(validMaxEndTime);
        }
        // compute activeTime
        long activeTime = 0L;
        for (int i = 0, size = startTimes.size(); i < size; i++) {
            activeTime += endTimes.get(i) - startTimes.get(i);
        }
        // Dropping the last end and the first start pairs each start with the previous running
        // end; negative differences are overlaps and get subtracted. Example: [0,10], [5,15],
        // [20,30] give running ends 10, 15, 30 and a sum of 30; the gaps are -5 and 5, so -5 is
        // added, leaving 25, the union [0,15] plus [20,30].
        endTimes.remove(endTimes.size() - 1);
        startTimes.remove(0);
        // subtract the overlaps between consecutive intervals
        long intervalBackground = 0L;
        for (int i = 0, size = startTimes.size(); i < size; i++) {
            long interval = startTimes.get(i) - endTimes.get(i);
            if (interval < 0)
                intervalBackground += interval;
        }
        activeTime += intervalBackground;
        return activeTime;
    }

    /**
     * Lazy cache of the stored overseas flag; it reads true until loaded and when nothing is
     * stored.
     */
    private static boolean overseasLoaded;
    private static boolean overseasUser = true;

    /**
     * Synchronized with the setter so the load-once check and the cache update cannot interleave
     * with a write.
     */
    public static synchronized boolean isOverseasUser() {
        if (!overseasLoaded) {
            overseasUser = PrefsHelper.getMainBoolean("i_o_u", true);
            overseasLoaded = true;
        }
        return overseasUser;
    }

    public static synchronized void setOverseasUser(boolean overseas) {
        PrefsHelper.putMainBoolean("i_o_u", overseas);
        CloudPreferenceStore.overseasUser = overseas;
        CloudPreferenceStore.overseasLoaded = true;
    }

    public static long getLastLaunchCheckTime() {
        return PrefsHelper.getMainLong("s_k_l_l_c_t", 0L);
    }

    public static void setLastLaunchCheckTime(long time) {
        PrefsHelper.putMainLong("s_k_l_l_c_t", time);
    }
}
