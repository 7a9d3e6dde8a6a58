/*
 * Filters the ad sources of an AdPlacement in place. filterAdStrategies walks the bidding source
 * list, then the nested tiers of AdSourceGroup lists, asking shouldAllowSource about each entry.
 * That check combines the SIM card state with a DownloadDialogConfig check. Every entry for which
 * it returns true goes to a consumer and is then removed, and emptied groups and tiers are pruned.
 * SimCardState uses SwitchConfig cloud switches to decide, per source code, whether a device
 * without a SIM triggers removal.
 */
package org.lorvaria.mediation.core.utils.limit;

import androidx.core.util.Consumer;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import renmera.AdPlacement;
import renmera.AdSourceGroup;
import renmera.AdSourceInfo;
import renmera.BiddingSourceInfo;
import renmera.DownloadDialogConfig;
import renmera.SdkFacade;
import renmera.TelephonyUtil;

/**
 * 按SIM卡状态和云端配置过滤广告源
 */
public class AdStrategyVerifier {
    /**
     * Mutates the placement's lists through their iterators, so those lists must be modifiable.
     * Returns true while at least one tier remains, and false when there were no tiers or all were
     * emptied. Only sourceConsumer is null-checked; biddingConsumer is only invoked when the
     * bidding list is present and an entry matches.
     */
    public static boolean filterAdStrategies(final AdPlacement placement, final Consumer<AdSourceInfo> sourceConsumer,
                                final Consumer<BiddingSourceInfo> biddingConsumer) {
        Objects.requireNonNull(sourceConsumer);
        Optional<List<BiddingSourceInfo>> sourceListOptional = placement.getSourceList();
        if (sourceListOptional.isPresent()) {
            List<BiddingSourceInfo> sourceList = sourceListOptional.get();
            // The bidding list is filtered before the tier check, so its entries are processed
            // even when the method then returns false.
            removeMatching(sourceList, new Predicate<BiddingSourceInfo>() {
                @Override
                public boolean apply(BiddingSourceInfo input) {
                    boolean allow = shouldAllowSource(input.getSource());
                    if (allow) {
                        biddingConsumer.accept(input);
                    }
                    return allow;
                }
            });
        }

        List<List<AdSourceGroup>> tableStrategies = placement.getAdGroups();
        if (tableStrategies == null || tableStrategies.isEmpty()) {
            return false;
        }

        // A null tier is left in place and still counts toward a true result. In other tiers, null
        // groups are removed first, and a tier left empty is dropped.
        for (Iterator<List<AdSourceGroup>> iterator = tableStrategies.iterator(); iterator.hasNext(); ) {
            List<AdSourceGroup> adSourceGroups = iterator.next();
            if (adSourceGroups != null) {
                removeMatching(adSourceGroups, Predicates.<AdSourceGroup>isNull());
                if (adSourceGroups.isEmpty()) {
                    iterator.remove();
                    continue;
                }

                for (Iterator<AdSourceGroup> groupIterator = adSourceGroups.iterator(); groupIterator.hasNext(); ) {
                    AdSourceGroup adSourceGroup = groupIterator.next();
                    List<AdSourceInfo> sourceList =
                            Objects.requireNonNull(adSourceGroup).getSourceItems();
                    if (sourceList == null) {
                        groupIterator.remove();
                        continue;
                    }

                    // Nulls are removed before the source filter so the predicate never receives
                    // null.
                    removeMatching(sourceList, Predicates.<AdSourceInfo>isNull());
                    if (sourceList.isEmpty()) {
                        groupIterator.remove();
                        continue;
                    }

                    // Example: on a device without a SIM, with the master switch and the "pl"
                    // switch on, sources ["pl", "x"] pass "pl" to sourceConsumer and remove it.
                    // "x" stays unless DownloadDialogConfig reports it, leaving the group
                    // non-empty.
                    removeMatching(sourceList, new Predicate<AdSourceInfo>() {
                        @Override
                        public boolean apply(AdSourceInfo input) {
                            Objects.requireNonNull(input);
                            boolean allow = shouldAllowSource(input.getSourceName());
                            if (allow) {
                                sourceConsumer.accept(input);
                            }
                            return allow;
                        }
                    });

                    if (sourceList.isEmpty()) {
                        groupIterator.remove();
                    }
                }

                if (adSourceGroups.isEmpty()) {
                    iterator.remove();
                }
            }
        }

        return !tableStrategies.isEmpty();
    }

