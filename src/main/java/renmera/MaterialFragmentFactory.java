/*
 * Builds a MaterialListFragment whose argument Bundle holds the preload flag and the supaNo
 * string, and attaches the presenter; the fragment reads these back in initViews.
 */
package renmera;

import android.os.Bundle;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialFragmentFactory {
    public static final MaterialListFragment newInstance(final UploadMaterialCallback present, final boolean preload, final String supaNo) {
        // Throws if present is null.
        Intrinsics.checkNotNullParameter(present, "present");
        MaterialListFragment fragment = new MaterialListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("preload", preload);
        bundle.putString("supaNo", supaNo);
        fragment.setArguments(bundle);
        fragment.setPresenter(present);
        return fragment;
    }

}
