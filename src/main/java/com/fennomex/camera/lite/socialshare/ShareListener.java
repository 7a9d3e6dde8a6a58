package com.fennomex.camera.lite.socialshare;

import android.app.Activity;

/**
 * What the app supplies to the share screens: asking for storage before a share (true when a
 * request was started, so the share waits for it), and sending a template as a WeChat mini
 * program (true when sent, so the plain share is skipped).
 */
public interface ShareListener {
    boolean requestStorage(Activity activity);

    boolean shareMiniProgram(String templateId, String imagePath);
}
