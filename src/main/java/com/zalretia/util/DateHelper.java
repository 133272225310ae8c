/*
 * Converts between Date objects, Unix seconds and several text formats. It also builds day and
 * week ranges and gives short relative ages such as "3h". Most formatters and parsers use the
 * device's default locale and time zone. Only getDate(String,String) sets a zone, and only
 * getTwitterDateString fixes the parse locale. Text that does not parse gives null, or the input
 * back in the Twitter case.
 */
package com.zalretia.util;

import android.support.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateHelper {

    /**
     * Input is in seconds and is scaled to milliseconds, so getDate(0) is the epoch and getDate(1)
     * is 1000 ms after it.
     */
    public static Date getDate(long unixTimeStamp) {
        unixTimeStamp *= 1000;
        return new Date(unixTimeStamp);
    }

    /**
     * Integer division drops the milliseconds, so 1999 ms becomes 1 second.
     */
    public static long getUnixTimeStamp(Date date) {
        return date.getTime() / 1000L;
    }

    /**
     * Returns null when the text does not match the pattern. An unknown zone ID makes
     * TimeZone.getTimeZone fall back to GMT.
     */
    @Nullable
    public static Date getDate(String dateString,String timeZone) {
        Date date = null;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
            date = formatter.parse(dateString);
        } catch (ParseException exception) {
        }
        return date;
    }

    /**
     * Same pattern as the overload above, but it is read in the device's default time zone.
     */
    @Nullable
    public static Date getDate(String dateString) {
        Date date = null;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = formatter.parse(dateString);
        } catch (ParseException exception) {
        }
        return date;
    }

    /**
     * Month is 0-based. The range runs from 23:59 on the day before to 00:00 on the day after, so
     * values strictly between the two cover the whole given day; day 10 gives day 9 at 23:59 and
     * day 11 at 00:00. Calendar.set leaves the current seconds and milliseconds in both bounds.
     */
    public static Date[] getDateBounds(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day,23,59);
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        Date minDate = calendar.getTime();

        calendar = Calendar.getInstance();
        calendar.set(year, month, day,0,0);
        calendar.add(Calendar.DAY_OF_MONTH,1);
        Date maxDate = calendar.getTime();

        return new Date[]{minDate, maxDate};
    }

    /**
     * Steps back to the Sunday on or before the given date (a Sunday stays unchanged) and ends
     * seven days later on the next Sunday. A Wednesday moves back 3 days. Both bounds keep the
     * current time of day, because set(year, month, day) does not clear the hour.
     */
    public static Date[] getWeekDateBounds(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day); // Note that month is 0-based in calendar.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.MONDAY:calendar.add(Calendar.DATE, -1);break;
            case Calendar.TUESDAY:calendar.add(Calendar.DATE, -2);break;
            case Calendar.WEDNESDAY:calendar.add(Calendar.DATE, -3);break;
            case Calendar.THURSDAY:calendar.add(Calendar.DATE, -4);break;
            case Calendar.FRIDAY:calendar.add(Calendar.DATE, -5);break;
            case Calendar.SATURDAY:calendar.add(Calendar.DATE, -6);break;
        }
        Date firstDayOfWeek = calendar.getTime();
        calendar.add(Calendar.DATE, 7);
        Date lastDayOfWeek = calendar.getTime();
        return new Date[]{firstDayOfWeek, lastDayOfWeek};
    }

    /**
     * Today's date, with the month name in the device's language.
     */
    public static String getDateString() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        return df.format(c.getTime());
    }

    public static Date getDate() {
        Calendar c = Calendar.getInstance();
        return c.getTime();
    }

    /**
     * The leading space in the pattern is part of every returned string.
     */
    public static String getDateString(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(" hh:mm a EEE, dd MMM yyyy");
        return df.format(date);
    }

    /**
     * Uses the same pattern as the getDate parsers, so its output can be parsed back, in the
     * device's time zone.
     */
    public static String getDateStringServer(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * Month is 0-based, as in Calendar.
     */
    public static String getDateString(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy");
        return df.format(c.getTime());
    }

    /**
     * The input's day and month names are English whatever the device's language. Text that does
     * not parse is returned as it is.
     */
    public static String getTwitterDateString(String stringDate) {
        Date date = null;
        try {
            date = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH).parse(stringDate);
        } catch (ParseException exception) {
            return stringDate;
        }
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd yyyy");
        return df.format(date);
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Age in whole seconds, checked against strict thresholds. A future time or the same second
     * gives "1s", exactly 3600 s gives "60m", and 90000 s gives "1d".
     */
    public static String getPrettyTimeDifference(Date time) {
        long unixTimeStamp = DateHelper.getUnixTimeStamp(time);
        long now = DateHelper.getUnixTimeStamp(DateHelper.getDate());
        unixTimeStamp = now - unixTimeStamp;
        if(unixTimeStamp <= 0) {
            return "1s";
        } else if(unixTimeStamp > 86400) {
            return unixTimeStamp/86400 + "d";
        } else if(unixTimeStamp > 3600) {
            return unixTimeStamp/3600 + "h";
        } else if(unixTimeStamp > 60) {
            return unixTimeStamp/60 + "m";
        } else {
            return unixTimeStamp + "s";
        }
    }

    /**
     * Raw offset in whole hours, truncated toward zero and ignoring daylight saving; a +5:30 zone
     * gives 5.
     */
    public static int getTimezoneOffset() {
        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        int rawOffset = timeZone.getRawOffset();
        return (int)TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);
    }

}
