package com.belsaren.picku.free.model;

import java.util.HashMap;
import java.util.Locale;

/**
 * One text (or other value) in several languages, keyed by language tag as it stands in the
 * JSON: "zh-CN" or "zh_CN" for a language in a region, "zh" for the language alone. get() picks
 * the one for the device's language.
 *
 * @param <T> type of the value
 */
public class LanguageBean<T> extends HashMap<String, T> {
    private static final long serialVersionUID = 1L;

    /** Key whose value stands for every language that has none of its own. */
    public static final String DEFAULT_KEY = "default";

    /**
     * The value for the current locale: its language and region, then its language alone, then
     * the default entry, then English; null when none is there.
     */
    public T get() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        T value = null;
        if (!country.isEmpty()) {
            value = get(language + "-" + country);
            if (value == null) {
                value = get(language + "_" + country);
            }
        }
        if (value == null) {
            value = get(language);
        }
        if (value == null) {
            value = get(DEFAULT_KEY);
        }
        if (value == null) {
            value = get("en");
        }
        return value;
    }
}
