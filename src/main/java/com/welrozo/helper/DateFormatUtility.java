/*
 * Converts between epoch counts, java.time values and fixed-pattern text. Most methods use the JVM
 * default zone; epochToLocalDateTimeInUTC uses UTC and the ForLocalTimeZone methods use
 * Constants.TIME_ZONE_FOR_SUMMARY. Epochs are in seconds, except that epochToLocalDateTimeAsString
 * takes milliseconds and epochToLocalDate guesses the unit from magnitude. Null and zero handling
 * differs per method: it can be empty text, null, the start of 1970 or an exception.
 */
package com.welrozo.helper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.joda.time.Days;
import org.springframework.stereotype.Component;

@Component
public class DateFormatUtility {

	/**
	 * Shared by localTimeToString and stringToLocalTime, so both need seconds: 10:30 formats as
	 * 10:30:00, while parsing the text 10:30 fails and yields null.
	 */
	private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");

	/**
	 * Goes through yyyy-MM-dd text into Joda dates and takes the absolute day count, so argument
	 * order does not matter: the 1st and the 10th of one month give 9 either way.
	 */
	public static long getDaysDifference(LocalDate previousDate, LocalDate currentDate) {
		// Define the date format
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

		// Convert previous date to String format
		String convertPreviousDate = dateTimeFormatter.format(previousDate);

		// Convert current date to String format
		String convertCurrentDate = dateTimeFormatter.format(currentDate);

		// Parse the string dates as Joda LocalDate
		org.joda.time.LocalDate dateBefore = org.joda.time.LocalDate.parse(convertPreviousDate);
		org.joda.time.LocalDate dateAfter = org.joda.time.LocalDate.parse(convertCurrentDate);

		// Calculate the difference in days between the two dates
		long daysDifference = Math.abs(Days.daysBetween(dateBefore, dateAfter).getDays());

		return daysDifference;
	}

	public static LocalDateTime convertStringToTimestamp(String dateString) {
		// Month names and the AM/PM marker are read in the default locale; text that does not
		// match throws DateTimeParseException.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm:ss a");

		LocalDateTime localDateTime = LocalDateTime.parse(dateString, formatter);
		return localDateTime;
	}

