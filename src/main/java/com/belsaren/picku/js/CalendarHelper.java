package com.belsaren.picku.js;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Adds the page's calendar reminders to the device's first calendar and remembers, under the
 * page's key, the id of the event added ("sp_calender_utils", read back by the page through
 * CalendarPrefsReader).
 */
public final class CalendarHelper {
    public static final String PREFS_NAME = "sp_calender_utils";

    private final Context context;

    public CalendarHelper(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Start and end are times in milliseconds. False when they are not numbers, when there is no
     * calendar (or no permission to it) or when the provider refuses the event.
     */
    public boolean addEvent(String key, String startTime, String endTime, String content, String title) {
        long start;
        long end;
        try {
            start = Long.parseLong(startTime.trim());
            end = Long.parseLong(endTime.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        int calendarId = com.fennomex.camera.lite.utils.CalendarHelper.INSTANCE.getCalendarId();
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, Math.max(start, end));
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, content);
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return false;
            }
            long eventId = ContentUris.parseId(uri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            if (key != null && !key.isEmpty()) {
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putString(key, String.valueOf(eventId)).apply();
            }
            return true;
        } catch (Exception e) {
            // A SecurityException (no calendar permission) or a provider error.
            return false;
        }
    }
}
