package com.fennomex.camera.lite.tricks;

/**
 * The animations the app gives the face-effect screens: the one played while a picture is cut out
 * or processed, and the one played while faces are being recognised (raw resource ids).
 */
public interface TricksCallback {

    int getMattingLoadingRes();

    int getFaceRecognitionRes();
}
