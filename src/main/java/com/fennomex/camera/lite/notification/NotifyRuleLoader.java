/*
 * Reads the cloud file new_photo_notify_rule.json once, from the constructor, and turns it into a
 * NewPhotoConfig that getConfig returns. loadConfig opens and closes the stream. readStream joins
 * its lines into one string. parseConfig builds the global rule and passes the "picture" and
 * "operate" arrays to parseRules, which calls parseSecondaryRule for each object. Day, network and
 * trigger names become integer codes through parseDay, parseNetwork and parseTrigger, with -1 for
 * unknown names. If the file is absent or fails to parse, config stays null, so callers of
 * getConfig must handle null.
 */
package com.fennomex.camera.lite.notification;

import com.belsaren.picku.free.CameraApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import renmera.CloudConfig;

/**
 * The parsed config is the only state, and every new instance reads the file again.
 */
public final class NotifyRuleLoader {
    /**
     * Null until parseConfig reaches its final assignment, and still null if the file is missing
     * or parsing throws first.
     */
    private NewPhotoConfig config;

    public NotifyRuleLoader() {
        // Loading runs synchronously, so file reading and JSON parsing happen on whichever thread
        // creates the loader.
        loadConfig();
    }

    public final NewPhotoConfig getConfig() {
        return config;
    }

    private final void loadConfig() {
        try {
            CameraApp.Companion.getContext();
            InputStream inputStream = CloudConfig.Companion.openCloudFile("new_photo_notify_rule.json");
            // A null stream means no rule file is available, and the method returns with config
            // left null.
            if (inputStream == null) {
                return;
            }
            try {
                String jsonString = readStream(inputStream);
                JSONObject root = new JSONObject(jsonString);
                // Exceptions from reading or parsing are swallowed by the catch below. Because
                // parseConfig assigns config only as its last step, a failure part way through
                // leaves config null.
                parseConfig(root);
            } catch (Exception e) {
                // a rule file that cannot be read or parsed leaves the config unset
            } finally {
                // Closing in finally releases the stream after both success and parse failure. An
                // IOException thrown by close itself reaches the outer catch.
                inputStream.close();
            }
        } catch (IOException e) {
            // sneakyThrow always throws, rethrowing the IOException unchecked so the constructor
            // can propagate it without declaring it. The throw keyword only satisfies the compiler
            // and is never reached with a value.
            throw sneakyThrow(e);
        }
    }

    /**
     * The reader is not closed here, because loadConfig closes the underlying stream.
     */
    private final String readStream(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        while (reader.ready()) {
            // readLine drops line terminators, so lines are joined without separators. For
            // example, the lines {"a": and 1} become {"a":1}, which JSON accepts.
            builder.append(reader.readLine());
        }
        String string = builder.toString();
        return string;
    }

