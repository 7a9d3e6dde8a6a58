/*
 * Starts image picking by passing every argument unchanged to ImagePicker.launch, including the
 * caller's requestCode.
 */
package renmera;

import android.app.Activity;

import java.util.ArrayList;

public class CutImageLauncher {

    public static void launch(Activity activity, ArrayList<String> imagePaths, boolean hasMultipleImages, String from, int requestCode) {
        ImagePicker.launch(activity, imagePaths, hasMultipleImages, from, requestCode);
    }

}
