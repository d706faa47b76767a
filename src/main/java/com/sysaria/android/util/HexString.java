package com.sysaria.android.util;

import java.nio.charset.StandardCharsets;

/**
 * The hex text form the engine sends the e-mail body in: two hex digits a byte, of UTF-8.
 */
public class HexString {

	/** Answers the text that the hex digits encode. */
	public static String Asc2Bin(String hex) {
		// Two digits make one byte, so an odd last digit is dropped. For example, "c3a9" gives
		// bytes C3 A9, which decode to "é".
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
