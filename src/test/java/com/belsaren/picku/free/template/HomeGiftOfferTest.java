/*
 * Drives the home tab's new-user gift under Robolectric against a local app server that is started
 * before each test and stopped after it. The test adds TemplateHomeFragment to a bare activity,
 * lets it settle, and clicks the gift. It then takes the dialog Robolectric recorded as the latest
 * one and lays out the dialog's feature list at a fixed size, so that rows exist to inspect.
 * Finally it cancels the dialog and checks that GamelyPlayManager is not left blocking.
 */
package com.belsaren.picku.free.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renmera.AppServerSetup.settle;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import renmera.AppServerSetup;
import renmera.PlayingStimulateDialog;

/**
 * The home tab's new-user gift opens the batch-unlock offer over the tab; its features are listed
 * and cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeGiftOfferTest {
    /**
     * The Robolectric application, used both to start the server and to look up strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, started with the application; stopServer ends it so that no
        // two tests share one.
        server = AppServerSetup.startApp(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void giftOpensTheOfferListingItsFeaturesAndCancelClosesIt() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateHomeFragment home = new TemplateHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Lets the fragment's start-up work finish before its views are read.
        settle(1000);

        View gift = home.getView().findViewById(R.id.new_user_gift_entry);
        assertEquals("a new user sees the gift", View.VISIBLE, gift.getVisibility());
        // The gift must be visible before the click is meaningful.
        gift.performClick();
        // Runs the main-thread work queued by the click, so the dialog is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PlayingStimulateDialog);
        assertTrue(offer.isShowing());

        RecyclerView features = offer.findViewById(R.id.rv_playing_stimulate_feed);
        // A RecyclerView creates child rows only after measure and layout; an exact 1080 by 2400
        // size gives it room for at least the first row.
        features.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        features.layout(0, 0, 1080, 2400);
        // The adapter holds six features even though only the rows that fit are laid out.
        assertEquals(6, features.getAdapter().getItemCount());
        assertTrue("the features are listed", features.getChildCount() > 0);
        // signed out, each feature stays locked until its reward video is watched
        assertEquals(app.getString(R.string.unlock_normal_des),
                ((TextView) features.getChildAt(0).findViewById(R.id.tv_unlock_des)).getText().toString());

        // Cancel must dismiss the dialog, and after the looper idles GamelyPlayManager must not
        // report blocking.
        offer.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertFalse("nothing else is held back", GamelyPlayManager.INSTANCE.getBlocking());
    }
}
