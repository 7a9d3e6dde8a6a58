/*
 * Module-wide gate, run first by ShowSelector.selectEntity on the ConfigGroup. It rejects when the
 * configured daily maximum is not positive. It also rejects when fewer than the new-user
 * protection minutes have passed since the last launch, when UsageCounter reports the cap, or when
 * the module interval since the last show has not elapsed. The last three rejections are reported
 * with 1xxx event codes.
 */
package renmera;

public class ModuleImpressionFilter implements ItemFilter<ConfigGroup> {


    /**
     * @return null 表示通过
     */
    @Override
    public FilterResult filter(ConfigGroup module) {

        // getDurationSec carries max_display_time, a count of shows, not seconds; ModuleLoader's
        // default is 30.
        int maxCount = module.getDurationSec();
        if (maxCount <= 0) {
            return FilterResult.THE_MAXIMUM_NUMBER_OF_TOTAL_DAILY_IMPRESSIONS_IS_SET_INCORRECTLY;
        }
        long launchTime = SdkFacade.getLastLaunchTime();
        long newUserProtectedTime = module.getMaxItems() * 60 * 1000;//new_user_protect
        long currentTime = System.currentTimeMillis();
        if (currentTime - launchTime < newUserProtectedTime) {
            NewEraReporter.reportModuleEvent(module.getName(), ShowSelector.params.label, NewEraReporter.eventCode1002);
            return FilterResult.NEWCOMER_PROTECTION_TIME_NO_PASS;
        }
        // A true result from UsageCounter.isUnderLimit is treated as the module's daily cap being
        // reached.
        if (UsageCounter.isUnderLimit(maxCount)) {
            NewEraReporter.reportModuleEvent(module.getName(), ShowSelector.params.label, NewEraReporter.eventCode1004);
            return FilterResult.TODAY_TOTAL_NUMBER_OF_IMPRESSIONS_HAS_BEEN_CAPPED;
        }
        long lastShowTime = UsageCounter.getLastTime();
        // time_interval defaults to 0 in ModuleLoader, giving 0 ms, so this check only fails if
        // the stored last show time lies after the current time.
        long timeInterval = module.getCount() * 60 * 1000;//time_interval//IMPRESSION_INTERVAL_FAILED
        if (System.currentTimeMillis() - lastShowTime < timeInterval) {
            NewEraReporter.reportModuleEvent(module.getName(), ShowSelector.params.label, NewEraReporter.eventCode1003);
            return FilterResult.IMPRESSION_INTERVAL_FAILED;
        }
        return null;
    }
}
