/*
 * Shows the rate-the-app dialog on a bare fragment activity and drives it through its two-step
 * button. setUp finds the dialog by its tag; tapStar taps one of its five star views; button()
 * reads the action button again each time. With five stars and a store app registered, the second
 * tap opens the store and records the rating. With three stars, the second tap opens the feedback
 * web page and records nothing.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rate-the-app dialog as the save page shows it (AppMarketScoreManager.showScoreDialog): the
 * user picks stars, the first tap on the button turns its text to the next step, the second tap
 * opens the store (five stars, remembered as rated) or the feedback page (fewer stars).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreDialogTest {

    /**
     * Package of the store app that the five-star test registers so the market link has somewhere
     * to resolve.
     */
    private static final String STORE = "com.xiaomi.market";
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity host;
    private DialogFragment dialog;

    @Before
    public void setUp() {
        SdkFacade.initSdkWithContext(app);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Shown with an empty second argument; the dialog is then found through the fragment
        // manager by the tag "score".
        new AppMarketScoreManager(host).showScoreDialog(host, "");
        ShadowLooper.idleMainLooper();
        dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("score");
        assertNotNull("the score dialog is shown", dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    /**
     * stars runs from 1 to 5 and maps to child stars - 1, so tapStar(3) taps child 2; the check
     * that there are five children runs first.
     */
    private void tapStar(int stars) {
        RecyclerView bar = dialog.requireView().findViewById(R.id.rating_bar);
        assertEquals(5, bar.getChildCount());
        bar.getChildAt(stars - 1).findViewById(R.id.iv_rating).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looked up on each call instead of cached, so the current text is read after every state
     * change.
     */
    private TextView button() {
        return dialog.requireView().findViewById(R.id.tvGoFeedBack);
    }

    @Test
    public void fiveStarsLeadToTheStoreAndAreRemembered() {
        // a store app that opens market:// links
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName storeActivity = new ComponentName(STORE, STORE + ".Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(storeActivity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(storeActivity, filter);

        tapStar(5);
        assertTrue(button().isEnabled());
        button().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.score_dialog_go_score), button().getText().toString());
        assertEquals(app.getString(R.string.score_dialog_five_desc),
                ((TextView) dialog.requireView().findViewById(R.id.tv_desc)).getText().toString());
        // The first tap only changes the text and description; no activity is started yet.
        assertNull("the first tap opens nothing", shadowOf(app).getNextStartedActivity());

        button().performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull("the second tap opens the store", store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getPackage());
        // The link carries this app's own package name as the id.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(RateUsPrefs.getBoolPref(app, "KEY_IS_SCORE", false));
        // After sending the user on, the dialog is no longer attached to its host.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void fewerStarsLeadToTheFeedbackPage() {
        // Before any star is picked the button is disabled.
        assertFalse("the button waits for a star", button().isEnabled());
        tapStar(3);
        button().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.score_dialog_go_feedback), button().getText().toString());

        button().performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull("the second tap opens the feedback page", page);
        // The feedback page is H5Activity, opened on an https address.
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("extra_url").startsWith("https://"));
        // Only the five-star path sets KEY_IS_SCORE, so it stays at its default of false.
        assertFalse("no store rating is recorded", RateUsPrefs.getBoolPref(app, "KEY_IS_SCORE", false));
        assertFalse(dialog.isAdded());
    }
}
