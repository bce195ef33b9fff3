/*
 * Manages reminder events in the system calendar through the CalendarContract provider, matching
 * events by title. addCalendarEvent parses the date and finds or creates the named calendar. It
 * then inserts a one-hour event, followed by a reminder tied to that event's id, and returns false
 * if any step fails. selectCalendarEvent and deleteCalendarEvent check for or remove events by the
 * same title.
 */
package com.galtetro.android.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统日历（CalendarContract）里的提醒事件。调用方已持有日历读写权限。
 */
public class CalendarSetUtils {

    /**
     * The patterns are tried in order and the first that parses wins. SimpleDateFormat ignores
     * trailing text, so patterns with a time part must come before date-only ones, or the time
     * would be dropped.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    /** 是否已有该标题的事件 */
    public static boolean selectCalendarEvent(Context context, String title) {
        // Rows flagged deleted but not yet purged by the provider are excluded by DELETED=0, so a
        // removed event is not reported as present.
        Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID},
                Events.TITLE + "=? AND " + Events.DELETED + "=0", new String[]{title}, null);
        if (cursor == null) {
            return false;
        }
        // Any count above zero means present; a null cursor has already returned false.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * 在名为 calendarName 的日历里（没有则建一个本地日历）加一个一小时的事件，开始前 minutes 分钟提醒。
     * date 可以是秒或毫秒数，或 yyyy-MM-dd HH:mm[:ss]、yyyy/MM/dd HH:mm[:ss]、yyyy-MM-dd 之类的本地时间。
     */
    public static boolean addCalendarEvent(Context context, String title, String date, int minutes, String calendarName) {
        long start = parseDate(date);
        long calendarId = getCalendarId(context, calendarName);
        // getCalendarId runs even when the date fails to parse, so the calendar can be created
        // although no event is added.
        if (start < 0 || calendarId < 0) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(Events.CALENDAR_ID, calendarId);
        event.put(Events.TITLE, title);
        event.put(Events.DTSTART, start);
        // The end is the start plus 3,600,000 ms; a start of 1,000,000 ms ends at 4,600,000.
        event.put(Events.DTEND, start + 60 * 60 * 1000L);
        event.put(Events.HAS_ALARM, 1);
        // The provider requires a time zone on timed events; the device zone matches how parseDate
        // reads local times.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The reminder is linked by the id parsed from the event's returned URI, so it can only be
        // inserted after the event.
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminder.put(Reminders.MINUTES, minutes);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        // If only the reminder insert fails, the event stays in the calendar while false is
        // returned.
        return resolver.insert(Reminders.CONTENT_URI, reminder) != null;
    }

    /** 删掉该标题的全部事件 */
    public static void deleteCalendarEvent(Context context, String title) {
        // Unlike selectCalendarEvent, this removes every row with the title, including ones
        // already flagged deleted.
        context.getContentResolver().delete(Events.CONTENT_URI, Events.TITLE + "=?", new String[]{title});
    }

    private static long parseDate(String date) {
        // Ten or more digits are read as an epoch number. Exactly ten digits are seconds and are
        // multiplied by 1000, so n becomes n000; longer strings are taken as milliseconds.
        if (date.matches("\\d{10,}")) {
            long value = Long.parseLong(date);
            return date.length() == 10 ? value * 1000 : value;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                // Each pattern parses in the device's default time zone with Locale.US digits and
                // month handling. trim strips surrounding spaces, and a ParseException moves on to
                // the next pattern.
                return new SimpleDateFormat(pattern, Locale.US).parse(date.trim()).getTime();
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        // -1 means no pattern matched; addCalendarEvent treats any negative start as failure.
        return -1;
    }

    private static long getCalendarId(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        // A calendar matches on either its internal name or its display name, and the first
        // returned row is used.
        Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.NAME + "=? OR " + Calendars.CALENDAR_DISPLAY_NAME + "=?", new String[]{name, name}, null);
        if (cursor != null) {
            long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            cursor.close();
            // Only a found row returns here; a null cursor or an empty result falls through to
            // creating a new calendar.
            if (id >= 0) {
                return id;
            }
        }
        // The new local calendar uses name for its account and owner too. Owner access level lets
        // events be written to it.
        ContentValues values = new ContentValues();
        values.put(Calendars.NAME, name);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(Calendars.ACCOUNT_NAME, name);
        values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(Calendars.CALENDAR_COLOR, 0xFF1E6FD9);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, name);
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Calendars may only be inserted by a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER and the same account name and type as the values.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri created = resolver.insert(uri, values);
        // The new calendar's id is parsed from the returned URI; a null result gives -1.
        return created == null ? -1 : ContentUris.parseId(created);
    }

}
