package com.telmezo.lib.formatters;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.telmezo.lib.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for dates and durations, in the user's language and formats.
 */
public class DateTimeFormatter {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * @return how long ago the time (ms since the epoch) was, e.g. "3 minutes ago"; a time
	 *         less than a minute ago, or in the future, is "a few seconds ago"
	 */
	public static String formatTimeAgo(Context context, long time) {
		Resources res = context.getResources();
		long ago = System.currentTimeMillis() - time;

		if (ago < MINUTE) {
			return res.getString(R.string.dateformatter_ago_seconds);
		}
		if (ago < HOUR) {
			return _quantity(res, R.plurals.dateformatter_ago_minutes, ago / MINUTE);
		}
		if (ago < DAY) {
			return _quantity(res, R.plurals.dateformatter_ago_hours, ago / HOUR);
		}
		if (ago < 30 * DAY) {
			return _quantity(res, R.plurals.dateformatter_ago_days, ago / DAY);
		}
		if (ago < 365 * DAY) {
			return _quantity(res, R.plurals.dateformatter_ago_months, ago / (30 * DAY));
		}
		return _quantity(res, R.plurals.dateformatter_ago_years, ago / (365 * DAY));
	}

	/**
	 * @return "Today", "Yesterday", "Tomorrow" or the date of the time (ms since the epoch), in
	 *         the local time zone, followed by the time of day when withTime is set
	 */
	public static String formatHumanDate(Context context, long time, boolean withTime) {
		Date date = new Date(time);
		// Whole days between the two midnights; rounding absorbs a daylight saving hour
		long days = Math.round((_midnight(time) - _midnight(System.currentTimeMillis())) / (double) DAY);
		String text;

		if (days == 0) {
			text = context.getString(R.string.dateformatter_today);
		} else if (days == -1) {
			text = context.getString(R.string.dateformatter_yesterday);
		} else if (days == 1) {
			text = context.getString(R.string.dateformatter_tomorrow);
		} else {
			text = DateFormat.getMediumDateFormat(context).format(date);
		}

		return withTime ? text + " " + DateFormat.getTimeFormat(context).format(date) : text;
	}

	/**
	 * @return the duration as minutes and seconds, e.g. "12:05" (minutes go past 59)
	 */
	public static String formatMinutesMillis(long millis) {
		return String.format(Locale.US, "%d:%02d", millis / MINUTE, millis / 1000 % 60);
	}

	private static String _quantity(Resources res, int id, long count) {
		return res.getQuantityString(id, (int) count, count);
	}

	private static long _midnight(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		return day.getTimeInMillis();
	}
}
