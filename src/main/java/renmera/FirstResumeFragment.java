/*
 * Runs a one-time hook on the first resume. onResume clears the pending flag, records the
 * elapsed-realtime start time and then calls onFirstResume, and setPendingStart(true) arms the
 * hook again for the next resume.
 */
package renmera;

import android.os.SystemClock;

import com.fennomex.camera.base.LayoutFragment;

public abstract class FirstResumeFragment extends LayoutFragment {
    private boolean pendingStart = true;

    private long startTime;

    protected final void setPendingStart(boolean pending) {
        this.pendingStart = pending;
    }

    protected final long getStartTime() {
        return this.startTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingStart) {
            this.pendingStart = false;
            // The start time is stored before the hook runs, so getStartTime already holds it
            // inside onFirstResume.
            this.startTime = SystemClock.elapsedRealtime();
            this.onFirstResume();
        }
    }

    public abstract void onFirstResume();
}
