package com.jack.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Whole months from the date (read with the pattern) to now; 0 for a date that does not
	 * parse (e.g. "0") or lies ahead.
	 */
	public static long getMonth(String date, String pattern) {
		Date from = parse(date, pattern);
		if (from == null) {
			return 0;
		}
		Calendar start = Calendar.getInstance();
		start.setTime(from);
		Calendar now = Calendar.getInstance();
		long months = (now.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12L
				+ now.get(Calendar.MONTH) - start.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return Math.max(0, months);
	}

	/**
	 * Days since the date's day-of-month last came round, the rest after getMonth's whole months:
	 * for "20150318" on 2026-12-03, 140 months reach 2026-11-18, and 15 days have passed since.
	 */
	public static long getDay(String date, String pattern) {
		Date from = parse(date, pattern);
		if (from == null) {
			return 0;
		}
		Calendar since = Calendar.getInstance();
		since.setTime(from);
		since.add(Calendar.MONTH, (int) getMonth(date, pattern));
		return Math.max(0, (System.currentTimeMillis() - since.getTimeInMillis()) / (24 * 60 * 60 * 1000L));
	}

	/**
	 * The week day (星期一 ...) of a "yyyy-MM-dd" date; "" when it does not parse.
	 */
	public static String getWeek(String date) {
		Date day = parse(date, "yyyy-MM-dd");
		if (day == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Today as "yyyy-MM-dd 星期X".
	 */
	public static String getTimeWithWeek() {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return today + " " + getWeek(today);
	}

	private static Date parse(String date, String pattern) {
		if (date == null || pattern == null) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			format.setLenient(false);
			return format.parse(date.trim());
		} catch (ParseException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
