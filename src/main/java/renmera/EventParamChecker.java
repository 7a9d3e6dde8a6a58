/*
 * Validates event and status parameters and rewrites them in place in the caller's Bundle. Each
 * key is first checked for emptiness and length. The key's suffix then sets the value type the key
 * expects, and a value that matches is moved to the key without its suffix. Failures go to
 * ParamErrorReporter and make the check return false, except a key over 60 characters, which
 * throws ParameterException. Strings over the length cap are replaced by a placeholder that
 * records their length. Status checks also accept string arrays, which are read from a second
 * source bundle and stored as JSON text.
 */
package renmera;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

public class EventParamChecker {
    private static String logPrefix = "";

    /**
     * Null is not matched here; checkEventValue tests null on its own, so null still passes that
     * gate.
     */
    private static boolean isPrimitiveValue(Object value) {
        if(value instanceof Number) {
            return true;
        } else if(value instanceof String) {
            return true;
        } else {
            return value instanceof Boolean;
        }
    }

    /**
     * The key check runs first, so a rejected key leaves params untouched. allowLongValue only
     * raises the string cap applied after the suffix check.
     */
    public static boolean checkEventParam(String name, int index, String key, Object value, Bundle params, boolean allowLongValue) {
        return !checkParamKey(name, key, value, "event")?false:checkEventValue(name, index, key, value, params, allowLongValue);
    }

    /**
     * sourceParams is read only for _sa keys, where the string list is taken from it rather than
     * from value.
     */
    public static boolean checkStatusParam(String name, String key, Object value, Bundle params, Bundle sourceParams) {
        return !checkParamKey(name, key, value, "status")?false:checkStatusValue(name, key, value, params, sourceParams);
    }

    /**
     * A null or empty key is reported and returns false, while an overlong key throws, so callers
     * must handle both outcomes. The type argument only labels the report.
     */
    private static boolean checkParamKey(String name, String key, Object value, String type) {
        if(TextUtils.isEmpty(key)) {
            ParamErrorReporter.report(name, key, "empty_key", "Empty parameter key.", type);
            return false;
        } else {
            int length;
            // A key of exactly 60 characters passes; a 61-character key throws with its length in
            // the message.
            if((length = key.length()) > 60) {
                throw new ParameterException(name + " parameter key \"" + key + "\" length can not greater than 60,  current is " + length);
            } else {
                return true;
            }
        }
    }

    /**
     * A null item is reported and returns false, so the caller leaves it out of the JSON array. An
     * item over 1024 characters is still kept, but it is first replaced in the passed list, so the
     * caller reads the placeholder back. For example, a 1500-character item becomes
     * "overlong_value_1500".
     */
    private static boolean checkArrayValue(String name, String key, int index, String item, List<String> items) {
        if(item == null) {
            ParamErrorReporter.report(name, key, "empty_value", "Array value is NULL.", "status");
            return false;
        } else {
            int length;
            if((length = item.length()) > 1024) {
                ParamErrorReporter.report(name, key, "overlong_value", "Greater than 1024.", "status");
                items.set(index, "overlong_value_" + length);
            }

            return true;
        }
    }

    /**
     * Non-null values that are not a Number, String or Boolean are rejected here without any
     * report. The suffix check must run before the length check, because it moves the value to the
     * stored key, and the placeholder below then overwrites that moved copy.
     */
    private static boolean checkEventValue(String name, int index, String key, Object value, Bundle params, boolean allowLongValue) {
        if(value != null && !isPrimitiveValue(value)) {
            return false;
        } else if(!checkEventSuffix(name, index, key, value, params)) {
            return false;
        } else {
            // A null value fails instanceof, so null strings skip the length cap.
            if(value instanceof String) {
                int length = ((String)value).length();
                // The limit is 10240 characters with allowLongValue and 1024 otherwise. The
                // placeholder goes under the name the value is stored under: the key minus its
                // last two characters for a _s key, the full key for an AA_ key.
                String storedKey = key.startsWith("AA_") ? key : key.substring(0, key.length() - 2);
                // Worked example: a 5000-character string is kept when allowLongValue is true but
                // becomes "overlong_value_5000" when it is false. A 12000-character string is
                // replaced either way.
                if(allowLongValue) {
                    if(length > 10240) {
                        ParamErrorReporter.report(name, key, "overlong_value", "Greater than 10240.", "event");
                        params.putString(storedKey, "overlong_value_" + length);
                    }
                } else if(length > 1024) {
                    ParamErrorReporter.report(name, key, "overlong_value", "Greater than 1024.", "event");
                    params.putString(storedKey, "overlong_value_" + length);
                }
            }

            return true;
        }
    }

