/*
 * Reasons a module, group or ad entity can be rejected by the filters. Each constant carries a
 * negative code and a readable message. ModuleImpressionFilter, GroupImpressionFilter and
 * RuleEntryFilter return one of these to reject, and return null when the item passes.
 */
package renmera;

public enum FilterResult {

    PRE_FILTER(-0x01, "pre condition filter"),

    ENTITY_CONDITION_FILTER(-0x02, "entity condition filter no pass"),

    ENTITY_TIME_STATUS_CONDITION_FILTER(-0x03, "entity time status condition filter no pass"),

    NEWCOMER_PROTECTION_TIME_NO_PASS(-0x04, "Newcomer protection time no pass"),


    THE_MAXIMUM_NUMBER_OF_TOTAL_DAILY_IMPRESSIONS_IS_SET_INCORRECTLY(-0x05, "The maximum number of total daily impressions is set incorrectly, which is less than or equal to 0"),

    TODAY_TOTAL_NUMBER_OF_IMPRESSIONS_HAS_BEEN_CAPPED(-0x06, "Today’s total number of impressions has been capped"),

    IMPRESSION_INTERVAL_FAILED(-0x07, "Today’s total number of impressions has been capped"),

    TRIGGER_NOT_CONFORM(-0x08, "trigger not conform"),

    PARAM_ERROR(-0x09, "params is error"),

    SCENE_HAS_DISABLED(-0x0a, "scene has disabled"),

    DATE_NOT_CONFORM(-0x0b,"DATE_NOT_CONFORM"),//日期不符合
    TIME_PERIOD_NOT_CONFORM(-0x0c,"TIME_PERIOD_NOT_CONFORM"),//时间段不符合
    PROBABILITY_NOT_PASS(-0x0d,"PROBABILITY_NOT_PASS"),//概率不符合
    PROBABILITY_FAILED(-0x0e,"Probability failed"),
    SELF_CONDITION_NOT_PASS(-0x0f,"self condition not pass")
    ;


    /**
     * Codes run from -0x01 to -0x0f, one per constant, so the code alone identifies the reason.
     */
    public final int code;
    public final String message;

    FilterResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
