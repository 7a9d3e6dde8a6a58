package renmera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

/**
 * The name of the process this code runs in ("pkg" for the main process, "pkg:suffix" for the
 * others). Worked out once and cached.
 */
public final class ProcessUtil {
    private static volatile String currentProcessName;

    private ProcessUtil() {
    }

    /**
     * Tries, in order: the framework's own answer (API 28+), the running processes that
     * ActivityManager lists for this pid, then /proc/self/cmdline. Null when none answers.
     */
    public static String getCurrentProcessName() {
        String name = currentProcessName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            name = fromActivityManager();
        }
        if (name == null || name.isEmpty()) {
            name = readCmdline();
        }
        if (name != null && !name.isEmpty()) {
            currentProcessName = name;
        }
        return name;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return n > 0 ? new String(buf, 0, end, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String fromActivityManager() {
        Context context = SdkFacade.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
