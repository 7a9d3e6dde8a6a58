package renmera;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running app that texts shown to the user name, such as its name.
 */
public final class AppScope {
    private static final AppScope INSTANCE = new AppScope();

    private AppScope() {
    }

    public static AppScope getInstance() {
        return INSTANCE;
    }

    /** The app's label as the launcher shows it; empty before the app is set up. */
    public String getAppName() {
        Context context = SdkFacade.getContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
