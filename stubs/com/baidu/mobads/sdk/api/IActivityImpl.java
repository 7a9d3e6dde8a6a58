/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

/** What runs inside the SDK's full-screen activity. */
public interface IActivityImpl {
}
