/*
 * Picks the single RuleEntry to show for an event by running three filter chains from the top
 * down. The module chain runs once; then each group, in the module's sorted order, goes through
 * the group chain, and in the first passing group each entity goes through the entity chain in
 * order. The first entity to pass is returned; a group whose entities all fail is reported as 2006
 * and the next group is tried. The event is stored in the static params field before any chain
 * runs, because the filters read its label from there. Each chain is built on first use and kept
 * in a static field.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * 在群组中选择一个展示的广告
 * 1、每日模块广告 max_display_time 时间间隔，且新用户保护时间
 * 2、每日群组广告 group_max_display_time  时间间隔，且新用户保护时间
 */
public class ShowSelector {
    /**
     * Holds the event of the latest selectEntity call; all three filters read params.label from
     * it, so it is static state shared across calls.
     */
    public static EventType params;

    public static FilterChain<ConfigGroup> moduleFilter;//对模块拦截检验
    public static FilterChain<ScreenConfig> groupFilter;//对所有组进行拦截检验
    public static FilterChain<RuleEntry> entityFilter;//对组内单个广告位拦截检验


    public static FilterChain<ScreenConfig> createGroupFilter() {
        List<ItemFilter<ScreenConfig>> filters = new ArrayList<>();
        filters.add(new GroupImpressionFilter());
        return new FilterChain<>(filters);
    }

    public static FilterChain<ConfigGroup> createModuleFilter() {
        List<ItemFilter<ConfigGroup>> filters = new ArrayList<>();
        filters.add(new ModuleImpressionFilter());
        return new FilterChain<>(filters);
    }
    public static FilterChain<RuleEntry> createEntityFilter() {
        List<ItemFilter<RuleEntry>> filters = new ArrayList<>();
        filters.add(new RuleEntryFilter());
        return new FilterChain<>(filters);
    }
    /**
     * Called only for groups that passed groupFilter; ModuleLoader sets a non-empty rule list on
     * every group it returns, already sorted by priority.
     */
    public static RuleEntry selectEntityInGroup(ScreenConfig group) {
        if (entityFilter == null) {
            entityFilter = createEntityFilter();
        }
        for (int j = 0; j < group.getRules().size(); j++) {
            RuleEntry entity = group.getRules().get(j);
            FilterResult result = entityFilter.filter(entity);
            if (result == null) {
                return entity;
            }
        }
        return null;
    }

    public static RuleEntry selectEntity(ConfigGroup module, EventType params) {
        if (module == null) {
            return null;
        }
        // Must be set before moduleFilter runs, because ModuleImpressionFilter reports
        // params.label on rejection.
        ShowSelector.params = params;
        if (moduleFilter == null) {
            moduleFilter = createModuleFilter();
        }
        // A module-level rejection ends the selection at once; no group is examined.
        FilterResult result4 = moduleFilter.filter(module);
        if (result4 != null) {
            return null;
        }
        if (module.getScenes() == null || module.getScenes().isEmpty()) {
            return null;
        }
        if (groupFilter == null) {
            groupFilter = createGroupFilter();
        }
        for (int i = 0; i < module.getScenes().size(); i++) {
            ScreenConfig group = module.getScenes().get(i);
            // A rejected group is skipped without a further report here, since
            // GroupImpressionFilter reports its own rejection reasons.
            FilterResult result = groupFilter.filter(group);
            if (result != null) {
                continue;
            }
            RuleEntry finalEntity = selectEntityInGroup(group);
            if (finalEntity == null) {
                NewEraReporter.reportGroupEvent(group.getLabel(), params.label, NewEraReporter.eventCode2006);
                continue;
            }
            return finalEntity;
        }
        return null;
    }
}
