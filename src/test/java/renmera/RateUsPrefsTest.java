/*
 * Checks that RateUsPrefs starts its dismissal count at zero and adds one per increment, and that
 * the rated flag starts false and reads back true once set.
 */
package renmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rate-us prompt's counters live in the "AceRateUs" preference file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateUsPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dismissalsCountUpAndRatingIsRemembered() {
        // Zero because each Robolectric test starts with empty preferences.
        assertEquals(0, RateUsPrefs.getRateUsDismissCount(context));
        RateUsPrefs.incrementRateUsDismissCount(context);
        RateUsPrefs.incrementRateUsDismissCount(context);
        // Two increments from zero read back as 2.
        assertEquals(2, RateUsPrefs.getRateUsDismissCount(context));

        assertFalse(RateUsPrefs.hasRated(context));
        RateUsPrefs.setHasRated(context, true);
        assertTrue(RateUsPrefs.hasRated(context));
    }
}
