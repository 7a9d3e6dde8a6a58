/*
 * Adds an event with a reminder to the device calendar through the Calendar content provider.
 * getCalendarId reads the _id of the first row in the calendars table and returns -1 when the
 * query throws, gives no cursor or finds no rows. addCalendarEvent needs a non-negative id before
 * it inserts the event, then links a reminder to the new event's id.
 */
package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.io.Closeable;
import java.util.TimeZone;

import renmera.SdkFacade;
import kotlin.io.CloseableKt;

public final class CalendarHelper {
    public static final CalendarHelper INSTANCE = new CalendarHelper();

    private CalendarHelper() {
    }

    public final int getCalendarId() {
        try {
            // Without calendar read permission the query throws, and the outer catch turns that
            // into -1.
            Cursor cursor = SdkFacade.getApplication().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            if (cursor == null) {
                return -1;
            }
            Closeable closeable = (Closeable) cursor;
            Throwable cause = null;

            int calendarId;
            try {
                Cursor it = (Cursor) closeable;
                calendarId = it.getCount() > 0 && it.moveToFirst() ? it.getInt(cursor.getColumnIndex("_id")) : -1;
            } catch (Throwable e) {
                cause = e;
                throw e;
            } finally {
                // Kotlin's closeFinally closes the cursor on every path and, when the body threw,
                // keeps that exception as the primary one.
                CloseableKt.closeFinally(closeable, cause);
            }

            return calendarId;
        } catch (Exception e) {
            return -1;
        }
    }

    public final boolean addCalendarEvent(Activity activity, String key, String startTime, String endTime, String title, String content) {
        int calID = this.getCalendarId();
        if (calID < 0) {
            return false;
        } else {
            ContentValues event = new ContentValues();
            event.put("dtstart", startTime);
            event.put("dtend", endTime);
            event.put("hasAlarm", 1);
            event.put("title", title);
            event.put("description", content);
            event.put("calendar_id", calID);
            event.put("eventTimezone", TimeZone.getDefault().getID());

            try {
                Uri newEvent = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
                if (newEvent != null) {
                    long id = ContentUris.parseId(newEvent);
                    ContentValues values = new ContentValues();
                    values.put("event_id", id);
                    // Zero minutes fires the reminder at the event's start; method 1 is the
                    // provider's alert method.
                    values.put("minutes", 0);
                    values.put("method", 1);
                    activity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
                }
                // Success rests on the event insert alone; a reminder insert that returns null
                // still yields true, while any exception yields false.
                return newEvent != null;
            } catch (Exception e) {
                return false;
            }
        }
    }

}
