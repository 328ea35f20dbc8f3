package com.telletix.licensing.gen3.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

/**
 * Thin utility class serves as a common point of decoding / encoding of TelleTix Gen 3 Licensing base64 data
 */
public abstract class Base64Utils
{

	private static final String ERR_NOT_BASE64 = "Decoding of base64 encoded data on TelleTix license failed because following string is not base64 encoded %s ";
	/**
	 * The whole string must be full four-character groups, with "=" padding only in the last one.
	 * Whitespace, line breaks and an empty string never match.
	 */
	private static final String BASE64_REGEX = "^([A-Za-z0-9+/]{4})*(([A-Za-z0-9+/]{4})|([A-Za-z0-9+/]{3}=)|([A-Za-z0-9+/]{2}==))$";

	public static String encode(final byte[] data) throws NullPointerException
	{
		if (data == null) {
			throw new IllegalArgumentException("Encoding of null byte array on TelleTix license failed; please contact TelleTix support for help");
		}

		// The basic encoder writes no line breaks, so isBase64 accepts the result again.
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(final byte[] data) throws IOException, NullPointerException
	{
		if (data == null) {
			throw new IllegalArgumentException("Decoding of base64 encoded data on TelleTix license failed; please contact TelleTix support for help");
		}

		// The bytes are checked before decoding, so data that is not Base64 gives IOException
		// rather than the decoder's IllegalArgumentException.
		if (!isBase64(data)) {
			throw new IOException(String.format(ERR_NOT_BASE64, Arrays.toString(data)));
		}

		return Base64.getDecoder().decode(data);
	}

	public static byte[] decode(final String data) throws IOException
	{
		if (data == null) {
			throw new IllegalArgumentException("Decoding of base64 encoded data on TelleTix license failed; please contact TelleTix support for help");
		}

		if (!isBase64(data)) {
			throw new IOException(String.format(ERR_NOT_BASE64, data));
		}

		return Base64.getDecoder().decode(data);
	}

	public static boolean isBase64(final byte[] data)
	{
		if (data == null) {
			return false;
		}
		// The bytes are read with the platform default charset.
		return isBase64(new String(data));
	}

	public static boolean isBase64(final String data)
	{
		if (data == null) {
			return false;
		}
		return data.matches(BASE64_REGEX);
	}
}
