package renmera;

/**
 * Decides whether an elapsed time is beyond the limit allowed for a media type at a target
 * resolution (FrequencyLimiter chooses the limit from the network state as well).
 */
public interface DurationLimitPolicy {

    /**
     * @param elapsedTime milliseconds; a negative value counts as beyond the limit
     * @param mediaType 0 for the long-limit type, any other value for the short one
     * @param targetResolution 0, 1, 2 or another level
     * @return true when the time must be limited
     */
    boolean checkDurationLimit(long elapsedTime, int mediaType, int targetResolution);
}
