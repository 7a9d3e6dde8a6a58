/*
 * Ad formats, each with a numeric code and a label; fromCode looks up a constant by its code.
 */
package renmera;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;

/**
 * ad type
 */
public enum AdType {
    TYPE_UNKNOW(-1, "UNKNOW"),
    TYPE_NATIVE(0, "NATIVE"),
    TYPE_INTERSTITIAL(1, "INTERSTITIAL"),
    TYPE_BANNER_300X250(2, "BANNER_300X250"),
    TYPE_BANNER_320X50(3, "BANNER_320X50"),
    TYPE_SPLASH(4, "SPLASH"),
    TYPE_REWARD(5, "REWARD");


    public int code;
    public String label;


    AdType(int code, String label) {

        this.code = code;
        this.label = label;
    }

    /**
     * Returns the first constant whose code matches, using Guava's tryFind, or Optional.absent.
     * Example: 4 gives TYPE_SPLASH, -1 gives TYPE_UNKNOW and 9 gives absent.
     */
    public static Optional<AdType> fromCode(final int code) {
        return Iterables.tryFind(Arrays.asList(AdType.values()), new Predicate<AdType>() {
            @Override
            public boolean apply(AdType type) {
                return matchesCode(code, type);
            }
        });
    }

    private static boolean matchesCode(int code, AdType type) {
        return type.code == code;
    }

    /**
     * Returns the constant name, such as TYPE_NATIVE, not the label; final stops constant bodies
     * from overriding it.
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
