/*
 * Static helpers for licence handling: a CRC32 checksum with a matching four-byte big-endian
 * encoding, conversion of Java milliseconds to an OLE Automation day count, trimming a trailing
 * signature off licence bytes, small null and byte helpers, and date text built from three
 * formatters per zone. The class keeps no state besides those formatters. They are created once in
 * the static block, and each use synchronizes on the formatter itself because SimpleDateFormat
 * holds mutable state while it formats.
 */
package com.telletix.licensing.gen3.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.CRC32;

/**
 * Common helpers for TelleTix Gen3 licensing.
 */
public final class LicensingCommonUtils
{

	/**
	 * These formatters are shared by all threads, and every use in this class locks the formatter
	 * object itself.
	 */
	private static final DateFormat UTC_DATE_FORMATTER;
	private static final DateFormat UTC_AM_PM_FORMATTER;
	private static final DateFormat UTC_TIMEZONE_FORMATTER;
	private static final DateFormat LOCAL_DATE_FORMATTER;
	private static final DateFormat LOCAL_AM_PM_FORMATTER;
	private static final DateFormat LOCAL_TIMEZONE_FORMATTER;

	static {
		// The date, the am/pm marker and the zone are formatted separately so the marker can be
		// lowercased before the parts are joined.
		UTC_DATE_FORMATTER = new SimpleDateFormat("EEE., MMM d, yyyy h:mm:ss.SSS");
		UTC_AM_PM_FORMATTER = new SimpleDateFormat("a");
		UTC_TIMEZONE_FORMATTER = new SimpleDateFormat("z (Z)");
		// Setting the UTC formatters to the "Universal" zone makes their output independent of the
		// JVM default zone.
		UTC_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("Universal"));
		UTC_AM_PM_FORMATTER.setTimeZone(TimeZone.getTimeZone("Universal"));
		UTC_TIMEZONE_FORMATTER.setTimeZone(TimeZone.getTimeZone("Universal"));

