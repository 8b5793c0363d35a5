package com.telmezo.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.LoggerFactory;

/**
 * ISO 8601 dates as the API writes them. A date-time carries its offset, which the parser reads;
 * a date has none and is read in the local time zone.
 */
public class DateUtil {

	private static final String ISO_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static final String ISO_DATE = "yyyy-MM-dd";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	public static String formatISODateTimeLocal(Date date) {
		return _format(ISO_DATE_TIME, TimeZone.getDefault()).format(date);
	}

	public static Date parseISODateTimeUTC(String date) {
		return _parse(ISO_DATE_TIME, UTC, date);
	}

	public static String formatISODateLocal(Date date) {
		return _format(ISO_DATE, TimeZone.getDefault()).format(date);
	}

	public static Date parseISODateLocal(String date) {
		return _parse(ISO_DATE, TimeZone.getDefault(), date);
	}

	/**
	 * A new formatter each time, since SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat _format(String pattern, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone);

		return format;
	}

	/**
	 * @return the date, or null when the text does not match the pattern
	 */
	private static Date _parse(String pattern, TimeZone zone, String date) {
		try {
			return _format(pattern, zone).parse(date);
		} catch (ParseException e) {
			LoggerFactory.getLogger(DateUtil.class).warn("Unable to parse date '" + date + "': " + e.getMessage());
			return null;
		}
	}
}
