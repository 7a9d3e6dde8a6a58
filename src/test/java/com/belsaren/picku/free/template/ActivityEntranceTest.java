/*
 * Checks ActivityEntrance.isValid against time windows built from the current clock. Every failing
 * case is the valid entrance with one thing changed, so a false result points at that one field.
 */
package com.belsaren.picku.free.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** A cloud-configured activity entrance shows only while valid. */
public class ActivityEntranceTest {

    /**
     * Formats now plus an offset in the "yyyy-MM-dd HH:mm:ss" pattern used for the entrance's
     * start and end. A negative offset lies in the past, so at(-3_600_000L) is one hour ago.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private static ActivityEntrance entrance(int linkType, String link, String icon, String start, String end) {
        // Fixes the first four numeric arguments at 0.2f, 1f, 100 and 100, so only the link type,
        // link, icon and window vary between cases.
        return new ActivityEntrance(0.2f, 1f, 100, 100, icon, start, end, linkType, link, "Summer");
    }

    @Test
    public void entranceShowsOnlyInItsWindowWithAFittingLink() {
        String before = at(-3_600_000L);
        String after = at(3_600_000L);
        String icon = "https://cdn/i.png";
        assertTrue(entrance(0, "https://ev/summer", icon, before, after).isValid());
        // Link type 1 accepts the xapplink scheme. A start time whose colons are replaced by
        // full-width U+FF1A characters still counts as started.
        assertTrue(entrance(1, "xapplink://com.renmera.photo.editor/store", icon,
                before.replace(':', '\uff1a'), after).isValid());

        // Failing cases: a link scheme that does not match its type, an unknown type 2, an empty
        // icon, a window that opens an hour from now, an empty end, and a first argument of 0f.
        assertFalse(entrance(1, "https://ev/summer", icon, before, after).isValid());
        assertFalse(entrance(0, "xapplink://x", icon, before, after).isValid());
        assertFalse(entrance(2, "https://ev/summer", icon, before, after).isValid());
        assertFalse(entrance(0, "https://ev/summer", "", before, after).isValid());
        assertFalse(entrance(0, "https://ev/summer", icon, after, at(7_200_000L)).isValid());
        assertFalse(entrance(0, "https://ev/summer", icon, before, "").isValid());
        assertFalse(new ActivityEntrance(0f, 1f, 1, 1, icon, before, after, 0, "https://e", "t").isValid());
    }
}
