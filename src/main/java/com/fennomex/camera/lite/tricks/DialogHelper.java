package com.fennomex.camera.lite.tricks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belsaren.picku.free.model.StatisticInfo;

import java.io.File;

/**
 * What the face-effect screens ask of the app hosting them: tips and prompts, checking and saving
 * pictures, opening the result, and the count of rewarded uses. The app registers one through
 * TrickBuilder; the screens read it back from TrickServices.
 */
public interface DialogHelper {

    void setTipsShown(boolean shown);

    /**
     * Fills the text view with the privacy note shown before an upload.
     */
    void showTip(Context ctx, TextView tv);

    /**
     * Whether the picture can be used (present and not recycled, with a face to work on).
     */
    boolean isValidBitmap(Bitmap bmp);

    /**
     * Shows the leave-or-stay prompt (or a recommendation instead); true when something was shown.
     */
    boolean showExitPrompt(Activity activity, FragmentManager fragmentManager, boolean isExitNewVersion,
                           boolean needFinish, Runnable onOk, View.OnClickListener onCancel);

    /**
     * Writes the saved picture's metadata (size and rotation) into the file.
     */
    void saveAsPng(Context ctx, File file, int width, int height, int degree);

    /**
     * Saves the picture without watermark to the cache and returns its path.
     */
    String saveOriginalToCache(Context ctx, Bitmap bmp, boolean isPng);

    /**
     * Opens the result page for the two saved pictures.
     */
    void showEffectDialog(Context ctx, String packageName, String activityName, StatisticInfo info, String fromSource);

    void setUseCount(int count);

    int getUseCount();
}
