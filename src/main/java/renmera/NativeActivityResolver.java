package renmera;

import java.util.ArrayList;

import org.lorvaria.mediation.openapi.ActivityConfig;
import org.lorvaria.mediation.openapi.MediationConfig;

/**
 * Chooses the activity class for native ads from the configured native class names, or the default
 * when none fits.
 */
class NativeActivityResolver extends ActivityResolver {
    private static Class cachedActivity;

    public int getLimit() {
        return AdIndexConfig.getInstance(AppContextHolder.INSTANCE.getContext()).getNativeIndex();
    }

    @Override
    public Class resolveActivity(Class defaultClz) {
        // Checked before the cache, so switching the config off returns the default even after a
        // class was cached.
        if (!AdIndexConfig.getInstance(AppContextHolder.INSTANCE.getContext()).isEnabled()) {
            return defaultClz;
        }
        if (cachedActivity != null) {
            return cachedActivity;
        }
        ArrayList<String> activityNames = getActivityNames();
        if (activityNames != null && activityNames.size() > 0) {
            // Index is min(size, limit) minus one: four names with limit 3 select the third; limit
            // 9 selects the fourth. The name is accepted only if its direct superclass is
            // defaultClz.
            int index = activityNames.size();
            if (getLimit() <= index) {
                index = getLimit();
            }
            int index2 = index - 1;
            cachedActivity = getActivity(activityNames.get(index2), defaultClz);
        }
        Class cls = cachedActivity;
        return cls == null ? defaultClz : cls;
    }

    public ArrayList<String> getActivityNames() {
        ActivityConfig config = MediationConfig.getActivityConfig();
        return (config == null || config.getNativeActivities() == null) ? null : config.getNativeActivities();
    }
}
