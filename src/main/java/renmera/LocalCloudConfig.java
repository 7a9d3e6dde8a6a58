/*
 * Deprecated cloud config over fileName, built with no url and without the auto-reload
 * registration.
 */
package renmera;

import android.content.Context;

@Deprecated
public class LocalCloudConfig extends BaseCloudConfig {

    public LocalCloudConfig(Context context, String fileName) {
        super(context, fileName, null, true);
    }
}
