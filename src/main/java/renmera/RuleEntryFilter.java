/*
 * Per-entity gate used by ShowSelector.selectEntityInGroup, reading the current event from
 * ShowSelector.params. In a fixed order it checks the trigger tags, new-user protection, the
 * enable switch, today's count, the display interval, the date window, the allowed time ranges,
 * the scene action's own isAvailable, and finally a percentage roll. Every failure after the
 * structural checks is reported with the scene name, the trigger label and a 3xxx code before its
 * FilterResult is returned; null means the entity may be shown.
 */
package renmera;

import java.util.List;
import java.util.Random;

public class RuleEntryFilter implements ItemFilter<RuleEntry> {

    @Override
    public FilterResult filter(RuleEntry entity) {

        // params is set by ShowSelector.selectEntity; without it there is no trigger label to
        // match.
        if (ShowSelector.params == null) {
            return FilterResult.PRE_FILTER;
        }
        if (entity == null || entity.getSettings() == null || entity.getScene() == null) {
            return FilterResult.PARAM_ERROR;
        }
        String scene = entity.getScene().getName();
        List<String> tags = entity.getSettings().getTags();
        if (tags == null || tags.size() == 0) {
            return FilterResult.PARAM_ERROR;
        }

        // The tag match ignores case, so a tag "Abc" matches a label "abc"; one matching tag is
        // enough.
        boolean matched = false;
        for (String tag : tags) {
            if (ShowSelector.params.label.equalsIgnoreCase(tag)) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3011);
            return FilterResult.TRIGGER_NOT_CONFORM;
        }

        long launchTime = SdkFacade.getLastLaunchTime();
        // getMinVersion holds entity_new_user_protect in minutes, default 5, so the entity stays
        // blocked for 300000 ms after the last launch.
        long newUserProtectedTime = entity.getSettings().getMinVersion() * 60 * 1000;//entity_new_user_protect
        long currentTime = System.currentTimeMillis();
        if (currentTime - launchTime < newUserProtectedTime) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3002);
            return FilterResult.NEWCOMER_PROTECTION_TIME_NO_PASS;
        }
        // An entity passes this step when entity_force_enable is set in its config, or otherwise
        // when ShowLimiter.shouldShow allows the scene name.
        boolean test_enabled =entity.getSettings().isEnabled()||ShowLimiter.shouldShow(scene);
        if (!test_enabled) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3009);
            return FilterResult.SCENE_HAS_DISABLED;
        }
        //today show count
        if (ShowLimiter.getTodayCount(scene) >= entity.getSettings().getMaxVersion()) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3004);
            return FilterResult.TODAY_TOTAL_NUMBER_OF_IMPRESSIONS_HAS_BEEN_CAPPED;
        }
        // getSortOrder holds the interval in minutes; the test below is now - interval < last, the
        // same as now - last < interval.
        long lastShowTime = ShowLimiter.getLastShowTime(scene);
        long entity_display_interval = entity.getSettings().getSortOrder() * 60 * 1000;//entity_display_interval//IMPRESSION_INTERVAL_FAILED
        // With a 10 minute interval (600000 ms) and a last show 4 minutes ago, now - 600000 still
        // falls before lastShowTime, so the entity is rejected.
        if (System.currentTimeMillis() - entity_display_interval < lastShowTime) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3003);
            return FilterResult.IMPRESSION_INTERVAL_FAILED;
        }

        long startTime = entity.getSettings().getStartTime();
        long endTime = entity.getSettings().getEndTime();
        // Both bounds are inclusive; ModuleLoader's defaults of 0 and Long.MAX_VALUE let an entity
        // without expiry dates always pass.
        if (System.currentTimeMillis() < startTime || System.currentTimeMillis() > endTime) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3007);
            return FilterResult.DATE_NOT_CONFORM;
        }
        //时间段判断
        List<String> keywords = entity.getSettings().getKeywords();
        if (keywords != null && keywords.size() > 0) {
            // The loop stops at the first range that contains the current time; an index equal to
            // the list size means none matched. An empty or missing list skips the check.
            int i;
            for (i = 0; i < keywords.size(); i++) {
                if (TimeUtils.isInTimeRange(keywords.get(i))) {
                    break;
                }
            }
            if (i >= keywords.size()) {//没有包含
                NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3008);
                return FilterResult.TIME_PERIOD_NOT_CONFORM;
            }
        }
        // The scene action's own availability is asked only after all configured limits have
        // passed.
        if(!entity.getScene().isAvailable()){
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3010);
            return FilterResult.SELF_CONDITION_NOT_PASS;
        }
        // getPageSize holds entity_probability; nextInt(100) yields 0 to 99, so 100 always passes
        // and 50 passes when the roll is below 50.
        int probability = entity.getSettings().getPageSize();//entity_probability
        if (new Random().nextInt(100) >= probability) {
            NewEraReporter.reportEntityEvent(scene,ShowSelector.params.label, NewEraReporter.eventCode3005);
            return FilterResult.PROBABILITY_NOT_PASS;
        }
        return null;
    }
}
