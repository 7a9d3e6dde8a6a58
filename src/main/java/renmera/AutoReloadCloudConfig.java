/*
 * Deprecated cloud config for fileName that registers itself for auto reload, under that same file
 * name, when it is constructed.
 */
package renmera;

import android.content.Context;

@Deprecated
public class AutoReloadCloudConfig extends BaseCloudConfig {

    protected AutoReloadCloudConfig(Context context, String fileName) {
        super(context, fileName, null, true);
        addAutoReload(fileName, this);
    }
}
