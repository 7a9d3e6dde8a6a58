/*
 * Builds AdPlacement objects that say, for one ad position, which ad sources to try and how they
 * are grouped. parseConfig turns a config string into a placement. putDefaultConfig stores parsed
 * placements as fallbacks. getConfig serves placements parsed from the local_am.json cloud file,
 * which it reads once into a static cache, and falls back to the stored default when the file has
 * no entry. onFileUpdated sets that cache back to null, so the next getConfig reads the file
 * again.
 */
package renmera;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.Optional;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.core.SigmobPlacementChecker;
import org.lorvaria.mediation.core.SourceClassMapper;

public class AdConfigLoader {

    /**
     * The config has comma-separated groups, each group has '##'-separated tiers, and each tier
     * has '||'-separated "key:pid" pairs. For example, "a:1||b:2##c:3,d:4" gives group 1 with tier
     * 1 (a, b) and tier 2 (c), plus group 2 with tier 1 (d), as long as no pair is filtered out.
     * The method returns null only for a null context or an empty placementId. An empty config
     * gives a placement with no sources.
     */
    public static AdPlacement parseConfig(Context context, String placementId, String placementAllConfig, long cacheTime, String sourceType) {
        if (context == null || TextUtils.isEmpty(placementId)) {
            return null;
        }

        AdPlacement adPlacement = new AdPlacement(sourceType);
        adPlacement.setPlacementKey(placementId);
        adPlacement.setLoadTimestamp(cacheTime);
        adPlacement.setPlacementTag("0");

        if (TextUtils.isEmpty(placementAllConfig)) {
            return adPlacement;
        }

        // Read once here; while the device filter is on, each pid must also pass isPidAllowed.
        boolean enabled = DeviceFilterConfig.getInstance(context).isEnabled();
        // String.split drops trailing empty strings, so a config made only of commas gives a
        // zero-length array.
        String[] sourceGroups = placementAllConfig.split(",");
        if (sourceGroups.length == 0) {
            return adPlacement;
        }

        // count rises only for non-empty group strings, so skipped groups leave no gap: in ",a:1",
        // "a:1" gets group priority 1.
        int count = 0;

        // Shared across all groups, so fallback timeouts fall 100, 99, 98 in parse order over the
        // whole config.
        int totalPriority = 0;
        for (String groupString : sourceGroups) {

            if (TextUtils.isEmpty(groupString)) {
                continue;
            }

            int groupPriority = ++count;

            String[] sourceItems = groupString.split("##");
            List<AdSourceGroup> adSourceItemGroups = new ArrayList<>();

            int priority = 1;
            for (String sourceItem : sourceItems) {
                String[] sourceInfoItems = sourceItem.split("\\|\\|");
                List<AdSourceInfo> adSourceInfoList = new ArrayList<>();
                for (String sourceInfoItem : sourceInfoItems) {
                    String[] source = sourceInfoItem.split(":");
                    // Drops entries without exactly one separator, such as "a" or "a:1:2"; "a:"
                    // also splits to one element.
                    if (source.length != 2) {
                        continue;
                    }
                    if (TextUtils.isEmpty(source[0]) || TextUtils.isEmpty(source[1])) {
                        continue;
                    }
                    if (enabled && !DeviceFilterConfig.getInstance(context).isPidAllowed(source[1])) {
                        continue;
                    }

                    // A key with no mapped class name is skipped, so its pid is never used.
                    String className = SourceClassMapper.getClassName(source[0]);
                    if (TextUtils.isEmpty(source[0]) || TextUtils.isEmpty(className)) {
                        continue;
                    }
                    AdSourceInfo adSourceInfo = new AdSourceInfo();
                    adSourceInfo.setCacheMillis(cacheTime);
                    adSourceInfo.setSourceClassName(className);
                    adSourceInfo.setSourceType(sourceType);
                    int placementTimeout = PlacementFilterConfig.getInstance(context).getPlacementValue(sourceType, source[1]);
                    // A positive configured value wins and leaves the counter alone. Example: if
                    // the first and third sources have no value and the second has 500, they get
                    // 100, 500 and 99.
                    if (placementTimeout > 0) {
                        adSourceInfo.setBidTimeout(placementTimeout);
                    } else {
                        adSourceInfo.setBidTimeout(100 - totalPriority);
                        totalPriority++;
                    }

                    adSourceInfo.setPlacementId(source[0]);
                    adSourceInfo.setSourceName(SourceClassMapper.getSourceName(source[0]));
                    // The pid is wrapped into a one-field JSON object, which is stored as the
                    // source id and also passed with the class name to AdSourceInfo.parseConfig.
                    String json = "{\"ad_pid\": \"" + source[1] + "\"}";
                    adSourceInfo.setSourceId(json);
                    adSourceInfo.parseConfig(className, json);

                    // A source is kept only when canShowAd returns false.
                    if (!SigmobPlacementChecker.getInstance().canShowAd(adSourceInfo)) {
                        adSourceInfoList.add(adSourceInfo);
                    }
                }

                AdSourceGroup adSourceGroup = null;
                // A tier id is used only when the tier keeps at least one source, so the tier ids
                // within a group stay consecutive from 1.
                if (!adSourceInfoList.isEmpty()) {
                    int groupId = priority++;
                    adSourceGroup = new AdSourceGroup(groupPriority, groupId);
                    adSourceGroup.setSourceItems(adSourceInfoList);
                }

                if (adSourceGroup != null) {
                    adSourceItemGroups.add(adSourceGroup);
                }
            }

            // A group whose tiers all came out empty is not added, but it has still used up its
            // group priority number.
            if (!adSourceItemGroups.isEmpty()) {
                adPlacement.addSourceItems(adSourceItemGroups, groupPriority);
            }
        }

        return adPlacement;
    }

