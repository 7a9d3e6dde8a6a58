/*
 * Runs pool tasks on threads that raise their own priority, can enforce strict network detection,
 * and pass anything a task throws to the factory's handler.
 */
package renmera;

import android.os.StrictMode;

import com.didiglobal.booster.instrument.ShadowThread;

class FactoryThread extends Thread {
    final ProcessExecutor.DefaultThreadFactory factory;

    FactoryThread(ProcessExecutor.DefaultThreadFactory defaultThreadFactory, Runnable runnable, String str) {
        super(runnable, ShadowThread.makeThreadName(str, "\u200bcom.abc.camera.executor.ProcessExecutor$DefaultThreadFactory$1"));
        this.factory = defaultThreadFactory;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // setThreadPriority acts on the calling thread, so it must run here inside run; a negative
        // value ranks above Android's default of 0.
        android.os.Process.setThreadPriority(-19);
        // ProcessExecutor.create always passes false, so this branch runs only for a factory built
        // directly with true.
        if (this.factory.strictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
        }
        try {
            super.run();
        } catch (Throwable th) {
            this.factory.handler.handleThrowable(th);
        }
    }
}
