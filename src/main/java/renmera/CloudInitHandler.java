package renmera;

/** Wakes the cloud worker when an SDK attribute changes, since the settings depend on them. */
public final class CloudInitHandler implements TradeInit.AttributeListener {
    @Override
    public void onAttributeChanged(String name, String value) {
        CloudBridge.postEvent(CloudEvent.ATTRIBUTE_CHANGED);
    }
}
