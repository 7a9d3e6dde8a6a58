/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/** What happens in a feed of full-screen videos; each map describes one item ("group_id", "title"). */
public interface IDPDrawListener {
    void onDPRefreshFinish();

    void onDPPageChange(int position);

    void onDPVideoPlay(Map<String, Object> map);

    void onDPVideoPause(Map<String, Object> map);

    void onDPVideoContinue(Map<String, Object> map);

    void onDPVideoCompletion(Map<String, Object> map);

    void onDPVideoOver(Map<String, Object> map);

    void onDPClose();

    void onDPRequestStart(Map<String, Object> map);

    void onDPRequestSuccess(List<Map<String, Object>> list);

    void onDPRequestFail(int code, String msg, Map<String, Object> map);

    void onDPClickAuthorName(Map<String, Object> map);

    void onDPClickAvatar(Map<String, Object> map);

    void onDPClickComment(Map<String, Object> map);

    void onDPClickLike(boolean isLiked, Map<String, Object> map);
}
