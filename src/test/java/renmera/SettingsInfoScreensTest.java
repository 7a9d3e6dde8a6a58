/*
 * Drives the settings screen under Robolectric: each test builds SettingsActivity, taps one row,
 * takes the intent that tap started, and then builds the target activity from that intent to check
 * what it shows or loads. tapInSettings holds that shared tap path, and setUp initialises the SDK
 * facade and the ad loader before any activity is built. The checks cover the row labels and their
 * layout, the privacy screen's clear-data dialog, the about screen's version and policy link, the
 * contact screen's mailto link, and the feedback page's title and loaded URL.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.fennomex.camera.lite.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Settings' rows show their labels; about, contact, feedback and privacy: settings opens each screen, and each shows or loads what it should. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsInfoScreensTest {

    /**
     * The Robolectric application, used by setUp's initialisers and by every string lookup the
     * asserts compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every activity built below is created after both initialisers
        // have seen this application.
        SdkFacade.initSdkWithContext(app);
        AdInitializer.initAdLoader(app); // as the app starts its ad layer
    }

    /** Taps the settings row and answers the screen it started (no fast-click gate left closed). */
    private Intent tapInSettings(int rowId) {
        // setup() carries the activity through create, start and resume, so its rows exist and
        // accept clicks.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Five seconds of shadow time pass between building the screen and the tap; if the tap
        // were ignored, the next line would return null.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        settings.findViewById(rowId).performClick();
        // Returns the oldest start the activity's shadow recorded and not yet handed out; callers
        // call getComponent on it directly, so a tap that starts nothing fails with a
        // NullPointerException.
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * The explanation view is resolved through com.camera.menu.R, not the app's R; if that id is
     * not a TextView, the cast throws.
     */
    private static String label(View row) {
        return ((TextView) row.findViewById(com.camera.menu.R.id.sl_preference_explanation)).getText().toString();
    }

    @Test
    public void rowsShowTheirLabels() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drains queued main-looper work so that getHeight and getY below read laid-out values
        // rather than zeros.
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = settings.findViewById(R.id.preference_privacy_policy);
        assertEquals(app.getString(R.string.privacy_policy), label(privacy));
        // isShown alone would pass for a zero-size view; the height check also requires that
        // layout gave the row space.
        assertTrue(privacy.isShown() && privacy.getHeight() > 0);
        assertEquals(app.getString(R.string.layout_text_high_resolution), label(settings.findViewById(R.id.preference_resolution)));
        assertTrue(settings.findViewById(R.id.preference_about).getY() > privacy.getY()); // one under another
    }

    @Test
    public void privacySettingsAskBeforeClearingWebDataAndCancelLeavesIt() {
        Intent intent = tapInSettings(R.id.preference_authorization_setting);
        assertEquals(PrivacySettingActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so any extras that settings put on it
        // reach the activity.
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class, intent).setup().get();
        // The privacy screen's own click gets the same time gap before its tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        privacy.findViewById(R.id.preference_clear_cookie).performClick();
        // Lets the dialog fragment's transaction commit; without this, the tag lookup on the next
        // line finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is the localised hint string, so a null here (seen as an NPE on requireView)
        // means no dialog was shown under that tag.
        TipsDialog ask = (TipsDialog) privacy.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.web_page_data_clear_hint));
        TextView cancel = ask.requireView().findViewById(com.camera.menu.R.id.tips_first_button);
        // The literal "Cancel" matches only the English default resources.
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A clear-hint toast after Cancel would mean the web data was cleared anyway.
        assertFalse("nothing is cleared", ShadowToast.showedToast(app.getString(R.string.privacy_clear_hint)));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        Intent intent = tapInSettings(R.id.preference_about);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // Compares the version view against a fixed literal, so any change to the version number
        // changes this expectation too.
        assertEquals("1.1.2.101.1003", ((TextView) about.findViewById(R.id.version)).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // The policy link's id comes from org.natural.R, not the app's own resources.
        about.findViewById(org.natural.R.id.tv_privacy_policy).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The browser activity receives the page address in the "extra_url" string extra.
        assertEquals("http://www.policy-site.example/policy/photo_editor/privacy.html", page.getStringExtra("extra_url"));
    }

    @Test
    public void contactUsShowsThePrivacyContactWithItsLink() {
        Intent intent = tapInSettings(R.id.preference_contract_us);
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        CharSequence text = ((TextView) contact.findViewById(R.id.contact_us_tv)).getText();
        // Casting to Spanned assumes the text was set with spans; exactly one URLSpan must cover
        // the text.
        URLSpan[] links = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("mailto:"));
        // Strips the seven-character "mailto:" prefix and requires the remaining address to appear
        // in the visible text as well.
        assertTrue(text.toString().contains(links[0].getURL().substring("mailto:".length())));
    }

    @Test
    public void feedbackLoadsTheSurveyPageInTheAppsBrowser() {
        Intent intent = tapInSettings(R.id.preference_feedback);
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals(app.getString(R.string.feedback),
                ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        // Reads the activity's webView field through its shadow; getLastLoadedUrl is the most
        // recent loadUrl call on it.
        assertEquals("https://wj.qq.com/s2/9093679/e496/", shadowOf(page.webView).getLastLoadedUrl());
    }
}
