/*
 * Builds a ClassifyTabFragment whose arguments carry the id, name and type under the keys its
 * onCreate reads. The adapter must still be supplied through setAdapter.
 */
package renmera;

import android.os.Bundle;

public final class ClassifyTabFragmentFactory {
    public static final ClassifyTabFragment newInstance(int id, String name, int type) {
        Bundle bb = new Bundle();
        bb.putInt("classify_id", id);
        bb.putString("classify_name", name);
        bb.putInt("classify_type", type);
        ClassifyTabFragment fragment = new ClassifyTabFragment();
        fragment.setArguments(bb);
        return fragment;
    }
}
