/*
 * Builds a StoreCategoryFragment whose argument bundle holds the category, the source and, only
 * when it is non-null, the deep-link subcategory id, which otherwise reads back as -1.
 */
package renmera;

import android.os.Bundle;

import java.io.Serializable;

public final class StoreCategoryFragmentFactory {
    public static final StoreCategoryFragment newInstance(CategoryInfo categoryInfo, String formSource, Integer classifyTwoId) {
        StoreCategoryFragment fragment = new StoreCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("categoryInfo", (Serializable) categoryInfo);
        args.putString("form_source", formSource);
        if (classifyTwoId != null) {
            args.putInt("deep_link_two_id", classifyTwoId);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