	/**
	 * Takes milliseconds; the format-and-parse round trip keeps whole seconds only, so 1500 ms
	 * after a second comes back as that second.
	 */
	public static LocalDateTime epochToLocalDateTimeAsString(Long epoch) {
		LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epoch), ZoneId.systemDefault());
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss a");
		String formatDateTime = localDateTime.format(formatter);
		return LocalDateTime.parse(formatDateTime, formatter);
	}

	public static LocalDateTime epochToLocalDateTimeAsStringForSecond(Long epoch) {
		
		// Null and zero give midnight at the start of 1970 without zone conversion, which differs
		// from what epoch 0 yields below in any zone not at offset zero.
		if (epoch == null || epoch == 0) {
            return LocalDateTime.of(1970, 1, 1, 0, 0, 0);
			}

		LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-ddHH:mm:ss a");
		String formatDateTime = localDateTime.format(formatter);
		return LocalDateTime.parse(formatDateTime, formatter);
	}
	
	public static String epochToLocalDateTimeAsStringToHandleNull(Long epoch) {
		
		if (epoch == null || epoch == 0) {
            return "";
			}

		LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return localDateTime.format(formatter);
	}

	public static String dateAndTimeFormatter(LocalDateTime currentTime) {
		DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
		if (currentTime != null) {
			String formattedDateAndTime = currentTime.format(myFormatObj);
			return formattedDateAndTime;
		}
		return "";
	}
	
	public static String dateAndTimeFormatterForSeconds(LocalDateTime currentTime) {
		
		DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
		if (currentTime != null) {
			String formattedDateAndTime = currentTime.format(myFormatObj);
			return formattedDateAndTime;
		}
		return "";
	}

	/**
	 * Returns the same text as epochToLocalDateTimeAsStringToHandleNull, but is declared as
	 * Object.
	 */
	public static Object epochToLocalDateTimeAsStringForSecondToHandleZero(Long epoch) {
		if (epoch == null || epoch == 0) {
			return "";
		}
		LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		String formatDateTime = localDateTime.format(formatter);
		return formatDateTime;
	}

	public static LocalDateTime convertStringToLocalDateTime(String dateTimeInput) {
		// Needs minute precision with a literal T; text that carries seconds throws
		// DateTimeParseException.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
		LocalDateTime dateTime = LocalDateTime.parse(dateTimeInput, formatter);
		return dateTime;
	}

	public static LocalDate convertStringToLocalDate(CharSequence date) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		LocalDate localDate = LocalDate.parse(date, formatter);
		return localDate;
	}

	public static int convertToLocalDateTimeToEpoch(LocalDateTime localDateTime) {
		// Applies the offset in effect now, not the one on that date; localDateTimeToEpoch instead
		// looks up the offset for the given value.
		return (int) localDateTime.toEpochSecond(OffsetDateTime.now().getOffset());
	}

	public static long convertLocalDateTimeToEpochLong(LocalDateTime localDateTime) {
		if (localDateTime != null) {
			return localDateTime.toEpochSecond(OffsetDateTime.now().getOffset());
		}
		return 0;
	}

	public static long convertToEpochSeconds(LocalDateTime dateTime) {
		return dateTime.toEpochSecond(OffsetDateTime.now().getOffset());
	}

	public static String findLocalTime(Long time) {
		if (time != null) {
			// 3725 gives 01:02:05; hours do not wrap, so 90000 gives 25:00:00.
			long hours = time / 3600;
			long minutes = (time % 3600) / 60;
			long seconds = time % 60;
			String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			return formattedTime;
		}
		return "00:00:00";
	}

	public static String findLocalTimeForInteger(Integer time) {
		if (time != null) {
			long hours = time / 3600;
			long minutes = (time % 3600) / 60;
			long seconds = time % 60;
			String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
			return formattedTime;
		}
		return "00:00:00";
	}

	public LocalDate epochToLocalDate(Long epoch) {
		if (epoch == null) {
			return null;
		}
		// Check if it's milliseconds or seconds based on magnitude
		Instant instant;

		// Values above 10^12 count as milliseconds, so 1_700_000_000_000 and 1_700_000_000 give
		// the same date.
		if (epoch > 1_000_000_000_000L) {
			// Likely milliseconds (13+ digits)
			instant = Instant.ofEpochMilli(epoch);
		} else {
			// Likely seconds (10 digits)
			instant = Instant.ofEpochSecond(epoch);
		}

		return LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).toLocalDate();
	}

	public static Long toEpochSeconds(String dateTimeStr) {
		// Expects ISO text with a T between date and time; seconds may be omitted.
		LocalDateTime dateTime = LocalDateTime.parse(dateTimeStr);
		return dateTime.atZone(ZoneId.systemDefault()).toInstant().getEpochSecond();
	}

	public static String fromEpochSeconds(Long epochSeconds) {
		LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault());
		// toString drops seconds when they are zero, leaving hours and minutes; toEpochSeconds
		// accepts both shapes, so the pair round-trips.
		return dateTime.toString();
	}

	public static long convertLocalTimeToSeconds(LocalTime time) {
		// Seconds are ignored: 10:30:45 gives 37800.
		return time.getHour() * 3600L + time.getMinute() * 60L;
	}

	public static LocalTime convertSecondsToLocalTime(Long seconds) {
		if (seconds == null) {
			return null;
		}
		// 37845 gives 10:30, dropping 45 seconds; 86400 or more gives an hour that LocalTime.of
		// rejects with DateTimeException.
		int hours = (int) (seconds / 3600);
		int minutes = (int) ((seconds % 3600) / 60);
		return LocalTime.of(hours, minutes);
	}

	public static LocalDateTime epochToLocalDateTime(Long epoch) {
		if (epoch == null) {
			throw new IllegalArgumentException("Epoch value cannot be null");
		}
		return LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
	}

	// Convert LocalDateTime to epoch Long (seconds)
	public static Long localDateTimeToEpoch(LocalDateTime localDateTime) {
		if (localDateTime == null) {
			throw new IllegalArgumentException("LocalDateTime cannot be null");
		}
		return localDateTime.toEpochSecond(ZoneOffset.ofTotalSeconds(
				ZoneId.systemDefault().getRules().getOffset(localDateTime).getTotalSeconds()));
	}

	// Convert LocalTime to String
	public static String localTimeToString(LocalTime time) {
		if (time == null) {
			return null;
		}
		return time.format(formatter);
	}
	
	
	public static String localTimeToString1(LocalTime time) {
		if (time == null) {
			return null;
		}
		return time.format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	// Convert String to LocalTime
	public static LocalTime stringToLocalTime(String timeStr) {
		if (timeStr == null || timeStr.isEmpty()) {
			return null;
		}
		try {
			// Bad text, including text without seconds, returns null just as blank input does, so
			// callers cannot tell the two apart.
			return LocalTime.parse(timeStr, formatter);
		} catch (DateTimeParseException e) {
			// Handle parsing error
			e.printStackTrace();
			return null;
		}
	}
	
	public static LocalDateTime parseToLocalDateTime(String dateTimeStr) {
	    if (dateTimeStr == null || dateTimeStr.isEmpty()) {
	        return null;
	    }

	    try {
	        // Uses the same pattern as formatToString, so its output parses back; other text
	        // prints to stderr and yields null.
	        return LocalDateTime.parse(dateTimeStr, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	    } catch (DateTimeParseException e) {
	        System.err.println("Invalid date format: " + dateTimeStr);
	        return null;
	    }
	}


	// Convert LocalDateTime to String
	public static String formatToString(LocalDateTime dateTime) {
		if (dateTime == null) {
			return null;
		}
		return dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	// Convert epoch (seconds) to LocalDateTime in UTC
	public static LocalDateTime epochToLocalDateTimeInUTC(Long epoch) {
		// Epoch 0 in UTC already equals this value, so the branch only changes the result for
		// null.
		if (epoch == null || epoch == 0) {
			return LocalDateTime.of(1970, 1, 1, 0, 0, 0); // Default to Unix epoch start
		}
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneOffset.UTC);
	}
	
	public LocalDate epochToLocalDateForLocalTimeZone(Long epoch) {
	    // Uses the configured zone regardless of the JVM default; a null epoch throws
	    // NullPointerException when unboxed.
	    return Instant.ofEpochSecond(epoch)
	            .atZone(ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY))
	            .toLocalDate();
	}
	
	public static LocalDateTime epochToLocalDateTimeForLocalTimeZone(Long epoch) {
	    // Zero or null returns the start of 1970 unconverted, unlike epoch 0 seen in this zone.
	    if (epoch == null || epoch == 0) {
	        return LocalDateTime.of(1970, 1, 1, 0, 0, 0); // Default to Unix epoch start
	    }

	    ZoneId zoneId = ZoneId.of(Constants.TIME_ZONE_FOR_SUMMARY);
	    return LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), zoneId);
	}
	
	public static String localDateToString(LocalDate date) {
	    if (date == null) {
	        return null;
	    }
	    return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}


}
