package renmera;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads ad strategies from their JSON form (the local file local_am.json and the strategy
 * server's answer):
 * <pre>
 * {"positions": [{"positionId": "...", "strategy": "tag:pid||tag:pid##...,...",
 *                 "cacheTime": 1800000, "positionBiddingSourceId": "1",
 *                 "primaryAdPid": "...", "secondaryAdPid": "...",
 *                 "biddingSources": [{...one BiddingSourceInfo...}]}]}
 * </pre>
 * "strategy" is the config string AdConfigLoader.parseConfig reads.
 */
public final class JsonConfigParser {

    private JsonConfigParser() {
    }

    /**
     * Returns the strategies keyed by position id, each with unitId as its placement key and tag
     * as its placement tag (where the strategy came from). Absent for text that is not such JSON;
     * entries without a position id are skipped. A null context falls back to the SDK's.
     */
    public static Optional<Map<String, AdPlacement>> parse(String json, String unitId, String tag, Context context) {
        if (TextUtils.isEmpty(json)) {
            return Optional.absent();
        }
        Context ctx = context != null ? context : SdkFacade.getContext();
        try {
            JSONArray positions = new JSONObject(json).optJSONArray("positions");
            if (positions == null) {
                return Optional.absent();
            }
            Map<String, AdPlacement> result = new LinkedHashMap<>();
            for (int i = 0; i < positions.length(); i++) {
                JSONObject item = positions.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String positionId = item.optString("positionId");
                if (TextUtils.isEmpty(positionId)) {
                    continue;
                }
                String key = TextUtils.isEmpty(unitId) ? positionId : unitId;
                AdPlacement placement = AdConfigLoader.parseConfig(ctx, key, item.optString("strategy"),
                        SystemClock.elapsedRealtime(), positionId);
                if (placement == null) {
                    continue;
                }
                placement.setPlacementTag(tag);
                placement.setCacheDuration(item.optLong("cacheTime", 0L));
                if (item.has("positionBiddingSourceId")) {
                    placement.adSource = new AdSource(item.optString("positionBiddingSourceId"));
                }
                if (item.has("primaryAdPid")) {
                    placement.setPrimaryAdPid(item.optString("primaryAdPid"));
                }
                if (item.has("secondaryAdPid")) {
                    placement.setSecondaryAdPid(item.optString("secondaryAdPid"));
                }
                JSONArray sources = item.optJSONArray("biddingSources");
                if (sources != null) {
                    List<BiddingSourceInfo> list = new ArrayList<>();
                    for (int j = 0; j < sources.length(); j++) {
                        Optional<BiddingSourceInfo> source = BiddingSourceInfo.parseBiddingSource(sources.optJSONObject(j));
                        if (source.isPresent()) {
                            list.add(source.get());
                        }
                    }
                    placement.setSourceList(list);
                }
                result.put(positionId, placement);
            }
            return Optional.of(result);
        } catch (Exception e) {
            return Optional.absent();
        }
    }
}