    /**
     * Maps placement ids to placements parsed from local_am.json; it is null before the first
     * lookup and again after onFileUpdated.
     */
    private static Map<String, AdPlacement> configCache;

    /**
     * The file is read once. The cache is created before reading, so a missing or unreadable file
     * leaves it empty and the file is not retried until onFileUpdated names it. jsonName only
     * matters on the first read.
     */
    public static AdPlacement getConfig(String jsonName, String placementId) {
        if (configCache == null) {
            configCache = new LinkedHashMap<>();
            File file = CloudConfig.getCloudFile("local_am.json");
            if (file != null && file.exists()) {
                try (FileInputStream stream = new FileInputStream(file);
                     InputStreamReader streamReader = new InputStreamReader(stream)) {

                    CharArrayWriter charArrayWriter = new CharArrayWriter();
                    char[] cache = new char[1024 * 8];
                    int i;
                    // Reads the whole file in 8 KB chunks with the default charset; read returns
                    // -1 at end of stream.
                    while ((i = streamReader.read(cache)) > 0) {
                        charArrayWriter.write(cache, 0, i);
                    }
                    String fileString = charArrayWriter.toString();
                    if (!TextUtils.isEmpty(fileString)) {
                        Optional<Map<String, AdPlacement>> optional = JsonConfigParser.parse(fileString, jsonName, "2", null);
                        if (optional.isPresent()) {
                            Map<String, AdPlacement> map = optional.get();
                            // Only entries the parser returns are merged; a parse that gives no
                            // result leaves the cache empty.
                            configCache.putAll(map);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AdPlacement placement = configCache.get(placementId);
        // Uses the result of copyPlacement on the stored default, not the stored instance itself.
        if (placement == null && defaultConfigs.containsKey(placementId)) {
            placement = defaultConfigs.get(placementId).copyPlacement();
        }
        return placement;
    }

    /** Strategies the callers hand over for their positions, used when the file has none. */
    private static final Map<String, AdPlacement> defaultConfigs = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Keeps the caller's strategy (in the config string form parseConfig reads) for a position; the
     * local lookup falls back to it when local_am.json has no entry for the position.
     */
    public static void putDefaultConfig(Context context, String placementId, String config) {
        // The boot-relative clock is used as the cache time, and placementId is also passed as the
        // source type.
        AdPlacement placement = parseConfig(context, placementId, config, SystemClock.elapsedRealtime(), placementId);
        // A null result (null context or empty id) stores nothing; a later call for the same id
        // replaces the earlier default.
        if (placement != null) {
            defaultConfigs.put(placementId, placement);
        }
    }

    /** A new local_am.json makes the next lookup read the file again. */
    public static void onFileUpdated(String fileName) {
        // Only names ending in local_am.json clear the cache; other file updates keep it.
        if (fileName.endsWith("local_am.json")) {
            configCache = null;
        }
    }

}
