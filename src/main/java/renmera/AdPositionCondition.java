/*
 * Lookup conditions that, for the ad positions listed in the cloud property
 * arpu_ltv_condition_statistics.prop, add each key's eCPM to a running total kept in preferences.
 * matches limits a condition to the configured position ids, and load adds the key's eCPM to the
 * stored total and returns the new value. ArpuCondition starts its total again when the last
 * update fell on another day, while LtvCondition never resets. Both factory methods read the
 * position ids again from the cloud setting each time they are called.
 */
package renmera;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Date;

public abstract class AdPositionCondition<T> extends EcpmLookup.Lookup<EcpmLookup.Key, T> {

    private final Collection<String> adPositionIds;

    public AdPositionCondition(Collection<String> adPositionIds) {
        this.adPositionIds = adPositionIds;
    }

    @Override
    protected boolean matches(EcpmLookup.Key key) {
        // A missing cloud setting turns into a null collection, so such a condition matches no
        // key.
        if (adPositionIds == null || adPositionIds.isEmpty()) {
            return false;
        }

        return this.adPositionIds.contains(key.getAdPositionId());
    }

    public static AdPositionCondition<Integer> arpuCondition() {
        Optional<Collection<String>> optional = AdPositionIdsProvider.loadAdPositionIds();
        // orNull turns an absent setting into null, and matches then treats it as matching no key.
        Collection<String> adPositionIds = optional.orNull();
        return new ArpuCondition(adPositionIds);
    }

    public static AdPositionCondition<Integer> ltvCondition() {
        Optional<Collection<String>> optional = AdPositionIdsProvider.loadAdPositionIds();
        Collection<String> adPositionIds = optional.orNull();
        return new LtvCondition(adPositionIds);
    }

    /**
     * The LTV, the ARPU and the last ARPU time share one preference file, reached through
     * SdkFacade's application; each defaults to 0.
     */
    static class AdStatisticsStore {

        static int getLtv() {
            return PreferenceUtil.getInt(SdkFacade.getApplication(), "Hulk_AdPositionIdConditionAdStatistics", "LTV", 0);
        }

        static void setLtv(int ltv) {
            PreferenceUtil.putInt(SdkFacade.getApplication(), "Hulk_AdPositionIdConditionAdStatistics", "LTV", ltv);
        }

        static int getArpu() {
            return PreferenceUtil.getInt(SdkFacade.getApplication(), "Hulk_AdPositionIdConditionAdStatistics", "ARPU", 0);
        }

        static void setArpu(int arpu) {
            PreferenceUtil.putInt(SdkFacade.getApplication(), "Hulk_AdPositionIdConditionAdStatistics", "ARPU", arpu);
        }

        static long getLastArpuTime() {
            return PreferenceUtil.getLong(SdkFacade.getApplication(), "Hulk_AdPositionIdConditionAdStatistics", "LAST_ARPU_PUT_TIME_MILLIS", 0L);
        }

        static void setLastArpuTime(long time) {
            PreferenceUtil.putLong(SdkFacade.getApplication(), "Hulk_AdPositionIdConditionAdStatistics", "LAST_ARPU_PUT_TIME_MILLIS", time);
        }

    }

    static class ArpuCondition extends AdPositionCondition<Integer> {

        private ArpuCondition(Collection<String> adPositionIds) {
            super(adPositionIds);
        }

        @Override
        protected Optional<Integer> load(EcpmLookup.Key key) {
            long now = System.currentTimeMillis();
            long lastTime = AdStatisticsStore.getLastArpuTime();
            // A last time of 0, meaning never stored, lies in 1970, so the first load starts from
            // 0.
            if (!DateUtils2.isSameDay(new Date(now), new Date(lastTime))) {
                AdStatisticsStore.setArpu(0);
            }


            int arpu = AdStatisticsStore.getArpu();
            // Example: stored 30 plus an eCPM of 20 saves and returns 50.
            arpu += key.getEcpm();
            AdStatisticsStore.setArpu(arpu);
            // Stamped on every load so the next load can compare its day with this one.
            AdStatisticsStore.setLastArpuTime(now);

            return Optional.of(arpu);
        }

    }

    static class LtvCondition extends AdPositionCondition<Integer> {

        private LtvCondition(Collection<String> adPositionIds) {
            super(adPositionIds);
        }

        @Override
        protected Optional<Integer> load(EcpmLookup.Key key) {
            // There is no day check, so this total keeps growing for as long as the preferences
            // are kept.
            int ltv = AdStatisticsStore.getLtv();
            ltv += key.getEcpm();
            AdStatisticsStore.setLtv(ltv);

            return Optional.of(ltv);
        }
    }

    static class AdPositionIdsProvider {

        /**
         * Examples: "a" gives [a]; "a,b" gives [a, b]; "a,,b" gives [a, b], because empty parts
         * are filtered out. An unset or empty value is absent.
         */
        static Optional<Collection<String>> loadAdPositionIds() {
            String propertyName = "arpu_ltv_condition_statistics.prop";
            String fieldName = "adPositionIds";
            String defValue = null;

            String value = SdkFacade.getCloudStringOrDefault(propertyName, fieldName, defValue);
            if (Strings.isNullOrEmpty(value)) {
                return Optional.absent();
            }
            if (value.contains(",")) {
                String[] array = value.split(",");
                if (ArrayUtils.isEmptyArray(array)) {
                    return Optional.absent();
                }

                Collection<String> collection = Lists.newArrayList(array);
                // Collections2.filter returns a live filtered view of the list, not a new copy.
                collection = Collections2.filter(collection, Predicates.not(Strings::isNullOrEmpty));

                return Optional.of(collection);
            }

            return Optional.of(Lists.newArrayList(value));
        }

    }

}
