package renmera;

/**
 * What the app tells the cloud layer (CloudConfig.setCloudInfo): the addresses of the cloud
 * settings server and who is asking. The ids default to the SDK's user and device ids.
 */
public abstract class CloudInfo {
    /** Address the settings are fetched from. */
    public abstract String getConfigUrl();

    /** Address of the activation check (CloudTask). */
    public abstract String getAuthUrl();

    /** Address the client info is reported to. */
    public abstract String getInfoUrl();

    /** Address tried when the settings address fails; null for none. */
    public abstract String getBackupConfigUrl();

    /** Address tried when the activation address fails; null for none. */
    public abstract String getBackupAuthUrl();

    public String getUserId() {
        return SdkFacade.getUserId();
    }

    public String getClientId() {
        return SdkFacade.getDeviceId();
    }
}