		// The local formatters take the JVM default zone as it is when the class loads, so a later
		// change of the default does not reach them.
		LOCAL_DATE_FORMATTER = new SimpleDateFormat("EEE., MMM d, yyyy h:mm:ss.SSS");
		LOCAL_AM_PM_FORMATTER = new SimpleDateFormat("a");
		LOCAL_TIMEZONE_FORMATTER = new SimpleDateFormat("z (Z)");
	}

	private LicensingCommonUtils()
	{
		// Throwing here also stops instantiation through reflection.
		throw new IllegalStateException("This class cannot be instanced!");
	}

	/**
	 * Computes checksum from the license message
	 *
	 * @param value Byte array used for the checksum computation
	 * @return long Computed checksum
	 */
	public static long computeChecksum(final byte[] value)
	{
		if (value == null) {
			throw new IllegalArgumentException("Computation of checksum on the TelleTix license failed; "
					+ "contact TelleTix Support for more help");
		}

		// An empty array is accepted and gives the CRC32 of no input, which is 0. The result
		// always lies between 0 and 2^32-1.
		CRC32 crc = new CRC32();
		crc.update(value);

		return crc.getValue();
	}

	/**
	 * Converts the low 32 bits of the passed in long into big endian bytes
	 *
	 * @param value long
	 * @return byte[]
	 */
	public static byte[] longToBigEndianBytes(final long value)
	{
		// Only bits 0 to 31 are written, most significant first. For example, 0x12345678 gives the
		// bytes 0x12, 0x34, 0x56 and 0x78, and any higher bits are dropped, which loses nothing
		// for a CRC32 value from computeChecksum.
		return new byte[] {
			(byte)(value >> 24),
			(byte)(value >> 16),
			(byte)(value >> 8),
			(byte)(value)
		};
	}

	private static final int OA_DATETIME_PRECISION = 4;
	// OLE Automation epoch (30 Dec 1899) expressed in Java milliseconds
	private static final long OA_DATETIME_BEGIN = -2209161599550L;
	/**
	 * The int product 86,400,000 fits in an int before it is widened to long.
	 */
	private static final long DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

	/**
	 * Converts a Java time to an OLE Automation date
	 *
	 * @param dateTimeInMilliseconds The date time in milliseconds
	 * @return Ole automation date expressed as a double
	 */
	public static double getOADateTime(final long dateTimeInMilliseconds)
	{
		// The result counts days since the epoch constant: a difference of exactly 86,400,000 ms
		// gives 1.0, and times before the epoch give negative values.
		long diff = dateTimeInMilliseconds - OA_DATETIME_BEGIN;
		double daysDiff = Double.valueOf(diff) / Double.valueOf(DAY_IN_MILLISECONDS);

		// Four decimal places of a day is a step of 8.64 seconds, so times that close together can
		// give the same result.
		daysDiff = round(daysDiff, OA_DATETIME_PRECISION);

		return daysDiff;
	}

	private static double round(final double value, final int precision)
	{
		// For example, round(1.23456, 4) scales to 12345.6, Math.round gives 12346, and dividing
		// by 10000 returns 1.2346; halves round toward positive infinity.
		double precisionValue = Math.pow(10, precision);
		return Math.round(value * precisionValue) / precisionValue;
	}

	public static byte[] removeSignature(final byte[] license, final byte[] signature)
	{
		if (license == null) {
			throw new IllegalArgumentException("Validation of the TelleTix license failed; please contact TelleTix support for help");
		}

		if (signature == null) {
			throw new IllegalArgumentException("Validation of the signature on TelleTix license failed; please contact TelleTix support for help");
		}

		// Only the signature's length is used, and its bytes are not compared with the tail of the
		// licence. A 10-byte licence with a 4-byte signature returns its first 6 bytes, and equal
		// lengths give an empty array.
		final int signatureLength = signature.length;
		final int licenseDataLength = license.length - signatureLength;

		if (licenseDataLength < 0) {
			throw new IllegalArgumentException("Validation of the TelleTix license length failed; please contact TelleTix support for help");
		}

		final byte[] licenseData = new byte[licenseDataLength];
		System.arraycopy(license, 0, licenseData, 0, licenseData.length);

		return licenseData;
	}

	public static String decorateNullValue(final String value)
	{
		String returnValue = value;
		// Null becomes the empty string, and any other value is returned unchanged.
		if (value == null) {
			returnValue = "";
		}
		return returnValue;
	}

	@SuppressWarnings("MagicNumber")
	public static String ipAddressForByteArray(final byte[] ipAddress)
	{
		if (ipAddress == null) {
			return "null";
		}

		// Only four-byte IPv4 arrays are formatted; a 16-byte IPv6 address gives the fixed text
		// instead.
		if (ipAddress.length != 4) {
			return "invalid IP address";
		}
		return unsignedByteValue(ipAddress[0]) + "." +
		       unsignedByteValue(ipAddress[1]) + "." +
		       unsignedByteValue(ipAddress[2]) + "." +
		       unsignedByteValue(ipAddress[3]);
	}

	@SuppressWarnings("MagicNumber")
	public static int unsignedByteValue(final byte value)
	{
		// This maps a signed byte to the range 0..255: for example, -56 becomes 200 and 127 stays
		// 127.
		return (value < 0 ? 256 + value : value);
	}

	public static String getUtcDateString(final Calendar calendar)
	{
		// A null calendar throws NullPointerException here, and the builder capacity of 100 is
		// only a starting size.
		final Date date = calendar.getTime();
		final StringBuilder builder = new StringBuilder(100);

		synchronized (UTC_DATE_FORMATTER) {
			builder.append(UTC_DATE_FORMATTER.format(date));
		}

		builder.append(' ');
		synchronized (UTC_AM_PM_FORMATTER) {
			// Each formatter is locked only for its own call, so another thread may use the
			// formatters between the parts, but all three pieces still come from the same Date.
			builder.append(UTC_AM_PM_FORMATTER.format(date).toLowerCase());
		}

		builder.append(' ');
		synchronized (UTC_TIMEZONE_FORMATTER) {
			builder.append(UTC_TIMEZONE_FORMATTER.format(date));
		}

		return builder.toString();
	}

	public static String getLocalDateString(final Calendar calendar)
	{
		// The layout matches getUtcDateString, but the zone is the one the local formatters
		// captured at class load.
		final Date date = calendar.getTime();
		final StringBuilder builder = new StringBuilder(100);

		synchronized (LOCAL_DATE_FORMATTER) {
			builder.append(LOCAL_DATE_FORMATTER.format(date));
		}

		builder.append(' ');
		synchronized (LOCAL_AM_PM_FORMATTER) {
			builder.append(LOCAL_AM_PM_FORMATTER.format(date).toLowerCase());
		}

		builder.append(' ');
		synchronized (LOCAL_TIMEZONE_FORMATTER) {
			builder.append(LOCAL_TIMEZONE_FORMATTER.format(date));
		}

		return builder.toString();
	}

	public static byte[] cloneArray(final byte[] src)
	{
		if (src == null) {
			// Null is returned as null rather than throwing, unlike the other array helpers here.
			return null;
		}
		final byte[] dest = new byte[src.length];
		System.arraycopy(src, 0, dest, 0, src.length);
		return dest;
	}
}
