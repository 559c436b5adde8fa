/*
 * Packs an auction number, an auction day and a ring number into one int, and converts between
 * that int, ring ID strings such as "D2R3", "R3", "D2" or "3", and separate day and ring numbers.
 * The packed value is auctionId + day * DAY_MULTIPLIER + ring * RING_MULTIPLIER, so the day sits
 * in the ten-millions digit and the ring in the millions digit. The int decoders undo this with
 * integer division. The string parsers read one digit after "D" or "R" and fall back to 0 when
 * parsing fails. getRingAuctionDateTime shifts a master auction date by the day number.
 */
package garlavan.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AuctionID {
	
	private static final String DAY = "D";
	private static final String RING = "R";
	/**
	 * Day and ring each occupy one decimal digit; this only round-trips while the base auction
	 * number stays below RING_MULTIPLIER.
	 */
	private static int DAY_MULTIPLIER = 10000000;
	private static int RING_MULTIPLIER = 1000000;

	public static int getDayNumber (String ringId) {
		int dayNumber = 0;

		if ((ringId != null) && (!"".equals(ringId))) {
			ringId = ringId.toUpperCase();
			try {
				// проверяем, что ID начинается с дня (например, D1)
				if (ringId.indexOf(DAY) == 0) {
					// получаем цифру после "D"
					dayNumber = Integer.parseInt(ringId.substring(1, 2));
				}
			} catch(NumberFormatException nfe) {
				// задаем "день" как 0 (основной день)
				dayNumber = 0;
			}
		}
		return dayNumber;
	}

	public static int getDayNumber (int auctionId) {
		// Example: 11000526 / 10000000 = 1.
		return auctionId / DAY_MULTIPLIER;
	}

	public static int getRingNumber (String ringId) {
		int ringNumber = 0;

		if ((ringId != null) && (!"".equals(ringId))) {
			ringId = ringId.toUpperCase();

			try {
				// Full "D<d>R<r>" form, where "R" must be at index 2, so the ring digit is at
				// index 3.
				if ((ringId.indexOf('D') == 0) && (ringId.indexOf('R') == 2)) {
					ringNumber = Integer.parseInt(ringId.substring(3, 4));
				} else if (ringId.indexOf(RING) == 0) {
					ringNumber = Integer.parseInt(ringId.substring(1, 2));
				} else {
					// Without a prefix the whole string is parsed, so "12" gives 12 rather than a
					// single digit.
					ringNumber = Integer.parseInt(ringId);
				}
			} catch(NumberFormatException nfe) {
				ringNumber = 0;
			}
		}
		return ringNumber;
	}

	public static int getRingNumber (int auctionId) {
		// Strips the day digit first, then takes the millions digit: 11000526 - 10000000 =
		// 1000526, and 1000526 / 1000000 = 1.
		return (auctionId - (auctionId / DAY_MULTIPLIER) * DAY_MULTIPLIER) / RING_MULTIPLIER;
	}

	public static String getRingId (int auctionId) {
		return getRingId(getDayNumber(auctionId), getRingNumber(auctionId));
	}

	public static String getRingId (int day, int ring) {
		String ringId = "";

		// A zero day or ring is left out, so (0, 0) gives "" and (0, 2) gives "R2".
		if (day > 0) {
			ringId += DAY + day;
		}
		if (ring > 0) {
			ringId += RING + ring;
		}
		return ringId;
	}

	/**
	 * returns auction's ID for combination: auction's ID + ring's ID
	 */
	public static int getRingAuctionId (int auctionId, String ringId) {
		int dayNumber = 0;
		int ringNumber = 0;

		// A null or empty ringId leaves both numbers at 0, so auctionId comes back unchanged.
		if ((ringId != null) && (!"".equals(ringId))) {
			// переводим строку ringId в верхний регистр
			ringId = ringId.toUpperCase();

			try {
				if ((ringId.indexOf('D') == 0) && (ringId.indexOf('R') == 2)) {
					// полная строка ID (включающая день и ринг)
					dayNumber = Integer.parseInt(ringId.substring(1, 2));	// получаем цифру после "D"
					ringNumber = Integer.parseInt(ringId.substring(3, 4));	// получаем цифру после "R"
				} else if ((ringId.indexOf('D') == -1) && (ringId.indexOf('R') == 0)) {
					// ID начинается с ринга и не содержит день
					dayNumber = 0;
					ringNumber = Integer.parseInt(ringId.substring(1, 2));
				} else if ((ringId.indexOf('D') == 0) && (ringId.indexOf('R') == -1)) {
					// ID начинается с дня и не содержит ринг
					dayNumber = Integer.parseInt(ringId.substring(1, 2));
					ringNumber = 0;
				} else {
					// ringId - только номер ринга
					dayNumber = 0;
					ringNumber = Integer.parseInt(ringId);
				}
			} catch(Exception e) {
				// возвращаем в случае ошибки 0
				return 0;
			}
		}
		// Example: auctionId 526 with "D1R1" gives 526 + 10000000 + 1000000 = 11000526.
		return auctionId + dayNumber * DAY_MULTIPLIER + ringNumber * RING_MULTIPLIER;
	}

	public static Date getRingAuctionDateTime (Date masterAuctionDate, TimeZone timeZone, DateFormat dateFormat, 
			DateFormat dateTimeFormat, int ring, int day, String time) throws ParseException {
		// Keeps only the calendar date of the master auction and combines it with the ring's own
		// time string before reparsing.
		String auctionDateString = dateFormat.format (masterAuctionDate);
		String ringAuctionDateTimeString = auctionDateString + " " + time;
		Date ringAuctionDate = dateTimeFormat.parse(ringAuctionDateTimeString);
		// Days 0 and 1 both stay on the master date; day 3 adds two days, counted in the given
		// time zone.
		if (day > 1) {
			Calendar c = Calendar.getInstance (timeZone);
			c.setTime(ringAuctionDate);
			c.add(Calendar.DATE, day - 1);
			ringAuctionDate = c.getTime();
		}
		return ringAuctionDate;
	}
	
	public static void main (String[] args) {
		int ringAuctionId = 11000526;
		// Prints "D1R1", since 11000526 decodes to day 1 and ring 1.
		System.out.println(getRingId(ringAuctionId));
	}

}
