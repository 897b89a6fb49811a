/*
 * Adds a calendar event with an alert at its start, after making sure a local calendar exists for
 * the given name. addReminder first asks findOrCreateCalendar for a calendar id. That method looks
 * up a calendar whose account name equals the name and inserts one as a sync adapter if none
 * exists. addReminder then inserts the event, followed by a reminder row tied to the new event's
 * id. Every exception inside addReminder is caught and printed, so a denied permission or a
 * provider error just leaves no event.
 */
package app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import java.util.TimeZone;

/**
 * Writes reminders into the phone's calendar through the calendar provider: a local calendar
 * named after the app (created once), an event per reminder and an alert at its start.
 */
public class CalendarHelper {

    /**
     * Both permissions are required because the calendar lookup queries the provider and the
     * event, reminder and calendar inserts write to it.
     */
    public static boolean hasCalendarPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Times are epoch milliseconds, and the event is stored in the device's current default time
     * zone; the caller gets no result and no signal when nothing is written.
     */
    public static void addReminder(Context context, String title, String description, long startMs, long endMs, String calendarName) {
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findOrCreateCalendar(resolver, calendarName);
            // A negative id means the calendar insert returned no URI, so no event is written.
            if (calendarId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMs);
            event.put(CalendarContract.Events.DTEND, endMs);
            // Marks the event as having reminders, which matches the reminder row inserted below.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // Without the new event's URI there is no id to attach the reminder to.
            if (eventUri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Zero minutes before the start means the alert fires at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            // Any failure, including a SecurityException when calendar permission was not granted,
            // is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns the first calendar whose ACCOUNT_NAME equals name; otherwise it creates a visible,
     * owner-access local calendar using name as account, display name and owner. Repeated calls
     * with the same name reuse that calendar, and -1 comes back when the insert yields no URI.
     */
    private static long findOrCreateCalendar(ContentResolver resolver, String name) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{name}, null)) {
            // The query may return a null cursor, which is treated as no match; try-with-resources
            // closes the cursor before the create path runs.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.RED);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider lets only a sync adapter create calendars, so the insert URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and the local account type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, values);
        // parseId reads the new row id from the last path segment of the returned URI.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
