/*
 * Formats and parses dates with five fixed SimpleDateFormat patterns, and does calendar arithmetic
 * on days, times of day and Monday-based weeks. getInstance hands out one shared instance, so
 * every caller uses the same formatter objects, created once in the default locale.
 * formatDateTime(Date), formatDateTimeWithoutSeconds, formatDate and formatDateTimeSql turn a null
 * Date into an empty string. Parse methods either return null on failure or, in the OrThrow
 * variants, throw ParseException.
 */
package de.solroza.advantextab_920.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Helferklasse, die Datum + Zeit formatiert
 */
public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Patterns are dd.MM.yyyy HH:mm:ss, dd.MM.yyyy HH:mm, HH:mm, dd.MM.yyyy and yyyy-MM-dd
     * HH:mm:ss. Parsing with them is lenient by default, so out-of-range fields roll over instead
     * of failing.
     */
    protected SimpleDateFormat mDateTimeFormat;
    protected SimpleDateFormat mDateTimeFormatWithoutSeconds;
    protected SimpleDateFormat mTimeFormat;
    protected SimpleDateFormat mDateFormat;
    protected SimpleDateFormat mDateTimeFormatSql;

    private static DateUtils cInstance;

    /**
     * Konstruktor
     */
    private DateUtils() {

        mDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        mDateTimeFormatWithoutSeconds = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        mDateTimeFormatSql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    }

    public synchronized static DateUtils getInstance() {

        if (cInstance == null) {
            cInstance = new DateUtils();
        }

        return cInstance;
    }

    public String formatDateTime(Date date) {
        if (date != null) {
            return mDateTimeFormat.format(date);
        } else {
            return "";
        }
    }

    public String formatDateTimeWithoutSeconds(Date date) {
        if (date != null) {
            return mDateTimeFormatWithoutSeconds.format(date);
        } else {
            return "";
        }
    }

    /**
     * Takes milliseconds since the epoch.
     */
    public String formatDateTime(long date) {
        return mDateTimeFormat.format(new Date(date));
    }

    /**
     * Any ParseException is swallowed and null is returned. DateFormat.parse reads only a leading
     * match, so text after the seconds is ignored.
     */
    public Date parseDateTime(String dateTimeString) {

        try {
            return mDateTimeFormat.parse(dateTimeString);
        } catch (ParseException ignored) {
        }

        return null;
    }

    public Date parseDateTimeOrThrow(String dateTimeString) throws ParseException {
        return mDateTimeFormat.parse(dateTimeString);
    }

    public Date parseDateTimeWithoutSecondsOrThrow(String dateTimeString) throws ParseException {
        return mDateTimeFormatWithoutSeconds.parse(dateTimeString);
    }

    public Date parseDateTimeWithoutSeconds(String dateTimeString) {

        try {
            return mDateTimeFormatWithoutSeconds.parse(dateTimeString);
        } catch (ParseException ignored) {
        }

        return null;
    }

    /**
     * Only hours and minutes are parsed, so the result falls on the epoch day rather than on a
     * current date; mergeDateAndTime can move it onto a real date.
     */
    public Date parseTime(String timeString) {

        try {
            return mTimeFormat.parse(timeString);
        } catch (ParseException ignored) {
        }

        return null;
    }

    public String formatTime(Date time) {
        return mTimeFormat.format(time);
    }

    public Date parseDate(String dateString) {

        try {

            // TextUtils.isEmpty is true for both null and "", so either gives null without
            // parsing.
            if (TextUtils.isEmpty(dateString)) {
                return null;
            } else {
                return mDateFormat.parse(dateString);
            }

        } catch (ParseException ignored) {

        }

        return null;
    }

    public String formatDate(Date date) {

        if (date != null) {
            return mDateFormat.format(date);
        } else {
            return "";
        }
    }

    public String formatDateTimeSql(Date date) {

        if (date != null) {
            return mDateTimeFormatSql.format(date);
        } else {
            return "";
        }
    }

    /**
     * Setzt Datumsteil des uebergebenen Datum auf das uebergebene Datum. Der
     * Zeitanteil wird uebernommen.
     *
     * @param targetDate Ziel
     * @param dateTime Zu uebernehmenden Zeitteil
     * @return Ergebnis
     */
    public Date mergeDateAndTime(Date targetDate, Date dateTime) {

        Calendar targetDateCalendar = Calendar.getInstance();
        targetDateCalendar.setTime(targetDate);

        Calendar dateTimeTimeCalendar = Calendar.getInstance();
        dateTimeTimeCalendar.setTime(dateTime);

        Calendar result = Calendar.getInstance();
        // clear() zeroes every field first, so the result's seconds and milliseconds are 0 and the
        // seconds of dateTime are dropped. For example, a target day combined with 14:35:50 gives
        // that day at 14:35:00.
        result.clear();
        result.set(targetDateCalendar.get(Calendar.YEAR), targetDateCalendar.get(Calendar.MONTH),
                targetDateCalendar.get(Calendar.DATE), dateTimeTimeCalendar.get(Calendar.HOUR_OF_DAY),
                dateTimeTimeCalendar.get(Calendar.MINUTE));

        return result.getTime();

    }

    public Date addDays(Date date, int days) {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        // Calendar.add carries across month and year ends, and a negative days value moves
        // backwards.
        calendar.add(Calendar.DATE, days);

        return calendar.getTime();
    }

    public Date substractDays(Date date, int days) {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        // Negates days, so substractDays(d, -2) equals addDays(d, 2).
        calendar.add(Calendar.DATE, -days);

        return calendar.getTime();
    }

    public Date getDateWithTimeOfDay(Date date, int hours, int minutes) {

        Calendar calendar = GregorianCalendar.getInstance();

        calendar.setTime(date);
        // Keeps the date part; out-of-range values roll over because the calendar is lenient, so
        // hours 25 gives 01:00 on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Weeks start on Monday; the minimal days in week one follow the default locale. Near the turn
     * of the year the week can belong to the adjacent year, which getYearOfDate gives.
     */
    public int getWeekOfDate(Date date) {

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);

        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public int getYearOfDate(Date date) {

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);

        // The year of the date's week: a week 1 reaching back into December belongs to the next
        // year, a last week reaching into January to the previous one.
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return calendar.get(Calendar.YEAR) + 1;
        } else if (week > 50 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            return calendar.get(Calendar.YEAR) - 1;
        }
        return calendar.get(Calendar.YEAR);
    }

    /**
     * With no weekday set, the cleared calendar resolves to the first day of the given week, Monday,
     * at 00:00.
     */
    public Date getMondayOfWeek(int year, int week) {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        // The year is set after the week. A week number beyond the year's last week rolls into the
        // next year, and week 1 can give a Monday in December of year - 1 when that week starts
        // there.
        calendar.set(Calendar.YEAR, year);
        return calendar.getTime();
    }
}