    /**
     * 决定是否拦截该广告源（按SIM卡状态或云端配置）
     *
     * @param source 广告源名称
     * @return 是否拦截该广告源
     */
    private static boolean shouldAllowSource(String source) {
        // True when either check reports the source. The SIM check runs first and short-circuits,
        // so DownloadDialogConfig is consulted only when it returns false. The SIM state is read
        // again for every source checked.
        return getSimCardState().shouldInterceptAdRequest(source)
                || DownloadDialogConfig.getInstance(SdkFacade.getContext()).shouldInterceptBySource(source, "AdStrategyVerifier#verify");
    }

    /**
     * Removes through the iterator each element for which predicate returns true. Each element is
     * visited once, in iteration order, so a predicate with side effects, such as the consumer
     * calls above, runs once per element.
     */
    private static <T> void removeMatching(Collection<? extends T> collection, Predicate<? super T> predicate) {
        Objects.requireNonNull(collection);
        Objects.requireNonNull(predicate);

        for (Iterator<? extends T> iterator = collection.iterator(); iterator.hasNext(); ) {
            if (predicate.apply(iterator.next())) {
                iterator.remove();
            }
        }
    }


    /**
     * Singleton created on first getInstance through the holder class. Each switch is read from
     * the cloud file on every call.
     */
    static class SwitchConfig {
        private static final String SWITCH_FILE_NAME = "a_f_s_s_c.prop";

        private static final class SwitchConfigHolder {
            private static final SwitchConfig INSTANCE = new SwitchConfig();
        }

        private SwitchConfig() {
        }

        static SwitchConfig getInstance() {
            return SwitchConfigHolder.INSTANCE;
        }

        boolean isAntiFraudNoSimEnabled() {
            // The master switch defaults to on unless SdkFacade.getDeviceId() equals "100000".
            // Calling equals on the literal means a null device id gives true instead of throwing.
            boolean defaultValue = !"100000".equals(SdkFacade.getDeviceId());
            return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(
                    SWITCH_FILE_NAME, "anti_fraud_no_sim", String.valueOf(defaultValue)));
        }

        /**
         * Of the four per-source switches, those for "pl" and "bd" default to on and those for
         * "kw" and "tx" to off.
         */
        boolean isToutiaoEnabled() {
            return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(
                    SWITCH_FILE_NAME, "toutiao_enable", Boolean.TRUE.toString()));
        }

        boolean isBaiduEnabled() {
            return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(
                    SWITCH_FILE_NAME, "baidu_enable", Boolean.TRUE.toString()));
        }

        boolean isKuaishouEnabled() {
            return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(
                    SWITCH_FILE_NAME, "kuaishou_enable", Boolean.FALSE.toString()));
        }

        boolean isGdtEnabled() {
            return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(
                    SWITCH_FILE_NAME, "gdt_enable", Boolean.FALSE.toString()));
        }

    }

    public enum SimCardState {
        PLUG_IN, NOT_PLUG_IN;

        /**
         * Returns true only when the master switch is on, the state is NOT_PLUG_IN and the switch
         * for one of the four known codes is on. PLUG_IN and unknown codes give false.
         */
        public final boolean shouldInterceptAdRequest(String source) {
            if (!SwitchConfig.getInstance().isAntiFraudNoSimEnabled()) {
                return false;
            }
            // nullToEmpty sends a null source to the default branch instead of letting the string
            // switch throw NullPointerException.
            switch (Strings.nullToEmpty(source)) {
                case "pl":
                    return SwitchConfig.getInstance().isToutiaoEnabled() && NOT_PLUG_IN == this;
                case "bd":
                    return SwitchConfig.getInstance().isBaiduEnabled() && NOT_PLUG_IN == this;
                case "kw":
                    return SwitchConfig.getInstance().isKuaishouEnabled() && NOT_PLUG_IN == this;
                case "tx":
                    return SwitchConfig.getInstance().isGdtEnabled() && NOT_PLUG_IN == this;
                default:
                    return false;
            }
        }
    }
    /**
     * Queries TelephonyUtil on every call without storing the result.
     */
    public static SimCardState getSimCardState() {
        if (TelephonyUtil.hasSimCard(SdkFacade.getContext())) {
            return SimCardState.PLUG_IN;
        }
        return SimCardState.NOT_PLUG_IN;
    }
}
