package renmera;

/**
 * Unlock requirement carried by each WatermarkBean. The default-arguments constructor falls back
 * to NONE.
 */
public enum UnlockType {
    NONE,
    INTEREST_AD,
    SUBSCRIBE,
    BOTH
}
