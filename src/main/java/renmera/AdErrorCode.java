/*
 * Lists the mediation's result codes, each a numeric string with an English message; callers such
 * as MeiShuInit copy both into an AdError2 rather than passing the constant itself. The leading
 * digit groups the codes: 1 for network and load outcomes, 2 for missing request input, 3 for
 * setup and container problems, 4 for deliberate skips, 5 for strategy updates.
 */
package renmera;

/**
 * The mediation's result codes. RESULT_0K marks a successful load; every other value names why a
 * load, a strategy update or a show did not happen.
 */
public enum AdErrorCode {
    RESULT_0K("0", "ok"),
    UNSPECIFIED("1000", "unspecified error"),
    INTERNAL_ERROR("1001", "internal error"),
    CONNECTION_ERROR("1002", "network is unavailable"),
    NETWORK_TIMEOUT("1003", "network timeout"),
    /**
     * MeiShuInit turns the SSP library's code 204 into this code and message, both unchanged.
     */
    NETWORK_NO_FILL("1004", "no fill"),
    NETWORK_INVALID_PARAMETER("1005", "invalid parameter"),
    /**
     * MeiShuInit appends the network's own code and message to this message, e.g. code 500 with
     * "timeout" gives "load ad failed (500, timeout)".
     */
    LOAD_AD_FAILED("1006", "load ad failed"),
    AD_UNIT_REQUEST_TIMEOUT("1007", "ad unit request timeout"),
    PLACEMENTID_EMPTY("2001", "placement id is empty"),
    AD_UNITID_EMPTY("2002", "ad unit id is empty"),
    POOL_PLACEMENTID_NULL("2003", "pool placement id is null"),
    ADSIZE_EMPTY("2004", "ad size is empty"),
    ACTIVITY_EMPTY("2005", "activity is empty"),
    AD_POSITION_ID_ISLOADING("2006", "ad position is loading"),
    NATIVE_ADAPTER_NOT_FOUND("3001", "adapter not found"),
    NATIVE_AD_STATIC_ERROR("3002", "native ad has no static content"),
    NATIVE_AD_LIST_TYPE_ERROR("3003", "native ad list is empty"),
    AD_SDK_NOT_INIT("3004", "ad sdk not initialized"),
    HULK_SDK_NOT_INIT("3005", "mediation sdk not initialized"),
    KW_SDK_NOT_INIT("3006", "kwad sdk not initialized"),
    PERMISSION_ERROR("3007", "missing permission"),
    AD_UNIT_ERROR("3008", "ad unit error"),
    AD_CONTAINER_VIEW_GONE("3009", "ad container is not visible"),
    AD_CONTAINER_HEIGHT_ERROR("3010", "ad container height too small"),
    CURRENT_DEVICE_NOT_SUPPORT("3011", "device not supported"),
    DEVICE_DIRECTION_ERROR("3012", "wrong screen orientation"),
    SKIPPED_CAUSE_NO_SIM("4001", "skipped: no sim card"),
    SENSITIVE_DEVICE_INTERCEPTION("4002", "intercepted on a sensitive device"),
    AD_SHIELD_ERROR("4003", "ad source shielded"),
    AD_ENABLE_CLOSED_ERROR("4004", "ads are switched off"),
    REACH_MAX_AD_DISPLAYED_COUNT("4005", "reached max displayed count"),
    ERROR_AM_POSITION_IS_CLOSE("4006", "ad position is closed"),
    ERROR_DEFAULT_STRATEGY_FAIL("5001", "default strategy failed"),
    UPDATE_STRATEGY_FAIL("5002", "update strategy failed"),
    UPDATE_STRATEGY_FAIL_NULL_DATA("5003", "update strategy failed: no data");

    /**
     * Kept as text, so it goes straight into AdError2's string code without conversion.
     */
    public final String code;
    public final String message;

    AdErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
