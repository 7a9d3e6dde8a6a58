/*
 * Drives the share screen: it asks the view to list suitable target apps, remembers whether the
 * share is text or image and which files go with it, and sends the chosen target through
 * ShareUtils. After a successful share it may log a destination event and close the hosting
 * activity with the destination as its result. The share call reads the mode flag and image data
 * left by loadShareItems, onTextEntered and setImagePaths, so those calls must come first.
 */
package com.fennomex.camera.lite.socialshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fennomex.camera.lite.utils.ShareTargets;

import java.util.ArrayList;

import renmera.ShareAppInfo;
import renmera.StatEvents;

public class SharePresenter implements ShareContract.ShareCallback {
    private ShareContract.ShareView view;
    private boolean finishOnShare;
    private Uri imageUri;
    private ArrayList<String> imagePaths;

    public SharePresenter(ShareContract.ShareView view) {
        this.view = view;
        // Registers itself with the view so that the view's user actions reach this presenter.
        view.accept(this);
    }

    /**
     * Finds the host from the view's own type; a view that is neither an Activity nor a Fragment
     * yields null.
     */
    private Activity getActivity() {
        if (view instanceof Activity) {
            return (Activity) view;
        } else if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        } else {
            return null;
        }
    }

    public void loadShareItems(boolean multi, Uri imageUri) {
        // Loading image targets switches back out of the text mode that onTextEntered sets.
        textOnly = false;
        this.imageUri = imageUri;

        // Single and multiple image sharing draw from different target lists; a null or empty list
        // leaves the current targets on screen.
        if (!multi) {
            ArrayList<ShareAppInfo> list = ShareTargets.getInstance().getImageTargets();
            if (list != null && !list.isEmpty()) {
                view.showShareTargets(list);
            }
        } else {
            ArrayList<ShareAppInfo> list = ShareTargets.getInstance().getMultiImageTargets();
            if (list != null && !list.isEmpty()) {
                view.showShareTargets(list);
            }
        }
    }

    public void onTextEntered(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Only non-empty text switches to text mode; empty text leaves the previous mode and
            // targets as they were.
            textOnly = true;
            ArrayList<ShareAppInfo> list = ShareTargets.getInstance().getTextTargets();
            if (list != null && !list.isEmpty()) {
                view.showShareTargets(list);
            }
        }
    }

    private boolean textOnly = false;

    private boolean trackingEnabled = false;

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    @Override
    public void setImagePaths(ArrayList<String> imagePaths) {
        // A null list is ignored, so earlier paths are kept.
        if (imagePaths != null) {
            this.imagePaths = imagePaths;
        }
    }

    @Override
    public void onShareTarget(ShareAppInfo app, String text, boolean finishOnShare) {
        shareToTarget(app, text, finishOnShare);
    }

    @Override
    public void onShareRequested(boolean finishOnShare) {
        this.finishOnShare = finishOnShare;
        // A null target makes ShareUtils open the system chooser instead of a specific app.
        shareToTarget(null, null, finishOnShare);
    }

    private void shareToTarget(ShareAppInfo app, String text, boolean finishOnShare) {
        try {
            // do share
            boolean success = ShareUtils.share(getActivity(), app, text, imageUri, imagePaths, textOnly);
            // A failed launch returns before any tracking or finishing.
            if (!success) return;
            // do track
            String to_destination = "more";
            if (app != null && !TextUtils.isEmpty(app.getPackageName())) {
                to_destination = app.getPackageName();
            }
            // Only text shares are logged, and only when tracking has been switched on.
            if (trackingEnabled && textOnly) {
                StatEvents.logDestinationEvent("moment_detail_page", null, null, to_destination);
            }

            if (finishOnShare) {
                Intent ret = new Intent();
                ret.putExtra("to_destination", to_destination);

                // The result carries the destination, so the previous screen learns where the
                // share went.
                getActivity().setResult(Activity.RESULT_OK, ret);
                getActivity().finish();
            }
        }
        catch(Exception ignored) {
        }
    }

}
