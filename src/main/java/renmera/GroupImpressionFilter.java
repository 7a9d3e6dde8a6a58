/*
 * Group-level gate that ShowSelector runs on each ScreenConfig before looking at its entities. In
 * turn it checks that the daily maximum is positive, that the new-user protection minutes since
 * the last launch have elapsed, the group's daily count through DailyLimiter, the interval since
 * the group's last show, and a percentage roll. Each rejection after the first is reported with
 * the group label, the current trigger label from ShowSelector.params and a 2xxx event code.
 */
package renmera;

import java.util.Random;

public class GroupImpressionFilter implements ItemFilter<ScreenConfig> {

    public final String filterName = "ModuleFilter";

    @Override
    public FilterResult filter(ScreenConfig module) {

        int maxCount = module.getWidthMax();
        if (maxCount <= 0) {
            return FilterResult.THE_MAXIMUM_NUMBER_OF_TOTAL_DAILY_IMPRESSIONS_IS_SET_INCORRECTLY;
        }
        long launchTime = SdkFacade.getLastLaunchTime();
        // Minutes become milliseconds: the loader default of 5 gives 5 * 60 * 1000 = 300000 ms, so
        // the check fails while less than five minutes have passed since the last launch.
        long newUserProtectedTime = module.getWidthMin() * 60 * 1000;//new_user_protect
        long currentTime = System.currentTimeMillis();
        if (currentTime - launchTime < newUserProtectedTime) {
            NewEraReporter.reportGroupEvent(module.getLabel(), ShowSelector.params.label, NewEraReporter.eventCode2002);
            return FilterResult.NEWCOMER_PROTECTION_TIME_NO_PASS;
        }
        // A true result from DailyLimiter.withinLimit is treated here as the group's cap being
        // reached.
        if (DailyLimiter.withinLimit(module.getLabel(), maxCount)) {
            NewEraReporter.reportGroupEvent(module.getLabel(), ShowSelector.params.label, NewEraReporter.eventCode2004);
            return FilterResult.TODAY_TOTAL_NUMBER_OF_IMPRESSIONS_HAS_BEEN_CAPPED;
        }
        long lastShowTime = DailyLimiter.getLastTime(module.getLabel());
        // getHeightMin holds group_display_interval in minutes; with the default 5, a group last
        // shown 2 minutes ago is rejected.
        long group_display_interval = module.getHeightMin() * 60 * 1000;//group_display_interval//IMPRESSION_INTERVAL_FAILED
        if (System.currentTimeMillis() - lastShowTime < group_display_interval) {
            NewEraReporter.reportGroupEvent(module.getLabel(), ShowSelector.params.label, NewEraReporter.eventCode2003);
            return FilterResult.IMPRESSION_INTERVAL_FAILED;
        }

        int probability = module.getHeightMax();//group_probability
        // nextInt(100) yields 0 to 99, so probability 100 always passes, 0 always fails, and 30
        // passes when the roll is 0 to 29.
        if (new Random().nextInt(100) >= probability) {
            NewEraReporter.reportGroupEvent(module.getLabel(), ShowSelector.params.label, NewEraReporter.eventCode2005);
            return FilterResult.PROBABILITY_FAILED;
        }
        return null;
    }
}
