/*
 * Loads a JSON config once, splits it into named scenes and caches a map from scene name to parsed
 * Content list in a static field. getContents calls loadContents, which reads the stream from
 * CloudConfig as UTF-8 text and hands each root key to SceneMapper. SceneMapper walks that key's
 * array through ArrayItemMapper and ContentMapper, which calls back into parseContent here.
 * parseContent builds the nested Source through parseSource and keeps an entry only when the
 * source's content type equals the entry's type.
 */
package com.galmera.newhorizons.cloud;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import renmera.CloudConfig;

public final class ContentLoader {
  
  /**
   * Stays null while the stream is missing, the text is empty or parsing throws, so each later
   * getContents call tries the load again.
   */
  private static Map<String, ? extends List<Content>> contentsByScene;

  public static final ContentLoader INSTANCE = new ContentLoader();

  private ContentLoader() {}

  // Gives the scene mappers access to the private content parser.
  public static final Content parseContentFor(ContentLoader loader, JSONObject object) {
    return loader.parseContent(object);
  }
  
  public final List<Content> getContents(String scene) {
    Intrinsics.checkParameterIsNotNull(scene, "scene");
    Map<String, List<Content>> map = loadContents();
    // Returns null when nothing loaded or the scene key is absent. It also returns null when the
    // scene's array was missing or empty, because such keys are stored with a null list.
    return map != null ? map.get(scene) : null;
  }
  