    /**
     * Unlike checkEventValue, there is no primitive-type gate here, because _sa keys carry list
     * values.
     */
    private static boolean checkStatusValue(String name, String key, Object value, Bundle params, Bundle sourceParams) {
        if(!checkStatusSuffix(name, key, value, params, sourceParams)) {
            return false;
        } else {
            if(value instanceof String) {
                int length;
                // Status strings are always capped at 1024, and the placeholder goes under the
                // name the value is stored under.
                if((length = ((String)value).length()) > 1024) {
                    ParamErrorReporter.report(name, key, "overlong_value", "Greater than 1024.", "status");
                    params.putString(key.startsWith("AA_") ? key : key.substring(0, key.length() - 2), "overlong_value_" + length);
                }
            }

            return true;
        }
    }

    // The key suffix (_s, _l, _d, _b) declares the value type; the value is stored again under the key without it.
    private static boolean checkEventSuffix(String name, int index, String key, Object value, Bundle params) {
        // AA_ keys bypass every type check and stay under their own name.
        if(key.startsWith("AA_")) {
            return true;
        } else {
            // For example, "title_s" with "Hi" is removed and stored again as "title" = "Hi". The
            // original key is removed before the put, so only the stripped key remains.
            if(key.endsWith("_s")) {
                if(ParamTypeChecks.isString(value)) {
                    params.remove(key);
                    params.putString(key.substring(0, key.length() - 2), (String)value);
                    return true;
                }

                // A non-null value of the wrong type is rejected. A null value falls through
                // instead and is stored as null under the stripped key.
                if(value != null) {
                    ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect String.", "event");
                    return false;
                }

                params.remove(key);
                params.putString(key.substring(0, key.length() - 2), null);
            } else if(key.endsWith("_l")) {
                if(ParamTypeChecks.isInteger(value)) {
                    params.remove(key);
                    // Integer values are kept as int and Long values as long, so the bundle keeps
                    // the caller's numeric width under the stripped key.
                    if(value instanceof Integer) {
                        params.putInt(key.substring(0, key.length() - 2), ((Integer)value).intValue());
                    } else if(value instanceof Long) {
                        params.putLong(key.substring(0, key.length() - 2), ((Long)value).longValue());
                    }

                    return true;
                }

                ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect Integer.", "event");
                return false;
            } else if(key.endsWith("_d")) {
                if(ParamTypeChecks.isDecimal(value)) {
                    params.remove(key);
                    // Double values are stored as double and Float values as float under the
                    // stripped key.
                    if(value instanceof Double) {
                        params.putDouble(key.substring(0, key.length() - 2), ((Double)value).doubleValue());
                    } else if(value instanceof Float) {
                        params.putFloat(key.substring(0, key.length() - 2), ((Float)value).floatValue());
                    }

                    return true;
                }

                ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect Decimal.", "event");
                return false;
            } else {
                if(key.endsWith("_b")) {
                    if(ParamTypeChecks.isBoolean(value)) {
                        params.remove(key);
                        params.putBoolean(key.substring(0, key.length() - 2), ((Boolean)value).booleanValue());
                        return true;
                    }

                    ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect Boolean.", "event");
                    return false;
                }

                // Keys without the AA_ prefix and without one of the four suffixes are rejected.
                ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter key. Not Expect Key Type.", "event");
                return false;
            }

            // Only the null _s path falls through to here.
            return true;
        }
    }

