/*
 * Turns one root key of the config into a pair of that key and its parsed Content list. It visits
 * the array's indices, fetches each element as a JSON object through ArrayItemMapper, parses it
 * through ContentMapper and drops nulls at both steps.
 */
package com.galmera.newhorizons.cloud;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;

final class SceneMapper extends Lambda implements Function1 {
  final ContentLoader contentLoader;

  final JSONObject root;

  @Override
  public Object invoke(Object param1Object)
  {
    return mapScene((String)param1Object);
  }

  // Pairs the scene key with the contents parsed from its array, or null when the array is missing or empty.
  public final Pair<String, List<Content>> mapScene(String key) {
    Intrinsics.checkParameterIsNotNull(key, "key");
    // optJSONArray gives null when the key is missing or its value is not an array.
    JSONArray jSONArray = this.root.optJSONArray(key);
    // IntRange is inclusive, so for a 3-element array the indices run 0 to 3. Index 3 yields null
    // from optJSONObject and mapNotNull drops it, as it does non-object elements. Entries that
    // parseContent rejects are removed by filterNotNull.
    return TuplesKt.to(key,
        jSONArray != null && jSONArray.length() != 0
        ? SequencesKt.toList(SequencesKt.filterNotNull(SequencesKt.map(SequencesKt.mapNotNull(CollectionsKt.asSequence((Iterable) new IntRange(0, jSONArray.length())), (Function1) new ArrayItemMapper(jSONArray)),
        (Function1) new ContentMapper(this)))) : null);
  }

  SceneMapper(ContentLoader param1ContentLoader, JSONObject param1JSONObject) {
    super(1);
    this.contentLoader = param1ContentLoader;
    this.root = param1JSONObject;
  }
}
