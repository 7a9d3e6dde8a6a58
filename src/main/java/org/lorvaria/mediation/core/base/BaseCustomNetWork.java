package org.lorvaria.mediation.core.base;

import android.content.Context;

/**
 * One ad network's adapter, named by class in the ad strategy and made by reflection through its
 * no-argument constructor. It tells whether its network's SDK is present, and loads one request
 * for the given parameter, answering through the given listener.
 */
public abstract class BaseCustomNetWork<P extends BaseAdParameter, L extends AdLoader> {
    private Context mContext;

    /** Keeps the application context; adapters start their network's SDK after calling this. */
    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /** Whether the network's SDK is on the class path. */
    public abstract boolean isSupport();

    public abstract void loadAd(Context context, P parameter, L listener);

    public abstract void destroy();

    /** The network's short tag, as the strategy and the reports name it ("gm", "bd", ...). */
    public abstract String getSourceTag();

    /** The tag of this adapter's ad form within its network ("gmne", ...). */
    public abstract String getSourceParseTag();
}
