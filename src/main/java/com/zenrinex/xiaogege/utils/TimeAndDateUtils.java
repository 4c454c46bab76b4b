package com.zenrinex.xiaogege.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for chat, message lists, gift expiry and live durations. Times are epoch
 * milliseconds in the device's time zone.
 */
public class TimeAndDateUtils {
    /**
     * A chat message within this many milliseconds of the one before it shows no time label.
     */
    private static final long CHAT_TIME_GAP = 5 * 60 * 1000L;

    public static String formatDate(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * seconds 3725 gives "01:02:05" with hours, "62:05" without.
     */
    public static String formatDuration(int seconds, boolean withHours) {
        if (withHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Today gives "HH:mm", an earlier day of this year "MM-dd", an older one "yyyy-MM-dd".
     */
    public static String formatTime(long timeInMillis) {
        return format(timeInMillis, "HH:mm", "MM-dd", "yyyy-MM-dd");
    }

    /**
     * Empty when the message follows the previous one within five minutes, so the chat shows no
     * label there; otherwise the time, with the date when it is not today.
     */
    public static String getChatTimeString(long timeInMillis, long lastTimeInMillis) {
        if (Math.abs(timeInMillis - lastTimeInMillis) < CHAT_TIME_GAP) {
            return "";
        }
        return format(timeInMillis, "HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
    }

    public static boolean isToday(long timeInMillis) {
        return isSameDay(timeInMillis, System.currentTimeMillis());
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(long timeInMillis, String today, String thisYear, String older) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        String pattern;
        if (isToday(timeInMillis)) {
            pattern = today;
        } else if (time.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            pattern = thisYear;
        } else {
            pattern = older;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }
}
