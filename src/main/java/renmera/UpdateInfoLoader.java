/*
 * Loads the stored update record for a package, pairs it with the installed PackageInfo, caches
 * the combined UpdateInfo through AppConfig and returns both. Null is returned when the package is
 * not installed or any step inside the try fails, a null stored record included.
 */
package renmera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.nox.update.PackageUpdate;
import com.nox.update.PackageUpdateStore;

public class UpdateInfoLoader {

    public static Pair<UpdateInfo, PackageUpdate> loadUpdateInfo(Context context, String packageName) {
        PackageUpdate pkgUpdate = PackageUpdateStore.load(context, packageName);
        try {
            // For a package that is not installed this throws NameNotFoundException, which the
            // catch turns into null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String key = PackageUpdateStore.buildKey(pkgUpdate);
            UpdateInfo updateInfo = new UpdateInfo(key, packageName, pkgUpdate.versionCode, pkgUpdate.versionText, pkgUpdate.flags,
                    pkgUpdate.label, pkgUpdate.description, pkgUpdate.type, pkgUpdate.category, pkgUpdate.source, pkgUpdate.tag, pkgUpdate.extra,
                    pkgUpdate.hint, pkgUpdate.sender, pkgUpdate.url, pkgUpdate.detail, pkgUpdate.note, pkgUpdate.mark,
                    pkgUpdate.extraText, pkgUpdate.extraTwo, pkgUpdate.timestamp, packageInfo);
            // The cache is updated only after the record is fully built and before it is returned.
            AppConfig.getInstance().cacheUpdateInfo(context, updateInfo);
            return new Pair<>(updateInfo, pkgUpdate);
        } catch (Exception ignored) {
            return null;
        }
    }


}
