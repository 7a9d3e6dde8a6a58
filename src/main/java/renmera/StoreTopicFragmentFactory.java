/*
 * Creates a StoreTopicFragment and packs its arguments under the keys that onViewReady reads.
 */
package renmera;

import android.os.Bundle;

import java.io.Serializable;

public final class StoreTopicFragmentFactory {
    public static final StoreTopicFragment newInstance(Integer classifyId1, Integer classifyId2, String twoClassName, String formSource, int topicFgIndex) {
        StoreTopicFragment storeTopicFragment = new StoreTopicFragment();
        Bundle bundle = new Bundle();
        // Arguments are written only when both ids are given; otherwise the bundle stays empty, so
        // the fragment reads 0 for the ids rather than null and does not finish its activity.
        if (classifyId1 != null && classifyId2 != null) {
            bundle.putInt("classifyId_1", classifyId1.intValue());
            bundle.putSerializable("classifyId_2", (Serializable) classifyId2);
            bundle.putString("form_source", formSource);
            bundle.putString("two_class_name", twoClassName);
            bundle.putInt("topic_fg_index", topicFgIndex);
        }


        storeTopicFragment.setArguments(bundle);
        return storeTopicFragment;
    }
}
