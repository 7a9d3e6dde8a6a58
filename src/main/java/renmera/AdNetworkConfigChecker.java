/*
 * Reports whether a mediation network is on by reading "<source tag>.enabled" from
 * hulk_adn_config.prop, with "true" as the default. Boolean.parseBoolean accepts only "true", in
 * any letter case, so any other text turns the network off.
 */
package renmera;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public final class AdNetworkConfigChecker {

    public static boolean isNetworkEnabled(BaseCustomNetWork<?, ?> network) {
        final String targetConfFileName = "hulk_adn_config.prop";
        final String key = network.getSourceTag() + ".enabled";
        final String value = Boolean.TRUE.toString();
        return Boolean.parseBoolean(SdkFacade.getCloudStringOrDefault(targetConfFileName, key, value));
    }

}
