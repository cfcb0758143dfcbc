/*
 * Hashes a string's UTF-8 bytes with MD5; any exception, a null input's included, is rethrown
 * unchecked.
 */
package com.example.bsksporthealth.common;

import java.security.MessageDigest;

/**
 * MD5 摘要, 结果为32位小写十六进制
 */
public class MD5Util {

	public static String digest(String str) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking turns byte -1 into 255, printed ff; %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
