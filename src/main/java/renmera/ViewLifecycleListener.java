/*
 * An object bound to an MvpView's lifetime: attached when registered, then detached and released
 * when the view ends.
 */
package renmera;

import androidx.annotation.NonNull;

public interface ViewLifecycleListener {
    void release();

    /**
     * 绑定
     */
    void attach(@NonNull MvpView v);

    /**
     * 解绑
     */
    void detach(@NonNull MvpView v);
}
