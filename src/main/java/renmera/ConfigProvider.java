/*
 * Gives default settings and lazily built helpers for a NoxConfig implementation; subclasses must
 * supply a priority, a channel name and an updater factory. createInstance builds an object from a
 * class name through its no-argument constructor and returns null on any failure; getUpdater falls
 * back to it when createUpdater yields null. getImageLoader looks up a loader by reflection and
 * substitutes NoOpImageLoader when the lookup fails. Both helpers are cached in fields checked
 * before and inside a lock on this. The remaining methods return fixed defaults that subclasses
 * may override.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nox.AdListener;
import com.nox.AdPanel;
import com.nox.AdView;
import com.nox.ImageLoader;
import com.nox.update.UpdateActions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public abstract class ConfigProvider implements com.nox.NoxConfig {
    private ImageLoader imageLoaderCache;

    public Class<ConfigProvider> getType() {
        return ConfigProvider.class;
    }
    public abstract int getPriority();

    /**
     * setAccessible lets private constructors be used. The cast to T is unchecked, so an object of
     * the wrong type fails with ClassCastException at the caller, not inside this method.
     */
    public <T> T createInstance(String className){
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
    public long getRetryDelayMillis() {
        // 30 minutes, which is 1,800,000 ms.
        return TimeUnit.MINUTES.toMillis(30);
    }

    public long getPollDelayMillis() {
        // 15 minutes, which is 900,000 ms.
        return TimeUnit.MINUTES.toMillis(15);
    }

    public long getLongDelayMillis() {
        // 12 hours, which is 43,200,000 ms.
        return TimeUnit.HOURS.toMillis(12);
    }

    public abstract String getChannelName();
    /**
     * Any failure, including a missing class or a missing getInstance method, caches
     * NoOpImageLoader permanently; the lookup is never retried.
     */
    public ImageLoader getImageLoader() {
        if (imageLoaderCache == null) {
            synchronized (this) {
                if (imageLoaderCache == null) {
                    try {
                        Class<?> glideClass = Class.forName("com.nox.glide.NoxGlide");
                        Method getInstMethod = glideClass.getDeclaredMethod("getInstance");
                        imageLoaderCache = (ImageLoader) getInstMethod.invoke(null);
                    } catch (Exception e) {
                        // Glide is not available
                        imageLoaderCache = new NoOpImageLoader();
                    }
                }
            }
        }
        return imageLoaderCache;
    }
    private UpdateActions updaterCache;
    /**
     * If both createUpdater and the fallback return null, the cache stays null and the next call
     * tries both again.
     */
    public UpdateActions getUpdater() {
        if (updaterCache == null) {
            synchronized (this) {
                if (updaterCache == null) {
                    updaterCache = createUpdater();
                    if (updaterCache == null) {
                        updaterCache = createInstance("o.n.e.d.ADL");
                    }
                }
            }
        }
        return updaterCache;
    }

    protected abstract UpdateActions createUpdater();

    public AdListener createPanel() {
        return null;
    }


    public boolean shouldShowFor(Context context, String shortcutConfig) {
        return false;
    }

    public boolean isSupported(Context context) {
        return false;
    }

    public boolean canShowView(Context context, UpdateInfo info) {
        return false;
    }

    public boolean canDisplayView(Context context, UpdateInfo info) {
        return false;
    }

    public AdPanel createFloatView(Context context, UpdateInfo updateInfo) {
        return null;
    }

    public boolean canCloseView(Context context,UpdateInfo updateInfo) {
        return false;
    }


    public Drawable getIconDrawable(Context context) {
        return null;
    }

    public boolean isEnabled(Context context) {
        return true;
    }

    public int getMaxCount() {
        // Default limit of 4; subclasses override it to change the limit.
        return 4;
    }

    public boolean isBackgroundAllowed(){
        return false;
    }

    public boolean canRetry(Context context) {
        return false;
    }

    public boolean shouldShowAd(Context context, SilentUpdater.Callback callback) {
        return true;
    }

    public boolean shouldShowView(Context context, UpdateInfo updateInfo) {
        return false;
    }
    public AdPanel createActivityPanel(Activity context, UpdateInfo info) {
        return null;
    }

    public AdView createAdView(SilentUpdater.Callback callback) {
        return null;
    }
}
