/*
 * Builds a StoreFragment whose arguments carry the source and the optional deep-link URI string
 * that StoreFragment parses in onCreate.
 */
package renmera;

import android.os.Bundle;

public final class StoreFragmentFactory {
    public static final StoreFragment newInstance(String formSource, String uri) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putString("form_source", formSource);
        args.putString("extra_uri", uri);
        fragment.setArguments(args);
        return fragment;
    }
}
