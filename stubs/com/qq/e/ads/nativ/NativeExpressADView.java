/* Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. The app calls only its
 * initialisation, its error type and its full-screen activities; the ad types stand for loaded ads
 * of the network, which the stand-in never fills (no adapter of the app requests them). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** One loaded SDK-rendered native ad of the network: the view it renders into. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}
