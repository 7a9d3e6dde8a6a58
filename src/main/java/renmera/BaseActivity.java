/*
 * Base activity for screens that implement MvpView. It shows the shared loading overlay on its own
 * content view and keeps a set of lifecycle listeners. Listeners are attached as they are added.
 * When the activity finishes, onStop detaches and releases them in the order they were added.
 * onEnter and onExit are empty hooks for subclasses.
 */
package renmera;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;
import java.util.LinkedList;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    /**
     * Registered listeners in insertion order. The contains check in addListener keeps duplicates
     * out, so each listener is attached once and later detached and released once.
     */
    private final LinkedList<ViewLifecycleListener> PRIVATE_LINKED_HASHSET = new LinkedList<>();

    @Override
    public Context getHostContext() {
        return getSelf();
    }

    @Override
    public void showLoading() {
        // The overlay is one instance for the whole process, built on the application context.
        // Each show moves its single view onto this activity's content view.
        LoadingOverlay.factory.getInstance(this).show(this);
    }

    @Override
    public void hideLoading() {
        LoadingOverlay.factory.getInstance(this).hide(this);
    }

    protected final void addListener(ViewLifecycleListener p) {
        Intrinsics.checkNotNullParameter(p, "p");
        // Listeners are compared by equals, so adding the same listener again is ignored and
        // attach is not called a second time.
        if (!PRIVATE_LINKED_HASHSET.contains(p)) {
            p.attach(this);
            PRIVATE_LINKED_HASHSET.add(p);
        }
    }

    @Override
    protected void onStop() {
        // This runs only when the activity is really going away; an ordinary stop such as moving
        // to the background keeps listeners attached. Each listener is detached and then released.
        // The list is emptied so a repeated onStop does nothing, and the overlay is removed so it
        // is not left on a finishing activity.
        if (isFinishing()) {
            Iterator iterator = PRIVATE_LINKED_HASHSET.iterator();
            while (iterator.hasNext()) {
                ViewLifecycleListener next =  (ViewLifecycleListener) iterator.next();
                next.detach(this);
                next.release();
            }
            PRIVATE_LINKED_HASHSET.clear();
            hideLoading();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtil.clearInputViewLeak(this);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public void showMessage(String s) {
        // Rejects a null message; nothing is displayed here.
        Intrinsics.checkNotNullParameter(s, "message");
    }

    /** Colours the status bar with the colour resource colorRes. */
    protected void setStatusBarColorRes(int colorRes) {
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, colorRes));
    }
}
