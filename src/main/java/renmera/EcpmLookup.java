package renmera;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;

/**
 * Looks up a value of type T by ad position id and eCPM.
 */
public interface EcpmLookup<F extends EcpmLookup.Key, T> {

    /**
     * Key of {@link EcpmLookup}
     */
    class Key {

        /**
         * ecpm is a boxed Integer and may be null. Key does not override equals or hashCode, so
         * two Keys with the same fields are not equal.
         */
        private final String adPositionId;
        private final Integer ecpm;

        /**
         * ctor with ad positionId and eCPM
         *
         * @param adPositionId the ad position id
         * @param ecpm         eCPM
         */
        public Key(String adPositionId, Integer ecpm) {
            this.adPositionId = adPositionId;
            this.ecpm = ecpm;
        }

        public String getAdPositionId() {
            return adPositionId;
        }

        public Integer getEcpm() {
            return ecpm;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("adPositionId", adPositionId)
                    .add("eCPM", ecpm)
                    .toString();
        }
    }

    /**
     * A template lookup that lookup result work as below, <ul> <li>try matching the key </li>
     * <li>try loading and parsing the result if matches</li> <li>return {@link Optional#absent()} if
     * not matches</li> </ul>
     */
    abstract class Lookup<F extends EcpmLookup.Key, T> implements EcpmLookup<F, T> {

        /**
         * load runs only after matches accepts the key; a rejected key gives absent without
         * calling load. The method is final, so subclasses cannot change this match-then-load
         * order.
         */
        public final Optional<T> find(F key) {
            if (matches(key)) {
                return load(key);
            }
            return Optional.absent();
        }

        /**
         * Does the {@code key} matches current lookup
         *
         * @param key the key
         * @return true if this lookup can handle such a key
         */
        protected abstract boolean matches(F key);

        /**
         * Try loading the result by key
         *
         * @param key the key
         * @return the loaded result
         */
        protected abstract Optional<T> load(F key);
    }
}
