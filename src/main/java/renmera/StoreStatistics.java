/*
 * Turns store screen events into analytics calls on StoreManager's store config. Page type numbers
 * are first turned into page names by toPageSource, and several reports also add the channel read
 * from SingletonBase. Methods that take a Context send nothing when it is null, and several also
 * skip when other listed arguments are null.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.lite.store.StoreManager;
import kotlin.jvm.internal.Intrinsics;

public final class StoreStatistics {
  public static final StoreStatistics INSTANCE = new StoreStatistics();

  /**
   * Counts a download dialog result for a topic and type, tagged with the page name and channel.
   */
  public static final void reportDownloadDialog(Context context, Integer pageWhere, String topicId, String type, String result) {
    if (context != null) {
      String pageSource = toPageSource(pageWhere);
      SingletonBase base = SingletonBase.getInstance(context);
      StoreManager.getStoreConfig().logCountEvent("download_dialog",result, topicId, type, 0, base.getChannel(), pageSource);
    }

  }

  public static final void reportAssetItem(Context context, Integer pageWhere, String materialId, long usedTime, String result_code, String topicId, String extraParams) {
    // materialId and result_code are checked before the context, so they must be non-null even
    // when the context is null.
    Intrinsics.checkNotNullParameter(materialId, "materialId");
    Intrinsics.checkNotNullParameter(result_code, "result_code");
    if (context != null) {
      String pageSource = toPageSource(pageWhere);
      SingletonBase base = SingletonBase.getInstance(context);
      StoreManager.getStoreConfig().logDurationEvent("store_asset_item",materialId, pageSource, usedTime, result_code, topicId, null, base.getChannel(), extraParams);
      // A second event with a fixed key follows each asset item report.
      StoreManager.getStoreConfig().logEvent("9prxcw");
    }

  }

  public static final void reportListPage(Context context, Integer pageWhere, String topicId, String topicCount, String extraParams) {
    // Nothing is sent unless page type, topic id, topic count and context are all non-null.
    if (pageWhere != null && topicId != null && topicCount != null && context != null) {
      String pageSource = toPageSource(pageWhere);
      SingletonBase base = SingletonBase.getInstance(context);
      StoreManager.getStoreConfig().logCountEventTagged("store_list_page",topicId,topicCount, "", 0,  base.getChannel(),pageSource, extraParams);
    }

  }

  public static final void reportStoreEvent(Context context, String eventType, String source, String resultCode, String errorCode, String extraParams) {
    if (context != null) {
      SingletonBase base = SingletonBase.getInstance(context);
      StoreManager.getStoreConfig().logFullSix(eventType, source, resultCode, errorCode,extraParams,  base.getChannel());
    }

  }

  public static final void reportClick(Context context, String eventType, String source, String resultCode, Integer pageWhere, String extraParams) {
    if (context != null) {
      String pageSource = toPageSource(pageWhere);
      // Unlike the other reports that take a context, this one reads no channel; the context is
      // only tested for null.
      StoreManager.getStoreConfig().logExtendedSix(eventType, source, resultCode, extraParams, null,pageSource);
    }

  }

  public static final void reportNetworkMonitor(String url, String host, Integer code, long spent, String exception) {
    // A null status code is sent as null rather than as text.
    String code_str = code == null ?  null : String.valueOf(code.intValue());
    StoreManager.getStoreConfig().logTimedEvent("store_network_monitor", url, host, spent, code_str, exception);
  }

  public static final void reportMaterialDetail(Context context, Integer pageType, String topicId, String materialId) {
    Intrinsics.checkNotNullParameter(materialId, "materialId");
    // pageType and topicId must also be non-null for the event to be sent.
    if (pageType != null && topicId != null && context != null) {
      String pageSource = toPageSource(pageType);
      StoreManager.getStoreConfig().logSourceEvent("store_material_detail_page",topicId, pageSource, materialId);
    }

  }

  public static final void reportTopicPage(Context context, Integer pageWhere, String result_code, Integer pageType) {
    if (pageWhere != null && result_code != null && pageType != null && context != null) {
      String pageSource = toPageSource(pageWhere);
      StoreManager.getStoreConfig().logTaggedEvent("store_topic_page", result_code, pageSource);
    }

  }

  public static final void reportCheckTopicCount(Integer firstPageId, String topicId, String topicName) {
    // Needs no context; a null or unknown page id gives an empty page name.
    String pageSource = toPageSource(firstPageId);
    StoreManager.getStoreConfig().logSimpleEvent("store_check_topic_count", pageSource, topicId, topicName);
  }

  public static final void reportAction(String name, String topicId, String action, String extraParams) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(action, "action");
    StoreManager.getStoreConfig().logEvent(name, action, topicId, extraParams);
  }

  public static final void reportResult(String name, String code,String action, String resultCode) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(action, "action");
    Intrinsics.checkNotNullParameter(resultCode, "resultCode");
    // The argument order differs from this method's own: resultCode goes before action, and code
    // comes last.
    StoreManager.getStoreConfig().logError(name, resultCode, action, code);
    }

  private StoreStatistics() {

  }

  /**
   * Maps page type numbers to names: 800000 is background, 900000 sticker, 1000000 status, 1100000
   * faceswap, 9007 status_text, 8020 foreground and 2000000 unsplash; null or any other value
   * gives an empty string.
   */
  public static final String toPageSource(  Integer pageType) {
    return  pageType != null && pageType.intValue() == 800000 ? "background" : (pageType != null && pageType.intValue() == 900000 ? "sticker" : (pageType != null && pageType.intValue() == 1000000 ? "status" : (pageType != null && pageType.intValue() == 1100000 ? "faceswap" : (pageType != null && pageType.intValue() == 9007 ? "status_text" : (pageType != null && pageType.intValue() == 8020 ? "foreground" : (pageType != null && pageType.intValue() == 2000000 ? "unsplash" : ""))))));
  }
}
