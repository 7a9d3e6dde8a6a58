package renmera;

import android.content.Context;

/**
 * The beauty effect applied to a saved photo: the preview chain's skin smoothing at the fixed
 * beauty level the preview uses (see PhotoRenderer.addEffect), so the photo matches what was shown.
 */
public class BeautyFilter extends CameraFilterGroup {
    private static final int BEAUTY_LEVEL = 2;

    public BeautyFilter(Context context) {
        setBeautyLevel(context, BEAUTY_LEVEL);
    }
}
