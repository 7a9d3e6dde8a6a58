package renmera;

import android.content.Context;

@Deprecated
public class CloudConfig2 extends BaseCloudConfig {

    public CloudConfig2(Context context, String fileName) {
        // The two- and three-argument forms pass false as the fourth base argument. The
        // five-argument form passes debug and viewNet through.
        super(context, fileName, null, false);
    }

    public CloudConfig2(Context context, String fileName, String url) {
        super(context, fileName, url, false);
    }

    public CloudConfig2(Context context, String fileName, String url, boolean debug, boolean viewNet) {
        super(context, fileName, url, debug, viewNet);
    }
}
