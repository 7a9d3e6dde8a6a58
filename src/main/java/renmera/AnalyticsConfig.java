/*
 * Supplies the analytics SDK with its options. The app key, device id and tags come from
 * SdkFacade, and the channel is null. The user id, session id and region getters each return a
 * fixed endpoint string.
 */
package renmera;

import java.util.List;

public class AnalyticsConfig extends org.alex.analytics.AnalyticsOptions {

    @Override
    public String getAppKey() {
        return SdkFacade.getAppId();
    }

    @Override
    public String getDeviceId() {
        return SdkFacade.getDeviceId();
    }

    @Override
    public List<String> getTags() {
        return SdkFacade.getTagList();
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getUserId() {
        return "https://sbiz.analytics.example/phoenix/stark/put/5";
    }

    @Override
    public String getSessionId() {
        return "https://s.analytics.example/phoenix/events/put/5";
    }

    @Override
    public String getRegion() {
        return "https://sbiz.analytics.example/v1/simple/";
    }
}
