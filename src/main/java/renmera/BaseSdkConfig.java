package renmera;

/**
 * Describes one ad SDK: its name, the slot it serves, its version and the key its serial number
 * is stored under.
 */
public abstract class BaseSdkConfig {

    public abstract String getSnKeyName();

    public abstract String getSdkName();

    public abstract String getSlotName();

    public abstract int getVersion();

    /** For example "starksdk/ad_sd v4". */
    @Override
    public String toString() {
        return getSdkName() + "/" + getSlotName() + " v" + getVersion();
    }
}
