/*
 * Pairs the share screen with its presenter. The view receives the presenter through the accept
 * method it inherits and shows lists of targets, while user choices go back through ShareCallback.
 */
package com.fennomex.camera.lite.socialshare;

import java.util.ArrayList;

import renmera.ShareAppInfo;
import renmera.ValueCallback;

public interface ShareContract {

    interface ShareCallback {
        void setImagePaths(ArrayList<String> imagePaths);

        void onShareTarget(ShareAppInfo app, String text, boolean finishOnShare);

        void onShareRequested(boolean finishOnShare);
    }

    interface ShareView extends ValueCallback<ShareCallback> {
        void showShareTargets(ArrayList<ShareAppInfo> items);

    }
}
