/*
 * Three ad types, each with a tag; toString returns the constant name, not typeTag.
 */
package renmera;

public enum AdType2 {
    TYPE_NATIVE("NATIVE"),
    TYPE_INTERSTITIAL("INTERSTITIAL"),
    TYPE_SPLASH("SPLASH");

    public String typeTag;

    AdType2(String typeTag2) {
        typeTag = typeTag2;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
