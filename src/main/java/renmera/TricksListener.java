/*
 * Supplies the tricks module with two raw resource ids: the one for matting loading and the one
 * for face recognition.
 */
package renmera;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.tricks.TricksCallback;

public final class TricksListener implements TricksCallback {
    TricksListener() {
    }
    @Override
    public int getMattingLoadingRes() {
        return R.raw.img_matting_downloading_saving_loading;
    }
    @Override
    public int getFaceRecognitionRes() {
        return R.raw.face_recognition;
    }
}
