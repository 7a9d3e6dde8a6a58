/*
 * Fragment base that keeps the Context passed to onAttach until onDetach, so getContext can fall
 * back to that cached reference when the framework returns null.
 */
package renmera;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) { super.onAttach(context); this.context = context; }

    @Override
    public void onDetach() { super.onDetach(); context = null; }

    @Override
    public Context getContext() { return super.getContext() != null ? super.getContext() : context; }
}
