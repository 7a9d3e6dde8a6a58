/*
 * One shared AdCache of MultiAdWrapper, built on the first getInstance call under the class lock,
 * with a private constructor.
 */
package renmera;

public class RewardAdCache extends AdCache<MultiAdWrapper> {
    private static RewardAdCache instance;

    public static synchronized RewardAdCache getInstance() {
        if (instance == null) {
            instance = new RewardAdCache();
        }
        return instance;
    }

    private RewardAdCache() {
    }
}
