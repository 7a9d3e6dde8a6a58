/*
 * Writes a NewPhotoConfig into a Parcel, reads it back through CREATOR and compares the two with
 * equals, covering nested rules, notify lists, null entries and empty lists. roundTrip also checks
 * that reading consumes exactly the bytes that were written, using a marker placed right after the
 * config.
 */
package com.fennomex.camera.lite.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The new-photo notification rules survive being passed between components in a Parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewPhotoConfigTest {

    private static NewPhotoConfig roundTrip(NewPhotoConfig config) {
        Parcel parcel = Parcel.obtain();
        try {
            config.writeToParcel(parcel, 0);
            parcel.writeInt(0x5EA1); // whatever follows must still be in place
            parcel.setDataPosition(0);
            NewPhotoConfig read = NewPhotoConfig.CREATOR.createFromParcel(parcel);
            // If createFromParcel read too few or too many bytes, this read lands off the marker
            // and the assertion fails.
            assertEquals(0x5EA1, parcel.readInt());
            return read;
        } finally {
            // recycle hands the Parcel back to the pool even when an assertion inside has failed.
            parcel.recycle();
        }
    }

    @Test
    public void rulesComeBackWhole() {
        List<Notify> notifies = List.of(new Notify("New photo", "Edit it now"), new Notify(null, "x"));
        GlobalRule global = new GlobalRule(List.of(1, 3), 2, 5, 60, notifies);
        List<List<String>> period = new ArrayList<>();
        period.add(List.of("08:00", "12:00"));
        // A null inner list inside period has to come back as a null entry in its place, not be
        // dropped.
        period.add(null);
        SecondaryRule picture = new SecondaryRule(1, List.of(1, 2, 7), period, List.of("09:30"),
                null, List.of(4), "xapplink://edit", "http://p/1.png", notifies);
        // Mostly null fields and an empty day list; the asserts below check that empty comes back
        // empty and null comes back null.
        SecondaryRule operate = new SecondaryRule(2, new ArrayList<>(), null, null,
                List.of(1), null, null, null, null);
        NewPhotoConfig config = new NewPhotoConfig(true, global, List.of(picture), List.of(operate));

        NewPhotoConfig read = roundTrip(config);
        assertEquals(config, read);
        assertEquals("Edit it now", read.getGlobal().getNotifies().get(0).getDescription());
        assertEquals(List.of("08:00", "12:00"), read.getPicture().get(0).getPeriod().get(0));
        assertEquals(0, read.getOperate().get(0).getDay().size());
        assertNull(read.getOperate().get(0).getTrigger());

        // With no global rule, a null picture list and an empty operate list, null and empty must
        // stay distinct after the trip.
        NewPhotoConfig empty = roundTrip(new NewPhotoConfig(false, null, null, new ArrayList<>()));
        assertNull(empty.getPicture());
        assertEquals(0, empty.getOperate().size());
    }
}
