package renmera;

import android.app.Activity;

import com.belsaren.picku.free.MainActivityLauncher;

/**
 * Leaves a flow that the saved page (the result page after a save) ends or starts, by bringing
 * the home screen back to the front. The pages opened from the saved page, the share entry and
 * the template dialog call it before they finish or open the next screen, so that screen lands
 * on top of home rather than on top of the editor that produced the result.
 */
public final class SavedPageHelper {

    private SavedPageHelper() {
    }

    /**
     * Starts the home screen. With clearTask the start is made with FLAG_ACTIVITY_CLEAR_TASK,
     * otherwise with FLAG_ACTIVITY_CLEAR_TOP, which finishes every screen above an existing home.
     * The home screen is told it was reached from "saved_page".
     */
    public static void backToHome(Activity activity, boolean clearTask) {
        if (activity == null) {
            return;
        }
        MainActivityLauncher.instance.startMainActivity(activity, clearTask, "saved_page");
    }
}
