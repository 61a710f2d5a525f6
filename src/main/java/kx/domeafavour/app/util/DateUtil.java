/*
 * Parses and formats dates: two UTC patterns for machine strings, local-locale patterns for
 * display, and helpers for day boundaries and day counts. Each SimpleDateFormat lives in a
 * ThreadLocal because that class is not thread-safe, so every thread builds its own instance on
 * its first get().
 */
package kx.domeafavour.app.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
    /**
     * Millisecond UTC pattern; a formatted value is 24 characters long, which is the length
     * parseDate checks for.
     */
    static ThreadLocal<SimpleDateFormat> simpleDateFormatThreadLocal =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.US);
                    s.setTimeZone(tz);
                    return s;
                }
            };
    /**
     * Minute-precision UTC pattern, 17 characters when formatted; parseDate uses it for
     * 17-character input and getDate for output, so getDate drops seconds and milliseconds.
     */
    static ThreadLocal<SimpleDateFormat> simpleDateFormatThreadLocalUTC =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    SimpleDateFormat s =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
                    s.setTimeZone(tz);
                    return s;
                }
            };
    /**
     * Display formats use the default locale and the device time zone, unlike the two UTC formats
     * above.
     */
    static ThreadLocal<SimpleDateFormat> simpleDateFormatThreadLocalDateTime =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
                }
            };
    static ThreadLocal<SimpleDateFormat> simpleDateFormatThreadLocalWeekdayMonthDay =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
                }
            };
    /**
     * Short locale time format, so hours and minutes appear with or without AM/PM as the locale
     * dictates.
     */
    static ThreadLocal<DateFormat> simpleDateFormatThreadLocalTimeInstance =
            new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    return DateFormat.getTimeInstance(DateFormat.SHORT);
                }
            };

    /**
     * Hide constructor
     */
    private DateUtil() {
    }

    /**
     * Chooses the parser by length alone: 24 characters use the millisecond pattern and 17 the
     * minute pattern. Null, any other length or text that fails to parse all return null instead
     * of throwing.
     */
    public static Date parseDate(String textDate) {
        if (textDate != null) {
            if (textDate.length() == 24) {
                try {
                    return simpleDateFormatThreadLocal.get().parse(textDate);
                } catch (ParseException e) {
                    return null;
                }
            } else if (textDate.length() == 17) {
                try {
                    return simpleDateFormatThreadLocalUTC.get().parse(textDate);
                } catch (ParseException e) {
                    return null;
                }
            }
        }

        return null;
    }

    public static String getDate(Calendar calendar) {
        return calendar != null ? simpleDateFormatThreadLocalUTC.get().format(calendar.getTime()) : null;
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Joins the short month name and the day of month with a space in the default locale; a null
     * calendar throws.
     */
    public static String getDateDisplayString(Calendar date) {
        return date.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + date.get(Calendar.DAY_OF_MONTH);
    }

    public static String getDateTimeDisplayString(Calendar calendar) {
        return calendar != null ? simpleDateFormatThreadLocalDateTime.get().format(calendar.getTime()) : null;
    }

    /**
     * Only the weekday and date part is bold: dayNameEnd is taken before ", " is appended, so the
     * span covers [0, dayNameEnd) and the comma and time stay plain. A null calendar throws.
     */
    public static Spannable getMessageDateTimeSpannable(Calendar calendar){
        StringBuilder sb= new StringBuilder();
        sb.append(simpleDateFormatThreadLocalWeekdayMonthDay.get().format(calendar.getTime()));
        final int dayNameEnd = sb.length();
        sb.append(", ");
        sb.append(simpleDateFormatThreadLocalTimeInstance.get().format(calendar.getTime()));
        Spannable s = new SpannableString(sb.toString());
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, dayNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static Calendar parseDateToCalendar(String textDate){
        Date date = parseDate(textDate);
        Calendar calendar = null;
        if (date != null) {
            // Calendar.getInstance uses the default time zone, so fields read from the result are
            // local even though the parsed instant was UTC.
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Truncates the current local time to 00:00:00.000, then adds one day to get the start of
     * tomorrow; add carries over month and year ends.
     */
    public static Date getNextDayMidnight() {
        final Calendar futureDate = new GregorianCalendar();
        setDayStart(futureDate);
        futureDate.add(Calendar.DATE, 1);
        return futureDate.getTime();
    }

    public static void setDayStart(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static void setDayEnd(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // The end is 23:59:59.000, so instants later within that last second fall after it.
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Either date being null throws a NullPointerException.
     */
    public static long daysDiff(Date from, Date to) {
        return daysDiff(from.getTime(), to.getTime());
    }

    /**
     * 86,400,000 fits in an int, so the int product does not overflow before it is widened to
     * long.
     */
    private static final long MILLISECONDS_PER_DAY = 1000 * 60 * 60 * 24;

    private static long daysDiff(long dateFrom, long dateTo) {
        // Counts days inclusively as floor of the elapsed days plus one: 36 hours gives floor(1.5)
        // + 1 = 2, equal instants give 1, and "to" one hour before "from" gives floor(-0.04) + 1 =
        // 0.
        return 1 + Math.round(Math.floor((dateTo - dateFrom) / (double) MILLISECONDS_PER_DAY));
    }
}
