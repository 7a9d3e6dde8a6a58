/*
 * Stand-in for PowerGem (okhttp3.internal.platform.PowerGem), an outside process keep-alive
 * library that no registry serves. The app names its helper ("gem") processes by suffix; the
 * stand-in tells a gem process from the others by the current process name and keeps the
 * context it was started with. It starts no helper process.
 */
package okhttp3.internal.platform;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;

public final class PowerGem {
    private static final PowerGem INSTANCE = new PowerGem();
    private static String packageName;
    private static String[] processSuffixes = new String[0];

    private Context context;

    private PowerGem() {
    }

    /** The app's package and the suffixes of its gem processes ("pkg:clean" and so on). */
    public static void initParam(String packageName, String... processSuffixes) {
        PowerGem.packageName = packageName;
        PowerGem.processSuffixes = processSuffixes == null ? new String[0] : processSuffixes.clone();
    }

    public static PowerGem getInstance() {
        return INSTANCE;
    }

    public synchronized void startWork(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isGemProcess() {
        String name = currentProcessName();
        if (name == null || packageName == null) {
            return false;
        }
        for (String suffix : processSuffixes) {
            if (name.equals(packageName + ":" + suffix)) {
                return true;
            }
        }
        return false;
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return n > 0 ? new String(buf, 0, end, "UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
