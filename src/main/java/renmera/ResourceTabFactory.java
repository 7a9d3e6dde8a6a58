/*
 * Creates a ResourceTabFragment with its classify id, name and type stored as arguments under the
 * keys that ResourceTabFragment.onCreate reads back, so renaming a key here needs the same change
 * there.
 */
package renmera;

import android.os.Bundle;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static factory for creating {@link ResourceTabFragment} instances.
 *
 */
public final class ResourceTabFactory {

    public static final ResourceTabFragment newInstance(int classifyId, String classifyName, int classifyType) {
        Intrinsics.checkNotNullParameter(classifyName, "classifyName");
        Bundle args = new Bundle();
        args.putInt("classify_id", classifyId);
        args.putString("classify_name", classifyName);
        args.putInt("classify_type", classifyType);
        ResourceTabFragment fragment = new ResourceTabFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
