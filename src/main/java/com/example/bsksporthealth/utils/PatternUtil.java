/*
 * Phone check: a 1, then a digit from 3 to 9, then nine more digits, eleven in all.
 */
package com.example.bsksporthealth.utils;

import java.util.regex.Pattern;

public class PatternUtil {

	/** 大陆手机号: 1开头的11位数字 */
	public static boolean patternPhoneNumber(String phone) {
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
