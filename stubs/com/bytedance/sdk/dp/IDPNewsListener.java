/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/** What happens in a news feed; each map describes one item ("group_id", "title"). */
public interface IDPNewsListener {
    void onDPRefreshFinish();

    void onDPNewsItemClick(Map<String, ? extends Object> map);

    void onDPVideoPlay(Map<String, ? extends Object> map);

    void onDPVideoPause(Map<String, ? extends Object> map);

    void onDPVideoContinue(Map<String, ? extends Object> map);

    void onDPVideoOver(Map<String, ? extends Object> map);

    void onDPNewsDetailEnter(Map<String, ? extends Object> map);

    void onDPNewsDetailExit(Map<String, ? extends Object> map);

    void onDPRequestStart(Map<String, ? extends Object> map);

    void onDPRequestSuccess(List<? extends Map<String, ? extends Object>> list);

    void onDPRequestFail(int code, String msg, Map<String, ? extends Object> map);

    void onDPNewsScrollTop(Map<String, ? extends Object> map);

    void onDPNewsLike(Map<String, ? extends Object> map, IDPNativeData data);

    void onDPNewsFavor(Map<String, ? extends Object> map, IDPNativeData data);
}
