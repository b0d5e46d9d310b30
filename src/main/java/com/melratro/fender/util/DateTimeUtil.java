/*
 * Formats and adjusts points in time for display, using both the legacy Date/Calendar types and
 * the ThreeTen ZonedDateTime/LocalDateTime types. getRelativeDayString measures a time against now
 * in the time's own zone. It and the ZonedDateTime getTimeOnly add a short zone name when that
 * zone differs from the device's. The boundary helpers return new values at the start or end of a
 * day or hour, and treat a null TimeZone as the default zone. The formatters are static and
 * shared, and getDayMonthDateYear changes its shared formatter's zone on every call.
 */
package com.melratro.fender.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class DateTimeUtil {
	
	/**
	 * The DateTimeFormatter fields use the default locale, while the SimpleDateFormat fields are
	 * fixed to US English month and day names.
	 */
	private static final DateTimeFormatter dateFormatDayOfWeekShortFromZonedDate = DateTimeFormatter.ofPattern("EEE");
	private static final DateTimeFormatter dateFormatDayOfWeekFromZonedDate = DateTimeFormatter.ofPattern("EEEE");

	private static final SimpleDateFormat dateFormatMonthDate = new SimpleDateFormat("MMM dd", Locale.US);
	private static final SimpleDateFormat dateFormatTimeOnly = new SimpleDateFormat("h:mm a", Locale.US);
	private static final SimpleDateFormat dateFormatFullMonthDate = new SimpleDateFormat("MMMM dd, y", Locale.US);

	private static final DateTimeFormatter dateFormatDayMonthfromZonedDate = DateTimeFormatter.ofPattern("MMM dd");
	private static final SimpleDateFormat dateFormatDayMonthDateYear = new SimpleDateFormat("EEE | MMM dd, yyyy", Locale.US);
	private static final DateTimeFormatter dateFormatMonthDateFromZonedDate = DateTimeFormatter.ofPattern("MMM dd");
	
	private static boolean fetchingServerTime = false;
	private static ServerTime serverTime;

	/**
	 * Picks a day label, then always appends " @ " and the 12-hour time. For a zone other than the
	 * device default it skips the relative labels, uses "MMM dd" and may add a short zone name.
	 * Otherwise it compares against now in that zone, giving Today, Tomorrow, Yesterday, a weekday
	 * name for two to six days ahead, or else "MMM dd". Example: if now is Monday 10:00, a
	 * Wednesday 15:30 value gives "Wednesday @ 3:30 PM". Null returns "".
	 */
	public static String getRelativeDayString(ZonedDateTime dateTime, ZonedDateTime today) {

		if (dateTime == null) {
			return "";
		}

		ZonedDateTime dateTimeStartOfDay = getStartOfDay(ZonedDateTime.now(dateTime.getZone()));
		ZonedDateTime dateTimeEndOfDay = getEndOfDay(ZonedDateTime.now(dateTime.getZone()));
		ZonedDateTime nextDayStart = dateTimeStartOfDay.plusDays(1);
		ZonedDateTime nextDayEnd = dateTimeEndOfDay.plusDays(1);
		ZonedDateTime yesterdayStart = dateTimeStartOfDay.minusDays(1);

		String value = "";

		if (!dateTime.getZone().equals(ZoneId.systemDefault())) {
			value = dateFormatDayMonthfromZonedDate.format(dateTime);
		} else if (!dateTime.isBefore(dateTimeStartOfDay) && dateTime.isBefore(nextDayStart)) {
			value = "Today";
		} else if (!dateTime.isBefore(nextDayStart) && dateTime.isBefore(nextDayStart.plusDays(1))) {
			value = "Tomorrow";
		} else if (!dateTime.isBefore(yesterdayStart) && dateTime.isBefore(dateTimeStartOfDay)) {
			value = "Yesterday";
		} else if (dateTime.isAfter(nextDayEnd) && dateTime.isBefore(dateTimeStartOfDay.plusDays(7))) {
			value = dateFormatDayOfWeekFromZonedDate.format(dateTime);
		} else {
			value = dateFormatMonthDateFromZonedDate.format(dateTime);
		}

		// The LocalDateTime overload adds no zone name, so the suffix below is appended only once.
		value += " @ " + getTimeOnly(dateTime.toLocalDateTime());

		if (!dateTime.getZone().equals(ZoneId.systemDefault())) {
			TimeZone tz = TimeZone.getTimeZone(dateTime.getZone().getId());
			// hasSameRules lets a zone with a different id but identical offsets and daylight
			// rules pass without a suffix; the daylight flag picks the abbreviation in force at
			// that instant.
			if (tz != null && !isCurrentTimeZone(tz)) {
				value += " " + tz.getDisplayName(tz.inDaylightTime(DateTimeUtils.toDate(dateTime.toInstant())), TimeZone.SHORT);
			}
		}

		return value;
	}

	public static String getAbsoluteDateTime(Date date) {
		return dateFormatMonthDate.format(date) + " @ " + dateFormatTimeOnly.format(date);
	}

	/**
	 * Splits "MMM dd" into two lines, with the month abbreviation above the two-digit day.
	 */
	public static String getMonthDate(ZonedDateTime dateTime) {
		return dateFormatMonthDateFromZonedDate.format(dateTime).replace(' ', '\n');
	}

	public static String getDayOfWeekShort(ZonedDateTime dateTime) {
		return dateFormatDayOfWeekShortFromZonedDate.format(dateTime);
	}

	/**
	 * Builds a 12-hour clock string by hand: hour 0 becomes 12 AM, 12 stays 12 PM, and 13–23 drop
	 * 12. For example, 0:05 gives "12:05 AM", 12:30 gives "12:30 PM" and 17:07 gives "5:07 PM".
	 * Minutes under 10 get a leading zero.
	 */
	public static String getTimeOnly(LocalDateTime localTime) {

		StringBuilder sb = new StringBuilder();

		int hour;

		if (localTime.getHour() <= 12) {
			hour = localTime.getHour() == 0 ? 12 : localTime.getHour();
		} else {
			hour = localTime.getHour() % 12 != 0 ? localTime.getHour() % 12 : 12;
		}


		sb.append(hour)
				.append(":")
				.append(localTime.getMinute() >= 10 ? localTime.getMinute() : "0" + localTime.getMinute())
				.append(localTime.getHour() < 12 ? " AM" : " PM");

		return sb.toString();
	}
	
	/**
	 * Gives the same 12-hour text as the LocalDateTime overload. It adds a short zone name when
	 * the zone id differs from the default's and isCurrentTimeZone finds different rules.
	 */
	public static String getTimeOnly(ZonedDateTime dateTime) {

		StringBuilder sb = new StringBuilder();

		int hour;

		if (dateTime.getHour() <= 12) {
			hour = dateTime.getHour() == 0 ? 12 : dateTime.getHour();
		} else {
			hour = dateTime.getHour() % 12 != 0 ? dateTime.getHour() % 12 : 12;
		}


		sb.append(hour)
			.append(":")
			.append(dateTime.getMinute() >= 10 ? dateTime.getMinute() : "0" + dateTime.getMinute())
			.append(dateTime.getHour() < 12 ? " AM" : " PM");

		String value = sb.toString();

		if (!dateTime.getZone().getId().equals(ZoneId.systemDefault().getId())) {
			TimeZone tz = TimeZone.getTimeZone(dateTime.getZone().getId());
			if (tz != null && !isCurrentTimeZone(tz)) {
				value += " " + tz.getDisplayName(dateTime != null && tz.inDaylightTime(DateTimeUtils.toDate(dateTime.toInstant())), TimeZone.SHORT);
			}
		}

		return value;
	}

	/**
	 * A new formatter is made on each call, so setting its zone leaves the shared static
	 * formatters untouched; the US locale gives "AM"/"PM".
	 */
	public static String getTimeOnly(Date dateTime, TimeZone timeZone) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.US);

		dateFormat.setTimeZone(timeZone);

		return dateFormat.format(dateTime);
	}

	/**
	 * Sets the zone on the shared formatter, falling back to the default zone for null; the zone
	 * stays set until the next call resets it.
	 */
	public static String getDayMonthDateYear(Date date, TimeZone timeZone) {

		if (timeZone != null) {
			dateFormatDayMonthDateYear.setTimeZone(timeZone);
		} else {
			dateFormatDayMonthDateYear.setTimeZone(TimeZone.getDefault());
		}

		return dateFormatDayMonthDateYear.format(date);
	}

	public static long nowMilliseconds() {
		return System.currentTimeMillis();
	}

	/**
	 * The zone is set before the time so that field reads use it; null keeps the default zone.
	 * clear() drops any fields before the millisecond time is applied.
	 */
	public static Calendar nowCalendar(TimeZone timeZone) {

		Calendar calendar = Calendar.getInstance();

		if (timeZone != null) {
			calendar.setTimeZone(timeZone);
		}

		calendar.clear();
		calendar.setTimeInMillis(nowMilliseconds());

		return calendar;
	}

	/**
	 * Uses the default zone and locale.
	 */
	public static GregorianCalendar nowGregorianCalendar() {

		GregorianCalendar calendar = new GregorianCalendar();

		calendar.clear();
		calendar.setTimeInMillis(nowMilliseconds());

		return calendar;
	}

	public static Date nowDate() {
		return new Date(nowMilliseconds());
	}

	/**
	 * Zeros the hour and minute in the default zone, then adds calendar days, rolling over month
	 * and year ends; negative days go back.
	 */
	public static Date addDays(Date date, int days) {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.add(Calendar.DATE, days);

		return calendar.getTime();
	}

	public static Date addMillis(Date date, long millis) {
		return new Date(date.getTime() + millis);
	}

	/**
	 * hasSameRules compares offsets and daylight rules, not ids, against the default calendar's
	 * zone.
	 */
	public static boolean isCurrentTimeZone(TimeZone tz) {
		return Calendar.getInstance().getTimeZone().hasSameRules(tz);
	}

	public static String getFullDate(Date date) {
		return dateFormatFullMonthDate.format(date);
	}

	/**
	 * Reads the date fields in the given zone, or in the default zone for null, then sets the
	 * clock to 00:00:00 on that local day.
	 */
	public static Date getStartOfDay(Date date, TimeZone timeZone) {

		Calendar calendar = GregorianCalendar.getInstance();

		if (timeZone != null) {
			calendar.setTimeZone(timeZone);
		}

		calendar.setTime(date);

		calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);

		return calendar.getTime();
	}

    public static LocalDateTime getStartOfDay(LocalDateTime dateTime) {
        return LocalDateTime.of(
                dateTime.getYear(),
                dateTime.getMonth().getValue(),
                dateTime.getDayOfMonth(),
                0, 0, 0);
    }

	/**
	 * ZonedDateTime.of resolves midnight in the value's zone; if midnight falls in a daylight gap,
	 * the library moves it later by the length of the gap.
	 */
	public static ZonedDateTime getStartOfDay(ZonedDateTime dateTime) {
		return ZonedDateTime.of(
				dateTime.getYear(),
				dateTime.getMonth().getValue(),
				dateTime.getDayOfMonth(),
				0, 0, 0, 0, dateTime.getZone());
	}

	public static ZonedDateTime getStartOfHour(ZonedDateTime dateTime) {
		return ZonedDateTime.of(
				dateTime.getYear(),
				dateTime.getMonth().getValue(),
				dateTime.getDayOfMonth(),
				dateTime.getHour(),
				0, 0, 0, dateTime.getZone());
	}

	/**
	 * Truncates to the hour in local time, adds one hour there, then resolves the result in the
	 * zone; 23:40 rolls to 00:00 of the next day.
	 */
	public static ZonedDateTime getNextHour(ZonedDateTime dateTime) {
		return ZonedDateTime.of(
				LocalDateTime.of(
						dateTime.getYear(),
						dateTime.getMonth().getValue(),
						dateTime.getDayOfMonth(),
						dateTime.getHour(),
						0).plusHours(1),
				dateTime.getZone());
	}

	/**
	 * Ends at 23:59:59 with zero nanoseconds, so getRelativeDayString's isAfter test against it
	 * begins at the following second.
	 */
	public static ZonedDateTime getEndOfDay(ZonedDateTime dateTime) {
		return ZonedDateTime.of(
				dateTime.getYear(),
				dateTime.getMonth().getValue(),
				dateTime.getDayOfMonth(),
				23, 59, 59, 0, dateTime.getZone());
	}

	/**
	 * The flooring happens in the given zone, which matters for offsets that are not whole hours:
	 * with +05:30, 14:45 local becomes 14:00 local, which is a half-hour mark in UTC.
	 */
	public static Date getStartOfHour(Date date, TimeZone timeZone) {

		Calendar calendar = GregorianCalendar.getInstance();

		if (timeZone != null) {
			calendar.setTimeZone(timeZone);
		}

		calendar.setTime(date);

		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);

		return calendar.getTime();
	}

	/**
	 * Handles the zone as getStartOfDay(Date, TimeZone) does, but sets the clock to 23:59:59.
	 */
	public static Date getEndOfDay(Date date, TimeZone timeZone) {

		Calendar calendar = GregorianCalendar.getInstance();

		if (timeZone != null) {
			calendar.setTimeZone(timeZone);
		}

		calendar.setTime(date);

		calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);

		return calendar.getTime();
	}

	/**
	 * The year, month and day come from date read in the default zone. They are combined with hour
	 * and minute in timeZone (default if null), with seconds and milliseconds zeroed. So a date
	 * near midnight can land on a different day than the one it has in timeZone.
	 */
	public static Date setDateWithTime(Date date, int hour, int minute, TimeZone timeZone) {

		Calendar calendarRef = GregorianCalendar.getInstance();
		Calendar calendar = GregorianCalendar.getInstance();

		calendarRef.setTime(date);

		if (timeZone != null) {
			calendar.setTimeZone(timeZone);
		}

		calendar.set(Calendar.YEAR, calendarRef.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, calendarRef.get(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, calendarRef.get(Calendar.DAY_OF_MONTH));

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

    /**
     * Seconds and nanoseconds become zero; an out-of-range hour or minute throws
     * DateTimeException.
     */
    public static LocalDateTime setLocalDateTimeWithTime(LocalDateTime date, int hourOfDay, int minutes) {
        return LocalDateTime.of(date.getYear(), date.getMonth(), date.getDayOfMonth(), hourOfDay, minutes, 0);
    }

    /**
     * Fields are read in the default zone; month is Calendar's zero-based month, so January is 0.
     * The returned GTDate has no zone.
     */
    public static GTDate deconstructDate(Date date) {
		Calendar calendarRef = GregorianCalendar.getInstance();
		calendarRef.setTime(date);

		int year = calendarRef.get(Calendar.YEAR);
		int month = calendarRef.get(Calendar.MONTH);
		int day = calendarRef.get(Calendar.DAY_OF_MONTH);

		int hourOfDay = calendarRef.get(Calendar.HOUR_OF_DAY);
		int minute = calendarRef.get(Calendar.MINUTE);
		int seconds = calendarRef.get(Calendar.SECOND);
		calendarRef.set(year, month, day, hourOfDay, minute, seconds);

		return new GTDate(year, month, day, hourOfDay, minute, seconds, null);
	}

	/**
	 * A plain holder of date-time fields; timeZone stays null unless a non-null one is passed.
	 */
	public static class GTDate {
		public int year, month, day, hourOfDay, min, sec;
		TimeZone timeZone;
		public GTDate(int year, int month, int day, int hourOfDay, int min, int sec, TimeZone timeZone) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.hourOfDay = hourOfDay;
			this.min = min;
			this.sec = sec;
			if (timeZone != null) {this.timeZone = timeZone;}
		}
	}
	
	/**
	 * Pairs a date with a local millisecond timestamp given at construction.
	 */
	private static class ServerTime {
		Date serverDate;
		long localTimestamp;

		public ServerTime(Date serverDate, long localTimestamp) {
			this.serverDate = serverDate;
			this.localTimestamp = localTimestamp;
		}
	}
}
