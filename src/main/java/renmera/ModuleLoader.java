/*
 * Builds the ad configuration tree from cloud JSON files. loadModule reads new_era_module.json
 * into a ConfigGroup, parseGroups turns each entry of its groups array into a ScreenConfig loaded
 * from the file named by prop_name, and parseEntities turns each group's entity array into
 * RuleEntry objects. Settings cascade downward: an entity key falls back to the group's default,
 * and the icon and button effect values fall back to the parent's clamped value. Exceptions inside
 * loadModule or loadGroup return null for that level. Empty or disabled levels are dropped, so a
 * module with nothing usable comes back as null.
 */
package renmera;

import android.text.TextUtils;
import android.util.Log;

import com.telbetec.newera.SceneManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleLoader {

    /**
     * Skips entries that are not objects, groups switched off with master_switch (reported as 2001
     * with no trigger label), entries without prop_name, and groups whose file yields null; the
     * result keeps array order until loadModule sorts it.
     */
    public static List<ScreenConfig> parseGroups(JSONArray groupsArray, ConfigGroup parentModule) {
        List<ScreenConfig> groups = new ArrayList<>();
        for (int i = 0; i < groupsArray.length(); i++) {
            JSONObject groupObj = groupsArray.optJSONObject(i);
            if (groupObj == null) {
                continue;
            }
            // A missing master_switch counts as enabled, here and at the module and entity levels.
            boolean groupEnable = groupObj.optBoolean("master_switch", true);
            if (!groupEnable) {
                NewEraReporter.reportGroupEvent(groupObj.optString("group_name"), null, NewEraReporter.eventCode2001);
                continue;
            }
            String fileName = groupObj.optString("prop_name");
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // The priority comes from the module's groups entry, not from the group file, and is
            // stored as the group's padding.
            ScreenConfig group = loadGroup(fileName, groupObj.optInt("priority"), parentModule);
            if (group == null) {
                continue;
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * The group-level defaults arrive as parameters, so an entity's own key wins when present: an
     * entity without entity_probability inherits the group's value, which is itself 100 when the
     * group file omits it.
     */
    public static List<RuleEntry> parseEntities(ScreenConfig group, JSONArray entitiesArray,
                                                 int entityNewUserProtect,
                                                 int entityMaxDisplayTime,
                                                 int entityDisplayInterval,
                                                 int entityProbability,
                                                 boolean entityShowSplash,
                                                 boolean entityBackToMain,
                                                 boolean entityForceEnable) {
        List<RuleEntry> entities = new ArrayList<>();
        for (int i = 0; i < entitiesArray.length(); i++) {
            JSONObject entityObj = entitiesArray.optJSONObject(i);
            if (entityObj == null) {
                continue;
            }
            boolean entityEnable = entityObj.optBoolean("master_switch", true);
            String scene = entityObj.optString("name");
            if (!entityEnable) {
                NewEraReporter.reportEntityEvent(scene, null, NewEraReporter.eventCode3001);
                continue;
            }
            // The action is looked up by the entity's name; a name missing from the module map
            // leaves a null action in the RuleEntry, which RuleEntryFilter later rejects with
            // PARAM_ERROR.
            AdEntityAction adEntityAction = SceneManager.getModules().get(scene);
            RuleSettings settings = new RuleSettings();
            settings.setName(entityObj.optString("id"));
            settings.setTitle(scene);
            settings.setType(entityObj.optString("type"));

            // An entity with no trigger array is dropped, since RuleEntryFilter matches the event
            // label against these tags; if every trigger is an empty string the list ends up empty
            // and that filter returns PARAM_ERROR instead.
            JSONArray tagsArray = entityObj.optJSONArray("trigger");
            if (tagsArray == null || tagsArray.length() == 0) {
                continue;
            }
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < tagsArray.length(); j++) {
                String tag = tagsArray.optString(j);
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                tags.add(tag);
            }
            settings.setTags(tags);
            // need_permission values are stored only when the array is present and non-empty;
            // otherwise the excluded tags keep whatever RuleSettings starts with.
            JSONArray excludedTagsArray = entityObj.optJSONArray("need_permission");
            if (excludedTagsArray != null && excludedTagsArray.length() != 0) {
                List<String> excludedTags = new ArrayList<>();
                for (int j = 0; j < excludedTagsArray.length(); j++) {
                    String tag = excludedTagsArray.optString(j);
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    excludedTags.add(tag);
                }
                settings.setExcludedTags(excludedTags);
            }
            // Generically named RuleSettings fields hold the entity limits that RuleEntryFilter
            // reads: minVersion holds new-user protection minutes, maxVersion the daily show
            // count, sortOrder the display interval in minutes, and pageSize the probability
            // percent.
            settings.setMinVersion(entityObj.optInt("entity_new_user_protect", entityNewUserProtect));
            settings.setMaxVersion(entityObj.optInt("entity_max_display_time", entityMaxDisplayTime));
            settings.setSortOrder(entityObj.optInt("entity_display_interval", entityDisplayInterval));
            settings.setPageSize(entityObj.optInt("entity_probability", entityProbability));

            // The defaults leave the date window unbounded. A bound that is missing or that
            // parseDateTimeMillis turns into zero or less stays open, so only a usable start or
            // end narrows it.
            long startTime = 0L;
            long endTime = Long.MAX_VALUE;
            JSONArray entityExpiryDateArray = entityObj.optJSONArray("entity_expiry_date");
            if (entityExpiryDateArray != null) {
                startTime = (TimeUtils.parseDateTimeMillis(entityExpiryDateArray.optString(0)));
                if (startTime <= 0) {
                    startTime = 0L;
                }
                endTime = (TimeUtils.parseDateTimeMillis(entityExpiryDateArray.optString(1)));
                if (endTime <= 0) {
                    endTime = Long.MAX_VALUE;
                }
            }
            settings.setStartTime(startTime);
            settings.setEndTime(endTime);
            // The time_limitation strings become keywords; RuleEntryFilter lets the entity through
            // when any one of them contains the current time.
            JSONArray timeLimitationArray = entityObj.optJSONArray("time_limitation");
            if (timeLimitationArray != null && timeLimitationArray.length() > 0) {
                List<String> timeLimitation = new ArrayList<>();
                for (int j = 0; j < timeLimitationArray.length(); j++) {
                    String time = timeLimitationArray.optString(j);
                    if (TextUtils.isEmpty(time)) {
                        continue;
                    }
                    timeLimitation.add(time);
                }
                settings.setKeywords(timeLimitation);
            }
            settings.setRatio(entityObj.optInt("extra_status_trigger_threshold", -1));
            // The entity priority is kept in limit, and loadGroup sorts the entities on it.
            settings.setLimit(entityObj.optInt("priority"));
            settings.setPackageName(entityObj.optString("deep_link"));
            settings.setClassName(entityObj.optString("jump_target"));
            settings.setEnabled(entityObj.optBoolean("entity_force_enable", entityForceEnable));
            settings.setRetries(entityObj.optInt("special_value", 1));
            settings.setExported(entityObj.optBoolean("entity_show_splash", entityShowSplash));
            settings.setBackground(entityObj.optBoolean("entity_back_to_main", entityBackToMain));
            // The three effect values fall back to the group's already clamped values and are
            // clamped again, so an entity key outside the range is also pulled into it.
            settings.setSampleRate(ClampOneOrTwoAlt.clamp(entityObj.optInt("icon_effect", group.getRetryCount())));
            settings.setLastState(ClampZeroOrOne.clamp(entityObj.optInt("icon_click_behavior", group.getSkipCount())));
            settings.setRevision(ClampOneOrTwo.clamp(entityObj.optInt("button_effect", group.getStepCount())));

            RuleEntry entity = new RuleEntry(adEntityAction, settings, group);
            SceneManager.getScenes().put(scene, entity);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Returns null when the file cannot be opened or parsed, lacks group_name, has no entity
     * array, or yields no usable entity, so parseGroups simply skips it.
     */
    public static ScreenConfig loadGroup(String propName, int priority, ConfigGroup parentModule) {
        try (InputStream inputStream = CloudConfig.openCloudFile(propName)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8.name());
            String content = TextStreams.readToString(inputStreamReader);
            JSONObject groupObj = new JSONObject(content);
            String groupName = groupObj.optString("group_name");
            if (TextUtils.isEmpty(groupName)) {
                return null;
            }
            JSONArray entityArray = groupObj.optJSONArray("entity");
            if (entityArray == null || entityArray.length() == 0) {
                return null;
            }
            ScreenConfig group = new ScreenConfig();
            group.setLabel(groupName);
            // Group defaults are 5 minutes of new-user protection, 10 daily shows, a 5 minute
            // interval and 100 percent, which GroupImpressionFilter reads back through the width
            // and height getters.
            group.setWidthMin(groupObj.optInt("new_user_protect", 5));
            group.setWidthMax(groupObj.optInt("group_max_display_time", 10));
            group.setHeightMin(groupObj.optInt("group_display_interval", 5));
            group.setHeightMax(groupObj.optInt("group_probability", 100));
            group.setPadding(priority);
            // These entity-level defaults are not stored on the group; they pass straight to
            // parseEntities as fallbacks.
            int entityNewUserProtect = groupObj.optInt("entity_new_user_protect", 5);
            int entityMaxDisplayTime = groupObj.optInt("entity_max_display_time", 10);
            int entityDisplayInterval = groupObj.optInt("entity_display_interval", 10);
            int entityProbability = groupObj.optInt("entity_probability", 100);
            boolean entityShowSplash = groupObj.optBoolean("entity_show_splash", false);
            boolean entityBackToMain = groupObj.optBoolean("entity_back_to_main", false);
            boolean entityForceEnable = groupObj.optBoolean("entity_force_enable", false);

            group.setEnabled(groupObj.optBoolean("native_ad_enable", true));
            group.setAutoStart(groupObj.optBoolean("native_ad_close_button_enable", true));
            group.setDismissible(groupObj.optBoolean("set_button_enable", true));
            group.setRepeating(groupObj.optBoolean("show_name_and_icon", true));
            group.setVisible(groupObj.optBoolean("close_break_in_screen_enable", false));
            group.setLocked(groupObj.optBoolean("back_break_in_screen_enable", false));
            group.setFullscreen(groupObj.optBoolean("in_app_break_in_screen_enable", false));
            group.setStartDelay(groupObj.optInt("ad_show_meets_new_user_protect", 0));
            group.setMode(groupObj.optInt("set_button_style", 1));
            group.setTimeout(groupObj.optInt("set_button_close_time", 12));

            // The parent module's clamped effect values are the fallbacks, so a group without its
            // own keys inherits the module settings.
            group.setRetryCount(ClampOneOrTwoAlt.clamp(groupObj.optInt("icon_effect", parentModule.getLevel())));
            group.setSkipCount(ClampZeroOrOne.clamp(groupObj.optInt("icon_click_behavior", parentModule.getOffset())));
            group.setStepCount(ClampOneOrTwo.clamp(groupObj.optInt("button_effect", parentModule.getSpeed())));

            List<RuleEntry> entities = parseEntities(group, entityArray,
                    entityNewUserProtect,
                    entityMaxDisplayTime,
                    entityDisplayInterval,
                    entityProbability,
                    entityShowSplash,
                    entityBackToMain,
                    entityForceEnable);
            if (entities.size() == 0) {
                return null;
            }
            // Highest priority first: priorities 3, 7 and 1 become 7, 3, 1, so selectEntityInGroup
            // tries the priority 7 entity first.
            Collections.sort(entities, (o1, o2) -> o2.getSettings().getLimit() - o1.getSettings().getLimit());
            group.setRules(entities);
            return group;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null early when the module map in SceneManager is empty, because parseEntities takes
     * every entity's action from that map.
     */
    public static ConfigGroup loadModule() {
        if (SceneManager.getModules().isEmpty()) {
            return null;
        }
        try (InputStream inputStream = CloudConfig.openCloudFile("new_era_module.json")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8.name());
            String content = TextStreams.readToString(inputStreamReader);
            JSONObject moduleObj = new JSONObject(content);
            boolean moduleEnable = moduleObj.optBoolean("master_switch", true);
            String moduleName = moduleObj.optString("module_name");
            // A disabled module is reported as 1001 with no trigger label, and no groups are read.
            if (!moduleEnable) {
                Log.i("_Internal_", "++" + moduleEnable + "++");
                NewEraReporter.reportModuleEvent(moduleName, null, NewEraReporter.eventCode1001);
                return null;
            }

            JSONArray groupsArray = moduleObj.optJSONArray("groups");
            if (groupsArray == null || groupsArray.length() == 0) {
                return null;
            }
            ConfigGroup module = new ConfigGroup();
            module.setName(moduleName);
            module.setEnabled(moduleObj.optBoolean("oppo_enable", true));
            // Module defaults are 5 minutes of new-user protection, 30 daily shows and a 0 minute
            // interval; the three clamped effect values set here are the fallbacks for every
            // group.
            module.setMaxItems(moduleObj.optInt("new_user_protect", 5));
            module.setDurationSec(moduleObj.optInt("max_display_time", 30));
            module.setCount(moduleObj.optInt("time_interval", 0));
            module.setLevel(ClampOneOrTwoAlt.clamp(moduleObj.optInt("icon_effect", 1)));
            module.setOffset(ClampZeroOrOne.clamp(moduleObj.optInt("icon_click_behavior", 0)));
            module.setSpeed(ClampOneOrTwo.clamp(moduleObj.optInt("button_effect", 1)));
            List<ScreenConfig> groups = parseGroups(groupsArray, module);
            if (groups.size() == 0) {
                return null;
            }
            // Groups are sorted by their stored priority, highest first, which is the order
            // ShowSelector tries them in.
            Collections.sort(groups, (o1, o2) -> o2.getPadding() - o1.getPadding());
            module.setScenes(groups);
            return module;
        } catch (Exception e) {
            return null;
        }
    }
}
