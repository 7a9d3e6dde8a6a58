package com.belsaren.picku.js;

import android.content.Context;

import renmera.SdkFacade;

/**
 * The services the JS handlers use. The calendar helper is made on first use from the
 * application's context; null while there is none.
 */
public final class JsServiceRegistry {
    public static final JsServiceRegistry INSTANCE = new JsServiceRegistry();

    private CalendarHelper calendarHelper;

    private JsServiceRegistry() {
    }

    public synchronized CalendarHelper getCalendarHelper() {
        if (calendarHelper == null) {
            Context context = SdkFacade.getContext();
            if (context != null) {
                calendarHelper = new CalendarHelper(context);
            }
        }
        return calendarHelper;
    }
}
