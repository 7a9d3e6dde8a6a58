/*
 * Configures the update framework. The channel name is HostConfig's official URL, no panel is
 * created, and each createUpdater call builds a new DownloadUpdater. getPriority returns the
 * launcher icon resource id, and a default background drawable serves as the icon.
 */
package renmera;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.nox.AdListener;
import com.nox.update.UpdateActions;
import com.fennomex.camera.lite.R;

public class UpdateConfig extends ConfigProvider {

    /**
     * Global switch read by isEnabled for every context; updates stay off until some code sets it
     * to true.
     */
    public static boolean enabled = false;

    @Override
    public String getChannelName() {
        return HostConfig.getOfficialUrl();
    }

    @Override
    public AdListener createPanel() {
        return null;
    }

    @Override
    protected UpdateActions createUpdater() {
        return new DownloadUpdater();
    }

    @Override
    public boolean isEnabled(Context context) {
        return enabled;
    }

    @Override
    public int getPriority() {
        return R.mipmap.ic_launcher_pu;
    }

    @Override
    public Drawable getIconDrawable(Context ctx) {
        return ContextCompat.getDrawable(ctx, R.drawable.default_update_bg);
    }
}