  private final Map<String, List<Content>> loadContents() {
    if (contentsByScene == null) {
      InputStream inputStream = CloudConfig.openCloudFile("");
      Map map = null;
      Object loaded = null;
      String text;
      if (inputStream != null) {
        Closeable closeable = inputStream;
        try {
          Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
          // Reads the whole stream into one string, wrapping the reader in an 8192-character
          // buffer.
          text = TextStreamsKt.readText(reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader, 8192));
        } catch (Throwable e) {
          try {
            throw e;
          } finally {
            // closeFinally closes the stream and attaches any close error to e as suppressed. e
            // then propagates out of loadContents, because only the later parse step is caught.
            CloseableKt.closeFinally(closeable, e);
          }
        }
        CloseableKt.closeFinally(closeable, (Throwable) null);
      } else {
        text = null;
      }
      CharSequence charSequence = text;
      // Empty or absent text skips parsing, so contentsByScene is set to null.
      if (charSequence != null && charSequence.length() != 0) {
        Object result;
        try {
          JSONObject root = new JSONObject(text);
          Iterator<String> iterator = root.keys();
          Intrinsics.checkExpressionValueIsNotNull(iterator, "root.keys()");
          // Null keys are dropped, and each remaining key becomes a (scene, list) pair through
          // SceneMapper. toMap keeps pairs whose list is null.
          result = (MapsKt.toMap(SequencesKt.map(SequencesKt.filterNotNull(SequencesKt.asSequence(iterator)), (Function1) new SceneMapper(this, root))));
        } catch (Throwable e) {
          // Any throwable from JSON parsing or from mapping any single scene becomes a failure
          // value. The whole result is then discarded, not just the bad scene.
          result = ResultKt.createFailure(e);
        }
        // A failed parse leaves the map empty
        if (!(result instanceof Result.Failure)) {
          loaded = result;
        }
        map = (Map) loaded;
      }
      contentsByScene = map;
    }
    // Unchecked cast of the cached map; its values may be null lists.
    return (Map<String, List<Content>>) (Map) contentsByScene;
  }
  
  private final Source parseSource(JSONObject paramJSONObject) {
    String empty = "";
    Source source;
    // optInt gives -1 when "type" is missing or not numeric, which falls to the default branch.
    switch (paramJSONObject.optInt("type", -1)) {
      case 1: {
        String subChannelId = paramJSONObject.optString("subChannelId");
        String channelId = paramJSONObject.optString("channelId");
        String posId = paramJSONObject.optString("posId");
        String placementId = paramJSONObject.optString("placementId");
        String appsId = paramJSONObject.optString("appsId");
        // org.json's optString returns an empty string for a missing key. appsId is passed through
        // without a fallback.
        source = new BaiduNewsSource(subChannelId != null ? subChannelId : "", channelId != null ? channelId : "",
            posId != null ? posId : "", placementId != null ? placementId : "", appsId);
        break;
      }
      case 2: {
        String subChannelId = paramJSONObject.optString("subChannelId");
        String posId = paramJSONObject.optString("posId");
        String placementId = paramJSONObject.optString("placementId");
        String appsId = paramJSONObject.optString("appsId");
        source = new BaiduVideoSource(subChannelId == null ? "" : subChannelId, posId == null ? "" : posId,
            placementId != null ? placementId : empty, appsId);
        break;
      }
      case 3: {
        String adNewsListCodeId = paramJSONObject.optString("adNewsListCodeId");
        String adNewsFirstCodeId = paramJSONObject.optString("adNewsFirstCodeId");
        String adNewsSecondCodeId = paramJSONObject.optString("adNewsSecondCodeId");
        String adVideoFirstCodeId = paramJSONObject.optString("adVideoFirstCodeId");
        String adVideoSecondCodeId = paramJSONObject.optString("adVideoSecondCodeId");
        String adRelatedCodeId = paramJSONObject.optString("adRelatedCodeId");
        String adNewsDrawCodeId = paramJSONObject.optString("adNewsDrawCodeId");
        String posId = paramJSONObject.optString("posId");
        String appId = paramJSONObject.optString("appId");
        String partner = paramJSONObject.optString("partner");
        String secureKey = paramJSONObject.optString("secureKey");
        source = new PangolinNewsSource(adNewsListCodeId != null ? adNewsListCodeId : "",
            adNewsFirstCodeId != null ? adNewsFirstCodeId : "", adNewsSecondCodeId != null ? adNewsSecondCodeId : "",
            adVideoFirstCodeId != null ? adVideoFirstCodeId : "", adVideoSecondCodeId != null ? adVideoSecondCodeId : "",
            adRelatedCodeId != null ? adRelatedCodeId : "", adNewsDrawCodeId != null ? adNewsDrawCodeId : "",
            posId != null ? posId : "", appId != null ? appId : "", partner != null ? partner : "",
            secureKey != null ? secureKey : "");
        break;
      }
      case 4: {
        String codeId = paramJSONObject.optString("");
        String nativeAdCodeId = paramJSONObject.optString("nativeAdCodeId");
        String posId = paramJSONObject.optString("posId");
        String appId = paramJSONObject.optString("appId");
        String partner = paramJSONObject.optString("partner");
        String secureKey = paramJSONObject.optString("secureKey");
        source = new PangolinVideoSource(codeId != null ? codeId : "", nativeAdCodeId != null ? nativeAdCodeId : "",
            posId != null ? posId : "", appId != null ? appId : "", partner != null ? partner : "",
            secureKey != null ? secureKey : "");
        break;
      }
      case 5: {
        String posId = paramJSONObject.optString("posId");
        source = new KsVideoSource(posId != null ? posId : empty);
        break;
      }
      default:
        // An unknown or missing type yields no source, so parseContent drops the entry.
        source = null;
        break;
    } 
    return source;
  }
  
  private final Content parseContent(JSONObject paramJSONObject) {
    // A missing or non-numeric type gives -1, which later matches no branch and yields null.
    int i = paramJSONObject.optInt("type", -1);
    JSONObject jSONObject = paramJSONObject.optJSONObject("source");
    Content content = null;
    Source source;
    if (jSONObject != null) {
      source = parseSource(jSONObject);
    } else {
      source = null;
    } 
    // Only entry types 1 and 2 produce content, and only when the source's content type agrees.
    // For example, {"type":2,"source":{"type":1}} passes because that source has content type 2.
    // {"type":1,"source":{"type":1}} yields null.
    if (source != null && source.getContentType() == i) {
      if (i != 1) {
        if (i == 2) {
          String pageTitle = paramJSONObject.optString("pageTitle", "");
          Intrinsics.checkExpressionValueIsNotNull((Object) pageTitle, "pageTitle");
          return new Content(i, pageTitle, source);
        }
      } else {
        String pageTitle = paramJSONObject.optString("pageTitle", "");
        Intrinsics.checkExpressionValueIsNotNull((Object) pageTitle, "pageTitle");
        content = new Content(i, pageTitle, source);
      } 
    }
    return content;
  }
}