    private final void parseConfig(JSONObject root) {
        // optInt yields 0 when "enable" is missing or not a number. Only an explicit 1 enables the
        // feature, and any other value, such as 2, leaves it disabled.
        int enable = root.optInt("enable");
        boolean boolEnable = enable == 1;
        GlobalRule globalRule = null;
        // When the "global" object is absent, globalRule stays null and NewPhotoConfig receives
        // null for it.
        JSONObject globalObject = root.optJSONObject("global");
        if (globalObject != null) {
            ArrayList days = new ArrayList();
            JSONArray daysArray = globalObject.optJSONArray("day");
            if (daysArray != null) {
                int length = daysArray.length();
                for (int index = 0; index < length; index++) {
                    // Global days are read as raw integers, while secondary rules accept names
                    // through parseDay. Non-numeric entries become 0 through optInt.
                    days.add(Integer.valueOf(daysArray.optInt(index)));
                }
            }
            int continued = globalObject.optInt("continued");
            int limit = globalObject.optInt("limit");
            // A missing, zero or negative limit falls back to 99. For example, "limit": 0 or no
            // limit key gives 99, while "limit": 3 stays 3.
            if (limit <= 0) {
                limit = 99;
            }
            // continued and interval have no fallback and are 0 when absent.
            int interval = globalObject.optInt("interval");
            ArrayList notifies = new ArrayList();
            JSONArray notifyArray = globalObject.optJSONArray("notify");
            if (notifyArray != null) {
                int length = notifyArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject notifyObject = notifyArray.optJSONObject(index);
                    // Entries that are not objects still add a Notify with null title and
                    // description, so the list keeps one element per array entry.
                    notifies.add(new Notify(notifyObject == null ? null : notifyObject.optString("title"),
                            notifyObject == null ? null : notifyObject.optString("des")));
                }
            }
            globalRule = new GlobalRule(days, continued, limit, interval, notifies);
        }
        JSONArray picture = root.optJSONArray("picture");
        // Picture rules get type 2 and operate rules get type 1, matching the type codes in
        // SecondaryRule. A missing array gives null rather than an empty list.
        List picturesRules = picture == null ? null : parseRules(picture, 2);
        JSONArray operate = root.optJSONArray("operate");
        List operateRules = operate == null ? null : parseRules(operate, 1);
        // This is the only assignment to config, and it runs after every part has been parsed, so
        // config is never half-built.
        this.config = new NewPhotoConfig(boolEnable, globalRule, picturesRules, operateRules);
    }

    private final List<SecondaryRule> parseRules(JSONArray array, int type) {
        List<SecondaryRule> rules = new ArrayList<>();
        try {
            int length = array.length();
            for (int index = 0; index < length; index++) {
                JSONObject item = array.optJSONObject(index);
                // Items that are not JSON objects are skipped, and surviving rules keep the array
                // order.
                if (item != null) {
                    SecondaryRule rule = parseSecondaryRule(item, type);
                    // parseSecondaryRule returns null for a malformed item, and that item is
                    // dropped without affecting the others.
                    if (rule != null) {
                        rules.add(rule);
                    }
                }
            }
            return rules;
        } catch (Exception e) {
            // On an unexpected exception, the rules collected so far are returned instead of
            // discarding the whole section.
            return rules;
        }
    }

    /**
     * Any exception while building this rule returns null, which parseRules drops.
     */
    private final SecondaryRule parseSecondaryRule(JSONObject item, int type) {
        try {
            ArrayList days = new ArrayList<Integer>();
            Calendar calendar = Calendar.getInstance();
            calendar.get(7);
            JSONArray daysArray = item.optJSONArray("day");
            if (daysArray != null) {
                int length = daysArray.length();
                for (int index = 0; index < length; index++) {
                    String it = daysArray.optString(index);
                    // Names are lowercased with Locale.ROOT, so "Monday" and "MON" both match
                    // whatever the device locale is. Unrecognized entries are still added as -1;
                    // for example, ["mon","x"] gives [2, -1].
                    String value = it == null ? null : it.toLowerCase(Locale.ROOT);
                    if (value == null) {
                        value = "";
                    }
                    days.add(Integer.valueOf(parseDay(value)));
                }
            }
            List period = new ArrayList();
            JSONArray periodArray = item.optJSONArray("period");
            if (periodArray != null) {
                int length = periodArray.length();
                for (int index = 0; index < length; index++) {
                    JSONArray periodItem = periodArray.optJSONArray(index);
                    // Elements of "period" that are not arrays are skipped, and the inner strings
                    // are stored as written, without any parsing.
                    if (periodItem != null) {
                        List periodList = new ArrayList<String>();
                        int itemLength = periodItem.length();
                        for (int itemIndex = 0; itemIndex < itemLength; itemIndex++) {
                            String entry = periodItem.optString(itemIndex);
                            if (entry == null) {
                                entry = "";
                            }
                            periodList.add(entry);
                        }
                        period.add(periodList);
                    }
                }
            }
            List time = new ArrayList<String>();
            JSONArray timeArray = item.optJSONArray("time");
            if (timeArray != null) {
                int length = timeArray.length();
                for (int index = 0; index < length; index++) {
                    String entry = timeArray.optString(index);
                    if (entry != null) {
                        // Time entries are kept as raw strings, and no format check happens here.
                        time.add(entry);
                    }
                }
            }
            List network = new ArrayList<Integer>();
            JSONArray networkArray = item.optJSONArray("network");
            if (networkArray != null) {
                int length = networkArray.length();
                for (int index = 0; index < length; index++) {
                    String name = networkArray.optString(index);
                    String lowerName = name == null ? null : name.toLowerCase(Locale.ROOT);
                    if (lowerName == null) {
                        lowerName = "";
                    }
                    // Unknown network names are stored as -1 instead of being dropped.
                    network.add(Integer.valueOf(parseNetwork(lowerName)));
                }
            }
            List trigger = new ArrayList<Integer>();
            JSONArray triggerArray = item.optJSONArray("trigger");
            if (triggerArray != null) {
                int length = triggerArray.length();
                for (int index = 0; index < length; index++) {
                    String name = triggerArray.optString(index);
                    String lowerName = name == null ? null : name.toLowerCase(Locale.ROOT);
                    if (lowerName == null) {
                        lowerName = "";
                    }
                    // Unknown trigger names are stored as -1 instead of being dropped.
                    trigger.add(Integer.valueOf(parseTrigger(lowerName)));
                }
            }
            List notifies = new ArrayList();
            JSONArray notifyArray = item.optJSONArray("notify");
            if (notifyArray != null) {
                int length = notifyArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject notifyObject = notifyArray.optJSONObject(index);
                    notifies.add(new Notify(notifyObject == null ? null : notifyObject.optString("title"),
                            notifyObject == null ? null : notifyObject.optString("des")));
                }
            }
            // link and pic come from optString, which returns an empty string for a missing key,
            // so they are not null here.
            return new SecondaryRule(type, days, period, time, network, trigger, item.optString("link"), item.optString("pic"), notifies);
        } catch (Exception e) {
            return null;
        }
    }

    // Maps a day name or a number (1 = Monday ... 7 = Sunday) to a Calendar day-of-week value, -1 if unknown.
    private final int parseDay(String day) {
        // This is a string switch: each branch compares the hash first and then confirms with
        // equals, so a different string with the same hash still ends at -1. The hashes 49 to 55
        // are those of "1" to "7". For example, "1" gives 2 (Calendar.MONDAY) and "7" gives 1
        // (Calendar.SUNDAY). Full names and three-letter names map to the same values.
        int hashCode = day.hashCode();
        if (hashCode != 49) {
            if (hashCode != 50) {
                if (hashCode != 51) {
                    if (hashCode != 52) {
                        if (hashCode != 53) {
                            if (hashCode != 54) {
                                if (hashCode != 55) {
                                    switch (hashCode) {
                                        case -2114201671:
                                            if (day.equals("saturday")) {
                                                return 7;
                                            }
                                            break;
                                        case -1266285217:
                                            if (day.equals("friday")) {
                                                return 6;
                                            }
                                            break;
                                        case -1068502768:
                                            if (day.equals("monday")) {
                                                return 2;
                                            }
                                            break;
                                        case -977343923:
                                            if (day.equals("tuesday")) {
                                                return 3;
                                            }
                                            break;
                                        case -891186736:
                                            if (day.equals("sunday")) {
                                                return 1;
                                            }
                                            break;
                                        case 108300:
                                            if (day.equals("mon")) {
                                                return 2;
                                            }
                                            break;
                                        case 113638:
                                            if (day.equals("sat")) {
                                                return 7;
                                            }
                                            break;
                                        case 114252:
                                            if (day.equals("sun")) {
                                                return 1;
                                            }
                                            break;
                                        case 114817:
                                            if (day.equals("thu")) {
                                                return 5;
                                            }
                                            break;
                                        case 115204:
                                            if (day.equals("tue")) {
                                                return 3;
                                            }
                                            break;
                                        case 117590:
                                            if (day.equals("wed")) {
                                                return 4;
                                            }
                                            break;
                                        case 101661:
                                            if (day.equals("fri")) {
                                                return 6;
                                            }
                                            break;
                                        case 1393530710:
                                            if (day.equals("wednesday")) {
                                                return 4;
                                            }
                                            break;
                                        case 1572055514:
                                            if (day.equals("thursday")) {
                                                return 5;
                                            }
                                            break;
                                    }
                                } else if (day.equals("7")) {
                                    return 1;
                                }
                            } else if (day.equals("6")) {
                                return 7;
                            }
                        } else if (day.equals("5")) {
                            return 6;
                        }
                    } else if (day.equals("4")) {
                        return 5;
                    }
                } else if (day.equals("3")) {
                    return 4;
                }
            } else if (day.equals("2")) {
                return 3;
            }
        } else if (day.equals("1")) {
            return 2;
        }
        // Reached for empty strings, unknown names, and numbers outside 1..7 such as "0" or "8".
        return -1;
    }

    // 1 = mobile network, 2 = wifi, -1 if unknown.
    private final int parseNetwork(String network) {
        // The numeric codes are not the return values: "1" gives 2 and "2" gives 1. The names "4g"
        // and "mobile" give 1, and "wifi" gives 2.
        int hashCode = network.hashCode();
        if (hashCode != 49) {
            if (hashCode != 50) {
                if (hashCode != 1715) {
                    if (hashCode != 3649301) {
                        if (hashCode == -1068855134 && network.equals("mobile")) {
                            return 1;
                        }
                    } else if (network.equals("wifi")) {
                        return 2;
                    }
                } else if (network.equals("4g")) {
                    return 1;
                }
            } else if (network.equals("2")) {
                return 1;
            }
        } else if (network.equals("1")) {
            return 2;
        }
        // Any other value, including "3g" or an empty string, returns -1.
        return -1;
    }

    // Maps a trigger name or its number (1..5) to the trigger id, -1 if unknown.
    private final int parseTrigger(String trigger) {
        // The numeric strings "1" to "5" return the same number. Names map as system 1, schedule
        // 2, 4g-wifi 3, 4g-wifi-picture 4 and 4g-wifi-portrait 5.
        int hashCode = trigger.hashCode();
        if (hashCode != 49) {
            if (hashCode != 50) {
                if (hashCode != 51) {
                    if (hashCode != 52) {
                        if (hashCode != 53) {
                            switch (hashCode) {
                                case -122625248:
                                    if (trigger.equals("4g-wifi-picture")) {
                                        return 4;
                                    }
                                    break;
                                case -697920873:
                                    if (trigger.equals("schedule")) {
                                        return 2;
                                    }
                                    break;
                                case 1952971193:
                                    if (trigger.equals("4g-wifi-portrait")) {
                                        return 5;
                                    }
                                    break;
                                case 1899561455:
                                    if (trigger.equals("4g-wifi")) {
                                        return 3;
                                    }
                                    break;
                                case -887328209:
                                    if (trigger.equals("system")) {
                                        return 1;
                                    }
                                    break;
                            }
                        } else if (trigger.equals("5")) {
                            return 5;
                        }
                    } else if (trigger.equals("4")) {
                        return 4;
                    }
                } else if (trigger.equals("3")) {
                    return 3;
                }
            } else if (trigger.equals("2")) {
                return 2;
            }
        } else if (trigger.equals("1")) {
            return 1;
        }
        // Unknown names, empty strings and numbers outside 1..5 return -1.
        return -1;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the original checked exception
        // is thrown unchanged and the method never returns normally.
        throw (T) thrown;
    }
}