    /**
     * Mirrors checkEventSuffix, with reports labelled "status" and an extra _sa branch for string
     * lists.
     */
    private static boolean checkStatusSuffix(String name, String key, Object value, Bundle params, Bundle sourceParams) {
        if(key.startsWith("AA_")) {
            return true;
        } else {
            if(key.endsWith("_s")) {
                if(ParamTypeChecks.isString(value)) {
                    params.remove(key);
                    params.putString(key.substring(0, key.length() - 2), (String)value);
                    return true;
                }

                if(value != null) {
                    ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect String.", "status");
                    return false;
                }

                params.remove(key);
                params.putString(key.substring(0, key.length() - 2), null);
            } else if(key.endsWith("_l")) {
                if(ParamTypeChecks.isInteger(value)) {
                    params.remove(key);
                    if(value instanceof Integer) {
                        params.putInt(key.substring(0, key.length() - 2), ((Integer)value).intValue());
                    } else if(value instanceof Long) {
                        params.putLong(key.substring(0, key.length() - 2), ((Long)value).longValue());
                    }

                    return true;
                }

                ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect Integer.", "status");
                return false;
            } else if(key.endsWith("_d")) {
                if(ParamTypeChecks.isDecimal(value)) {
                    params.remove(key);
                    if(value instanceof Double) {
                        params.putDouble(key.substring(0, key.length() - 2), ((Double)value).doubleValue());
                    } else if(value instanceof Float) {
                        params.putFloat(key.substring(0, key.length() - 2), ((Float)value).floatValue());
                    }

                    return true;
                }

                ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect Decimal.", "status");
                return false;
            } else if(key.endsWith("_b")) {
                if(ParamTypeChecks.isBoolean(value)) {
                    params.remove(key);
                    params.putBoolean(key.substring(0, key.length() - 2), ((Boolean)value).booleanValue());
                    return true;
                }

                ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect Boolean.", "status");
                return false;
            } else {
                // This test comes after the two-character suffixes; "_sa" does not end in "_s", so
                // there is no overlap. The stored key drops three characters, e.g. "tags_sa"
                // becomes "tags".
                if(key.endsWith("_sa")) {
                    // String arrays are read from the source bundle and stored as a JSON array string.
                    List<String> items = sourceParams.getStringArrayList(key);
                    JSONArray array = new JSONArray();
                    // With no list in the source bundle, null is stored and true is returned
                    // before value's type is checked at all.
                    if(items == null) {
                        params.remove(key);
                        params.putString(key.substring(0, key.length() - 3), null);
                        return true;
                    }

                    int size = items.size();

                    // Items that fail checkArrayValue are skipped. Overlong items are re-read with
                    // items.get(i) so that their placeholder is what goes into the array.
                    for(int i = 0; i < size; ++i) {
                        String item = (String)items.get(i);
                        if(checkArrayValue(name, key, i, item, items)) {
                            array.put(items.get(i));
                        }
                    }

                    // The type check comes after the array is built, so item reports can be issued
                    // even when value is then rejected. The stored JSON comes from sourceParams'
                    // list, not from value.
                    if(ParamTypeChecks.isStringList(value)) {
                        params.remove(key);
                        params.putString(key.substring(0, key.length() - 3), array.toString());
                        return true;
                    }

                    if(value != null) {
                        ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter type. Expect ArrayList<String>.", "status");
                        return false;
                    }

                    params.remove(key);
                    params.putString(key.substring(0, key.length() - 3), null);
                } else {
                    ParamErrorReporter.report(name, key, "suffix_key", "Invalid parameter key. Not Expect Key Type.", "status");
                    return false;
                }

                // Reached after the null-value _sa path has stored null.
                return true;
            }

            return true;
        }
    }
}
