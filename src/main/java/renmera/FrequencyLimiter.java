/*
 * Decides whether an elapsed time in milliseconds passes a limit chosen from network availability,
 * media type and target resolution. It records the branch taken in the static currentMode,
 * numbered 1 to 8 and shared by all instances. Every branch that checks time also treats a
 * negative elapsed time as over the limit. With a network present, resolution 0 always returns
 * true.
 */
package renmera;

public class FrequencyLimiter implements DurationLimitPolicy {
    private static int currentMode = 0;

    @Override
    public boolean checkDurationLimit(long elapsedTime, int mediaType, int targetResolution) {
        boolean shouldLimit;
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(SdkFacade.getContext());
        // Offline, resolution is ignored. Media type 0 allows up to two hours (mode 7) and any
        // other type allows five minutes (mode 8).
        if (!isNetworkAvailable) {
            shouldLimit = false;
            if (mediaType == 0) {
                // 超过 7200000 毫秒（2 小时）或为负值视为超出时长
                if (elapsedTime < 0 || elapsedTime > 7200000) {
                    shouldLimit = true;
                }
                currentMode = 7;
            } else {
                // 超过 300000 毫秒（5 分钟）或为负值视为超出时长
                if (elapsedTime < 0 || elapsedTime > 300000) {
                    shouldLimit = true;
                }
                currentMode = 8;
            }
            return shouldLimit;
        }
        // Online, resolution 0 is limited at once, whatever the time (mode 1).
        if (targetResolution == 0) {
            currentMode = 1;
            return true;
        }
        // Resolution 1 allows five minutes for any media type (mode 2). For example, 300000 ms is
        // allowed and 300001 is limited.
        if (targetResolution == 1) {
            shouldLimit = false;
            // 超过 300000 毫秒（5 分钟）或为负值视为超出时长
            if (elapsedTime < 0 || elapsedTime > 300000) {
                shouldLimit = true;
            }
            currentMode = 2;
        } else if (targetResolution == 2) {
            // Resolution 2 allows fifteen minutes for media type 0 (mode 3) and five minutes
            // otherwise (mode 4).
            if (mediaType == 0) {
                shouldLimit = false;
                // 超过 900000 毫秒（15 分钟）或为负值视为超出时长
                if (elapsedTime < 0 || elapsedTime > 900000) {
                    shouldLimit = true;
                }
                currentMode = 3;
            } else {
                shouldLimit = false;
                // Same five-minute bound as the other limits for media types other than 0.
                if (elapsedTime < 0 || elapsedTime > 300000) {
                    shouldLimit = true;
                }
                currentMode = 4;
            }
        } else if (mediaType == 0) {
            // Any other resolution allows two hours for media type 0 (mode 5) and five minutes
            // otherwise (mode 6).
            shouldLimit = false;
            // 超过 7200000 毫秒（2 小时）或为负值视为超出时长
            if (elapsedTime < 0 || elapsedTime > 7200000) {
                shouldLimit = true;
            }
            currentMode = 5;
        } else {
            shouldLimit = false;
            if (elapsedTime < 0 || elapsedTime > 300000) {
                shouldLimit = true;
            }
            currentMode = 6;
        }
        return shouldLimit;
    }

}
