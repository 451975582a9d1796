/*
 * Offers one stateless static hashing helper.
 */
package com.Privivel.ZipZapAndroid.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils
{
	/**
	 * The lower-case hex MD5 digest of the text, 32 characters long; used to name stored preferences.
	 */
	public static String md5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes BigInteger read the digest as positive, and %032x pads with leading
			// zeros, so a digest that starts with zero bytes still gives exactly 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
