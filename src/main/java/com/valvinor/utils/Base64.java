package com.valvinor.utils;

/** Standard Base64, handed on to Android's decoder. */
public class Base64 {

	public static byte[] decode(String str) {
		// With DEFAULT, malformed input throws IllegalArgumentException instead of returning null.
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
