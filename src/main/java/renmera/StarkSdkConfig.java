/*
 * Fixed configuration for starksdk: a key name built from KeyPrefixProvider's prefix, slot name
 * ad_sd and version 4. Instances come only from create().
 */
package renmera;

public class StarkSdkConfig extends BaseSdkConfig {
    public static StarkSdkConfig create() {
        return new StarkSdkConfig();
    }

    private StarkSdkConfig() {}

    @Override
    public String getSnKeyName() {
        return KeyPrefixProvider.getPrefix() + "_ad_sn_v1";
    }

    @Override
    public String getSdkName() {
        return "starksdk";
    }

    @Override
    public String getSlotName() {
        return "ad_sd";
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
