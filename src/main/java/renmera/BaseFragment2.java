/*
 * Fragment counterpart of the base activity. It implements MvpView by driving the shared loading
 * overlay on its host activity and showing messages as toasts. Listeners are added with
 * addListener2 and attach at once. They are detached and released when the fragment's view is
 * destroyed, not when the fragment itself is.
 */
package renmera;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;
import java.util.LinkedList;
import kotlin.jvm.internal.Intrinsics;

public class BaseFragment2 extends Fragment implements MvpView {

    /**
     * Listeners in insertion order. The contains check in addListener2 keeps each one in the list
     * only once.
     */
    private final LinkedList<ViewLifecycleListener> PRIVATE_LINKED_HASHSET = new LinkedList<>();

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A host that is finishing or destroyed gets no overlay change; the empty branch is the
        // skip.
        if (activity.isFinishing() || activity.isDestroyed()) {
        } else {
            LoadingOverlay.factory.getInstance(activity).show(activity);
        }
    }

    @Override
    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
        } else {
            LoadingOverlay.factory.getInstance(activity).hide(activity);
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void showMessage(String s) {
        Intrinsics.checkNotNullParameter(s,  "message");
        // requireContext throws IllegalStateException when the fragment is not attached to a
        // context.
        ToastUtils.showToastOnUi(requireContext(), s);
    }

    @Override
    public Context getHostContext() {
        // Returns null while the fragment is not attached.
        return getContext();
    }

    protected final void addListener2(ViewLifecycleListener p) {
        Intrinsics.checkNotNullParameter(p, "p");
        // Re-adding an equal listener is ignored, so attach runs once per registration.
        if (!PRIVATE_LINKED_HASHSET.contains(p)) {
            p.attach(this);
            PRIVATE_LINKED_HASHSET.add(p);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners live only as long as the view. Each is detached and released before
        // super.onDestroyView. The list is then cleared, so a recreated view must register its
        // listeners again.
        Iterator iterator = PRIVATE_LINKED_HASHSET.iterator();
        while (iterator.hasNext()) {
            ViewLifecycleListener next = (ViewLifecycleListener) iterator.next();
            next.detach(this);
            next.release();
        }
        PRIVATE_LINKED_HASHSET.clear();
        super.onDestroyView();
    }

    protected final boolean isViewAttached() {
        // True only while the fragment is added, not being removed and not detached.
        return isAdded() && !isRemoving() && !isDetached();
    }
}
