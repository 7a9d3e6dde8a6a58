/*
 * Sets up crash reporting for the application. It builds a CrashConfig whose server URL comes from
 * HostConfig and whose app and device ids come from SdkFacade. It then installs an interceptor
 * that swallows a narrow class of background-thread crashes and attaches a CrashListener.
 * CrashManager.init is called last, so it receives the finished options.
 */
package renmera;

import android.app.Application;
import android.os.Looper;

import com.qq.e.R;
import com.belsaren.picku.free.utils.CrashListener;

import org.hera.crash.CrashConfig;
import org.hera.crash.CrashInterceptor;
import org.hera.crash.CrashManager;
import org.hera.crash.HeraStore;

public class CrashReporterInit {

    public static void initCrashReporter(Application application) {
        CrashConfig options = new CrashConfig(application, application.getString(R.string.app_name), "1.1.2.101.1003",
                75, true) {

            @Override
            public String getServerUrl() {
                return HostConfig.getCrashUrl();
            }

            @Override
            public String getAppId() {
                return SdkFacade.getAppId();
            }

            @Override
            public String getDeviceId() {
                return SdkFacade.getDeviceId();
            }
        };
        options.setInterceptor(new CrashInterceptor() {

            @Override
            public void onCrash(HeraStore heraStore, Thread thread, Throwable throwable) {
            }

            @Override
            public CrashInterceptor.Action intercept(Thread t, Throwable e) {
                // Only crashes off the main thread are considered; a crash on the main looper
                // always continues to normal crash handling.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    String msg = e.getMessage();
                    if (msg != null && (msg.contains("Results have already been set")
                            || msg.contains("Attempt to invoke interface method 'void com.google.android.gms.ads.internal" +
                            ".webview.i.d()' on a null object reference"))) {
                        StackTraceElement[] traces = t.getStackTrace();
                        // Both checks must pass: the message must match, and the crashing thread's
                        // current top frame must be inside com.google.android.gms. Such crashes
                        // are reported as a caught error and then skipped, so the process keeps
                        // running. An empty stack falls through to CONTINUE.
                        if (traces.length > 0 && traces[0].toString().contains("com.google.android.gms")) {
                            reportCrash(e);
                            return CrashInterceptor.Action.SKIP;
                        }
                    }
                }
                return CrashInterceptor.Action.CONTINUE;
            }

            private void reportCrash(Throwable throwable) {
                CrashManager.report(throwable);
            }
        });

        options.setCrashListener(new CrashListener());
        CrashManager.init(application, options);
    }
}
