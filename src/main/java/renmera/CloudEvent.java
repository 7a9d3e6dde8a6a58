package renmera;

/** What wakes the cloud worker; sent between processes as an intent extra, so Serializable. */
public enum CloudEvent {
    /** The cloud layer has started in this process. */
    INIT,
    /** A network became available. */
    NETWORK_CHANGED,
    /** An SDK attribute (user id, tags, ...) changed. */
    ATTRIBUTE_CHANGED,
    /** Another SDK's settings changed. */
    SETTINGS_CHANGED
}
