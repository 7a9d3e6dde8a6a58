package renmera;

/**
 * Four string callbacks, each receiving a single value.
 */
public interface ConfigListener {
    void onFirst(String value);
    void onSecond(String value);
    void onThird(String value);

    void onFourth(String s);
}
