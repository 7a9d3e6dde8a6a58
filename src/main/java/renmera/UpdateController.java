package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.nox.NoxConfig;
import com.nox.NoxSdk;
import com.nox.update.PackageUpdate;
import com.nox.update.UpdateManager;

import java.io.File;

/**
 * The app's side of the update library: its update config, the stored update of a package as an
 * UpdateInfo, running the updaters on it, opening an update's address and cleaning up once the
 * package has been upgraded. Downloads and checks stay with the library's UpdateManager.
 */
public final class UpdateController {
    private static volatile UpdateController instance;
    private final Context context;

    private UpdateController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UpdateController getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateController.class) {
                if (instance == null) {
                    instance = new UpdateController(context);
                }
            }
        }
        return instance;
    }

    /** The app's update config given to NoxSdk; null before it is given. */
    public ConfigProvider getConfig() {
        NoxConfig config = NoxSdk.getConfig();
        return config instanceof ConfigProvider ? (ConfigProvider) config : null;
    }

    /** The stored update offered for the package, with its installed state; null without one. */
    public UpdateInfo getUpdateInfo(Context context, String packageName) {
        Pair<UpdateInfo, PackageUpdate> loaded = UpdateInfoLoader.loadUpdateInfo(context, packageName);
        return loaded == null ? null : loaded.first;
    }

    /** Runs the updater on the stored update of the package, when there is one. */
    public void process(Context context, String packageName, BaseUpdater updater) {
        UpdateInfo info = getUpdateInfo(context, packageName);
        if (info != null && updater != null) {
            updater.execute(info);
        }
    }

    /** Opens the update's address: its Play page for a market address or none, else the link. */
    public boolean openUpdate(Context context, UpdateInfo info) {
        if (info == null) {
            return false;
        }
        String target = info.isMarketDetails() || TextUtils.isEmpty(info.url) ? info.getMarketUrl() : info.url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The package reached the offered version: its downloaded package is no longer needed. */
    public void handleUpgrade(Context context, UpdateInfo info) {
        if (info == null) {
            return;
        }
        File apk = UpdateManager.getInstance(context).getApkFile(info.packageName);
        if (apk != null) {
            apk.delete();
        }
    }
}
